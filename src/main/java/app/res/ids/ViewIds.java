/*
 * Gives the view ids of the app's layouts, for lookups such as findViewById, names of their own
 * from the generated R class, each under the same name as its id.
 */
package app.res.ids;

import com.braladex.polyglotfull.R;

/**
 * Resource id constants of the app's generated resource table.
 */
public final class ViewIds {
    public static final int actionButton = R.id.actionButton;
    public static final int actionHint = R.id.actionHint;
    public static final int actionIcon = R.id.actionIcon;
    public static final int answerField = R.id.answerField;
    public static final int answerIcon = R.id.answerIcon;
    public static final int correctAnswer = R.id.correctAnswer;
    public static final int hint = R.id.hint;
    public static final int label = R.id.label;
    public static final int progressBad = R.id.progressBad;
    public static final int progressGood = R.id.progressGood;
    public static final int progressText = R.id.progressText;
    public static final int ratingItem = R.id.ratingItem;
    public static final int resetItem = R.id.resetItem;
    public static final int statisticGrid = R.id.statisticGrid;
    /**
     * This title is a view id and has nothing to do with StringIds.title.
     */
    public static final int title = R.id.title;
    public static final int variantsGrid = R.id.variantsGrid;
    /**
     * The help activities load their filled-in HTML pages into this view.
     */
    public static final int webView = R.id.webView;
    /**
     * wordGrid1 and wordGrid2 are the two option rows that LessonActivity looks up in
     * onContentChanged.
     */
    public static final int wordGrid1 = R.id.wordGrid1;
    public static final int wordGrid2 = R.id.wordGrid2;
    public static final int wordText = R.id.wordText;
}
