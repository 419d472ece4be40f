package common.data.lang.res;

import com.braladex.polyglotfull.R;

/**
 * Resource id of the interface language key ("ru" or "es").
 */
public final class Ids {
    public static final int languageKey = R.string.language_key;
}
