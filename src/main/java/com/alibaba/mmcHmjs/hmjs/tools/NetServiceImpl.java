/*
 * Builds and caches one LstMtopSDK-based network service and hooks tracing and response rewriting
 * around its mtop calls. When the SDK is initialised it seeds the user id and session, reloads the
 * track and AB-test settings whenever the remote config group updates, tags test-environment
 * requests in debug builds, and polls until it can register an after-filter. That after-filter
 * samples finished calls, sends tracker events and activates server-side AB tests from dataTracks
 * found in responses. When the remote intercept switch is on, a network interceptor holds back the
 * body of each mtop response whose api has a transform, rewrites the JSON, and then delivers it.
 * sMtopTrackConfig and sAbTestMap are static state shared by the filter and replaced by
 * updateConfigInfo.
 */
package com.alibaba.mmcHmjs.hmjs.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.lst.business.config.OrangeConfigService;
import com.alibaba.lst.wireless.viewtracker.utils.DataParser;
import com.alibaba.mmcHmjs.hmjs.tools.MtopTransformConfig.MtopTransform;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.platform.login.user.LoginStorage;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.net.support.LstMtopSDK;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;

import rx.Observable;
import rx.schedulers.Schedulers;

public class NetServiceImpl  {

    /**
     * Null until the first provide() call, which builds it once; later calls return the same
     * instance and skip all of the setup below.
     */
    public static LstMtopSDK sInstance;
    /**
     * Starts as the defaults (trackAllErrors true, sampleRate 10000) and is used until a remote
     * config parses, which then replaces the whole object.
     */
    private static MtopTrackConfig sMtopTrackConfig = new MtopTrackConfig();
    /**
     * Maps an api name to a DataParser expression that extracts dataTracks from that api's
     * response data; it stays null until a remote config parses.
     */
    private static HashMap<String,String> sAbTestMap;

    /**
     * Kept so that a second test-environment init removes the earlier interceptor before adding a
     * new one, instead of stacking two taggers.
     */
    private static Interceptor mAppendMtopTagInterceptor;


    /**
     * Returns true only when the SDK reports it is initialised and has a filter manager. Each
     * successful call adds a fresh after-filter, so the poller stops after the first true to
     * register it once.
     */
    private static boolean checkInit() {
        if (Mtop.instance(AppUtil.getApplication()).checkMtopSDKInit()
                && Mtop.instance(AppUtil.getApplication()).getMtopConfig().filterManager != null) {
            Mtop.instance(AppUtil.getApplication()).getMtopConfig().filterManager.addAfter(new IAfterFilter() {
                @Override
                public String doAfter(MtopContext mtopContext) {
                    // Tracking errors are swallowed so the filter always returns CONTINUE and
                    // never interrupts the response chain.
                    try {
                        trackMtop(mtopContext);
                    }catch (Exception e){

                    }

                    return "CONTINUE";
                }

                @Override
                public String getName() {
                    return "lst_net_tracker";
                }
            });
            Log.d(NetServiceImpl.class, "checkInitSucceed");
            return true;
        }
        Log.d(NetServiceImpl.class, "checkInitFailed");
        return false;
    }

