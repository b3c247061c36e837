package app.events;

import com.google.common.collect.Ordering;

/** Stands for media3 DefaultTrackSelector's ordering of format values (private there): natural order of ints. */
public final class Orders {
    public static final Ordering<Integer> VALUE_ORDERING = Ordering.natural();
}
