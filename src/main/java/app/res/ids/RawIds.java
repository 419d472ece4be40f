package app.res.ids;

import com.braladex.polyglotfull.R;

/**
 * Resource id constants of the app's generated resource table.
 */
public final class RawIds {
    public static final int dictionary = R.xml.words;
}
