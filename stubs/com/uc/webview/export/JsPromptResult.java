// Stand-in for the UC web core's prompt answer (outside SDK, not fetched): keeps the answer given.
package com.uc.webview.export;

public class JsPromptResult {
    private String result;
    private boolean confirmed;

    public void confirm(String result) {
        this.result = result;
        confirmed = true;
    }

    public void cancel() {
        confirmed = false;
    }

    public String getStringResult() {
        return result;
    }

    public boolean getResult() {
        return confirmed;
    }
}
