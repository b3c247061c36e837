/*
 * Binder proxy that TelemetryServiceClient creates around a remote telemetry service binder.
 */
package telemetry.client;

import android.os.IBinder;

public final class TelemetryServiceProxy extends com.google.android.gms.internal.cast.a_2 {
    public TelemetryServiceProxy(IBinder binder, String str, int i) {
        super(binder, str, i);
    }
}
