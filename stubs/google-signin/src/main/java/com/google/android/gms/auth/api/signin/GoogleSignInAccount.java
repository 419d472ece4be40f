/*
 * Stand-in for Google Sign-In (Google Play services), which is a sign-in service and is not
 * rebuilt here: it signs in the one account that the system properties signin.account.id and
 * signin.account.token name, and answers SIGN_IN_REQUIRED when none is named. See README.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
