package com.google.firebase.sessions;

import android.os.Message;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

// Orders messages by the time they are due.
public final class F_2 implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Messages due at the same time compare as equal. Both arguments must be Message, or the
        // cast throws.
        return Intrinsics.compare(((Message) first).getWhen(), ((Message) second).getWhen());
    }
}
