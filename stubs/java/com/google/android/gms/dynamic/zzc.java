package com.google.android.gms.dynamic;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for com.google.android.gms.dynamic.zzc of Google Play services: the interface through
 * which a Fragment is reached (zzh wraps a support Fragment behind it). Objects such as the
 * activity, resources and views travel wrapped as zzd.
 */
public interface zzc {
    zzd a();

    void a(Intent intent);

    void a(Intent intent, int i);

    void a(zzd wrappedView);

    void a(boolean z);

    Bundle b();

    void b(zzd wrappedView);

    void b(boolean z);

    int c();

    void c(boolean z);

    zzc d();

    void d(boolean z);

    zzd e();

    boolean f();

    String g();

    zzc h();

    int i();

    boolean j();

    zzd k();

    boolean l();

    boolean m();

    boolean n();

    boolean o();

    boolean p();

    boolean q();

    boolean r();

    /**
     * The base of the classes that implement zzc.
     */
    abstract class zza implements zzc {
    }
}
