/*
 * Stand-in for androidx.mediarouter's MediaRouteButton (mediarouter is not served): the cast
 * button; CastButtonFactory sets what a tap does.
 */
package androidx.mediarouter.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing and lacks setRouteSelector and the three-argument constructor, unlike
 * mediarouter's button.
 */
public class MediaRouteButton extends View {
    public MediaRouteButton(Context context) { super(context); }

    public MediaRouteButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
