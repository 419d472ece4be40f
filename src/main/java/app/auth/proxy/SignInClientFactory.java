/*
 * Serves as the Play services client builder for Google Sign-In. It casts the options to
 * GoogleSignInOptions and creates the internal sign-in client from them, passing the context,
 * looper, client settings and both connection callbacks straight through.
 */
package app.auth.proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class SignInClientFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object o,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The Api this builder serves must be declared with GoogleSignInOptions, or this cast
        // throws.
        GoogleSignInOptions signInOptions = (GoogleSignInOptions) o;
        return new com.google.android.gms.auth.api.signin.internal.g(context, looper, clientSettings, signInOptions,
                connectionCallbacks, connectionFailedListener);
    }
}
