/*
 * Binder stub for IRevocationService. Transaction code 1 runs g() and code 2 runs r(); any other
 * code returns false as unhandled. The parcels are never read.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;

public abstract class s extends c.e.a.a.d.a.c_2 implements p {
	public s() {
		super("com.google.android.gms.auth.api.signin.internal.IRevocationService");
	}

	@Override
	protected final boolean b(int code, Parcel data, Parcel reply, int flags) {
		if (code != 1) {
			if (code != 2) {
				return false;
			}
			r();
		} else {
			g();
		}
		return true;
	}
}
