package com.braladex.polyglotfull.engine;

/**
 * A user of the app: id is the user's id (1 is the guest), name the user's name.
 */
public class OperationResult
{
    public int id;
    public String name;
}
