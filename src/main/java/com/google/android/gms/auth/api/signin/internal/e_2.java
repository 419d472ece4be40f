/*
 * Background work that offers itself to each object in a set through e(this) and counts those that
 * return true. It then waits up to five seconds for that many permits on a semaphore that starts
 * empty. A() runs this wait and always yields null, and o() empties the semaphore before calling
 * h().
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class e_2 extends a.k.b.a_2 implements com.google.android.gms.common.api.internal.m {
	private Semaphore o = new Semaphore(0);
	private Set<com.google.android.gms.common.api.f> p;

	public e_2(Context context, Set<com.google.android.gms.common.api.f> set) {
		super(context);
		this.p = set;
	}

	private final Void D() {
		Iterator<com.google.android.gms.common.api.f> it = p.iterator();
		int i = 0;
		while (it.hasNext()) {
			com.google.android.gms.common.api.f next = it.next();
			if (next.e(this)) {
				i++;
			}
		}
		try {
			// The boolean from tryAcquire is dropped, so a timeout ends the wait the same way as
			// getting every permit; with i equal to 0 it returns at once.
			o.tryAcquire(i, 5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Log.i("GACSignInLoader", "Unexpected InterruptedException", e);
			// Catching the exception cleared the thread's interrupt flag, so it is set again for
			// code further up the stack.
			Thread.currentThread().interrupt();
		}
		return null;
	}

	@Override
	public final Object A() {
		return D();
	}

	@Override
	protected final void o() {
		// Discards leftover permits so the next run counts from zero.
		o.drainPermits();
		h();
	}
}
