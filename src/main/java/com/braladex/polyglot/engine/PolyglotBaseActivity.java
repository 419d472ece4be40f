/*
 * Runs a sentence-translation drill: a native-language sentence is shown, and the user builds its
 * English translation by tapping words in two four-choice grids (ByWordWithGroups) or by typing or
 * dictating it (ByLetter). The answer is then diffed word by word against the expected English and
 * its listed alternatives. Round state lives in currentStep and currentSubstep. Steps below 256
 * mean the answer is still being built, and 256 means it is finished, with the substep then
 * meaning awaiting check (0), correct (1) or wrong (2). startNewRound, onItemClick, checkAnswer
 * and undoStep change the state, and each ends with updateView redrawing from the fields. Round
 * state is written to and read back from the instance Bundle under matching keys.
 */
package com.braladex.polyglot.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.ids.ArrayIds;
import app.res.ids.AttrRes;
import app.res.ids.DimenIds;
import app.res.ids.DrawableIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringIds;
import app.res.ids.ViewIds;
import app.res.ids.XmlIds;
import app.dictionary.xml.VerbParser;
import app.speech.TtsManager;
import app.speech.VoiceInput;

import com.braladex.polyglot.diff.Delta;
import com.braladex.polyglot.diff.WordMatcher;
import com.braladex.polyglot.diff.Differ;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Time;
import com.braladex.polyglot.grammar.Verb;
import com.braladex.tools.common.FadeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

/**
 * Subclasses implement loadData, prepareRound and showStatistic, and may override canRestart and
 * canSpeak. The activity itself is the item-click listener for both word grids.
 */
