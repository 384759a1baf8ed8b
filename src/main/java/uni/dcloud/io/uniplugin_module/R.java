package uni.dcloud.io.uniplugin_module;

public final class R {

  private R() {}

  public static final class string {
    public static int RAASRAPIKEY = 0x7f0e0000;
    public static int RTASRAPIKEY = 0x7f0e0001;
    public static int TTS_TEXT = 0x7f0e0002;
    public static int apiSecret = 0x7f0e001f;
    public static int apikey = 0x7f0e0020;
    public static int app_name = 0x7f0e0021;
    public static int appid = 0x7f0e0022;

    private string() {}
  }
}
