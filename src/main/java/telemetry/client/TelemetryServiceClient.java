/*
 * Connection client for the client telemetry service. It supplies the service descriptor, start
 * action, required features and minimum service version that the base ServiceClient uses to
 * connect. It turns the returned binder into a TelemetryServiceProxy and sends the configured api
 * string in the connection bundle.
 */
package telemetry.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.g;

import features.Features;

import gms.ServiceClient;
import gms.TelemetryConfig;

import keystore.KeyStore2;

public final class TelemetryServiceClient extends ServiceClient {
    public final TelemetryConfig config;

    public TelemetryServiceClient(
            Context context, Looper looper, KeyStore2 configuration, TelemetryConfig serviceConfig,
            com.google.android.gms.common.api.f connectionCallbacks, g connectionFailedListener) {
        super(context, looper, 270, configuration, connectionCallbacks, connectionFailedListener);
        // Kept for buildServiceBundle, which reads its api field on each call.
        this.config = serviceConfig;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface toServiceInterface(IBinder iBinder) {
        TelemetryServiceProxy telemetryServiceProxy;
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            telemetryServiceProxy = null;
        } else {
            String descriptor = "com.google.android.gms.common.internal.service.IClientTelemetryService";
            // A local implementation in the same process is reused directly; otherwise a new proxy
            // wraps the binder with the same descriptor.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(descriptor);
            if (queryLocalInterface instanceof TelemetryServiceProxy) {
                telemetryServiceProxy = (TelemetryServiceProxy) queryLocalInterface;
            } else {
                telemetryServiceProxy = new TelemetryServiceProxy(iBinder, descriptor, 2);
            }
        }
        return telemetryServiceProxy;
    }

    @Override
    public final Feature[] getRequiredFeatures() {
        return Features.TELEMETRY_FEATURES;
    }

    @Override
    public final Bundle buildServiceBundle() {
        TelemetryConfig telemetryConfig = this.config;
        // getClass() here throws NullPointerException early when config is null.
        telemetryConfig.getClass();
        Bundle bundle = new Bundle();
        String str = telemetryConfig.api;
        // The api key is written only when set, so an unset api gives an empty bundle.
        if (str != null) {
            bundle.putString("api", str);
        }
        return bundle;
    }

    @Override
    public final String getServiceDescriptor() {
        // Must match the descriptor used in toServiceInterface.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean usesTelemetryProtocol() {
        return true;
    }
}
