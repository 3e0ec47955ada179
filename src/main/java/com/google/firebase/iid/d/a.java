/*
 * Declares a two-method contract: a() may return null, and getId() returns a string identifier.
 */
package com.google.firebase.iid.d;

import c.a.Nullable;

@com.google.android.gms.common.annotation.a
public interface a {
    @Nullable
    @com.google.android.gms.common.annotation.a
    String a();

    @com.google.android.gms.common.annotation.a
    String getId();
}
