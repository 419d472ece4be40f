/*
 * Turns each TestData element into a Translations record. The record is seeded with attributes
 * from enclosing common elements, then gets its own attributes, then the name and attributes of
 * each element inside it under level numbers. Records are kept only when they have a non-empty
 * value for the native language.
 */
package app.dictionary.xml;

import android.text.TextUtils;

import com.braladex.polyglot.engine.Translations;
import com.braladex.polyglot.grammar.Lang;

import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

public class TestDataParser {
    static public ArrayList<Translations> parseTestData(XmlPullParser xml) throws Exception {
        ArrayList<Translations> dataColl = new ArrayList<>();

        Translations data = null;
        int eventType = xml.getEventType();
        // commonDepth counts nesting, so inner common elements add to one shared map. Their
        // attributes stay until the outermost common closes.
        Hashtable<String, String> commonTags = null;
        int commonDepth = 0;
        int level = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = xml.getName();
                if ("TestData".equals(name)) {
                    // A nested TestData, or a closing one with no open record, aborts the parse.
                    if (data != null)
                        throw new Exception();
                    data = new Translations();
                    if (commonTags != null) {
                        data.putAllValues(commonTags);
                    }
                    for (int i = 0; i < xml.getAttributeCount(); i++) {
                        data.putValue(xml.getAttributeName(i), xml.getAttributeValue(i));
                    }
                } else if ("common".equals(name)) {
                    if (commonDepth==0)
                        commonTags = new Hashtable<>();
                    commonDepth++;
                    for (int i = 0; i < xml.getAttributeCount(); i++) {
                        commonTags.put(xml.getAttributeName(i), xml.getAttributeValue(i));
                    }
                } else if (data!=null) {
                    data.putLevelValue(level, "Name", name);
                    for (int i = 0; i < xml.getAttributeCount(); i++) {
                        data.putLevelValue(level, xml.getAttributeName(i), xml.getAttributeValue(i));
                    }
                    level++;
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String name = xml.getName();
                if ("TestData".equals(name)) {
                    if (data == null)
                        throw new Exception();
                    if (!TextUtils.isEmpty(data.getLanguageValue(Lang.GetNativeLanguage())))
                        dataColl.add(data);
                    data = null;
                    level = 0;
                } else if ("common".equals(name)) {
                    commonDepth--;
                    if (commonDepth == 0)
                        commonTags = null;
                }
            }

            eventType = xml.next();
        }

        return dataColl;
    }

}
