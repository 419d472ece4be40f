/*
 * Builds a hash code that starts at 1: each added object or boolean multiplies the total by 31,
 * then adds hashCode() (0 for null) or 1/0. For example, a(null) then c(true) gives 31*1+0=31,
 * then 31*31+1=962.
 */
package com.google.android.gms.auth.api.signin.internal;

public class a_2 {
	private static int b = 31;
	private int a = 1;
	public a_2 a(Object obj) {
		this.a = b * this.a + (obj == null ? 0 : obj.hashCode());
		return this;
	}

	public int b() {
		return this.a;
	}

	public final a_2 c(boolean flag) {
		this.a = b * this.a + (flag ? 1 : 0);
		return this;
	}
}
