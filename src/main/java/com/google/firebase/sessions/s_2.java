/*
 * Collects l_2 values from a flow; emit casts each one, passes it to c.c.set on the w_2 holder,
 * then returns Unit.
 */
package com.google.firebase.sessions;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;

// Stores every collected session as the current one.
public final class s_2 implements FlowCollector {
    public final w_2 c;

    public s_2(w_2 holder) {
        this.c = holder;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        l_2 session = (l_2) value;
        c.c.set(session);
        return Unit.INSTANCE;
    }
}
