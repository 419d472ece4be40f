/*
 * Reads Verb elements into Verb objects. Attributes of the Verb element give the English forms and
 * the grammatical case, a nested Hint adds an English and a Russian hint, and a nested element
 * named after the native language supplies the native forms. Each verb is appended when its
 * closing tag is reached.
 */
package app.dictionary.xml;

import com.braladex.polyglot.grammar.Case;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Verb;
import com.braladex.polyglot.grammar.Word;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class VerbParser {

    static public ArrayList<Verb> parseVerbs(XmlPullParser xml) throws Exception {
        // Only two native element names are recognised: Spanish when the native language is
        // Lang.Spa, and Russian for any other.
        String languageTag = Lang.GetNativeLanguage() == Lang.Spa ? "Spanish" : "Russian";

        ArrayList<Verb> verbs = new ArrayList<>();

        Verb verb = null;
        int eventType = xml.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = xml.getName();
                if ("Verb".equals(name)) {
                    // A nested Verb, or a closing tag with no open verb, throws.
                    if (verb != null)
                        throw new Exception();
                    verb = new Verb();
                    verb.infinitive = xml.getAttributeValue(null, "Value");
                    verb.past = xml.getAttributeValue(null, "Value1");
                    verb.pastParticiple = xml.getAttributeValue(null, "Value2");
                    verb.thirdPerson = xml.getAttributeValue(null, "Value3");
                    verb.gerund = xml.getAttributeValue(null, "Ving");
                    // An empty Ving is stored as null, so a missing gerund and a blank one look
                    // the same.
                    if (verb.gerund != null && verb.gerund.length() == 0)
                        verb.gerund = null;
                    // The Case text must match a Case constant exactly, or valueOf throws and the
                    // parse fails.
                    if (xml.getAttributeValue(null, "Case") != null)
                        verb.objectCase = Case.valueOf(xml.getAttributeValue(null, "Case"));
                } else if ("Hint".equals(name)) {
                    verb.hint = new Word();
                    // The hint carries English and Russian values whatever the native language is.
                    verb.hint.putValue(Lang.Eng.name(), xml.getAttributeValue(null, Lang.Eng.name()));
                    verb.hint.putValue(Lang.Rus.name(), xml.getAttributeValue(null, Lang.Rus.name()));
                } else if (languageTag.equals(name)) {
                    // child element named after the native language
                    verb.nativeInfinitive = xml.getAttributeValue(null, "Value");
                    verb.nativePresent = xml.getAttributeValue(null, "Present");
                    verb.nativePast = xml.getAttributeValue(null, "Past");
                    verb.nativeFuture = xml.getAttributeValue(null, "Future");
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String name = xml.getName();
                if ("Verb".equals(name)) {
                    if (verb == null)
                        throw new Exception();
                    verbs.add(verb);
                    verb = null;
                }
            }

            eventType = xml.next();
        }

        return verbs;

    }
}
