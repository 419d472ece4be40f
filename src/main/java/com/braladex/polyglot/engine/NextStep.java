package com.braladex.polyglot.engine;

/**
 * The steps of a lesson's answer; StepN has ordinal N, and Check ends the answer.
 */
public enum NextStep {
    None, Step1, Step2, Step3, Step4, Step5, Step6, Step7, Step8, Step9, Check;

    public NextStep NextValue() {
        return values()[ordinal() + 1];
    }
}
