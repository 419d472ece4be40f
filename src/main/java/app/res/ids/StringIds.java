/*
 * Gives string resource ids of the generated R class names that say where they are used, such as
 * the exit dialog's buttons.
 */
package app.res.ids;

import com.braladex.polyglotfull.R;

/**
 * Resource id constants of the app's generated resource table.
 */
public final class StringIds {
    /**
     * These four are the exit confirmation dialog's title, buttons and message, which come from
     * the generic exit, yes, no and on_exit_text strings.
     */
    public static final int exitDialogTitle = R.string.exit;
    public static final int exitDialogPositive = R.string.yes;
    public static final int exitDialogNegative = R.string.no;
    public static final int exitDialogMessage = R.string.on_exit_text;
    public static final int actionHintCheck = R.string.action_hint_check;
    public static final int actionHintNext = R.string.action_hint_next;
    public static final int titleHelpVerb = R.string.title_help_verb;
    public static final int titleHtmlHelp = R.string.title_html_help;
    public static final int verbForm2 = R.string.verb_form2;
    public static final int verbForm3 = R.string.verb_form3;
    /**
     * title and message are the notice shown once all words are learned.
     */
    public static final int title = R.string.all_words_learned_title;
    public static final int message = R.string.all_words_learned_text;
    /**
     * These three are the reset confirmation's text and buttons.
     */
    public static final int resetMessage = R.string.reset_message;
    public static final int resetPositive = R.string.reset_positive;
    public static final int cancel = R.string.cancel;
}
