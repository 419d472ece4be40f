/*
 * Loads one lesson from an XML resource into a Topics tree: subdictionary elements become topics,
 * group elements become units and word elements become cards. Elements are ignored until a lesson
 * whose number matches lessonId opens, and parsing stops at that lesson's closing tag. An
 * exception, or a document with no matching lesson, yields null. The parser is closed either way.
 */
package app.dictionary.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.braladex.polyglot.engine.Topics;
import com.braladex.polyglot.grammar.Lang;

import java.lang.ref.WeakReference;

import org.xmlpull.v1.XmlPullParser;

public class DictionaryParser {

    static public Topics loadLesson(Context context, int resourceId, int lessonId) {
        XmlResourceParser xpp = null;
        try {
            xpp = context.getResources().getXml(resourceId);
            String languageTag = Lang.GetNativeLanguage().name();
            String englishTag = Lang.Eng.name();

            Topics lesson = null;
            Topics.Topic subdic = null;
            Topics.Unit group = null;
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xpp.getName();
                    if ("lesson".equals(name)) {
                        // A missing or non-numeric number attribute throws, which ends the whole
                        // load with null.
                        if (Integer.parseInt(xpp.getAttributeValue(null,"number")) == lessonId) {
                            lesson = new Topics();
                        }
                    } else if (lesson!=null && "subdictionary".equals(name)){
                        subdic = new Topics.Topic();
                        subdic.id = Integer.parseInt(xpp.getAttributeValue(null,"id"));
                        // Localised attributes carry the native language name as a suffix. With
                        // Lang.Rus as the native language, this reads itemTitleRus and titleRus.
                        subdic.description = xpp.getAttributeValue(null,"itemTitle"+languageTag);
                        subdic.name = xpp.getAttributeValue(null,"title"+languageTag);
                    } else if (lesson!=null && "group".equals(name)){
                        group = new Topics.Unit();
                        group.title = xpp.getAttributeValue(null,"name"+languageTag);
                        // the value is read but not used
                        readBooleanAttribute(xpp,"sorted");
                    } else if (lesson!=null && "word".equals(name)){
                        Topics.Card word = new Topics.Card();
                        word.word = xpp.getAttributeValue(null,englishTag);
                        word.translation = xpp.getAttributeValue(null,languageTag);
                        // A card flagged doNotStudy starts out mastered.
                        word.mastered = readBooleanAttribute(xpp,"doNotStudy");
                        // The card holds its group only weakly, so it does not keep the group
                        // reachable.
                        word.unit = new WeakReference<>(group);
                        // Cards with no native translation are dropped.
                        if (!TextUtils.isEmpty(word.translation)){
                            group.cards.add(word);
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = xpp.getName();
                    if ("lesson".equals(name)) {
                        // Closing tags of non-matching lessons fall through while lesson is still
                        // null.
                        if (lesson != null){
                            return lesson;
                        }
                    } else if (lesson!=null && "subdictionary".equals(name)) {
                        lesson.topics.add(subdic);
                        subdic = null;
                    } else if (lesson!=null && "group".equals(name)) {
                        // Groups left with no cards are not added to the topic.
                        if (group.cards.size()>0)
                            subdic.units.add(group);
                        group = null;
                    }
                }

                eventType = xpp.next();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (xpp != null) xpp.close();
        }

        return null;
    }

    /**
     * A missing or empty attribute reads as false. Otherwise the text must be an integer, and any
     * nonzero value is true: "0" gives false and "2" gives true. Non-numeric text throws
     * NumberFormatException.
     */
    private static boolean readBooleanAttribute(XmlPullParser xml, String attrName) {
        String written = xml.getAttributeValue(null,attrName);
        if (TextUtils.isEmpty(written))
            return false;
        return Integer.parseInt(written) != 0;
    }
}
