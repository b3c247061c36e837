package com.google.firebase.sessions;

import java.util.concurrent.atomic.AtomicReference;

/** Stand-in for Firebase Sessions' datastore (not served): s_2 keeps the current session in c. */
public final class w_2 {
    public final AtomicReference c = new AtomicReference();
}
