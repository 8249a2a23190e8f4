// Stand-in for WindVane's scrolled-to-bottom listener (outside SDK, not fetched).
package android.taobao.windvane.webview;

public interface IAttachBottom {
    void onAttachBottom();
}
