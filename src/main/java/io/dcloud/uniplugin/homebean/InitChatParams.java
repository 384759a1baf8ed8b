/*
 * Holds five settings, three strings and two boxed integers. Each accessor stores and returns its
 * value as given.
 */
package io.dcloud.uniplugin.homebean;

public class InitChatParams {
    private String domain;
    private String url;
    /**
     * windowMemory and tokenMemory are Integer, so either can be left null, which is distinct from
     * 0.
     */
    private Integer windowMemory;
    private Integer tokenMemory;
    private String prompt;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getWindowMemory() {
        return windowMemory;
    }

    public void setWindowMemory(Integer windowMemory) {
        this.windowMemory = windowMemory;
    }

    public Integer getTokenMemory() {
        return tokenMemory;
    }

    public void setTokenMemory(Integer tokenMemory) {
        this.tokenMemory = tokenMemory;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
