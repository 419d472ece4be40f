/*
 * Client for the ISignInService binder service that builds the GoogleSignInOptions once, in its
 * constructor, and hands them to remote calls through l0(). The overrides supply the interface
 * descriptor, the start action and the conversion from an IBinder to the t interface.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

public final class g extends com.google.android.gms.common.internal.g {
	private final GoogleSignInOptions y;

	public g(Context context, Looper looper, com.google.android.gms.common.internal.d_2 settings, GoogleSignInOptions googleSignInOptions, com.google.android.gms.common.api.f.a_2 connectionCallbacks, com.google.android.gms.common.api.f.b_2 failedListener) {
		super(context, looper, 91, settings, connectionCallbacks, failedListener);
		// Copies the caller's options when they are given and uses defaults otherwise, so null
		// options are accepted.
		GoogleSignInOptions.a_2 builder = googleSignInOptions != null ? new GoogleSignInOptions.a_2(googleSignInOptions) : new GoogleSignInOptions.a_2();
		builder.f(c.e.a.a.d.a.b_2.a());
		// Every scope in settings.d() is added to the options; an empty set leaves them unchanged.
		if (!settings.d().isEmpty()) {
			for (Scope scope : settings.d()) {
				builder.e(scope);
			}
		}
		this.y = builder.a();
	}

	@Override
	protected final String g() {
		return "com.google.android.gms.auth.api.signin.internal.ISignInService";
	}

	@Override
	protected final IInterface i(IBinder iBinder) {
		if (iBinder == null) {
			return null;
		}
		IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
		// A t object in the same process is used directly with no proxy; any other binder is
		// wrapped in w. A null binder gives null.
		if (queryLocalInterface instanceof t) {
			return (t) queryLocalInterface;
		}
		return new w(iBinder);
	}

	@Override
	protected final String o() {
		return "com.google.android.gms.auth.api.signin.service.START";
	}

	@Override
	public final int r() {
		return 12451000;
	}

	public final GoogleSignInOptions l0() {
		return y;
	}

}
