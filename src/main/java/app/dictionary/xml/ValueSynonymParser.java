/*
 * Maps each value element's lowercased key to its synonyms attribute, split on semicolons.
 */
package app.dictionary.xml;

import android.text.TextUtils;

import java.util.Hashtable;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class ValueSynonymParser {
    //<value key="плам" synonyms="слива"/>
    static public Hashtable<String, String[]> parseSynonyms(XmlPullParser xml) {
        Hashtable<String, String[]> result = new Hashtable<>();
        // Any exception is printed, and the entries gathered before it are still returned, so a
        // bad document gives a partial map.
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if ("value".equals(name)) {
                        String key = xml.getAttributeValue(null, "key").toLowerCase(Locale.ENGLISH);
                        String synonyms = xml.getAttributeValue(null, "synonyms");
                        if (!TextUtils.isEmpty(key)) {
                            // Separators are semicolons with optional spaces on either side.
                            result.put(key, synonyms.split(" *\\; *"));
                        }
                    }
                }
                eventType = xml.next();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
