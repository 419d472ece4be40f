package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public interface r extends IInterface {
	void k(Status status);

	void l(GoogleSignInAccount googleSignInAccount, Status status);

	void v(Status status);
}
