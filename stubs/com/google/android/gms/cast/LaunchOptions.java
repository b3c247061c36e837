/*
 * Stand-in for the Cast SDK's LaunchOptions (play-services-cast is not served).
 */
package com.google.android.gms.cast;

public class LaunchOptions {
    private boolean relaunchIfRunning;

    public boolean getRelaunchIfRunning() { return relaunchIfRunning; }
    public void setRelaunchIfRunning(boolean relaunchIfRunning) { this.relaunchIfRunning = relaunchIfRunning; }
}
