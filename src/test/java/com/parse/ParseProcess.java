package com.parse;

/**
 * Robolectric creates the application anew for every test in one JVM; Parse keeps its setup in
 * static state that a real process would start without. This clears it.
 */
public final class ParseProcess {
    public static void reset() {
        if (Parse.isInitialized())
            Parse.destroy();
        if (Parse.isLocalDatastoreEnabled())
            Parse.disableLocalDatastore();
    }
}
