package com.google.android.gms.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Wraps a support Fragment behind the zzc.zza interface. Every method forwards to the wrapped
 * fragment, and results of type zzc or zzd are wrapped again.
 */
public final class zzh extends zzc.zza {

	private Fragment a;

	private zzh(Fragment fragment) {
		this.a = fragment;
	}

	/**
	 * A null fragment gives null instead of a wrapper, so d() and h() return null when the
	 * fragment has nothing to report.
	 */
	public static zzh a(Fragment fragment) {
		if (fragment != null) {
			return new zzh(fragment);
		}
		return null;
	}

	@Override
	public zzd a() {
		return zze.a(this.a.q());
	}

	@Override
	public void a(Intent intent) {
		this.a.a(intent);
	}

	@Override
	public void a(Intent intent, int i) {
		this.a.startActivityForResult(intent, i);
	}

	@Override
	public void a(zzd verbose) {
		// Unwraps the zzd and casts it to View, so a wrapper that holds anything else throws
		// ClassCastException.
		View view = (View) zze.a(verbose);
		this.a.a(view);
	}

	@Override
	public void a(boolean z) {
		this.a.e(z);
	}

	@Override
	public Bundle b() {
		return this.a.k();
	}

	@Override
	public void b(zzd verbose) {
		View view = (View) zze.a(verbose);
		this.a.b(view);
	}

	@Override
	public void b(boolean z) {
		this.a.f(z);
	}

	@Override
	public int c() {
		return this.a.i();
	}

	@Override
	public void c(boolean z) {
		this.a.d(z);
	}

	@Override
	public zzc d() {
		return a(this.a.v());
	}

	@Override
	public void d(boolean z) {
		this.a.g(z);
	}

	@Override
	public zzd e() {
		return zze.a(this.a.r());
	}

	@Override
	public boolean f() {
		return this.a.D();
	}

	@Override
	public String g() {
		return this.a.j();
	}

	@Override
	public zzc h() {
		return a(this.a.m());
	}

	@Override
	public int i() {
		return this.a.n();
	}

	@Override
	public boolean j() {
		return this.a.E();
	}

	@Override
	public zzd k() {
		return zze.a(this.a.F());
	}

	@Override
	public boolean l() {
		return this.a.w();
	}

	@Override
	public boolean m() {
		return this.a.x();
	}

	@Override
	public boolean n() {
		return this.a.C();
	}

	@Override
	public boolean o() {
		return this.a.z();
	}

	@Override
	public boolean p() {
		return this.a.y();
	}

	@Override
	public boolean q() {
		return this.a.A();
	}

	@Override
	public boolean r() {
		return this.a.B();
	}
}
