package com.iflytek.aikit.core;

import com.iflytek.sparkchain.core.VoiceDetector;

/** Part of the AIKit stand-in: a started session of an ability. */
public class AiHandle {

    final String ability;
    final int id;
    final int code;
    final Object usrContext;
    final VoiceDetector detector = new VoiceDetector(AiHelper.GAP_MS);
    volatile boolean ended;

    AiHandle(String ability, int id, int code, Object usrContext) {
        this.ability = ability;
        this.id = id;
        this.code = code;
        this.usrContext = usrContext;
    }

    public int getCode() {
        return code;
    }
}
