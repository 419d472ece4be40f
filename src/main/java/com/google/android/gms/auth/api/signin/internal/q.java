/*
 * Process-wide holder of the signed-in account and its options, backed by a b_2 store. The single
 * instance loads both values from the store when it is created. b() writes a pair to the store and
 * caches it, a() clears both the store and the cache, and e() and f() read the cache. Every
 * instance method is synchronized.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class q {
	/**
	 * Created lazily by d() under the class lock, and never replaced once set.
	 */
	private static q d;
	private GoogleSignInAccount b;
	private GoogleSignInOptions c;
	private b_2 a;

	private q(Context context) {
		a = b_2.b(context);
		b = a.c();
		c = a.d();
	}

	private static synchronized q d(Context context) {
		synchronized (q.class) {
			if (d != null) {
				return d;
			}
			d = new q(context);
			return d;
		}
	}

	public final synchronized void a() {
		a.a();
		b = null;
		c = null;
	}

	public static synchronized q c(Context context) {
		synchronized (q.class) {
			// Passes on the application context, so the long-lived singleton keeps that context
			// and not whichever one the caller held.
			return d(context.getApplicationContext());
		}
	}

	public final synchronized void b(GoogleSignInOptions googleSignInOptions, GoogleSignInAccount googleSignInAccount) {
		a.f(googleSignInAccount, googleSignInOptions);
		this.b = googleSignInAccount;
		this.c = googleSignInOptions;
	}

	public final synchronized GoogleSignInAccount e() {
		return this.b;
	}

	public final synchronized GoogleSignInOptions f() {
		return this.c;
	}
}
