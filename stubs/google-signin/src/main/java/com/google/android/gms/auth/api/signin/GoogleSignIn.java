/*
 * Stand-in for Google Sign-In (Google Play services), which is a sign-in service and is not
 * rebuilt here: it signs in the one account that the system properties signin.account.id and
 * signin.account.token name, and answers SIGN_IN_REQUIRED when none is named. See README.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return GoogleSignInClient.namedAccount();
    }
}
