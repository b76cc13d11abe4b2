/*
 * Wraps an Android support Fragment so callers holding only the zzc.zza type can query and drive
 * it. Each overridden method forwards to one Fragment call. Views, resources and the activity are
 * passed through zze.a before being returned, and wrapped views coming in are passed back through
 * zze.a and cast to View. Parent and target fragments are wrapped again through the static
 * factory, so the same null rule applies to them.
 */
package com.google.android.gms.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public final class zzh extends zzc.zza {

	/**
	 * The wrapped fragment; every method reads or drives it.
	 */
	private Fragment a;

	private zzh(Fragment fragment) {
		this.a = fragment;
	}

	/**
	 * Only entry point, since the constructor is private: a null fragment yields null rather than
	 * a wrapper, which is why d() and h() return null when there is no parent or target fragment.
	 */
	public static zzh a(Fragment fragment) {
		if (fragment != null) {
			return new zzh(fragment);
		}
		return null;
	}

	@Override
	public zzd a() {
		return zze.a(this.a.getActivity());
	}

	@Override
	public void a(Intent intent) {
		this.a.startActivity(intent);
	}

	@Override
	public void a(Intent intent, int i) {
		this.a.startActivityForResult(intent, i);
	}

	@Override
	public void a(zzd wrappedView) {
		// The cast throws ClassCastException if the unwrapped object is not a View; the same holds
		// for the unregister path below.
		View view = (View) zze.a(wrappedView);
		this.a.registerForContextMenu(view);
	}

	@Override
	public void a(boolean z) {
		this.a.setHasOptionsMenu(z);
	}

	@Override
	public Bundle b() {
		return this.a.getArguments();
	}

	@Override
	public void b(zzd wrappedView) {
		View view = (View) zze.a(wrappedView);
		this.a.unregisterForContextMenu(view);
	}

	@Override
	public void b(boolean z) {
		this.a.setMenuVisibility(z);
	}

	@Override
	public int c() {
		return this.a.getId();
	}

	@Override
	public void c(boolean z) {
		this.a.setRetainInstance(z);
	}

	@Override
	public zzc d() {
		return a(this.a.getParentFragment());
	}

	@Override
	public void d(boolean z) {
		this.a.setUserVisibleHint(z);
	}

	@Override
	public zzd e() {
		return zze.a(this.a.getResources());
	}

	@Override
	public boolean f() {
		return this.a.getRetainInstance();
	}

	@Override
	public String g() {
		return this.a.getTag();
	}

	@Override
	public zzc h() {
		return a(this.a.getTargetFragment());
	}

	@Override
	public int i() {
		return this.a.getTargetRequestCode();
	}

	@Override
	public boolean j() {
		return this.a.getUserVisibleHint();
	}

	@Override
	public zzd k() {
		return zze.a(this.a.getView());
	}

	@Override
	public boolean l() {
		return this.a.isAdded();
	}

	@Override
	public boolean m() {
		return this.a.isDetached();
	}

	@Override
	public boolean n() {
		return this.a.isHidden();
	}

	@Override
	public boolean o() {
		return this.a.isInLayout();
	}

	@Override
	public boolean p() {
		return this.a.isRemoving();
	}

	@Override
	public boolean q() {
		return this.a.isResumed();
	}

	@Override
	public boolean r() {
		return this.a.isVisible();
	}
}
