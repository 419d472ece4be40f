/*
 * Callback for j that passes the status from k() straight to j as its result; any other reply
 * throws.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

final class m extends d_2 {
	private final j a;

	m(j operation) {
		super();
		this.a = operation;
	}

	@Override
	public final void k(Status status) {
		this.a.f(status);
	}
}
