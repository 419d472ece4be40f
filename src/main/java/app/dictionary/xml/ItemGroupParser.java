/*
 * Builds a lookup of word lists keyed by lowercased text. An item element maps its own key to its
 * split value. A group element maps every member of its list to that same shared array.
 */
package app.dictionary.xml;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ItemGroupParser {
    static public Hashtable<String, String[]> parseSynonymGroups(XmlPullParser xml) throws IOException, XmlPullParserException {
        Hashtable<String, String[]> result = new Hashtable<>();
        int eventType = xml.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = xml.getName();
                if ("item".equals(name)) {
                    String key = xml.getAttributeValue(null, "key").toLowerCase(Locale.ENGLISH);
                    String value = xml.getAttributeValue(null, "value");
                    if (!TextUtils.isEmpty(key)) {
                        // The pattern splits on semicolons with any surrounding spaces, so "big ;
                        // large;huge" gives big, large and huge. Array entries keep their original
                        // case.
                        result.put(key, value.split(" *\\; *"));
                    }
                }
                if ("group".equals(name)) {
                    String[] synonyms = xml.getAttributeValue(null, "value").split(" *\\; *");
                    for (int i = 0; i < synonyms.length; i++) {
                        // A later entry with the same lowercased key replaces an earlier one.
                        result.put(synonyms[i].toLowerCase(Locale.ENGLISH), synonyms);
                    }
                }
            }
            eventType = xml.next();
        }

        return result;
    }

}
