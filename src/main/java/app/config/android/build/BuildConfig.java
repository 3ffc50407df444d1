package app.config.android.build;

/**
 * Build constants; ACRA reads the fields of this class into each crash report.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.raumobil.android.talsavel";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 591;
  public static final String VERSION_NAME = "3.28";
}
