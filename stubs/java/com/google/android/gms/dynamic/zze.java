package com.google.android.gms.dynamic;

/**
 * Stand-in for com.google.android.gms.dynamic.zze of Google Play services: the zzd that holds an
 * object. a(Object) wraps an object, a(zzd) gives back the object a wrapper holds.
 */
public final class zze<T> implements zzd {
    private final T a;

    private zze(T object) {
        this.a = object;
    }

    public static <T> zzd a(T object) {
        return new zze<T>(object);
    }

    @SuppressWarnings("unchecked")
    public static <T> T a(zzd wrapper) {
        return ((zze<T>) wrapper).a;
    }
}
