package com.braladex.polyglotfull;

import com.parse.ParseProcess;

/** The app's Program, started as in a fresh process (see ParseProcess). */
public class TestProgram extends Program {
    @Override
    public void onCreate() {
        ParseProcess.reset();
        super.onCreate();
    }
}
