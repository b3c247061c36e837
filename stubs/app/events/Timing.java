package app.events;

/**
 * Stands for media3 DefaultTrackSelector's video track info (package-private there): the values
 * SortComparator types 4, 6 and 7 rank by.
 */
public class Timing {
    /** Stands for the selector parameters the info carries. */
    public static class Rule {
        public boolean descending;
    }

    public boolean isPrimary;
    public boolean isForward;
    public Rule rule = new Rule();
    public int start;
    public int end;
    public int rank;

    /**
     * Compares by one rank only, where media3's video track info weighs several criteria.
     */
    public static int compare(Timing first, Timing second) { return Integer.compare(first.rank, second.rank); }
}
