/*
 * Holds one question string, stored and returned unchanged by its accessors.
 */
package io.dcloud.uniplugin.homebean;

public class LlmImgParams {
    private String question;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
