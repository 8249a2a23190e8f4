// Stand-in for the network channel library (outside SDK, not fetched): sends HTTP requests with java.net.HttpURLConnection (method, headers,
// body, timeouts, retries), synchronously or on a worker thread with callbacks.
package anetwork.channel.degrade;

import android.content.Context;
import android.os.Handler;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkListener;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.statist.StatisticData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DegradableNetwork {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "http-send");
        t.setDaemon(true);
        return t;
    });

    public DegradableNetwork(Context context) {
    }

    public Response syncSend(Request request, Object context) {
        NetworkResponse response = new NetworkResponse();
        int attempts = Math.max(0, request.getRetryTime()) + 1;
        for (int i = 0; i < attempts; i++) {
            try {
                send(request, response);
                return response;
            } catch (IOException e) {
                response.setStatusCode(-1);
                response.setDesc(String.valueOf(e));
                response.setError(e);
            }
        }
        return response;
    }

    private static void send(Request request, NetworkResponse response) throws IOException {
        long start = System.currentTimeMillis();
        URL url = new URL(request.getUrlString());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(request.getMethod() == null ? "GET" : request.getMethod().toUpperCase());
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            long sent = 0;
            if (request.getBodyEntry() != null) {
                connection.setDoOutput(true);
                if (request.getBodyEntry().getContentType() != null) {
                    connection.setRequestProperty("Content-Type", request.getBodyEntry().getContentType());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    sent = request.getBodyEntry().writeTo(out);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    headers.put(e.getKey(), e.getValue());
                }
            }
            StatisticData statistic = new StatisticData();
            statistic.host = url.getHost();
            statistic.isSSL = "https".equals(url.getProtocol());
            statistic.resultCode = code;
            statistic.rtt = System.currentTimeMillis() - start;
            statistic.sendSize = sent;
            statistic.totalSize = body.size();
            response.setStatusCode(code);
            response.setDesc(connection.getResponseMessage());
            response.setConnHeadFields(headers);
            response.setBytedata(body.toByteArray());
            response.setStatisticData(statistic);
            response.setError(null);
        } finally {
            connection.disconnect();
        }
    }

    /** Sends on a worker thread; the listener gets the code and headers, the body, then the end. */
    public Future<Response> asyncSend(final Request request, final Object context, Handler handler,
                                      final NetworkListener listener) {
        return EXECUTOR.submit(() -> {
            Response response = syncSend(request, context);
            if (listener instanceof NetworkCallBack.ResponseCodeListener && response.getStatusCode() > 0) {
                ((NetworkCallBack.ResponseCodeListener) listener).onResponseCode(response.getStatusCode(),
                        response.getConnHeadFields(), context);
            }
            if (listener instanceof NetworkCallBack.InputStreamListener && response.getBytedata() != null) {
                ((NetworkCallBack.InputStreamListener) listener).onInputStreamGet(
                        new ParcelableInputStream(response.getBytedata()), context);
            }
            if (listener instanceof NetworkCallBack.FinishListener) {
                ((NetworkCallBack.FinishListener) listener).onFinished(new DefaultFinishEvent(response.getStatusCode(),
                        response.getDesc(), response.getStatisticData()), context);
            }
            return response;
        });
    }
}
