// Stand-in for WindVane's HTTP listener (outside SDK, not fetched).
package android.taobao.windvane.connect;

public abstract class HttpConnectListener<T> {
    public void onStart() {
    }

    public abstract void onFinish(T response, int token);

    public void onError(int code, String message) {
    }
}
