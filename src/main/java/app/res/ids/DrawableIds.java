package app.res.ids;

import com.braladex.polyglotfull.R;

/**
 * Resource id constants of the app's generated resource table.
 */
public final class DrawableIds {
    public static final int iconVoiceInput = R.drawable.ic_voice_input;
    public static final int iconUndo = R.drawable.ic_undo;
    public static final int iconSpeak = R.drawable.ic_speak;
}
