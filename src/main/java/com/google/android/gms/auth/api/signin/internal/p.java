/*
 * Binder interface with two argument-less calls, g and r, which s dispatches by transaction code.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;

public interface p extends IInterface {
	void g();

	void r();
}
