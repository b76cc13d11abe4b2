package com.google.android.gms.dynamic;

/**
 * Stand-in for com.google.android.gms.dynamic.zzd of Google Play services: an object wrapped to
 * cross the boundary of the dynamic interfaces. zze wraps and unwraps it.
 */
public interface zzd {
}
