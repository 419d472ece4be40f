package com.braladex.polyglot.grammar;

/**
 * The time of a sentence. The help pages number their rows 3 - ordinal, so the order is fixed.
 */
public enum Time
{
    Past, Present, Future
}
