/*
 * Stand-in for Google Sign-In (Google Play services), which is a sign-in service and is not
 * rebuilt here: it signs in the one account that the system properties signin.account.id and
 * signin.account.token name, and answers SIGN_IN_REQUIRED when none is named. See README.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    static Task<GoogleSignInAccount> namedAccount() {
        String id = System.getProperty("signin.account.id");
        if (id == null || id.isEmpty())
            return Task.forFailure(new ApiException(GoogleSignInStatusCodes.SIGN_IN_REQUIRED));
        return Task.forResult(new GoogleSignInAccount(id, System.getProperty("signin.account.token", "")));
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return namedAccount();
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
