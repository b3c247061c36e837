package app.events;

/** Stands for media3 DefaultTrackSelector's text track info (package-private there), ranked by SortComparator type 5. */
public class Chunk {
    public int rank;

    /**
     * Compares by one rank only, where media3's text track info weighs several criteria.
     */
    public int compareWith(Chunk other) { return Integer.compare(rank, other.rank); }
}
