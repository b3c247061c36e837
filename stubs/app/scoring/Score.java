package app.scoring;

/** Stands for media3's SlidingPercentile sample (private there): its weight and value. */
public class Score {
    /**
     * media3's sample also has an index, and its value is a float.
     */
    public int weight;
    public int value;
}
