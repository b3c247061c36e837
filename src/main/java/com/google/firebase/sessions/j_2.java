/*
 * Sends y_2 events through the transport provider held in a. Each call to a() reads the provider,
 * asks it for the FIREBASE_APPQUALITY_SESSION transport with JSON payload encoding, and schedules
 * a default-priority event with an EventRunnable2 callback.
 */
package com.google.firebase.sessions;

import callbacks.EventRunnable2;

import com.google.android.datatransport.Priority;

import lambdas.IndexedLambda;

import providers.ProviderResult;

import runtime.TransportProviderImpl;

import transport.PayloadEncoding;
import transport.TransportEvent;
import transport.TransportProvider;

public final class j_2 {
    public final ProviderResult a;

    public j_2(ProviderResult transportProvider) {
        this.a = transportProvider;
    }

    // Sends the event as JSON through the session transport.
    public final void a(y_2 event) {
        TransportProvider provider = (TransportProvider) a.get();
        PayloadEncoding encoding = new PayloadEncoding("json");
        // The transformer given to getTransport is built from this instance and the value 16.
        IndexedLambda transformer = new IndexedLambda(this, 16);
        ((TransportProviderImpl) provider).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer).schedule(new TransportEvent(null, event, Priority.DEFAULT), new EventRunnable2(16));
    }
}
