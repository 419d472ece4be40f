/*
 * Serves as the Play services client builder for the proxy Api. buildClient casts the options
 * object to ProxyApiOptions and passes it, with the context, looper, settings and both callbacks
 * unchanged, into a new c.e.a.a.d.b.b_2 client.
 */
package app.auth.proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class ProxyApiClientFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object o,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // An options object of any other type fails here with a ClassCastException.
        ProxyApiOptions options = (ProxyApiOptions) o;
        return new c.e.a.a.d.b.b_2(context, looper, clientSettings, options, connectionCallbacks, connectionFailedListener);
    }
}
