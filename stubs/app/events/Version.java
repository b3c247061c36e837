package app.events;

/**
 * Stands for media3 DefaultTrackSelector's audio track info (package-private there): the ranking
 * SortComparator type 3 takes the best of.
 */
public class Version implements Comparable<Version> {
    public int rank;

    /**
     * Compares by one rank only, where media3's audio track info weighs several criteria.
     */
    public int compareWith(Version other) { return Integer.compare(rank, other.rank); }

    @Override
    public int compareTo(Version other) { return compareWith(other); }
}
