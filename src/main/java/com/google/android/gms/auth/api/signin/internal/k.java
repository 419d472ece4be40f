/*
 * Callback for h's call. It saves a non-null account together with h's options in the shared q
 * store, then delivers the account and status to h as its result.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

final class k extends d_2 {
	private final h a;

	k(h operation) {
		super();
		this.a = operation;
	}

	@Override
	public final void l(GoogleSignInAccount googleSignInAccount, Status status) {
		// A null account is not stored, but the result is still delivered.
		if (googleSignInAccount != null) {
			q.c(this.a.o).b(this.a.p, googleSignInAccount);
		}
		this.a.f(new com.google.android.gms.auth.api.signin.c_2(googleSignInAccount, status));
	}
}
