/*
 * Stand-in for the Cast framework's SessionProvider (play-services-cast-framework is not served).
 */
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
