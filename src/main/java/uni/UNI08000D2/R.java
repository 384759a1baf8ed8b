package uni.UNI08000D2;

public final class R {

  private R() {}

  public static final class drawable {
    public static int icon = 0x7f0700f7;

    private drawable() {}
  }

  public static final class style {
    public static int DCloudActivityTheme = 0x7f0f00ad;
    public static int DCloudTranslucentTheme = 0x7f0f00b0;

    private style() {}
  }

  public static final class string {
    public static int app_name = 0x7f0e0021;
    public static int facebook_app_id = 0x7f0e0186;
    public static int facebook_client_token = 0x7f0e0187;
    public static int fb_login_protocol_scheme = 0x7f0e0188;

    private string() {}
  }
}
