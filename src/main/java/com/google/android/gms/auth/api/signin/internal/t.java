/*
 * Sign-in service interface. Each call takes options and an r callback that receives the reply; j,
 * h and l invoke A, n and q respectively.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public interface t extends IInterface {
	void A(r callback, GoogleSignInOptions options) throws RemoteException;
	void n(r callback, GoogleSignInOptions options) throws RemoteException;
	void q(r callback, GoogleSignInOptions options) throws RemoteException;
}
