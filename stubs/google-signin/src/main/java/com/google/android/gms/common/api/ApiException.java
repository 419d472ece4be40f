/*
 * Stand-in for Google Sign-In (Google Play services), which is a sign-in service and is not
 * rebuilt here: it signs in the one account that the system properties signin.account.id and
 * signin.account.token name, and answers SIGN_IN_REQUIRED when none is named. See README.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("Status code " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
