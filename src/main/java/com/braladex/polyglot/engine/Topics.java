/*
 * Holds course content as a tree of topics, units and cards, with lookups by id or word, progress
 * figures and multiple-choice building. Each card keeps a weak reference to its unit, which
 * makeChoices uses to draw other choices from the same unit.
 */
package com.braladex.polyglot.engine;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Topics {
    public List<Topic> topics;

    public Topics() {
        this.topics = new ArrayList<>();
    }

    public static class Topic {
        public int id;
        public String name;
        public String description;

        public List<Unit> units = new ArrayList<>();

        /**
         * Counts each unmastered card's level against a maximum of 3 and ignores mastered cards:
         * two unmastered cards at levels 1 and 2 give 100 * 3 / 6 = 50.
         */
        public float getPercent() {
            int vMax = 0;
            int vCur = 0;
            for (Unit unit : units) {
                for (Card card : unit.cards) {
                    if (card.mastered) continue;
                    vCur += card.level;
                    vMax += 3;
                }
            }
            return 100f * vCur / vMax;
        }

        /**
         * True as soon as one unmastered card is below level 3.
         */
        public boolean needsReview() {
            for (Unit unit : units) {
                for (Card card : unit.cards) {
                    if (!card.mastered && card.level < 3) return true;
                }
            }
            return false;
        }

        /**
         * Searches units in order and returns the first match; atAll also lets mastered cards
         * match.
         */
        public Card findCard(String word, boolean atAll) {
            for (int i = 0; i < units.size(); i++) {
                Card card = units.get(i).findCard(word, atAll);
                if (card != null) {
                    return card;
                }
            }
            return null;
        }
    }

    public static class Unit {
        private Random random;
        public String title;
        public List<Card> cards;

        public Unit() {
            cards = new ArrayList<Card>();
            // Seeded with the creation time, so units created in the same millisecond draw the
            // same sequence.
            random = new Random(System.currentTimeMillis());
        };

        /**
         * Picks uniformly; the unit needs at least one card, as Random.nextInt rejects a bound of
         * 0.
         */
        public Card pickRandomCard() {
            int pos = random.nextInt(cards.size());
            return cards.get(pos);
        }

        public Card findCard(String word, boolean atAll) {
            for (int i = 0; i < cards.size(); i++) {
                Card card = cards.get(i);
                if (atAll || !card.mastered) {
                    if (TextUtils.equals(card.word, word)) return card;
                }
            }
            return null;
        }
    }

    public static class Card {
        public String word;
        public String translation;
        public WeakReference<Unit> unit;
        public int level;
        public boolean mastered;

        /**
         * Returns this card plus five distinct others from the same unit, or all of the unit's
         * cards when it holds fewer than six, shuffled. Null when the card has no unit or the unit
         * has been collected.
         */
        public List<Card> makeChoices() {
            if (unit == null) return null;
            Unit unit = this.unit.get();
            if (unit == null) return null;

            int COUNT = Math.min(6, unit.cards.size());
            List<Card> choices = new ArrayList<>();
            choices.add(this);
            // Loops until COUNT distinct cards are found; contains uses identity since Card does
            // not override equals.
            while (choices.size() < COUNT){
                Card card = unit.pickRandomCard();
                if (choices.contains(card)) continue;
                // Надо добавить еще проверку, чтобы удостовериться,
                // что перевод не начинается с тех же букв
                choices.add(card);
            }
            Collections.shuffle(choices);
            return choices;
        }
    }

    /**
     * Returns the first topic with the given id, or null.
     */
    public Topic findTopicById(int id) {
        for (int i = 0;i < topics.size(); i++) {
            Topic t = topics.get(i);
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }
}
