/*
 * Builds a flat list of grammar items from an XML pull parser, making one object per known start
 * tag and passing each attribute to it by name.
 */
package com.braladex.polyglot.data;

import com.braladex.polyglot.grammar.FillInPhrase;
import com.braladex.polyglot.grammar.Noun;
import com.braladex.polyglot.grammar.NounPhrase;
import com.braladex.polyglot.grammar.Word;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads a list of Word, Noun, NounPhrase and FillInPhrase elements, each element's attributes
 * becoming the item's values, in document order.
 */
public class WordListLoader {

    public static ArrayList load(XmlPullParser xml) throws Exception {
        ArrayList<Word> list = new ArrayList<>();
        // The loop starts at the parser's current event, so a parser already moved past some
        // elements only yields the ones after them.
        for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlPullParser.START_TAG)
                continue;
            Word item;
            switch (xml.getName()) {
                case "Noun": item = new Noun(); break;
                case "NounPhrase": item = new NounPhrase(); break;
                case "FillInPhrase": item = new FillInPhrase(); break;
                case "Word": item = new Word(); break;
                // Other tags, such as a root element, are skipped, but their children are still
                // read, because the loop walks every event.
                default: continue;
            }
            // Attributes are applied one by one, so a subclass that parses a value, such as Noun
            // with Quantity, can throw out of load on a bad value.
            for (int i = 0; i < xml.getAttributeCount(); i++)
                item.putValue(xml.getAttributeName(i), xml.getAttributeValue(i));
            list.add(item);
        }
        return list;
    }
}
