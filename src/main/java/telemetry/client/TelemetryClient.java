/*
 * Client for sending TelemetryData to the client telemetry service. The static block builds the
 * API descriptor named ClientTelemetry.API once. sendTelemetryData wraps the data in a request
 * that declares the telemetry feature. It passes that request with 2 to the inherited c method and
 * returns the resulting TaskResult.
 */
package telemetry.client;

import app.callbacks.RequestBuilder;

import android.content.Context;

import clients.ClientBuilder;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.internal.measurement.M1_2;

import features.Features;

import tasks.TaskResult;

public final class TelemetryClient extends e_2 {
    /**
     * Shared by all instances and built once in the static block.
     */
    public static final M1_2 TELEMETRY_API;

    static {
        com.bumptech.glide.a_2 converter = new com.bumptech.glide.a_2(5);
        ClientBuilder serializer = new ClientBuilder(3);
        TELEMETRY_API = new M1_2("ClientTelemetry.API", serializer, converter);
    }

    public final TaskResult sendTelemetryData(TelemetryData telemetryData) {
        RequestBuilder newBuilder = RequestBuilder.newBuilder();
        // The request lists the one feature the service must support for this call.
        Feature[] ints = {Features.TELEMETRY_FEATURE};
        newBuilder.features = ints;
        newBuilder.clearPending = false;
        newBuilder.task = new concurrency.Executors(telemetryData, 14);
        return c(2, newBuilder.build());
    }

    public TelemetryClient(Context context, M1_2 api, com.google.android.gms.common.api.b_2 features,
            com.google.android.gms.common.api.d eventListener) {
        super(context, api, features, eventListener);
    }
}
