package com.arthenica.mobileffmpeg;

/** Part of the mobile-ffmpeg replacement (not served): ffmpeg's return codes. */
public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;
}