public abstract class PolyglotBaseActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Saved by ordinal in the instance state, so reordering the constants changes what a restored
     * activity gets; a saved 1 restores ByLetter. Only ByWordWithGroups and ByLetter have their
     * own branches in this class; the other two reach the fallback text in getCurrentSentence.
     */
    public static enum TestMethod {
        ByWordWithGroups,
        ByLetter,
        ByWord,
        InsertWordInSentence,
    }

    /**
     * Four blanks, one per choice that loadExam builds for each group, used to clear a grid that
     * has no group to show.
     */
    private static final String[] emptyLabels = new String[] { "", "", "", "" };

    /**
     * Static, so lists parsed by loadVerbs stay loaded across activity instances and are parsed
     * only while still null.
     */
    protected static ArrayList<Verb> verbs;
    protected static ArrayList<Verb> verbLikes;
    protected static Verb currentVerb;
    protected static Verb currentVerbLike;


    /**
     * These settings are static and shared by every instance; onActivityResult clears
     * showVerification for one redraw and then puts it back.
     */
    protected static boolean showVerification = true;
    protected static boolean autoContinue = true;
    protected static boolean speakWords = false;
    protected static boolean speakAnswers = false;


    /**
     * Set to true by every constructor call; loadVerbs parses the verb XML only while it is true.
     */
    protected static boolean loadVerbData;
    private static int textColor;


    protected String[] verbStrings = new String[3];
    protected String[] verbLikeStrings = new String[3];

    protected static Random random = new Random();

    private Drawable voiceInputDrawable;
    private Drawable undoDrawable;
    private Drawable speakDrawable;
    protected String[] nativeWords;
    protected String[] wordsWithTo;


    /**
     * When true, a sentence answered wrong once is replayed rather than replaced; see the repeat
     * test in startNewRound.
     */
    protected boolean repeatable;

    private String[] hints;
    private boolean enteredByVoice;

    // Current round Data
    protected String nativeAnswer;
    protected String englishAnswer;
    /**
     * Step 1 starts a round and 256 marks a finished answer; in word mode it jumps to the tag of
     * the tapped grid.
     */
    private int currentStep;
    /**
     * Read only at step 256: 0 awaits a check, 1 is correct, 2 is wrong, and -1 (set by the action
     * button) matches none of these cases.
     */
    private int currentSubstep;
    protected String dialogMessage;

    protected TestMethod testMethod;

    // Word by word
    private String lastPressedWord;
    private StatusGridAdapter statisticsAdapter;
    /**
     * Handed to statisticsAdapter on each redraw; null hides the statistic grid instead.
     */
    private byte[] statistic;
    private int cellSize;
    private int gridSpacing;
    private ArrayList<String> sentenceStrings;
    private ArrayList<WordsGroup> sentenceStringGroups;
    /**
     * Groups currently shown in wordGrid1 and wordGrid2; null means that grid has run out of
     * groups and is blanked.
     */
    private WordsGroup wordGroup1;
    private WordsGroup wordGroup2;
    /**
     * Per-word reports built by checkAnswer and drawn by showErrorReport, first the user's words
     * and then the expected ones.
     */
    private ArrayList<ErrorReportWord> userAnswerErrorReport;
    private ArrayList<ErrorReportWord> correctAnswerErrorReport;
    /**
     * Last character of the native sentence, appended to finished English answers and to both
     * report lines.
     */
    protected char endSymbol;

    /**
     * Wrong answers in a row for the current sentence; set back to 0 on a correct answer or when a
     * new sentence is prepared.
     */
    private int repeatCount;

    // Views
    private TextView titleView;
    private EditText answerField;
    private ImageView answerIcon;
    private Drawable defaultBackground;
    private Drawable errorBackground;
    private TextView correctAnswerView;
    private TextView hintView;
    private TextView actionHintView;
    private ImageView actionIcon;
    private View actionButton;
    private GridView wordGrid1;
    private GridView wordGrid2;
    private GridView statisticGrid;

    /**
     * In word mode each entry is one tapped word or one whole dictated sentence, and entries pair
     * one-to-one with the values in steps.
     */
    protected ArrayList<String> englishWords = new ArrayList<String>();  // Answer from user
    private ArrayList<String> incompleteSentence = null;
    /**
     * Stack of the step value held before each entry, popped by undoStep together with the last
     * entry of englishWords.
     */
    private ArrayList<Integer> steps = new ArrayList<Integer>(); // Steps
    /**
     * Cleaned alternative English answers; checkAnswer diffs the user's answer against each of
     * them when the main answer does not match.
     */
    private ArrayList<String> engAlternativeVerificationText = new ArrayList<String>();

    protected Sentence.Form form = Sentence.Form.Positive;
    protected Time time = Time.Present;
    private int counterGood = 0;
    private int counterBad = 0;

    // Helpers for groups
    private ArrayList<WordsGroup> sentenceStringGroupsHistory = new ArrayList<>();
    /**
     * Parallel stacks for word mode, holding which grid was tapped (0 or 1) and the group it
     * showed before, so undo can put that group back.
     */
    private ArrayList<Integer> positionHistory = new ArrayList<>();

    /**
     * Handles clicks on the answer field and its icon, in step with the icon chosen in
     * updateIcons. At step 1 it starts voice input, in word-group and typing modes only. At a
     * middle step, or with a built but unchecked answer (256, substep 0), it undoes the last
     * entry. After a check it speaks the expected English when answers are spoken.
     */
    private View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(currentStep == 256) {
                if(currentSubstep == 0) {
                    undoStep();
                    updateView();
                } else {
                    if(speakAnswers) {
                        TtsManager.getInstance().enqueue(englishAnswer, null);
                    }
                }
            }else {
                if(currentStep == 1) {
                    if (testMethod == TestMethod.ByLetter || testMethod == TestMethod.ByWordWithGroups) {
                        startVoiceInput();
                    }
                } else {
                    undoStep();
                    updateView();
                }
            }
        }
    };

    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(speakAnswers) {
                TtsManager.getInstance().enqueue(englishAnswer, null);
            }
        }
    };

    /**
     * Posted or queued after a correct answer. It does nothing unless the round is still finished,
     * so a round the user has already restarted is not skipped.
     */
    private Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentStep != 256) {
                return;
            }
            startNewRound();
            updateView();
        }
    };


    public PolyglotBaseActivity() {
        loadVerbData = true;
    }

    private static String extractFirstAndClean(String englishPhrase, List<String> outputList) {
        List<String> variants = Translations.expandAlternatives(englishPhrase);
        String answerText = variants.remove(0);

        for (String alternative:outputList) {
            variants.addAll(Translations.expandAlternatives(alternative));
        }

        outputList.clear();
        for (String v : variants) {
            String cleared = v.replace("[", "").replace("]", "").replaceAll("\\{.*?\\}", "");
            cleared = cleared.replace("  ", " ").trim();
            outputList.add(cleared);
        }

        return answerText;
    }

    private void checkAnswer() {
        // 1) Разбираем Весь ответ полностью
        // 2) Синхронизируем с правильным и если возможно еще со списком возможных вариантов перевода
        // 3) Находим отличия, маркируем
        // 4) показываем

        List<Delta> deltas;
        ArrayList<String> partEng;
        boolean correct;

        try
        {
            // Both sides go through the same parser, so Delta source indexes point into partUser
            // and target indexes into partEng.
            ArrayList<String> partUser = new SentenceParser().parse(getCurrentSentence(), true);
            partEng = new SentenceParser().parse(englishAnswer, true);
            deltas = Differ.diff(partUser, partEng);

            // Alternatives are tried only when the main answer differs. The one with the fewest
            // deltas wins, an equal count keeps the earlier choice, and a perfect match stops the
            // search.
            if(!deltas.isEmpty()) {
                for (int i=0; i<engAlternativeVerificationText.size(); i++) {
                    ArrayList<String> alternativePart = new SentenceParser().parse(engAlternativeVerificationText.get(i), true);
                    List<Delta> alternativeDeltas = Differ.diff(partUser, alternativePart);
                    if(alternativeDeltas.size() < deltas.size()) {
                        deltas = alternativeDeltas;
                        partEng = alternativePart;
                    }

                    if(deltas.isEmpty()) break;
                }
            }

            correct = deltas.isEmpty();

            if(!correct) {
                // An empty parse makes set(0) throw, which lands in the catch below with the error
                // message as the user's report line.
                partUser.set(0, capitalizeFirst(partUser.get(0)));
                partEng.set(0, capitalizeFirst(partEng.get(0)));

                userAnswerErrorReport = new ArrayList<>();
                for(String w:partUser) {
                    userAnswerErrorReport.add(new ErrorReportWord(w));
                }
                correctAnswerErrorReport = new ArrayList<>();
                for(String w:partEng) {
                    correctAnswerErrorReport.add(new ErrorReportWord(w));
                }

                // DELETE flags user words the expected answer lacks, INSERT flags expected words
                // the user left out, and CHANGE flags both sides. For example, a CHANGE with
                // sourceStart 1 and sourceCount 1 over the user words [He, like, tea] flags only
                // "like".
                for(Delta delta:deltas) {
                    Delta.TYPE type = delta.type;
                    if(Delta.TYPE.DELETE.equals(type)) {
                        for(int k=0;k<delta.sourceCount; k++) {
                            userAnswerErrorReport.get(delta.sourceStart+k).type = type;
                        }
                    } else if(Delta.TYPE.CHANGE.equals(type)) {
                        for(int k=0;k<delta.sourceCount; k++) {
                            userAnswerErrorReport.get(delta.sourceStart+k).type = type;
                        }
                        for(int k=0;k<delta.targetCount; k++) {
                            correctAnswerErrorReport.get(delta.targetStart+k).type = type;
                        }
                    } else if(Delta.TYPE.INSERT.equals(type)) {
                        for(int k=0;k<delta.targetCount; k++) {
                            correctAnswerErrorReport.get(delta.targetStart+k).type = type;
                        }
                    }
                }
            }

        }catch(Exception e) {
            // The error takes the place of the user's line in the report, and the correct line
            // shows the expected answer without its end mark, which showErrorReport appends.
            userAnswerErrorReport = new ArrayList<>();
            userAnswerErrorReport.add(new ErrorReportWord("Ошибка при разборе ответа: " + e.getMessage()));
            correctAnswerErrorReport = new ArrayList<>();
            correctAnswerErrorReport.add(new ErrorReportWord(englishAnswer.substring(0, englishAnswer.length() - 1)));
            correct = false;
        }
        // A correct answer resets repeatCount, so the next startNewRound prepares a new sentence.
        if(correct) {
            markCorrect();
            repeatCount = 0;
            updateView();
            if (autoContinue) {
                // correct. go to next round
                boolean delayed = false;
                if (speakAnswers) {
                    delayed = TtsManager.getInstance().enqueue(englishAnswer, advanceRunnable);
                }
                if (!delayed) {
                    answerField.postDelayed(advanceRunnable, 1500L);
                }
            } else {
                if (speakAnswers) {
                    TtsManager.getInstance().enqueue(englishAnswer, null);
                }
                updateView();
            }
        }else{
            // incorrect
            markWrong();
            updateView();
            // A repeatCount of 1 lets a repeatable activity replay this sentence in the next
            // round, and a second miss moves on.
            repeatCount++;
            if(speakAnswers) {
                TtsManager.getInstance().enqueue(englishAnswer, null);
            }
        }
    }

    private void loadVerbs() {
        try{
            Resources resources = getResources();
            if (loadVerbData) {
                if (verbs == null) {
                    // Each list is parsed once into its static field, and later instances reuse
                    // it.
                    verbs = VerbParser.parseVerbs(resources.getXml(XmlIds.verbs));
                }
                if (verbLikes == null) {
                    verbLikes = VerbParser.parseVerbs(resources.getXml(XmlIds.verbLikes));
                }
            }
            // loadData runs even when verb parsing is skipped. An exception from either is printed
            // and swallowed, so the activity goes on with whatever was loaded.
            loadData();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void startNewRound() {
        // A subclass can veto the restart by returning true from canRestart, which leaves all
        // round state untouched.
        if(canRestart())return;

        positionHistory.clear();
        steps.clear();
        englishWords.clear();
        incompleteSentence = null;
        answerField.setText(null);
        currentStep = 1;

        // A new sentence is prepared unless the activity is repeatable and exactly one wrong
        // answer was given. repeatCount 0 (fresh or just correct) and 2 or more both move on,
        // while 1 replays the same answer and groups.
        if ((!repeatable) || (repeatCount==0) || repeatCount>1) {
            repeatCount = 0;
            engAlternativeVerificationText.clear();
            // Reseeded from the clock each new sentence; pickRandom, buildChoices and the hint
            // pick all share this instance.
            random = new Random(System.currentTimeMillis());
            prepareRound();
        }

        // For this mode prepareRound must leave at least two groups, since the first two fill the
        // two grids.
        if (testMethod == TestMethod.ByWordWithGroups) {
            wordGroup1 = sentenceStringGroups.get(0);
            wordGroup2 = sentenceStringGroups.get(1);
        }

        setupInputMode();
    }

    /**
     * canSpeak is false in this class, so recognition starts only in subclasses that enable it;
     * the result comes back through onActivityResult.
     */
    private void startVoiceInput() {
        if(!canSpeak()) return;
        VoiceInput.startRecognition(this, 10);
    }

    private void undoStep() {
        // Typing mode keeps no per-step history, so undo wipes the whole typed answer.
        if (testMethod == TestMethod.ByLetter) {
            if (answerField.getText().length() == 0) {
                return;
            }
            answerField.setText(null);
        }else {
            if (steps.size() == 0) return;
            // A checked answer (substep 1 or 2) cannot be undone; only a built but unchecked one
            // can.
            if (currentStep == 256 && currentSubstep != 0) return;
            currentStep = steps.remove(steps.size() - 1);
            englishWords.remove(englishWords.size() - 1);

            // Puts back the group the tapped grid showed before the entry, using the stacks filled
            // in onItemClick, and resets that grid's tag to the restored step.
            if (testMethod == TestMethod.ByWordWithGroups && !positionHistory.isEmpty()) {
                int position = positionHistory.remove(positionHistory.size() - 1);
                WordsGroup wordsgroup = sentenceStringGroupsHistory.remove(sentenceStringGroupsHistory.size() - 1);
                if (position == 0) {
                    wordGroup1 = wordsgroup;
                    wordGrid1.setTag(currentStep);
                } else {
                    wordGroup2 = wordsgroup;
                    wordGrid2.setTag(currentStep);
                }
            }
        }
    }

    /**
     * Returns the first candidate that matches the whole expected answer. Failing that, it builds
     * a sentence position by position, taking at each index the first candidate whose word there
     * matches the expected word, or else the first candidate's word. For example, if position 1
     * matches only in the second candidate, the result uses that word there and the first
     * candidate's words elsewhere. Any failure returns the first raw candidate.
     */
    private String matchSpokenResult(ArrayList<String> spokenList) {
        try {
            //First try to match directly with expected result
            int i;
            for (i = 0; i<spokenList.size();i++) {
                if (WordMatcher.matchesSentence(spokenList.get(i), englishAnswer)) return spokenList.get(i);
            }

            ArrayList<String> expectedResult = new SentenceParser().parse(englishAnswer, true);
            Sentence result = new Sentence();
            // Holds one parsed word list per candidate; setSize fills the slots with null, so each
            // candidate is parsed on first use and then reused for later positions.
            Vector<ArrayList<String>> variants = new Vector<>();
            variants.setSize(spokenList.size());

            for(i = 0; i< expectedResult.size();i++) {
                boolean found = false;
                for (int j = 0; j<spokenList.size(); j++) {
                    try {
                        ArrayList<String> variantValue = variants.get(j);
                        if (variantValue==null) {
                            variantValue = new SentenceParser().parse(spokenList.get(j), true);
                            variants.set(j, variantValue);
                        }
                        if (variantValue.size() > i && WordMatcher.wordsMatch(variantValue.get(i), expectedResult.get(i))) {
                            // Option found. Append this value
                            try {
                                result.appendWord(variantValue.get(i));
                                found = true;
                                break;
                            } catch (Exception ignored) {
                                //Can be exception. Ignore.
                                found = true;
                            }
                        }
                    }catch (Exception ignored) {
                        //Can be exception. Ignore.
                    }
                }
                if (!found) {
                    // Positions past the end of the first candidate get no word at all.
                    if (variants.get(0).size() > i) {
                        // variant not found. Append first option
                        result.appendWord(variants.get(0).get(i));
                    }
                }
            }
            return result.finish(endSymbol);
        } catch (Exception ignored) {
            // Error in matching. return raw first element
            return spokenList.get(0);
        }
    }

    /**
     * Upper-cases only the first character; empty text comes back unchanged.
     */
    private String capitalizeFirst(String text) {
        StringBuilder builder = new StringBuilder(text);
        if(builder.length()>0) {
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
        }
        return builder.toString();
    }

    /**
     * Uses the shared random that startNewRound reseeds; an empty list makes nextInt throw.
     */
    protected static <T> T pickRandom(ArrayList<T> list) {
        return list.get(random.nextInt(list.size()));
    }

    /**
     * Called from onCreate before super.onCreate, so round state is in place before the views are
     * built. Keys and enum ordinals must match onSaveInstanceState. A failure stops at the failing
     * key and leaves the later fields as they were.
     */
    private void restoreState(Bundle sis) {
        try {
            repeatCount = sis.getInt("repeatCount", 0);

            verbStrings = sis.getStringArray("verbStrings");
            verbLikeStrings = sis.getStringArray("verbLikeStrings");

            englishWords = sis.getStringArrayList("englishWords");
            incompleteSentence = sis.getStringArrayList("incompleteSentence");
            engAlternativeVerificationText = sis.getStringArrayList("engAlternativeVerificationText");
            steps = sis.getIntegerArrayList("steps");

            nativeAnswer = sis.getString("nativeVerificationText");
            englishAnswer = sis.getString("engVerificationText");
            currentStep = sis.getInt("currentStep");
            currentSubstep = sis.getInt("currentSubstep");
            time = Time.values()[sis.getInt("currentTime")];
            currentVerb = sis.getParcelable("currentVerb");
            currentVerbLike = sis.getParcelable("currentVerbLike");

            counterGood = sis.getInt("counterGood");
            counterBad = sis.getInt("counterBad");

            testMethod = TestMethod.values()[sis.getInt("testMethod")];
            lastPressedWord = sis.getString("lastPressedWord");
            userAnswerErrorReport = sis.getParcelableArrayList("userAnswerErrorReport");
            correctAnswerErrorReport = sis.getParcelableArrayList("correctAnswerErrorReport");
            sentenceStrings = sis.getStringArrayList("sentenceStrings");
            sentenceStringGroups = sis.getParcelableArrayList("sentenceStringGroups");
            sentenceStringGroupsHistory = sis.getParcelableArrayList("sentenceStringGroupsHistory");
            wordGroup1 = sis.getParcelable("wordGroup1");
            wordGroup2 = sis.getParcelable("wordGroup2");
            positionHistory = sis.getIntegerArrayList("positionHistory");
            endSymbol = sis.getChar("endSymbol");

            statistic = sis.getByteArray("statistic");
            enteredByVoice = sis.getBoolean("isEnteredByVoiceInput");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupInputMode() {
        // Outside typing mode the field is display-only: the soft keyboard is hidden, there is no
        // key listener or cursor, and taps go to answerClickListener.
        if (testMethod != TestMethod.ByLetter) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(answerField.getWindowToken(), 0);
            answerField.setKeyListener(null);
            answerField.setCursorVisible(false);
            answerField.setOnClickListener(answerClickListener);
            answerIcon.setOnClickListener(answerClickListener);
        }else {
            // Typing mode gets sentence capitalization, no suggestions and a Done action, and the
            // soft keyboard is requested for the field.
            KeyListener keyListener = new TextKeyListener(TextKeyListener.Capitalize.SENTENCES, false);
            answerField.setKeyListener(keyListener);
            answerField.setCursorVisible(true);
            answerField.setOnClickListener(new KeyboardView(this, null));
            answerIcon.setOnClickListener(answerClickListener);
            answerField.setRawInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            answerField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(answerField, InputMethodManager.SHOW_IMPLICIT);

            answerField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Done on an unfinished, non-empty answer moves to step 256 and checks it, and
                    // Done after a check starts the next round. Done with empty text changes
                    // nothing, and the event is consumed either way.
                    if(i == EditorInfo.IME_ACTION_DONE) {
                        if (currentStep != 256) {
                            if (answerField.getText().length() > 0) {
                                currentStep = 256;
                                checkAnswer();
                            }
                        } else {
                            startNewRound();
                        }
                        updateView();
                        return true;
                    }
                    return false;
                }
            });
            answerField.requestFocus();
        }
    }

    /**
     * Each word is followed by a space and the end symbol comes last, so words [He, like, tea]
     * with '.' show as "He like tea .". On the user line, extra words are red with strikethrough
     * and changed ones red. On the expected line, changed words are green and missing ones green
     * and underlined. Both report lists must be non-null, as checkAnswer or restoreState leaves
     * them.
     */
    private void showErrorReport() {
        SpannableStringBuilder mistaken = new SpannableStringBuilder();
        for (int i=0; i<userAnswerErrorReport.size(); i++) {
            ErrorReportWord reportWord = userAnswerErrorReport.get(i);
            int start = mistaken.length();
            mistaken.append(reportWord.word);
            if(Delta.TYPE.DELETE.equals(reportWord.type)) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFCC0000);
                mistaken.setSpan(fcs, start, mistaken.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StrikethroughSpan sts = new StrikethroughSpan();
                mistaken.setSpan(sts, start, mistaken.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(Delta.TYPE.CHANGE.equals(reportWord.type)) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFCC0000);
                mistaken.setSpan(fcs, start, mistaken.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mistaken.append(' ');
        }
        mistaken.append(endSymbol);


        SpannableStringBuilder correct = new SpannableStringBuilder();
        for (int i=0; i<correctAnswerErrorReport.size(); i++) {
            ErrorReportWord reportWord = correctAnswerErrorReport.get(i);
            int start = correct.length();
            correct.append(reportWord.word);
            if(Delta.TYPE.CHANGE.equals(reportWord.type)) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(0xFF009900);
                correct.setSpan(fcs, start, correct.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(Delta.TYPE.INSERT.equals(reportWord.type)) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(0xFF009900);
                correct.setSpan(fcs, start, correct.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                UnderlineSpan us = new UnderlineSpan();
                correct.setSpan(us, start, correct.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            correct.append(' ');
        }
        correct.append(endSymbol);

        answerField.setText(mistaken);
        correctAnswerView.setText(correct);
    }

    private void updateScore() {
        // While a finished answer awaits a check or shows as correct, the score is not redrawn. It
        // is shown after a wrong answer and at every other step, so a correct answer's count
        // appears when the next round is drawn.
        if (currentStep == 256 && currentSubstep != 2) return;
        showStatistic(counterGood, counterBad);
    }

    private void updateIcons() {
        Drawable sourceDrawable;
        // At step 256: undo before the check, speak after a correct answer when answers are
        // spoken, and no icon after a wrong one. At step 1 the icon is voice input, and at any
        // other step it is undo.
        if (currentStep == 256) {
            if (currentSubstep == 0) {
                sourceDrawable = undoDrawable;
            } else if (currentSubstep == 1 && speakAnswers) {
                sourceDrawable = speakDrawable;
            } else {
                sourceDrawable = null;
            }
        } else if (currentStep == 1) {
            sourceDrawable = voiceInputDrawable;
        }else {
            sourceDrawable = undoDrawable;
        }

        // Right padding uses the wider inputPaddingWithIcon dimension whenever an icon is set, and
        // the plain inputPadding otherwise.
        int inputPadding = (int)getResources().getDimension(DimenIds.inputPadding);
        int right;
        if(sourceDrawable == null) {
            right = inputPadding;
        }else {
            right = (int)getResources().getDimension(DimenIds.inputPaddingWithIcon);
        }
        answerIcon.setImageDrawable(sourceDrawable);
        answerField.setPadding(inputPadding, inputPadding, right, inputPadding);
    }

    private void updateStatistic() {
        if (statistic != null) {
            FadeUtils.show(statisticGrid);
            statisticsAdapter.setData(statistic);
            // Both invalidate calls are needed to redraw the cells with the new data.
            statisticGrid.invalidateViews();
            statisticGrid.invalidate();
        } else {
            FadeUtils.hide(statisticGrid);
        }
    }

    /**
     * Word grids always use two columns here.
     */
    private void fillGrid(GridView grid, int step, WordsGroup group) {
        fillGridWith(grid, step, group, 2);
    }

    /**
     * A grid's tag is the step onItemClick moves to when the grid is tapped: 256 for the
     * sentence's last group, otherwise the given step. A null group blanks the grid to four empty
     * labels and makes it invisible.
     */
    protected void fillGridWith(GridView grid, int step, WordsGroup group, int columns) {
        StringArrayAdapter adapter = (StringArrayAdapter)grid.getAdapter();
        if(group == null) {
            adapter.setTexts(emptyLabels);
            FadeUtils.makeInvisible(grid);
        } else {
            FadeUtils.show(grid, false);
            grid.setTag(group.last ? 256 : step);
            grid.setNumColumns(columns);
            adapter.setTexts(group.words);
        }
    }

    private void updateWordGrids() {
        if (currentStep == 256) {
            return;
        }
        // Both grids get the next step, set to 256 once it passes the token count; with 3 tokens
        // at step 3, the next step 4 exceeds 3 and becomes 256.
        int step = currentStep + 1;
        if (step > sentenceStrings.size()) {
            step = 256;
        }
        fillGrid(wordGrid1, step, wordGroup1);
        fillGrid(wordGrid2, step, wordGroup2);
    }

    protected void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.exitDialogTitle))
                .setMessage(dialogMessage)
                .setIcon(android.R.drawable.ic_dialog_alert);

        // The positive button calls the superclass onBackPressed directly, skipping this class's
        // override, which would otherwise open the dialog again; the negative button only
        // dismisses.
        builder.setPositiveButton(getString(StringIds.exitDialogPositive),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PolyglotBaseActivity.super.onBackPressed();
                    }
                });
        builder.setNegativeButton(getString(StringIds.exitDialogNegative), null)
                .show();
    }

    protected Verb findVerb(String word) {
        return findVerbIn(verbs, word);
    }

    /**
     * Matches the infinitive case-insensitively; the first hit wins, and a null list gives null.
     */
    protected Verb findVerbIn(ArrayList<Verb> array, String word) {
        if(array==null) return null;
        for(Verb item : array) {
            if(word.equalsIgnoreCase(item.infinitive)) return item;
        }
        return null;
    }

    protected Verb findVerbLike(String word) {
        return findVerbIn(verbLikes, word);
    }

    /**
     * Word mode joins the entered words and adds the end symbol only once the answer is finished.
     * Typing mode returns the field text as it is. Other methods get fixed placeholder text, which
     * updateView then puts in the answer field.
     */
    protected String getCurrentSentence() {
        Sentence sentence = new Sentence();
        switch (testMethod) {
            case ByWordWithGroups:
                sentence.appendWords(englishWords);
                if(currentStep == 256) {
                    return sentence.finish(endSymbol);
                }
                return sentence.toString();
            case ByLetter:
                return answerField.getText().toString();
        }
        return "Unknown Test Method";
    }

    /**
     * Takes a random run of choicesCount consecutive entries and, if the reference is absent
     * (compared case-insensitively), overwrites a random slot with it. With 10 entries and 4
     * choices the offset is 0 to 5, so the run starts no later than index 5. With fewer entries
     * than choices, all of them are taken. An empty source makes nextInt(0) throw.
     */
    protected String[] buildChoices(String[] source, String referenceEnglish, int choicesCount) {
        int offset = 0;
        if (source.length > choicesCount) offset = random.nextInt(source.length-choicesCount);

        boolean presentReferenceValue = false;
        if (source.length < choicesCount) choicesCount = source.length;
        String[] choices = new String[choicesCount];
        for (int i = 0; i < choicesCount; i++) {
            choices[i] = source[offset + i];
            if (choices[i].equalsIgnoreCase(referenceEnglish)) presentReferenceValue = true;
        }
        if (!presentReferenceValue) {
            int i = random.nextInt(choices.length);
            choices[i] = referenceEnglish;
        }
        return choices;
    }

    protected int getRepeatCount() {
        return repeatCount;
    }

    protected void markWrong() {
        currentSubstep = 2;
        counterBad++;
    }

    protected void markCorrect() {
        currentSubstep = 1;
        counterGood++;
    }

    protected void setCounters(int good, int bad) {
        counterGood = good;
        counterBad = bad;
    }

    protected void setStatistic(byte[] statistic) {
        this.statistic = statistic;
    }

    /**
     * Takes the native sentence as the title and its last character as the end symbol. Each
     * level's English text is collected as an alternative answer, and the main English text
     * becomes the answer plus one word group per token. Empty native text makes charAt throw.
     */
    protected void loadExam(Translations translations, Hashtable<String, String[]> wordSets ) throws Exception {
        String nativeText = translations.getLanguageValue(Lang.GetNativeLanguage());
        nativeAnswer = nativeText;
        endSymbol = nativeText.charAt(nativeText.length()-1);

        // Preparing question
        engAlternativeVerificationText.clear();
        for(int i=0; i < translations.getLevelCount(); i++) {
            engAlternativeVerificationText.add(translations.getLevelValue(i, Lang.Eng.toString()));
        }
        String englishText = translations.getLanguageValue(Lang.Eng);

        // Tokenize
        String cleanedEnglish = extractFirstAndClean(englishText, engAlternativeVerificationText);
        ExamLexer examLexer = new ExamLexer();
        ArrayList<ExamLexer.Token> tokens = examLexer.tokenize(cleanedEnglish);
        Sentence s = new Sentence();
        for(ExamLexer.Token token:tokens) {
            if(token.type == ExamLexer.TokenType.SimpleWord) {
                s.appendWord(token.text);
            }
        }

        englishAnswer = s.finish(endSymbol);
        sentenceStrings  = new ArrayList<>();
        for(ExamLexer.Token token:tokens) {
            sentenceStrings.add(token.text);
        }


        // With wordSets null, sentenceStringGroups keeps its previous value.
        if (wordSets != null) {
            // initializing groups
            sentenceStringGroups = new ArrayList<>();
            Locale locale = new Locale("en", "EN");
            for (int i = 0; i < sentenceStrings.size(); i++) {
                String word = sentenceStrings.get(i);
                // Tokens are looked up lower-cased, and any token without a word set aborts the
                // load with an exception that names it.
                String[] differentWords = wordSets.get(word.toLowerCase(locale));
                if (differentWords == null) {
                    throw new Exception("The key '" + word + "' is not found");
                }

                // Arrays.asList is backed by the array, so the shuffle reorders the array stored
                // in wordSets itself.
                Collections.shuffle(Arrays.asList(differentWords));
                WordsGroup wordsGroup = new WordsGroup(buildChoices(differentWords, word, 4));
                // Only the final token's group is flagged last, which gives its grid the 256 tag.
                wordsGroup.last = i >= sentenceStrings.size() - 1;
                sentenceStringGroups.add(wordsGroup);
            }
        }
    }

    protected void openVerbHelp(Verb v, Sentence.Form form, Time time) {
        openVerbHelpFile(v, form, time, null);
    }

    /**
     * Passes the verb's forms and the form and tense ordinals to HelpVerb. With Spanish as the
     * native language, the file name gets its _es variant, so a.html becomes a_es.html.
     */
    protected void openVerbHelpFile(Verb v, Sentence.Form form, Time time, String fileName) {
        Intent intent = new Intent(this, HelpVerb.class);
        intent.putExtra("verbValue", v.infinitive);
        intent.putExtra("verbValue1", v.past);
        intent.putExtra("verbValue2", v.pastParticiple);
        intent.putExtra("verbValue3", v.thirdPerson);
        intent.putExtra("verbVing", v.gerund);
        intent.putExtra("verbForm", form.ordinal());
        intent.putExtra("verbTime", time.ordinal());
        if (fileName != null) {
            Lang nativeLang = Lang.GetNativeLanguage();
            if(nativeLang == Lang.Spa){
                intent.putExtra("fileName", fileName.replace(".html", "_es.html"));
            }else{
                intent.putExtra("fileName", fileName);
            }
        }
        startActivity(intent);
    }

    /**
     * Called at the end of loadVerbs on every onCreate, after any verb parsing; an exception it
     * throws is printed and swallowed there.
     */
    protected abstract void loadData();

    /**
     * Called by startNewRound when a new sentence is due, after repeatCount and the alternative
     * answers have been reset.
     */
    protected abstract void prepareRound();

    /**
     * Receives the correct and wrong totals from updateScore.
     */
    protected abstract void showStatistic(int good, int bad);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only recognizer results for REQUEST_CODE are handled; results with no candidates are
        // ignored.
        if (requestCode == VoiceInput.REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> spokenList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (spokenList.size() > 0) {
                String spokenValue = matchSpokenResult(spokenList);
                if (testMethod == TestMethod.ByLetter) {
                    answerField.setText(spokenValue);
                }else {
                    // Outside typing mode, a dictated sentence becomes one entry with one step.
                    // The answer goes straight to the finished, unchecked state, where the action
                    // button confirms it.
                    enteredByVoice = true;
                    englishWords.add(spokenValue);
                    steps.add(currentStep);
                    currentStep = 256;
                    currentSubstep = 0;
                    // showVerification is false only for this redraw, and the user's setting is
                    // restored right after.
                    boolean temp = showVerification;
                    showVerification = false;
                    updateView();
                    showVerification = temp;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Exit is confirmed only when nothing has been entered in typing or word-group mode.
        // Otherwise, back after a check starts the next round, and back before one undoes the last
        // entry.
        if ((testMethod == TestMethod.ByLetter && answerField.getText().length() == 0) ||
                (testMethod == TestMethod.ByWordWithGroups && steps.size() == 0)) {
            confirmExit();
        } else {
            if(currentStep == 256 && currentSubstep!=0) {
                startNewRound();
                updateView();
            } else {
                undoStep();
                updateView();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // State is restored before super.onCreate, so the fields are set before any of the view
        // work below.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
        final Resources resources = getResources();

        WordMatcher.loadSynonyms(getApplicationContext());

        textColor = ThemeUtils.getThemeColor(this, AttrRes.textColor);
        defaultBackground = new ColorDrawable(ThemeUtils.getThemeColor(this, AttrRes.answerBackground));
        errorBackground = new ColorDrawable(ThemeUtils.getThemeColor(this, AttrRes.answerErrorBackground));

        dialogMessage = getString(StringIds.exitDialogMessage);
        resources.getStringArray(ArrayIds.verbStrings);
        resources.getStringArray(ArrayIds.verbLikeStrings);
        nativeWords = resources.getStringArray(ArrayIds.nativeWords);
        resources.getStringArray(ArrayIds.personalNames);
        resources.getStringArray(ArrayIds.makingBiggerSmaller);
        resources.getStringArray(ArrayIds.prepositions);
        resources.getStringArray(ArrayIds.articles);

        hints = resources.getStringArray(ArrayIds.hints);

        // wordsGroupWithTo holds nativeWords with "to" added as one extra final entry.
        wordsWithTo = new String[nativeWords.length+1];
        System.arraycopy(nativeWords, 0, wordsWithTo, 0, nativeWords.length);
        wordsWithTo[nativeWords.length] = "to";

        setContentView(LayoutIds.polyglotActivity);
        actionButton = findViewById(ViewIds.actionButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Substep 0 runs the check. After a result (1 or 2), the substep is set to -1,
                // which matches no case here or in updateView, and a new round starts.
                switch (currentSubstep) {
                    case 0:
                        checkAnswer();
                        break;
                    case 1:
                    case 2:
                        currentSubstep = -1;
                        startNewRound();
                        break;
                }
                updateView();
            }
        });
        actionButton.setClickable(false);

        titleView = (TextView)findViewById(ViewIds.title);
        titleView.setTextColor(textColor);


        answerField = (EditText)findViewById(ViewIds.answerField);
        answerField.setTextColor(textColor);
        answerIcon = (ImageView)findViewById(ViewIds.answerIcon);
        voiceInputDrawable = DrawableUtils.getTintedDrawable(this, DrawableIds.iconVoiceInput, Color.WHITE);
        undoDrawable = DrawableUtils.getTintedDrawable(this, DrawableIds.iconUndo, Color.WHITE);
        speakDrawable = DrawableUtils.getTintedDrawable(this, DrawableIds.iconSpeak, Color.WHITE);

        correctAnswerView = (TextView)findViewById(ViewIds.correctAnswer);
        actionIcon = (ImageView)findViewById(ViewIds.actionIcon);
        actionIcon.setOnClickListener(iconClickListener);
        correctAnswerView.setOnClickListener(iconClickListener);
        hintView = (TextView)findViewById(ViewIds.hint);
        actionHintView = (TextView)findViewById(ViewIds.actionHint);
        wordGrid1 = (GridView)findViewById(ViewIds.wordGrid1);
        wordGrid1.setOnItemClickListener(this);
        wordGrid1.setAdapter(new StringArrayAdapter());
        wordGrid2 = (GridView)findViewById(ViewIds.wordGrid2);
        wordGrid2.setOnItemClickListener(this);
        wordGrid2.setAdapter(new StringArrayAdapter());


        cellSize = resources.getDimensionPixelSize(DimenIds.statisticCellSize);
        // The statistic cell size is kept at 2 px or more and the spacing at 1 px or more.
        if (cellSize < 2) cellSize = 2;
        gridSpacing = resources.getDimensionPixelSize(DimenIds.statisticSpacing);
        if (gridSpacing < 1) gridSpacing = 1;

        statisticGrid = (GridView)findViewById(ViewIds.statisticGrid);
        statisticsAdapter = new StatusGridAdapter(this, cellSize);
        statisticGrid.setAdapter(statisticsAdapter);
        statisticGrid.setVerticalSpacing(gridSpacing);
        statisticGrid.setHorizontalSpacing(gridSpacing);
        int columns;
        // Portrait uses 20 statistic columns and landscape 50.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            columns = 20;
        }else{
            columns = 50;
        }
        statisticGrid.setNumColumns(columns);
        statisticGrid.setColumnWidth(statisticGrid.getWidth() / columns - gridSpacing);




        loadVerbs();
        // A fresh activity starts a round. A restored one that had a correct answer waiting to
        // auto-continue starts the next round here, since onSaveInstanceState cancelled the
        // pending advance.
        if (savedInstanceState == null) {
            startNewRound();
        }else {
            if (currentStep == 256 && autoContinue && currentSubstep == 1) {
                startNewRound();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the shared TTS instance that onResume attaches.
        TtsManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // In word mode the tapped word is appended, the grid's old group is pushed for undo, the
        // grid takes the group at currentStep + 1, and currentStep jumps to the grid's tag. For 3
        // tokens, the grids show groups 0 and 1 at step 1. Tapping grid 1 loads group 2 (last) and
        // goes to step 2. Tapping grid 2 then empties it (index 3) and goes to step 3, and tapping
        // grid 1 uses its 256 tag and ends the sentence.
        enteredByVoice = false;
        lastPressedWord = (String)adapterView.getItemAtPosition(i);
        switch (testMethod) {
            case ByWordWithGroups:
                englishWords.add(lastPressedWord);
                if(speakWords) {
                    TtsManager.getInstance().enqueue(lastPressedWord, null);
                }
                if (adapterView.equals(wordGrid1)) {
                    positionHistory.add(0);
                    sentenceStringGroupsHistory.add(wordGroup1);
                    i = currentStep + 1;
                    wordGroup1 = i < sentenceStringGroups.size() ? sentenceStringGroups.get(i) : null;
                } else {
                    positionHistory.add(1);
                    sentenceStringGroupsHistory.add(wordGroup2);
                    i = currentStep + 1;
                    wordGroup2 = i < sentenceStringGroups.size() ? sentenceStringGroups.get(i) : null;
                }
                break;
            case ByLetter:
                // In typing mode the single check cell does nothing while the field is empty.
                if (answerField.getText().length() == 0) return;
                break;
        }
        steps.add(currentStep);
        currentStep = (Integer)adapterView.getTag();
        // A finished answer is checked at once, unless verification is off outside typing mode;
        // then it waits at substep 0 for the action button.
        if (currentStep == 256) {
            if (!showVerification && testMethod != TestMethod.ByLetter) {
                currentSubstep = 0;
                updateView();
            }else {
                checkAnswer();
            }
        } else {
            updateView();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Redraws after the framework restores view state, so the answer field shows the text
        // built from the restored fields.
        updateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Input mode is applied again on every resume, and TTS is attached only when a speaking
        // option is on.
        setupInputMode();
        updateView();
        if(speakWords || speakAnswers){
            TtsManager.getInstance().attach(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Cancels an auto-advance pending on the answer field before saving; onCreate starts
            // that round itself after a restore. Keys here must match those read in restoreState.
            answerField.removeCallbacks(advanceRunnable);
            super.onSaveInstanceState(outState);
            outState.putInt("repeatCount", repeatCount);

            outState.putStringArray("verbStrings", verbStrings);
            outState.putStringArray("verbLikeStrings", verbLikeStrings);

            outState.putStringArrayList("englishWords", englishWords);
            outState.putStringArrayList("incompleteSentence", incompleteSentence);
            outState.putStringArrayList("engAlternativeVerificationText", engAlternativeVerificationText);
            outState.putIntegerArrayList("steps", steps);

            outState.putString("nativeVerificationText", nativeAnswer);
            outState.putString("engVerificationText", englishAnswer);
            outState.putInt("currentStep", currentStep);
            outState.putInt("currentSubstep", currentSubstep);
            outState.putInt("currentTime", time.ordinal());
            outState.putParcelable("currentVerb", currentVerb);
            outState.putParcelable("currentVerbLike", currentVerbLike);

            outState.putInt("counterGood", counterGood);
            outState.putInt("counterBad", counterBad);

            outState.putInt("testMethod", testMethod.ordinal());
            outState.putString("lastPressedWord", lastPressedWord);
            outState.putParcelableArrayList("userAnswerErrorReport", userAnswerErrorReport);
            outState.putParcelableArrayList("correctAnswerErrorReport", correctAnswerErrorReport);
            outState.putStringArrayList("sentenceStrings", sentenceStrings);
            outState.putParcelableArrayList("sentenceStringGroups", sentenceStringGroups);
            outState.putParcelableArrayList("sentenceStringGroupsHistory", sentenceStringGroupsHistory);
            outState.putParcelable("wordGroup1", wordGroup1);
            outState.putParcelable("wordGroup2", wordGroup2);
            outState.putIntegerArrayList("positionHistory", positionHistory);
            outState.putChar("endSymbol", endSymbol);
            outState.putByteArray("statistic", statistic);
            outState.putBoolean("isEnteredByVoiceInput", enteredByVoice);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws everything from the state fields. It hides the hint views, shows the parts for the
     * current step and substep, and then updates the icons, the score and, in word mode, the
     * grids.
     */
    protected void updateView(){
        updateStatistic();

        FadeUtils.hide(hintView);
        FadeUtils.hide(correctAnswerView);
        FadeUtils.hide(actionHintView);
        FadeUtils.hide(actionIcon);

        answerField.setText(getCurrentSentence());
        titleView.setText(nativeAnswer);
        titleView.setTextColor(textColor);
        actionIcon.setImageDrawable(null);

        switch(currentStep){
            case 256:
                fillGrid(wordGrid1, currentStep, null);
                fillGrid(wordGrid2, currentStep, null);
                switch (currentSubstep) {
                    case 0:
                        actionButton.setClickable(true);
                        answerField.setBackgroundDrawable(defaultBackground);
                        actionHintView.setText(StringIds.actionHintCheck);
                        FadeUtils.show(actionHintView);
                        break;
                    case 1:
                        // The green answer text stays until a redraw at another step resets it to
                        // textColor.
                        answerField.setTextColor(0xFF009900);
                        answerField.setBackgroundDrawable(defaultBackground);
                        // An empty hints array would make nextInt throw here.
                        hintView.setText(hints[random.nextInt(hints.length)]);
                        FadeUtils.show(hintView);
                        if (autoContinue) {
                            actionButton.setClickable(false);
                        }else{
                            actionButton.setClickable(true);
                            FadeUtils.show(actionHintView);
                            actionHintView.setText(StringIds.actionHintNext);
                        }
                        break;
                    case 2:
                        // The mask keeps the RGB and caps alpha at 0x5f, so an opaque 0xFF202020
                        // becomes 0x5F202020, about 37% opacity.
                        titleView.setTextColor(textColor & 0x5fffffff);
                        FadeUtils.show(correctAnswerView, false);
                        FadeUtils.show(actionIcon, false);
                        answerField.setBackgroundDrawable(errorBackground);
                        actionIcon.setImageDrawable(speakDrawable);

                        showErrorReport();

                        actionButton.setClickable(true);
                        FadeUtils.show(actionHintView, false);
                        actionHintView.setText(StringIds.actionHintNext);
                        break;
                }
                break;
           default:
               // Typing mode hides grid 1 and turns grid 2 into a single-column check cell tagged
               // 256, so tapping it goes through onItemClick to the check.
               if (testMethod == TestMethod.ByLetter) {
                   FadeUtils.hide(wordGrid1, false);
                   WordsGroup group = new WordsGroup(new String[] { "Проверить" });
                   fillGridWith(wordGrid2, 256, group, 1);
               } else {
                   FadeUtils.show(wordGrid1, false);
               }


               answerField.setTextColor(textColor);
               answerField.setBackgroundDrawable(defaultBackground);
               actionButton.setClickable(false);
               break;
        }

        updateIcons();
        updateScore();

        if (testMethod == TestMethod.ByWordWithGroups) {
            updateWordGrids();
        }
    }

    /**
     * Subclass hook: returning true makes startNewRound do nothing.
     */
    protected boolean canRestart() {
        return false;
    }

    /**
     * Subclass hook: returning true lets the voice icon start speech recognition.
     */
    protected boolean canSpeak() {
        return false;
    }
}
