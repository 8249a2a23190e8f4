/*
 * NetService on the MTOP SDK. init keeps the application context and TTID and registers a session;
 * build turns any NetRequest into an MtopBuilder with that TTID, which syncConnect runs and
 * converts into a NetResult. asynConnect runs syncConnect on an IO worker, and api makes a dynamic
 * proxy whose methods become NetRequests built from their annotations and answered as Observables.
 * download fetches a url directly over HttpURLConnection, outside MTOP.
 */
package com.alibaba.wireless.net.support;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.net.support.apifeature.RxjavaRunner;
import com.alibaba.wireless.net.support.convert.NetResultConvert;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.LogsInterface;
import com.alibaba.wireless.service.net.NetDataListener;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;
import com.alibaba.wireless.service.net.ann.Session;
import com.alibaba.wireless.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * NetService on the MTOP SDK: request objects and @Api interfaces become MTOP calls.
 */
public class LstMtopSDK implements NetService {

    private Context context;
    private String ttid;

    @Override
    public void init(Context context, ServiceConfig config) {
        // Only the application context is kept, so an activity passed here is not held.
        this.context = context == null ? null : context.getApplicationContext();
        // Without a config, ttid stays null and no session is registered.
        if (config == null) {
            return;
        }
        ttid = config.getTTID();
        String sid = config.get("sid");
        String userId = config.get("user_id");
        // A session is registered only when a non-empty sid is given; userId is passed as read,
        // possibly null.
        if (!TextUtils.isEmpty(sid)) {
            Mtop.instance(getContext()).registerSessionInfo(sid, userId);
        }
    }

    private Context getContext() {
        // Falls back to the app's Application when init was not called or got a null context.
        return context != null ? context : AppUtil.getApplication();
    }

    private MtopBuilder build(NetRequest request) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.getApiName());
        mtopRequest.setVersion(request.getVersion());
        mtopRequest.setNeedEcode(request.isNeedEcode());
        mtopRequest.setNeedSession(request.isNeedSession());
        // The request's parameters are sent as the text of one JSON object.
        mtopRequest.setData(new org.json.JSONObject(request.getParams()).toString());
        MtopBuilder builder = Mtop.instance(getContext()).build(mtopRequest, ttid);
        builder.reqMethod(request.isMethodPost() ? MethodEnum.POST : MethodEnum.GET);
        return builder;
    }

    @Override
    public NetResult syncConnect(NetRequest request) {
        // Blocks the calling thread until the response arrives; asynConnect and the NetResult
        // branch of the proxy both reach the network through here.
        MtopResponse response = build(request).syncRequest();
        NetResult result = (NetResult) new NetResultConvert().to(response);
        // data is parsed from the raw bytes as UTF-8 JSON into outClass only on API success with
        // an outClass and bytes present; a parse failure is logged and the result is still
        // returned.
        if (result.isApiSuccess() && request.getOutClass() != null && result.bytedata != null) {
            try {
                result.data = JSON.parseObject(new String(result.bytedata, "UTF-8"), request.getOutClass());
            } catch (Exception e) {
                Log.e(LstMtopSDK.class, "parse " + request.getApiName(), e);
            }
        }
        // Each failed call is reported to the registered LogsInterface, when one exists, before it
        // is returned.
        if (!result.isApiSuccess()) {
            LogsInterface logs = ServiceManager.require(LogsInterface.class);
            if (logs != null) {
                logs.onMtopError(result);
            }
        }
        return result;
    }

    @Override
    public void asynConnect(final NetRequest request, final NetDataListener listener) {
        // A fresh worker per call; unsubscribing it in finally releases it even when syncConnect
        // or the listener throws, and the listener runs on that IO thread.
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    NetResult result = syncConnect(request);
                    if (listener != null) {
                        listener.onDataArrive(result);
                    }
                } finally {
                    worker.unsubscribe();
                }
            }
        });
    }

    @Override
    public NetResult download(String url) {
        NetResult result = new NetResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // For an error status getInputStream throws, so bytedata stays unset and
            // errDescription holds the exception's message.
            result.responseCode = connection.getResponseCode();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            result.bytedata = out.toByteArray();
            result.setApiSuccess(result.isSuccess());
        } catch (Exception e) {
            result.errDescription = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T api(Class<T> api) {
        // Each call on the returned object goes through this handler; methods declared by Object,
        // such as toString or equals, are answered by the handler itself, and every other method
        // becomes an MTOP call.
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return call(method, args);
            }
        });
    }

    private Observable<?> call(Method method, Object[] args) {
        Api apiAnn = method.getAnnotation(Api.class);
        Map<String, String> params = new LinkedHashMap<String, String>();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param && args[i] != null) {
                    params.put(((Param) annotation).value(), NetRequest.toParam(args[i]));
                }
            }
        }
        final NetRequest request = new NetRequest(apiAnn.value(), apiAnn.version(), params, null);
        request.setMethodPost(apiAnn.post());
        Session session = method.getAnnotation(Session.class);
        if (session != null) {
            request.setNeedSession(session.value());
            request.setNeedEcode(session.encode());
        }
        // The first type argument of the return type picks the result: Observable<NetResult> gets
        // the whole result, Observable<String> the data as JSON text, and any other type is passed
        // to RxjavaRunner; a raw return type counts as Object.
        Type type = Object.class;
        Type returnType = method.getGenericReturnType();
        if (returnType instanceof ParameterizedType) {
            type = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        }
        if (type == NetResult.class) {
            // The request runs on subscription, on the subscriber's thread; on success data is
            // replaced with a fastjson object parsed from the JSON data, then onNext and
            // onCompleted follow.
            return Observable.create(new Observable.OnSubscribe<NetResult>() {
                @Override
                public void call(Subscriber<? super NetResult> subscriber) {
                    NetResult result = syncConnect(request);
                    if (result.isApiSuccess() && result.getJsonData() != null) {
                        result.data = JSON.parseObject(result.getJsonData().toString());
                    }
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            });
        }
        if (type == String.class) {
            return new RxjavaRunner().<JSONObject>run(build(request), JSONObject.class)
                    .map(new Func1<JSONObject, String>() {
                        @Override
                        public String call(JSONObject data) {
                            return data == null ? null : data.toJSONString();
                        }
                    });
        }
        return new RxjavaRunner().run(build(request), type);
    }

    @Override
    public void lazyInit() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destory() {
    }
}
