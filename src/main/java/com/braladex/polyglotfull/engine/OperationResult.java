package com.braladex.polyglotfull.engine;

/**
 * A user of the app: responseCode is the user's id (1 is the guest), message the user's name.
 */
public class OperationResult
{
    public int responseCode;
    public String message;
}
