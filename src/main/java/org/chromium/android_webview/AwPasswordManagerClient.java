/*
 * Forwards password save and fill prompt requests to an attached AwContents and sends the user's
 * answers back through native callbacks. Answers are sent only while the stored client pointer is
 * non-zero.
 */
package org.chromium.android_webview;

public class AwPasswordManagerClient {
    private AwContents contents;
    private long nativeClient;

    public static AwPasswordManagerClient create(long client) {
        return new AwPasswordManagerClient(client);
    }

    private AwPasswordManagerClient(long client) {
        this.nativeClient = client;
    }

    public final void setContents(AwContents contents) {
        this.contents = contents;
    }

    /**
     * Dropped without notice when no contents has been attached; the fill prompt behaves the same
     * way.
     */
    private void showPasswordSavePrompt(boolean shouldUpdate, String username, String password, String url) {
        if (this.contents != null) {
            this.contents.showPasswordSavePrompt(shouldUpdate, username, password, url);
        }
    }

    private void showPasswordFillPrompt(String[] credentialInfo, String[] formFields) {
        if (this.contents != null) {
            this.contents.showPasswordFillPrompt(credentialInfo, formFields);
        }
    }

    /**
     * Zeroing the pointer makes later notify calls no-ops instead of passing a pointer that is no
     * longer valid.
     */
    void clientDestroyed() {
        this.nativeClient = 0;
    }

    public final void notifySavePromptResult(boolean notify) {
        if (this.nativeClient != 0) {
            nativePasswordSavePromptCallback(this.nativeClient, notify);
        }
    }

    public final void notifyFillPromptResult(int request) {
        if (this.nativeClient != 0) {
            nativePasswordFillPromptCallback(this.nativeClient, request);
        }
    }

    private native void nativePasswordFillPromptCallback(long nativeClient, int request);

    private native void nativePasswordSavePromptCallback(long nativeClient, boolean notify);
}
