/*
 * Robolectric tests of Differ.diff on sentences parsed by SentenceParser, with the learner's
 * answer first and the expected sentence second. Synonyms are loaded before each test so that
 * WordMatcher can accept equivalent words. The asserts pin four rules: case does not count, a
 * wrong word is one CHANGE delta at its position, a missing word is an INSERT, and an extra word
 * is a DELETE.
 */
package com.braladex.polyglot.diff;

import com.braladex.polyglot.engine.SentenceParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The answer check: the learner's sentence against the answer, word by word. */
@RunWith(RobolectricTestRunner.class)
public class DifferTest {
    @Before
    public void loadSynonyms() {
        WordMatcher.loadSynonyms(RuntimeEnvironment.getApplication());
    }

    private static List<Delta> diff(String answer, String expected) {
        return Differ.diff(new SentenceParser().parse(answer, true), new SentenceParser().parse(expected, true));
    }

    @Test
    public void rightSentenceHasNoDifferenceAndWrongWordIsAChange() {
        assertTrue(diff("i went home.", "I went home.").isEmpty());
        List<Delta> deltas = diff("I go home.", "I went home.");
        assertEquals(1, deltas.size());
        assertEquals(Delta.TYPE.CHANGE, deltas.get(0).type);
        // sourceStart 1 is "go", the token after "I" at index 0.
        assertEquals(1, deltas.get(0).sourceStart);
    }

    @Test
    public void missingAndExtraWordsAreInsertAndDelete() {
        assertEquals(Delta.TYPE.INSERT, diff("I home.", "I went home.").get(0).type);
        assertEquals(Delta.TYPE.DELETE, diff("I went to home.", "I went home.").get(0).type);
    }

    @Test
    public void contractionsAndCapitalisedSynonymsMatch() {
        // A contraction on the learner's side must match its spelled-out form with no delta.
        assertTrue(diff("I don't know.", "I do not know.").isEmpty());
        assertTrue(WordMatcher.wordsMatch("Cinema", "movies"));
    }
}
