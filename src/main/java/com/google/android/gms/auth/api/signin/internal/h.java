/*
 * Pending sign-in call whose result is a c_2. When run, it calls n on the sign-in service with
 * options p and a k callback that reports the reply back into this object.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

final class h extends n<com.google.android.gms.auth.api.signin.c_2> {
	/**
	 * o and p are read by the k callback after the reply, to store the signed-in account.
	 */
	final Context o;
	final GoogleSignInOptions p;

	h(com.google.android.gms.common.api.f googleApiClient, Context context, GoogleSignInOptions options) {
		super(googleApiClient);
		this.o = context;
		this.p = options;
	}

	@Override
	protected final com.google.android.gms.common.api.l c(Status status) {
		return new com.google.android.gms.auth.api.signin.c_2(null, status);
	}

	@Override
	protected final void n(com.google.android.gms.common.api.a_2.b_2 client) throws RemoteException {
		((t) ((g) client).B()).n(new k(this), this.p);
	}
}
