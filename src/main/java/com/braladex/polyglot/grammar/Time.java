package com.braladex.polyglot.grammar;

/**
 * The time of a sentence. The help pages number their rows 3 - ordinal, so the order is fixed.
 */
public enum Time
{
    Past, Present, Future;

    private static java.util.Random random = new java.util.Random();

    public static Time Random() {
        return values()[random.nextInt(values().length)];
    }
}
