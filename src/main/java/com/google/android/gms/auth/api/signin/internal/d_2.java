/*
 * Default callback for the three reply methods: each throws UnsupportedOperationException.
 * Subclasses override just the one their call expects, so any other reply raises an error instead
 * of being silently ignored.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class d_2 extends u {

	@Override
	public void k(Status status) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void l(GoogleSignInAccount account, Status status) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void v(Status status) {
		throw new UnsupportedOperationException();
	}
}
