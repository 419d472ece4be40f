/*
 * Holds static singletons for the proxy Api: a client key and a ProxyApiClientFactory are combined
 * into PROXY_API, and PROXY_SERVICE is a separate shared instance.
 */
package app.auth.proxy;

import com.google.android.gms.common.api.Api;

public final class ProxyAuth {
    private static final Api.ClientKey<c.e.a.a.d.b.b_2> CLIENT_KEY = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<c.e.a.a.d.b.b_2, ProxyApiOptions> CLIENT_BUILDER = new ProxyApiClientFactory();
    public static final Api<ProxyApiOptions> PROXY_API = new Api<>("Auth.PROXY_API", CLIENT_BUILDER, CLIENT_KEY);
    public static final c.e.a.a.a.a.d.a_2 PROXY_SERVICE = new c.e.a.a.d.b.e_2();
}
