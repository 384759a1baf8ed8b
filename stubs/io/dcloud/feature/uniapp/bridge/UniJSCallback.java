package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's JS callback (the host program is not served). invoke answers
 * once and releases the JS function; invokeAndKeepAlive keeps it for further answers.
 */
public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
