/*
 * Maps the app's configured language code to a Lang: "es" gives Spa, and any other code falls back
 * to Rus.
 */
package com.braladex.polyglot.grammar;

import common.core.android.app.AppContext;
import common.data.lang.res.Ids;

public enum Lang {
    Rus,
    Eng,
    Spa;

    public static Lang GetNativeLanguage() {
        String lang = AppContext.getContext().getString(Ids.languageKey);
        switch (lang) {
            case "es":
                return Spa;
            default:
                return Rus;
        }
    }
}
