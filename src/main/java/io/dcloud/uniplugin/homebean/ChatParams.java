/*
 * Holds two strings, an input and a user tag, with plain accessors. Both stay null until their
 * setters run.
 */
package io.dcloud.uniplugin.homebean;

public class ChatParams {
    private String input;
    private String usrTag;

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getUsrTag() {
        return usrTag;
    }

    public void setUsrTag(String usrTag) {
        this.usrTag = usrTag;
    }
}
