package app.events;

/** Stands for media3 DefaultTrackSelector's image track info (package-private there): its order. */
public class Track {
    public int order;
}
