package norvinia.cryptoplay;

/** The build's constants (what the Android build generates; this build is a debug build). */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "norvinia.cryptoplay";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 133;
    public static final String VERSION_NAME = "1.4.4";
    public static final boolean IS_TABLET = false;
}
