/*
 * Runs a multiple-choice vocabulary drill over one topic of a lesson. Each question shows a card's
 * prompt and a grid of choices, and a tap either raises the card's level or resets it, saves it,
 * and schedules the next question. Levels come from calculateRating and progress is stored through
 * saveWord, both left to subclasses. nextQuestion keeps a pool of at most eight unlearned cards
 * topped up from the topic and draws from it, avoiding the last three cards shown. The pool, the
 * history, the current card and the adapter's highlight state go into the instance state bundle
 * and are rebuilt from the reloaded topic in onCreate.
 */
package com.braladex.polyglot.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dictionary.xml.DictionaryParser;
import app.res.ids.AttrRes;
import app.res.ids.LayoutIds;
import app.res.ids.MenuIds;
import app.res.ids.RawIds;
import app.res.ids.StringIds;
import app.res.ids.ViewIds;
import app.speech.TtsManager;

import com.braladex.polyglot.engine.Topics.Card;
import com.braladex.polyglot.engine.Topics.Topic;
import com.braladex.polyglot.engine.Topics.Unit;
import com.braladex.tools.common.RatingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class StudyActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    protected int lessonId;
    protected int subdictionaryId;
    private GridView variantsGrid;
    private TextView wordText;
    private RatingView ratingView;
    private TextView progressText;
    private View progressGood;
    private View progressBad;
    private Topic topic;
    /**
     * Feeds the choice grid and also remembers which choice texts are drawn in the right-answer
     * and wrong-answer colors.
     */
    private WordListAdapter adapter = new WordListAdapter();

    /**
     * Cards being drilled, capped at eight by fillStudyingWords. A card leaves this pool once its
     * level reaches 3.
     */
    private List<Card> studyingWords = new ArrayList<>();
    /**
     * Cards shown most recently, oldest first, with at most three entries.
     */
    private List<Card> oldWords = new ArrayList<>();
    private Card currentWord;
    private List<Card> currentVariants;
    /**
     * Set by the first tap on a choice and cleared when a new question is drawn, so later taps on
     * the same question are ignored.
     */
    private boolean answered;
    private Random random = new Random(System.currentTimeMillis());
    protected String title;
    protected boolean speakWords;

    /**
     * Mastered cards keep their stored level, and every other card gets its level recomputed by
     * the subclass.
     */
    private void computeRatings() {
        for (Unit u: topic.units) {
            for (Card w: u.cards) {
                if (w.mastered) {
                    continue;
                }
                w.level = calculateRating(w);
            }
        }
    }

    private void nextQuestion() {
        if (topic == null) {
            return;
        }

        // The pool is topped up first. If it is still empty, no card in the topic is both
        // unmastered and below level 3, and the dialog offers only a button that leaves the
        // screen.
        fillStudyingWords();
        if (studyingWords.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringIds.title).setMessage(StringIds.message).setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Calls the superclass back handling directly, so an onBackPressed override in
                    // a subclass does not run.
                    StudyActivity.super.onBackPressed();
                }
            });

            builder.show();
            return;
        }

        // remember cards to avoid repeating
        if (currentWord != null) {
            oldWords.add(currentWord);
            // Keeps the history at three entries: with history A, B, C, adding D drops A.
            if (oldWords.size() > 3) {
                oldWords.remove(0);
            }
        }

        // take random card, avoid last 3 shown cards
        do {
            // Redraws while the drawn card is in the history, but only while the history is
            // smaller than the pool. In that case some pool card is outside the history, so a
            // valid draw exists. With two cards left and three remembered, the first draw is kept.
            int index = random.nextInt(studyingWords.size());
            currentWord = studyingWords.get(index);
        } while ((oldWords.size() < studyingWords.size()) && oldWords.contains(currentWord));

        currentVariants = currentWord.makeChoices();
        adapter.setWords(currentVariants);
        // Level 2 reverses the question: the card's word is shown and the choices list
        // translations. Lower levels show the translation and list words.
        adapter.setShowNative(currentWord.level == 2);
        // Clears the colors left from the previous answer.
        adapter.setHighlightedWords(null, null);
        answered = false;

        wordText.setText(currentWord.level == 2 ? currentWord.word : currentWord.translation);
        ratingView.setRating(currentWord.level);
    }

    /* Reset statistics */
    private void resetStatistics() {
        // Mastered cards and cards already at level 0 are skipped, so only changed cards pass
        // through saveWord.
        for (Unit u: topic.units) {
            for (Card w: u.cards) {
                if (w.mastered || w.level == 0) {
                    continue;
                }
                w.level = 0;
                saveWord(w);
            }
        }
        // Refreshes the progress bar and the action bar rating for the card on screen; the pool
        // and history are left unchanged.
        updateProgressBar();
        if (currentWord != null) {
            ratingView.setRating(currentWord.level);
        }
    }

    /**
     * Maps each stored word back through topic.findCard. A missing key gives an empty list.
     */
    private List<Card> restoreWords(Bundle savedInstanceState, String key) {
        List<Card> words = new ArrayList<>();
        ArrayList<String> list = savedInstanceState.getStringArrayList(key);
        if (list == null) {
            return words;
        }
        for (String s : list) {
            Card w = topic.findCard(s, true);
            words.add(w);
        }
        return words;
    }

    /**
     * Only the word of each card is stored; restoreWords maps it back to a card of the reloaded
     * topic.
     */
    private void saveWords(Bundle outState, String key, List<Card> source) {
        ArrayList<String> list = new ArrayList<>();
        for (Card w: source) {
            list.add(w.word);
        }
        outState.putStringArrayList(key, list);
    }

    private void updateProgressBar() {
        // The percent splits two zero-width bars by layout weight out of 100. At 37.5 the text
        // reads 37.5% and the bars get weights 37.5 and 62.5.
        float percent = topic.getPercent();
        progressText.setText(String.format("%.1f%%", percent));
        LinearLayout.LayoutParams params;
        params =  new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = percent;
        progressGood.setLayoutParams(params);
        params =  new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 100 - percent;
        progressBad.setLayoutParams(params);
    }

    /**
     * Walks the units in order, adding cards that are unmastered, below level 3 and not already
     * pooled, and stops once the pool holds eight.
     */
    private void fillStudyingWords() {
        for (Unit u: topic.units) {
            for (Card w: u.cards) {
                if (w.mastered || w.level >= 3) {
                    continue;
                }
                if (studyingWords.contains(w)) {
                    continue;
                }
                studyingWords.add(w);
                if (studyingWords.size() >= 8) {
                    // the pool is full
                    return;
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it applies is in place before
        // the layout is inflated.
        ThemeUtils.applyTheme(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Missing extras fall back to 0 for the ids and null for the title.
        lessonId = getIntent().getIntExtra("lesson_id", 0);
        title = getIntent().getStringExtra("title");
        subdictionaryId = getIntent().getIntExtra("subdictionary_id", 0);

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.studyLayout);

        // prepare rating view
        ratingView = new RatingView(this);
        // A 48 dp square with 12 dp padding. The menu callbacks place it in the action bar.
        int size = ratingView.dpToPx(48);
        ratingView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        int dp12 = ratingView.dpToPx(12);
        ratingView.setPadding(dp12, dp12, dp12, dp12);

        wordText = (TextView)findViewById(ViewIds.wordText);
        variantsGrid = (GridView)findViewById(ViewIds.variantsGrid);
        variantsGrid.setAdapter(adapter);
        variantsGrid.setOnItemClickListener(this);

        progressText = (TextView)findViewById(ViewIds.progressText);
        progressGood = findViewById(ViewIds.progressGood);
        progressBad = findViewById(ViewIds.progressBad);

        // Two choice columns in portrait, three in any other orientation.
        int columns = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? 2 : 3;
        variantsGrid.setNumColumns(columns);


        // Load the words and find the topic
        topic = DictionaryParser.loadLesson(this, RawIds.dictionary, lessonId).findTopicById(subdictionaryId);
        computeRatings();
        updateProgressBar();

        getSupportActionBar().setTitle(title);

        if (savedInstanceState == null) {
            // The reset is only honored on a fresh start, not on restore, so recreating the screen
            // does not reset again.
            boolean reset = getIntent().getBooleanExtra("reset_statistic", false);
            if (reset) {
                resetStatistics();
            }
            nextQuestion();
            return;
        }

        // No card is stored when every card was learned; the question is then drawn anew, which
        // shows the dialog again.
        currentWord = topic.findCard(savedInstanceState.getString("currentWord"), false);
        if (currentWord == null) {
            nextQuestion();
            return;
        }
        // The lists are restored first, then the adapter's mode and highlights before its choices
        // are set. This makes the grid redraw with the same texts and colors it had.
        currentVariants = restoreWords(savedInstanceState, "currentVariants");
        studyingWords = restoreWords(savedInstanceState, "studyingWords");
        oldWords = restoreWords(savedInstanceState, "oldWords");

        wordText.setText(currentWord.level == 2 ? currentWord.word : currentWord.translation);
        ratingView.setRating(currentWord.level);

        adapter.restoreState(savedInstanceState);
        adapter.setWords(currentVariants);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.studyMenu, menu);

        // The rating view is attached here and again whenever the menu is prepared.
        MenuItem item = menu.findItem(ViewIds.ratingItem);
        item.setActionView(ratingView);

        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the shared speech manager when this screen is destroyed.
        TtsManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first choice counts until the next question comes.
        if (answered) {
            return;
        }
        answered = true;
        // The tapped choice is matched to the current card by its word, not by object identity.
        Card w = (Card)adapter.getItem(position);

        // detect choice
        if (currentWord.word.equals(w.word)) {
            // Правильный ответ
            if (currentWord.level == 2) {
                // Ввод слова
                adapter.setHighlightedWords(currentWord.translation, null);
            } else {
                // Выбор варианта
                adapter.setHighlightedWords(currentWord.word, null);
            }

            // A correct answer moves the card up one level, and reaching 3 counts as learned.
            currentWord.level++;
            if (currentWord.level >= 3) {
                // Слово выучено - нужно удалить его из контрольного набора
                studyingWords.remove(currentWord);
            }
            // The word is only spoken when speakWords is set, which is also the only case
            // where onResume attaches the speech manager.
            if (speakWords) {
                TtsManager.getInstance().enqueue(currentWord.word, null);
            }
        }
        else {
            // Неправильный ответ
            if (currentWord.level == 2) {
                // Набор слова - показываем оба
                adapter.setHighlightedWords(currentWord.translation, w.translation);
            } else {
                // Выбор варианта - показываем оба
                adapter.setHighlightedWords(currentWord.word, w.word);
            }

            // A wrong answer drops the card back to 0 from any level, but the card stays in the
            // pool.
            currentWord.level = 0;

        }

        ratingView.setRating(currentWord.level);
        updateProgressBar();
        // The new level is saved right after each answer, before the next question is drawn.
        saveWord(currentWord);

        // Next choices in Postponed handler
        wordText.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextQuestion();
            }
        }, 1500);
    }

    /** Saves the progress of this word */
    protected abstract void saveWord(Card w);

    /** Вычислить 'Уровень изученности' */
    protected abstract int calculateRating(Card w);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == ViewIds.resetItem) {
            // Resetting asks for confirmation first, and the cancel button does nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(StringIds.resetMessage).setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton(StringIds.resetPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StudyActivity.this.resetStatistics();
                }
            });
            builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(ViewIds.ratingItem);
        item.setActionView(ratingView);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (speakWords) {
            TtsManager.getInstance().attach(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored when no card has been drawn.
        if (currentWord == null) {
            return;
        }
        outState.putString("currentWord", currentWord.word);
        saveWords(outState, "currentVariants", currentVariants);
        saveWords(outState, "studyingWords", studyingWords);
        saveWords(outState, "oldWords", oldWords);
        adapter.saveState(outState);
    }


    /**
     * Shows each choice card as a text row, displaying its word, or its translation when
     * showNative is set. Rows matching goodWord or badWord get a color.
     */
    static class WordListAdapter extends BaseAdapter {
        private String goodWord;
        private String badWord;
        private boolean showNative;
        private List<Card> words;

        public WordListAdapter() {
        }

        public void restoreState(Bundle savedInstanceState) {
            // The keys match those written by saveState. Missing highlight strings come back as
            // null, and a missing mode flag comes back as false.
            goodWord = savedInstanceState.getString("goodWord", null);
            badWord = savedInstanceState.getString("badWord", null);
            showNative = savedInstanceState.getBoolean("showNative");
        }

        public void saveState(Bundle outState) {
            outState.putString("goodWord", goodWord);
            outState.putString("badWord", badWord);
            outState.putBoolean("showNative", showNative);
        }

        public void setWords(List<Card> words) {
            this.words = words;
            notifyDataSetChanged();
        }

        public void setHighlightedWords(String good, String bad) {
            goodWord = good;
            badWord = bad;
            notifyDataSetChanged();
        }

        public void setShowNative(boolean show) {
            showNative = show;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return words == null ? 0 : words.size();
        }

        @Override
        public Object getItem(int position) {
            return words == null ? null : words.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(LayoutIds.wordItem, parent, false);
            }

            // The item layout's root is cast directly to TextView, so that layout must be a single
            // TextView.
            TextView textView = (TextView)view;
            Card w = words.get(position);
            String text = showNative ? w.translation : w.word;
            textView.setText(text);

            // Matching uses the displayed text, so the highlight strings must be in the same form
            // as the rows: words normally, translations when showNative is set.
            if (text.equals(goodWord)) {
                textView.setTextColor(ThemeUtils.getThemeColor(context, AttrRes.goodColor));
                textView.setTypeface(null, Typeface.BOLD);
            }
            else if (text.equals(badWord)) {
                textView.setTextColor(ThemeUtils.getThemeColor(context, AttrRes.badColor));
                textView.setTypeface(null, Typeface.BOLD);
            }
            else {
                // With no highlight, rows use the neutral color. Once an answer colors one or two
                // rows, the remaining rows are dimmed to the theme's secondary text color.
                if (TextUtils.isEmpty(goodWord) && TextUtils.isEmpty(badWord)) {
                    textView.setTextColor(ThemeUtils.getThemeColor(context, AttrRes.neutralColor));
                }
                else {
                    textView.setTextColor(ThemeUtils.getThemeColor(context, android.R.attr.textColorSecondary));
                }
                textView.setTypeface(null, Typeface.NORMAL);
            }

            return view;
        }
    }

}
