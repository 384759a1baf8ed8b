package com.iflytek.sparkchain.core;

/** Part of the SparkChain stand-in: an LLM's event. The stand-in raises none. */
public class LLMEvent {

    private final int eventID;
    private final String eventMsg;
    private final String sid;

    public LLMEvent(int eventID, String eventMsg, String sid) {
        this.eventID = eventID;
        this.eventMsg = eventMsg;
        this.sid = sid;
    }

    public int getEventID() {
        return eventID;
    }

    public String getEventMsg() {
        return eventMsg;
    }

    public String getSid() {
        return sid;
    }
}
