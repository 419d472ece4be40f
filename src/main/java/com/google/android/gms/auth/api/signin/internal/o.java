/*
 * Callback for l that passes the status from v() straight to l as its result; any other reply
 * throws.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

final class o extends d_2 {
	private final l a;

	o(l operation) {
		super();
		this.a = operation;
	}

	@Override
	public final void v(Status status) {
		this.a.f(status);
	}
}
