/*
 * Empty marker options type that PROXY_API is declared with; it carries no settings.
 */
package app.auth.proxy;

import com.google.android.gms.common.api.Api;

public final class ProxyApiOptions implements Api.ApiOptions {
}
