/*
 * Holds a FirebaseApp in field a as an implementation of J_2.
 */
package com.google.firebase.sessions;

import com.google.firebase.FirebaseApp;

public final class K_2 implements J_2 {
    public final FirebaseApp a;

    public K_2(FirebaseApp firebaseApp) {
        this.a = firebaseApp;
    }
}
