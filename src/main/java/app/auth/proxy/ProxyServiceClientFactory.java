/*
 * Serves as the client builder for another Play services Api. When a connection is built, it casts
 * the supplied options to c.e.a.a.a.a.a_2.a_3 and hands them, with the context, looper, settings
 * and callbacks, to a new c.e.a.a.d.a.f client.
 */
package app.auth.proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class ProxyServiceClientFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object o,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Options of any other type throw a ClassCastException here.
        c.e.a.a.a.a.a_2.a_3 options = (c.e.a.a.a.a.a_2.a_3) o;
        return new c.e.a.a.d.a.f(context, looper, clientSettings, options, connectionCallbacks, connectionFailedListener);
    }
}
