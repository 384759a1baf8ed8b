package uni.UNI08000D2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.UNI08000D2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2027;
  public static final String VERSION_NAME = "2.0.27";
  public static final String OAK = "YOUR_OAK";
  public static final String UTSVersion = "30383030304432";
}
