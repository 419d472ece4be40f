package com.braladex.polyglot.diff;

/**
 * One difference between two word lists: the source range that changes into the target range.
 */
public class Delta
{
    /** The ordinal is parcelled, so the order is fixed. */
    public enum TYPE { CHANGE, DELETE, INSERT }

    public TYPE type;
    public final int sourceStart;
    public final int sourceCount;
    public final int targetStart;
    public final int targetCount;

    public Delta(int sourceStart, int sourceCount, int targetStart, int targetCount)
    {
        this.sourceStart = sourceStart;
        this.sourceCount = sourceCount;
        this.targetStart = targetStart;
        this.targetCount = targetCount;
    }
}
