package apps.android.bonne.dontcross;

public final class BuildConfig {
    public static final String APPLICATION_ID = "apps.android.bonne.dontcross";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final int VERSION_CODE = 82;
    public static final String VERSION_NAME = "v2.1.4";
}
