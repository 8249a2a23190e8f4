// Stand-in for WindVane's HTTP client (outside SDK, not fetched): fetches the request with
// HttpURLConnection on a background thread and hands the answer to the listener.
package android.taobao.windvane.connect;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ConnectManager {
    private static final ConnectManager INSTANCE = new ConnectManager();

    public static ConnectManager getInstance() {
        return INSTANCE;
    }

    public void connect(final HttpRequest request, final HttpConnectListener<HttpResponse> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    response = connectSync(request);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(-1, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                if (listener == null) {
                    return;
                }
                if (response.isSuccess()) {
                    listener.onFinish(response, 0);
                } else {
                    listener.onError(response.getHttpCode(), "http " + response.getHttpCode());
                }
            }
        }, "wv-connect").start();
    }

    public HttpResponse connectSync(HttpRequest request) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        c.setRequestMethod(request.getMethod());
        c.setConnectTimeout(request.getConnectTimeout());
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        if (request.getPostData() != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(request.getPostData());
            }
        }
        HttpResponse response = new HttpResponse();
        response.setHttpCode(c.getResponseCode());
        try (InputStream in = response.isSuccess() ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            response.setData(buf.toByteArray());
        } finally {
            c.disconnect();
        }
        return response;
    }
}
