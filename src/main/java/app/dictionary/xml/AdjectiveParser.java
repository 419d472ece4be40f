/*
 * Reads adjectives from a pull-parser stream into a list. Each Adjective element opens a new
 * object holding its Name and Category, and nested Absolute, Comparative and Superlative elements
 * add that degree's English and native-language forms. The closing tag appends the object to the
 * list. Attributes holding the forms are named after the Lang constants.
 */
package app.dictionary.xml;

import com.braladex.polyglot.grammar.Adjective;
import com.braladex.polyglot.grammar.Lang;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class AdjectiveParser {

    static public ArrayList<Adjective> parseAdjectives(XmlPullParser xml) throws Exception {
        String languageTag = Lang.GetNativeLanguage().name();
        String englishTag = Lang.Eng.name();

        ArrayList<Adjective> adjectives = new ArrayList<>();

        Adjective adj = null;
        int eventType = xml.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = xml.getName();
                if ("Adjective".equals(name)) {
                    // A nested Adjective is rejected, and so is a closing tag with no open
                    // adjective.
                    if (adj != null)
                        throw new Exception();
                    adj = new Adjective();
                    adj.baseWord = xml.getAttributeValue(null, "Name");
                    adj.category = xml.getAttributeValue(null, "Category");
                } else if ("Absolute".equals(name) || "Comparative".equals(name) || "Superlative".equals(name)) {
                    // The element name must equal a Degree constant exactly. Degree elements are
                    // expected inside an open Adjective.
                    Adjective.Degree degree = Adjective.Degree.valueOf(name);
                    adj.setTranslation(Lang.Eng, degree, xml.getAttributeValue(null, englishTag));
                    adj.setTranslation(Lang.GetNativeLanguage(), degree, xml.getAttributeValue(null, languageTag));
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String name = xml.getName();
                if ("Adjective".equals(name)) {
                    if (adj == null)
                        throw new Exception();
                    adjectives.add(adj);
                    adj = null;
                }
            }

            eventType = xml.next();
        }

        return adjectives;
    }
}
