/*
 * Pending call that invokes A on the sign-in service, passing the client's options and an m
 * callback. Its result is a plain Status, so c() returns the failure status unchanged.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

final class j extends n<Status> {
	j(com.google.android.gms.common.api.f googleApiClient) {
		super(googleApiClient);
	}

	@Override
	protected final void n(com.google.android.gms.common.api.a_2.b_2 client) throws RemoteException {
		g signInClient = (g) client;
		((t) signInClient.B()).A(new m(this), signInClient.l0());
	}

	@Override
	protected final com.google.android.gms.common.api.l c(Status status) {
		return status;
	}
}
