package app.res.ids;

import com.braladex.polyglotfull.R;

/**
 * Resource id constants of the app's generated resource table.
 */
public final class XmlIds {
    public static final int verbs = R.xml.verbs;
    public static final int verbLikes = R.xml.verb_likes;
    public static final int synonyms = R.xml.synonyms;
}
