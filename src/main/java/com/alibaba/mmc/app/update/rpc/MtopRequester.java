/*
 * Builds and sends one MTOP request and turns its JSON data into a typed object for the caller's
 * listener. A factory picks the output type: a Class, a reflective Type for generic shapes, or the
 * raw data string. Chained setters then add the request object, method, headers and biz-ext JSON,
 * and request() builds an MtopBusiness with them and starts it. Responses pass through
 * IRemoteListenerWrapper, which logs errors and, on success, parses the data before handing it on
 * through a replacement BaseOutDo.
 */
package com.alibaba.mmc.app.update.rpc;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmc.app.update.log.MLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.lang.reflect.Type;
import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Mtop请求协议封装
 *
 */
public class MtopRequester<T> {

    public static final String TAG = "MtopRequester";

    protected IMTOPDataObject request;

    protected int timeout;

    protected Class<T> jsonClass;
    protected Type type; // 支持List，Map等复杂对象

    protected MethodEnum method;

    protected JSONObject mBizExtJsonObject;

    protected HashMap<String,String> mRequestHeaders;

    protected int delayTime;

    /**
     * The constructor is private, so instances come only from the static factories through the
     * nested subclass. The method defaults to POST.
     */
    private MtopRequester(){
        method = MethodEnum.POST;
    }

    /**
     * When true, success data is passed on as the unparsed JSON string and no type is needed.
     */
    protected boolean requestOriginDataString = false;

    public static MtopRequester<String> createForOriginDataString() {
        MtopRequesterCreate<String> requestCreate = new MtopRequesterCreate<>();
        requestCreate.requestOriginDataString = true;
        return requestCreate;
    }

    public static <C> MtopRequester<C> create(Class<C> cls) {
        return new MtopRequesterCreate<>(cls);
    }

    public static <C> MtopRequester<C> create(Type type) {
        return new MtopRequesterCreate<>(type);
    }

    public MtopRequester<T> setRequest(IMTOPDataObject request) {
        this.request = request;
        return this;
    }

    public MtopRequester<T> timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public MtopRequester<T> delayTime(int delayTime) {
        return this;
    }

    public MtopRequester<T> setRequestMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public MtopRequester<T> setRequestBizExt(JSONObject jsonObject){
        this.mBizExtJsonObject=jsonObject;
        return this;
    }

    public MtopRequester<T> setRequestHeaer(HashMap<String,String> headers) {
        this.mRequestHeaders = headers;
        return this;
    }

    public void request(Context context,IRemoteBaseListener listener){
        // setRequest must come first: the request object given to MtopBusiness.build supplies the
        // call's content.
        MtopBusiness business = MtopBusiness.build(Mtop.instance(null, context), request);
        business.reqMethod(method);
        // Headers are added only when the map is non-null and non-empty.
        if(mRequestHeaders != null && mRequestHeaders.size() != 0){
            business.headers(mRequestHeaders);
        }
        // The wrapper receives the type settings as they are at this moment, so later setter calls
        // do not affect this request.
        business.registerListener(
                new IRemoteListenerWrapper<T>(jsonClass, type, listener, requestOriginDataString));

        // Fixed timeouts are applied on every request: 5 s to connect and 15 s for the socket.
        business.setConnectionTimeoutMilliSecond(5 * 1000);
        business.setSocketTimeoutMilliSecond(15 * 1000);

        // Biz-ext is serialized to a JSON string and sent only when the object has at least one
        // key.
        if (mBizExtJsonObject!=null&&!mBizExtJsonObject.isEmpty()) {
            business.setReqBizExt(mBizExtJsonObject.toJSONString());
        }
        business.startRequest();
    }


    /**
     * Each factory constructor fills exactly one of jsonClass or type, or neither for the
     * raw-string mode.
     */
    static class MtopRequesterCreate<ST> extends MtopRequester<ST>{

        MtopRequesterCreate(){
            super();
        }

        MtopRequesterCreate(Class<ST> cls){
            super();
            this.jsonClass =cls;
        }

        MtopRequesterCreate(Type type){
            super();
            this.type=type;
        }
    }

    /**
     * Mtop请求回调协议封装
     *
     */
    public static class IRemoteListenerWrapper<T> implements IRemoteBaseListener {
        /**
         * Holds the target class, which takes precedence over type when both are set.
         */
        private Class<T> clazz;

        private Type type;

        private boolean requestOriginDataString;

        private IRemoteBaseListener listener = null;

        public IRemoteListenerWrapper(Class<T> clazz, Type type, IRemoteBaseListener listener,
                                      boolean requestOriginDataString) {
            this.clazz = clazz;
            this.type = type;
            this.listener = listener;
            this.requestOriginDataString = requestOriginDataString;
        }

        @Override
        public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
            MLog.e(TAG, "Request mtop api encountered system error! %1$s", mtopResponse);
            if (listener != null) {
                listener.onSystemError(requestType, mtopResponse, requestContext);
            }

        }


        @Override
        public void onSuccess(int requestType, MtopResponse mtopResponse,
                              BaseOutDo baseOutDo, Object requestContext) {
            if (listener != null) {
                // The data JSON is stringified once and used for both the log and the parse.
                // Nothing is parsed when there is no listener to receive it.
                String dataJsonStr = mtopResponse.getDataJsonObject().toString();
                MLog.i("IRemoteListenerWrapper.onSuccess", " api = " + mtopResponse.getApi()
                        + "\n data=" + dataJsonStr);
                // Example: with clazz set, {"a":1} becomes an instance of clazz. In raw mode the
                // listener receives the string {"a":1}.
                Object data = requestOriginDataString ? dataJsonStr
                        : JSON.parseObject(dataJsonStr, clazz != null ? clazz : type);

                final Object finalData = data;
                // The incoming baseOutDo is replaced by an anonymous BaseOutDo whose getData
                // returns the value parsed here, so listeners should read the result from getData.
                listener.onSuccess(requestType, mtopResponse, new BaseOutDo() {
                    @Override
                    public Object getData() {
                        return finalData;
                    }

                }, requestContext);
            }

        }

        @Override
        public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
            // Error and system-error callbacks log the response and forward it unchanged, with no
            // parsing.
            MLog.e(TAG, "Request mtop api encountered error! %1$s", mtopResponse);
            if (listener != null) {
                listener.onError(requestType, mtopResponse, requestContext);
            }

        }

    }

}
