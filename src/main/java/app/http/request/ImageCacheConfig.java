package app.http.request;

/**
 * A 256 MiB heap gives 262144 KB / 8 = 32768 KB.
 */
public final class ImageCacheConfig {
    public static ImageCacheConfig instance;
    // an eighth of the maximum heap, in kilobytes
    public static final int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
}
