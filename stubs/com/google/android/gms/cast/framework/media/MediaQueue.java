/*
 * Stand-in for the Cast framework's MediaQueue (play-services-cast-framework is not served).
 */
package com.google.android.gms.cast.framework.media;

public class MediaQueue {
    int itemCount;

    public int getItemCount() { return itemCount; }
}