    public static NetService provide() {
        // Runs on every provide() call, even when the cached instance is returned.
        MtopTransformConfig.get().register();
        if(sInstance == null){
            sInstance = new LstMtopSDK() {
                @Override
                public void init(Context context, ServiceConfig config) {
                    // The login identity goes into the config before super.init so the SDK starts
                    // with the current user and session.
                    config.put("user_id", LoginStorage.getInstance().getUserId());
                    config.put("sid",LoginStorage.getInstance().getSid());
                    super.init(context, config);
                    // Fires for every update of the group, including values served from cache, and
                    // reloads both track settings and the AB-test map.
                    OrangeConfig.getInstance().registerListener(new String[]{GROUP_NAME}, new OrangeConfigListenerV1() {
                        @Override
                        public void onConfigUpdate(String groupName, boolean isFromCache) {
                            updateConfigInfo();
                        }

                    });
                    // In debug builds on the test environment, tag mtop requests with the configured project tag
                    if(Global.isDebug()){
                        String mtopEnv = config.get("env_mode");
                        if(EnvEnum.TEST.getEnvMode().equals(mtopEnv)){
                            if(mAppendMtopTagInterceptor != null) {
                                InterceptorManager.removeInterceptor(mAppendMtopTagInterceptor);
                            }
                            mAppendMtopTagInterceptor = new Interceptor() {
                                @Override
                                public Future intercept(Chain chain) {
                                    String defaultTag = null;
                                    // The tag is read from default SharedPreferences on each
                                    // request, so a changed tag applies without re-init; a missing
                                    // or empty tag leaves the request untouched.
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                                    String tag = sharedPreferences.getString("mtop_project_tag",defaultTag);
                                    // Only URLs containing "mtop" get the extra query parameter
                                    // and header, both carrying the same tag.
                                    if(!TextUtils.isEmpty(tag) && chain.request().getUrlString().contains("mtop")){
                                        Uri uri = Uri.parse(chain.request().getUrlString());
                                        String newUrl = uri.buildUpon().appendQueryParameter("tb_eagleeyex_scm_project", tag).toString();
                                        return chain.proceed(chain.request().newBuilder()
                                                        .setUrl(newUrl)
                                                        .addHeader("EagleEye-UserData", "scm_project=" + tag)
                                                        .build()
                                                , chain.callback());
                                    }
                                    return chain.proceed(chain.request(), chain.callback());
                                }
                            };
                            InterceptorManager.addInterceptor(mAppendMtopTagInterceptor);
                        }
                    }
                    // interval(0, 5s).take(3) ticks at 0, 5 and 10 seconds, so checkInit is tried
                    // at most three times; if all three fail, the tracking filter is never added.
                    Observable.interval(0,5, TimeUnit.SECONDS)
                            .take(3)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new SubscriberAdapter<Long>() {
                                @Override
                                public void onNext(Long aLong) {
                                    super.onNext(aLong);
                                    if(checkInit()) {
                                        unsubscribe();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);

                                }
                            });
                }
            };
            // The switch is read once, when the instance is first built; only the exact string
            // "true" enables the interceptor, and the default is "false".
            OrangeConfigService service = ServiceManager.require(OrangeConfigService.class);
            if(service != null) {
                if("true".equals(service.getConfig(GROUP_NAME, "mtop_intercept_switch", "false"))){
                    InterceptorManager.addInterceptor(new Interceptor() {
                        @Override
                        public Future intercept(final Chain chain) {
                            final Request request = chain.request();
                            boolean isMtopRequest = false;
                            // A request counts as mtop only if its lowercase "user-agent" header
                            // contains MTOPSDK; other requests get a null transform and stream
                            // through unchanged.
                            if(request.getHeaders().containsKey("user-agent")
                                    && request.getHeaders().get("user-agent").contains("MTOPSDK")){
                                isMtopRequest = true;
                            }
                            final MtopTransform mtopTransform = !isMtopRequest ? null : getTransform(request);
                            return chain.proceed(request, new Callback() {
                                // Per-request buffer; it only fills when a transform applies.
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                Map<String,List<String>> responseHeaders;

                                @Override
                                public void onResponseCode(int code, Map<String, List<String>> headers) {
                                    // With no downstream callback, every event is dropped for this
                                    // request.
                                    if(chain.callback() == null){
                                        return;
                                    }
                                    // Saved so onFinish can look up trace-id headers when the body
                                    // is transformed.
                                    responseHeaders = headers;
                                    chain.callback().onResponseCode(code,headers);
                                }

                                @Override
                                public void onDataReceiveSize(int index, int total, ByteArray byteArray) {
                                    if(chain.callback() == null){
                                        return;
                                    }
                                    // When transforming, chunks are buffered rather than
                                    // forwarded, so downstream receives no body data until
                                    // onFinish.
                                    if(mtopTransform != null){
                                        try {
                                            byteArray.writeTo(byteArrayOutputStream);
                                        } catch (IOException e) {

                                        }
                                    }else{
                                        chain.callback().onDataReceiveSize(index,total,byteArray);
                                    }
                                }

                                @Override
                                public void onFinish(DefaultFinishEvent defaultFinishEvent) {
                                    if(chain.callback() == null){
                                        return;
                                    }
                                    if(mtopTransform != null){
                                        long startTime = System.currentTimeMillis();
                                        // Deliver the buffered body only after it has been transformed
                                        String val = transform(byteArrayOutputStream.toString(),responseHeaders,mtopTransform);
                                        // The whole transformed body goes out as one chunk with
                                        // index 0 and total equal to its byte length, using the
                                        // platform default charset for both decoding and encoding.
                                        chain.callback().onDataReceiveSize(0,val.getBytes().length,ByteArray.wrap(val.getBytes()));
                                        try {
                                            byteArrayOutputStream.close();
                                        } catch (IOException e) {
                                            //ignore
                                        }
                                        long cost = System.currentTimeMillis() - startTime;
                                        Log.d(NetServiceImpl.class,"transform cost : " + cost);
                                    }
                                    // Finish is forwarded in both cases, and always after any
                                    // transformed data.
                                    chain.callback().onFinish(defaultFinishEvent);
                                }
                            });
                        }
                    });
                }
            }
        }
        return sInstance;
    }

    /**
     * The lookup key is the third "/"-separated path segment; for example "/gw/mtop.foo.bar/1.0/"
     * splits to ["", "gw", "mtop.foo.bar", "1.0"], giving "mtop.foo.bar". Shorter paths or any
     * exception return null, which means no transform.
     */
    private static MtopTransform getTransform(Request request){
        try {
            String path = request.getUrl().getPath();
            String[] parts = path.split("/");
            String key = null;
            if(parts.length > 2 && parts[2] != null){
                key = parts[2];
            }
            if(key != null){
                return (MtopTransform) MtopTransformConfig.get().getTransformMap().get(key);
            }
            return null;
        }catch (Exception e){
            //ignore
        }
        return null;
    }

    /**
     * Steps run in list order, and args is indexed in parallel with transform. Only
     * "appendTraceId" is acted on and other names are skipped; a null or empty transform list
     * returns the content unchanged.
     */
    private static String transform(String content, Map<String,List<String>> headers, MtopTransform mtopTransform){
        if(mtopTransform != null && CollectionUtils.sizeOf(mtopTransform.transform) > 0){
            for(int i=0;i<mtopTransform.transform.size();i++){
                String transform = mtopTransform.transform.get(i);
                if("appendTraceId".equals(transform)){
                    content = appendTraceId(content,headers,mtopTransform.args.get(i).get("path"));
                }
            }
        }
        return content;
    }

    /**
     * Takes the trace id from the first present header, checked in order as eagleeye-traceid,
     * EagleEye-TraceId, then x-eagleeye-id. It returns the data unchanged if path is empty, no
     * trace id is found, or anything throws, such as a body that is not JSON.
     */
    private static String appendTraceId(String data, Map<String,List<String>> headers, String path){
        try {
            if(TextUtils.isEmpty(path)){
                return data;
            }
            String traceId = null;
            if(headers != null && !CollectionUtils.isEmpty(headers.get("eagleeye-traceid"))) {
                traceId = headers.get("eagleeye-traceid").get(0);
            }
            if(traceId == null && headers != null && !CollectionUtils.isEmpty(headers.get("EagleEye-TraceId"))) {
                traceId = headers.get("EagleEye-TraceId").get(0);
            }
            if(traceId == null && headers != null && !CollectionUtils.isEmpty(headers.get("x-eagleeye-id"))){
                traceId = headers.get("x-eagleeye-id").get(0);
            }
            if(TextUtils.isEmpty(traceId)){
                return data;
            }

            // path holds ";"-separated regular expressions; each one is matched against the full
            // JSON path of a node, such as "$.data.items[0]".
            String[] _parts = path.split(";");
            ArrayList<Pattern> patterns = new ArrayList<>();
            for(int i=0;i< CollectionUtils.sizeOf(_parts);i++){
                if(_parts[i] != null) {
                    Pattern pattern = Pattern.compile(_parts[i]);
                    patterns.add(pattern);
                }
            }
            // JSON.parse builds a mutable tree that appendTraceIdInner edits in place; toString
            // then serialises the edited tree back to text.
            Object newData = JSON.parse(data);
            String rootPath = "$";
            appendTraceIdInner(newData,traceId,patterns,rootPath);
            data = newData.toString();
        }catch (Exception e){
            //ignore
        }
        return data;
    }

    /**
     * Walks the tree depth-first, building paths as "$", then "$.key" for object members and "[j]"
     * for array items. An object gets __trace_id__ when any pattern matches its whole path
     * (matches, not find), so "\$\.data" marks only the object at "$.data" and not its children.
     * Scalars are ignored.
     */
    private static void appendTraceIdInner(Object data,String traceId,ArrayList<Pattern> pathList,String path){
        if(data instanceof JSONObject){
            JSONObject jsonObject = (JSONObject)data;
            for(int i = 0; i<CollectionUtils.sizeOf(pathList); i++){
                if(pathList.get(i) != null) {
                    if (pathList.get(i).matcher(path).matches()) {
                        jsonObject.put("__trace_id__", traceId);
                        break;
                    }
                }
            }
            // The key just added is also visited, but its string value is a scalar and changes
            // nothing.
            Set<String> keys = jsonObject.keySet();
            for(String key : keys){
                Object value = jsonObject.get(key);
                appendTraceIdInner(value,traceId,pathList,path + "." + key);
            }
        }else if(data instanceof JSONArray){
            JSONArray jsonArray = (JSONArray)data;
            for(int j=0;j<jsonArray.size();j++){
                Object value = jsonArray.get(j);
                appendTraceIdInner(value,traceId,pathList,path + "[" + j + "]");
            }
        }
    }

    private static void trackMtop(MtopContext mtopContext) {
        // Calls without a request, api name or response are never tracked and never activate AB
        // tests.
        if(mtopContext == null || mtopContext.mtopRequest == null || mtopContext.mtopRequest.getApiName() == null || mtopContext.mtopResponse == null){
            return;
        }
        if(sMtopTrackConfig == null) {
            return;
        }
        // sampleRate is out of 10000. nextInt gives 0..9999 and the call is kept when need <=
        // sampleRate, so 500 keeps 501 of 10000 draws, 10000 keeps all, and 0 returns at once.
        // Unsampled calls also skip the AB-test steps below.
        int sampleRate = sMtopTrackConfig.sampleRate;
        if(sampleRate == 0){
            return;
        }
        Random random = new Random(System.currentTimeMillis());
        int need = random.nextInt(10000);
        if(need > sMtopTrackConfig.sampleRate){
            return;
        }
        String apiName = mtopContext.mtopRequest.getApiName();
        String traceId = null;
        // The trace id comes from the network response headers, trying the lowercase
        // eagleeye-traceid first and then x-eagleeye-id; it may stay null.
        if(mtopContext.networkResponse != null && mtopContext.networkResponse.headers != null && CollectionUtils.sizeOf(mtopContext.networkResponse.headers.get("eagleeye-traceid")) > 0) {
            traceId = mtopContext.networkResponse.headers.get("eagleeye-traceid").get(0);
        }
        if(traceId == null && mtopContext.networkResponse != null && mtopContext.networkResponse.headers != null && CollectionUtils.sizeOf(mtopContext.networkResponse.headers.get("x-eagleeye-id")) > 0){
            traceId = mtopContext.networkResponse.headers.get("x-eagleeye-id").get(0);
        }
        // A trackApiMap entry takes precedence: it sends the base properties plus one property per
        // configured key, each evaluated by DataParser against the whole mtop context. Otherwise a
        // fuller event, with request and response data, is sent for failures when trackAllErrors
        // is set, or for apis in apiList.
        if(sMtopTrackConfig.trackApiMap != null && sMtopTrackConfig.trackApiMap.get(mtopContext.mtopRequest.getApiName()) != null) {
            HashMap<String,String> fields = sMtopTrackConfig.trackApiMap.get(mtopContext.mtopRequest.getApiName());
            if(fields != null){
                LstTracker.EventTrackerBuilder builder = LstTracker.newCustomEvent("lst_net")
                        .arg1("mtop_track")
                        .arg2(String.valueOf(mtopContext.mtopRequest.getApiName()))
                        .property("version", String.valueOf(mtopContext.mtopRequest.getVersion()))
                        .property("success", String.valueOf(mtopContext.mtopResponse.isApiSuccess()))
                        .property("retCode", String.valueOf(mtopContext.mtopResponse.getRetCode()))
                        .property("trace_id",traceId)
                        .property("retMsg", String.valueOf(mtopContext.mtopResponse.getRetMsg()));
                Set<String> keys = fields.keySet();
                for(String key : keys){
                    builder.property(key,
                            DataParser.get().parse(fields.get(key),mtopContext));
                }
                builder.send();
            }
        }else if((sMtopTrackConfig.trackAllErrors && !mtopContext.mtopResponse.isApiSuccess())
                || (sMtopTrackConfig.apiList != null && sMtopTrackConfig.apiList.contains(apiName))) {
            LstTracker.newCustomEvent("lst_net")
                    .arg1("mtop_track")
                    .arg2(String.valueOf(mtopContext.mtopRequest.getApiName()))
                    .property("trace_id",traceId)
                    .property("version", String.valueOf(mtopContext.mtopRequest.getVersion()))
                    .property("needEcode", String.valueOf(mtopContext.mtopRequest.isNeedEcode()))
                    .property("needSession", String.valueOf(mtopContext.mtopRequest.isNeedSession()))
                    .property("success", String.valueOf(mtopContext.mtopResponse.isApiSuccess()))
                    .property("requestData", String.valueOf(mtopContext.mtopRequest.getData()))
                    .property("responseData", String.valueOf(mtopContext.mtopResponse.getDataJsonObject()))
                    .property("retCode", String.valueOf(mtopContext.mtopResponse.getRetCode()))
                    .property("retMsg", String.valueOf(mtopContext.mtopResponse.getRetMsg()))
                    .send();
        }
        // Activate server-side AB tests from the dataTracks carried in the response
        org.json.JSONObject data = mtopContext.mtopResponse.getDataJsonObject();
        // A top-level dataTracks field in the response data is activated directly and ends
        // processing. A read failure is reported as an lst_ab event with the stack trace.
        if(data != null && data.has("dataTracks")){
            try {
                UTABTest.activateServer(data.getString("dataTracks"));
            } catch (JSONException e) {
                LstTracker.newCustomEvent("lst_ab")
                        .arg1("getDataTracksError")
                        .property("stacktrace",android.util.Log.getStackTraceString(e))
                        .send();
            }
            return;
        }
        // TAC responses keep dataTracks under data.<msCode>.data
        else if("mtop.alibaba.lst.tac.executeForSearch".equals(apiName) || "mtop.alibaba.lst.tac.execute".equals(apiName)){
            // msCode is read from the request body JSON, and without it nothing is activated. Any
            // gap in the data.<msCode>.data chain throws and is swallowed.
            String body = mtopContext.mtopRequest.getData();
            String msCode = null;
            try {
                JSONObject jsonObject = JSON.parseObject(body);
                msCode = jsonObject.getString("msCode");
                if(TextUtils.isEmpty(msCode)) {
                    return;
                }
                if(data != null) {
                    data = data.getJSONObject("data");
                    String dataTracks = data.getJSONObject(msCode).getJSONObject("data").getString("dataTracks");
                    if(!TextUtils.isEmpty(dataTracks)) {
                        UTABTest.activateServer(dataTracks);
                    }
                }
            }catch (Exception e){
                //ignore
                return;
            }

            return;
        }
        // Reached only when neither of the branches above applied. The configured expression is
        // evaluated against the response data, and a non-empty result is logged with the current
        // page and then activated.
        if(sAbTestMap != null && sAbTestMap.get(mtopContext.mtopRequest.getApiName()) != null){
            String parts;
            parts = sAbTestMap.get(mtopContext.mtopRequest.getApiName());
            if(parts == null){
                return;
            }
            String dataTracks = DataParser.get().parse(parts,data);
            if(!TextUtils.isEmpty(dataTracks)) {
                LstTracker.newCustomEvent("lst_ab")
                        .arg1("activateServer_from_mtop")
                        .property("page", LstTracker.get().currentPageName())
                        .property("dataTracks", dataTracks)
                        .send();
                UTABTest.activateServer(dataTracks);
            }
            return;
        }
    }


    /**
     * Each key is parsed on its own; an empty value or a parse failure keeps the previous object,
     * so a bad track config does not clear the AB-test map or the reverse.
     */
    private static void updateConfigInfo() {
        String json = OrangeConfig.getInstance().getConfig(GROUP_NAME, MTOP_TRACK_KEY_NAME, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                sMtopTrackConfig = JSON.parseObject(json, MtopTrackConfig.class);
            }catch (Exception e){
                //ignore
            }
        }
        String data = OrangeConfig.getInstance().getConfig(GROUP_NAME, ABTEST_KEY_NAME, null);
        if(!TextUtils.isEmpty(data)){
            try {
                sAbTestMap = JSON.parseObject(data,new TypeReference<HashMap<String,String>>(){});
            }catch (Exception e){
                //ignore
            }
        }
    }

    /**
     * Deserialised by fastjson from the remote JSON; fields the JSON omits keep the defaults
     * below.
     */
    public static class MtopTrackConfig {
        // Track every failed api call
        public boolean trackAllErrors = true;
        // Apis that are always tracked
        public List<String> apiList;
        // Apis tracked with extra properties: property name -> DataParser expression
        public HashMap<String, HashMap<String,String>> trackApiMap;
        // Sample rate out of 10000
        public int sampleRate = 10000;
    }

    /**
     * One remote config group supplies the track config, the AB-test map and the intercept switch.
     */
    public static final String GROUP_NAME = "lst_track_config";
    public static final String MTOP_TRACK_KEY_NAME = "mtop_track_config";
    public static final String ABTEST_KEY_NAME = "abtest_datat_tracks";
}
