package com.google.firebase.sessions;

/** Stand-in for Firebase Sessions' lifecycle-service binder type (not served), which K_2 implements. */
public interface J_2 {
}
