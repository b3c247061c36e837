/*
 * Stand-in for the Cast framework's CastContext (play-services-cast-framework is not served; a
 * Cast receiver is a device). As the framework does, the shared instance reads the app's
 * OptionsProvider from the manifest meta-data and keeps its CastOptions; its SessionManager talks
 * to one simulated receiver.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static CastContext instance;

    private final CastOptions castOptions;
    private final SessionManager sessionManager;

    private CastContext(Context context, CastOptions castOptions) {
        this.castOptions = castOptions;
        this.sessionManager = new SessionManager(context);
    }

    /**
     * Nothing checks the thread here, while the framework's getSharedInstance throws when called
     * off the main thread.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            try {
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                String name = info.metaData == null ? null : info.metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
                if (name == null) throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be provided as a metadata in the AndroidManifest.xml with key " + OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
                OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
                instance = new CastContext(app, provider.getCastOptions(app));
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("Failed to initialize CastContext.", e);
            }
        }
        return instance;
    }

    public CastOptions getCastOptions() { return castOptions; }
    public SessionManager getSessionManager() { return sessionManager; }

    public void setReceiverApplicationId(String applicationId) {
        castOptions.receiverApplicationId = applicationId;
    }
}
