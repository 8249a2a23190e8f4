/*
 * Implements the Triver monitor proxy, which forwards monitoring data to several trackers.
 * Performance stages, data and events go to RVPerformanceTracker, tied to the app's most recent
 * page URL. Error reports are built into an ErrReportBean, and page lifecycle and page properties
 * go to the UT default tracker. Business attribution runs along two routes, the mini app's own
 * BusinessInfoModel and a DestributionModel. Each route uses convertDetailToContentBusinessModel
 * to pick a matching detail and extract a request id, sends it through businessRequest, and
 * reports the outcome with monitorBusinessResult. The performance methods rethrow exceptions in
 * debug builds and only log them otherwise, while the UT wrappers return false when the tracker
 * throws.
 */
package com.alibaba.triver.inside.impl;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.monitor.RVPerformanceTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tools.utils.RVToolsCommonUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.app.TriverPageWrapper;
import com.alibaba.triver.kit.api.model.BusinessInfoModel;
import com.alibaba.triver.kit.api.model.DestributionModel;
import com.alibaba.triver.kit.api.monitor.ErrReportBean;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.request.destribution.DestributionChecker;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.PageUtils;
import com.taobao.tao.content.business.ContentBusinessModel;
import com.taobao.tao.content.business.TaokeNavProcessor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * ITriverMonitorProxy实现类
 */

public class TriverMonitorProxyImpl implements ITriverMonitorProxy {

    private static final String TAG = "TriverMonitorProxyImpl";

    /**
     * Hands the stage names below to setPerformanceStageReentrantWhiteList once, when the proxy is
     * constructed. A failure is rethrown in debug builds and only logged in release builds, so
     * construction never fails there.
     */
    public TriverMonitorProxyImpl(){
        try {
            List<String> stageWhiteList = new ArrayList<>();
            stageWhiteList.add("firstScreenPaint");
            stageWhiteList.add("screenPaint_");
            stageWhiteList.add("uc_t2_time");
            RVProxy.get(RVPerformanceTracker.class).setPerformanceStageReentrantWhiteList(stageWhiteList);
        } catch (Exception e){
            if(CommonUtils.isApkDebug()){
                throw e;
            }
            RVLogger.e(TAG, e);
        }
    }

    @Override
    public void addData2Performance(App app, String stage, String data){
        try {
            RVProxy.get(RVPerformanceTracker.class).addData2Performance(app, PageUtils.getRecentUrl(app), stage, data);
        } catch (Exception e){
            if(CommonUtils.isApkDebug()){
                throw e;
            }
            RVLogger.e(TAG, "addData2Performance with name=" + stage + " data=" + data, e);
        }
    }

    @Override
    public void addDatas2Performance(App app, String stage, Map<String, String> datas){
        try {
            RVProxy.get(RVPerformanceTracker.class).addDatas2Performance(app, PageUtils.getRecentUrl(app), stage, datas);
        } catch (Exception e){
            if(CommonUtils.isApkDebug()){
                throw e;
            }
            RVLogger.e(TAG, "addData2Performance with name=" + stage + " datas=" + datas, e);
        }
    }

    @Override
    public void addStagePerformance(App app, String stage) {
        try {
            // The elapsedRealtime value is written only to the log; track receives no timestamp,
            // so the tracker itself decides the stage time.
            RVLogger.d(RVLogger.makeLogTag("TRMonitor"),"stagePerformance name:"+stage+", timestamp:"+ SystemClock.elapsedRealtime());
            RVProxy.get(RVPerformanceTracker.class).track(app, PageUtils.getRecentUrl(app), stage);
        } catch (Exception e){
            if(CommonUtils.isApkDebug()){
                throw e;
            }
            RVLogger.e(TAG, "addData2Performance with name=" + stage, e);
        }
    }

    @Override
    public void addStagePerformance(App app, String stage, long timestamp) {
        try {
            RVLogger.e(RVLogger.makeLogTag("TRMonitor"), "stagePerformance name:" + stage + ", timestamp:" + timestamp);
            RVProxy.get(RVPerformanceTracker.class)
                .track(app, PageUtils.getRecentUrl(app), stage, timestamp);
        } catch (Exception e){
            if(CommonUtils.isApkDebug()){
                throw e;
            }
            RVLogger.e("TriverMonitorProxyImpl", "addData2Performance with name=" + stage, e);
        }
    }

    @Override
    public void addEvent2Performance(App app, String event, Map<String, String> extras) {
        try {
            RVLogger.d(RVLogger.makeLogTag("TRMonitor"),"eventPerformance name:"+event+", timestamp:"+ SystemClock.elapsedRealtime());
            RVProxy.get(RVPerformanceTracker.class).addEvent2Performance(app, PageUtils.getRecentUrl(app), event, extras);
        } catch (Exception e){
            if(CommonUtils.isApkDebug()){
                throw e;
            }
            RVLogger.e(TAG, "addData2Performance with name=" + event, e);
        }
    }

    @Override
    public void error(String type, String code, String msg, Map<String, Object> globalDatas, Map<String, Object> extraDatas) {
        ErrReportBean errBean = new ErrReportBean();
        errBean.errorType = type;
        errBean.aggregationType = "CONTENT";
        // Example: type RV_JSAPI_RESULT_ERROR with empty code and extraDatas jsapiName=getLocation
        // gives the aggregation code "getLocation". If jsapiName is tinyDebugConsole, the report
        // is dropped entirely. If the key is absent, string concatenation yields "null".
        if(TextUtils.isEmpty(code) && "RV_JSAPI_RESULT_ERROR".equals(type)){
            errBean.errorAggregationCode = ""+extraDatas.get("jsapiName");
            if("tinyDebugConsole".equals(errBean.errorAggregationCode)){
                return ;
            }
        } else {
            errBean.errorAggregationCode = code;
        }
        // When no message is given, the detail is the JSON of both maps joined by "_", so the
        // report still carries some context.
        if(!TextUtils.isEmpty(msg)){
            errBean.errorDetail = msg;
        } else {
            errBean.errorDetail = JSONObject.toJSONString(globalDatas)+"_"+JSONObject.toJSONString(extraDatas);
        }
        errBean.version = "0.0.1";
        // The two maps are serialized separately into args; a null map is left out, and missing
        // common data is logged.
        HashMap<String, String> args = new HashMap<>();
        if (globalDatas != null) {
            args.put("commonDatas", JSONObject.toJSONString(globalDatas));
        } else {
            RVLogger.e("TRMonitor", "error report but without common datas");
        }
        if (extraDatas != null) {
            args.put("extDatas", JSONObject.toJSONString(extraDatas));
        }
        errBean.args = args;
        RVProxy.get(IPerformanceAndErrorTracker.class).sendErr(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), errBean);
    }

    @Override
    public boolean pageAppear(Object obj) {
        // Every page appear is routed through the activity-based variant.
        return pageAppearInActivity(obj);
    }

    /**
     * 嵌在MiniAppPage中的页面pageAppear
     */
    private boolean pageAppearInMiniAppPage(Object obj){
        RVLogger.d(RVLogger.makeLogTag("TRMonitor"),"pageAppear");
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(obj);
        if(obj instanceof Page){
            Page miniAppPage = (Page)obj;
            com.alibaba.triver.kit.api.Page page = new TriverPageWrapper(miniAppPage,
                new TriverAppWrapper(miniAppPage.getApp()));
            Map<String, String> statisticParams = new HashMap<>();
            JSONObject miniAppInfo = new JSONObject();
            miniAppInfo.put("miniapp_object_type", page.isHomePage() ? "index" : "subpage");
            miniAppInfo.put("miniapp_id", page.getApp().getAppId());
            if(page.getApp().getTemplateId() != null){
                miniAppInfo.put("miniapp_template_id", page.getApp().getTemplateId());
            }
            statisticParams.put("utparam-cnt", miniAppInfo.toJSONString());
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(obj, statisticParams);
        }
        return true;
    }

    /**
     * 为非嵌在MiniAppPage中的页面设置pageAppear
     */
    private boolean pageAppearInActivity(Object obj){
        RVLogger.d(RVLogger.makeLogTag("TRMonitor"),"pageAppear");
        Activity activity = null;
        if(obj instanceof Activity){
            activity = (Activity)obj;
        }
        Map<String, String> statisticParams = null;
        if(obj instanceof Page){
            Page miniAppPage = (Page)obj;
            com.alibaba.triver.kit.api.Page page = new TriverPageWrapper(miniAppPage,
                    new TriverAppWrapper(miniAppPage.getApp()));
            // For a Page, builds the utparam-cnt value as a JSON string. Example:
            // {"miniapp_object_type":"index","miniapp_id":<appId>} plus optional uid and template
            // fields.
            statisticParams = new HashMap<>();
            JSONObject miniAppInfo = new JSONObject();
            miniAppInfo.put("miniapp_object_type", page.isHomePage() ? "index" : "subpage");
            miniAppInfo.put("miniapp_id", page.getApp().getAppId());
            // client_uid comes from the login context of the Mtop instance named INNER; it is
            // skipped if either the instance or the login context is null.
            Mtop mtopInstance = Mtop.instance("INNER", RVToolsCommonUtil.getApplicationContext());
            if(mtopInstance != null){
                LoginContext loginContext = RemoteLogin.getLoginContext(mtopInstance, null);
                if(loginContext != null){
                    miniAppInfo.put("client_uid", loginContext.userId);
                }
            }
            if(page.getApp() != null){
                AppModel appModel = page.getApp().getData(AppModel.class);
                if(appModel != null){
                    // The belongBiz extend info names a second Mtop instance, whose login user
                    // becomes miniapp_uid. An empty key skips this lookup.
                    String miniAppBizKey = appModel.getExtendInfos().getString("belongBiz");
                    if(!TextUtils.isEmpty(miniAppBizKey)){
                        Mtop miniAppMtop = Mtop.instance(miniAppBizKey, RVToolsCommonUtil.getApplicationContext());
                        if(miniAppMtop != null){
                            LoginContext miniAppLoginContext = RemoteLogin.getLoginContext(miniAppMtop, null);
                            if(miniAppLoginContext != null){
                                miniAppInfo.put("miniapp_uid", miniAppLoginContext.userId);
                            }
                        }
                    }
                }
            }
            if(page.getApp().getTemplateId() != null){
                miniAppInfo.put("miniapp_template_id", page.getApp().getTemplateId());
            }
            statisticParams.put("utparam-cnt", miniAppInfo.toJSONString());
            PageContext pageContext = miniAppPage.getPageContext();
            if(pageContext != null){
                activity = pageContext.getActivity();
            }
        }
        // The appear call is made before the properties are updated, and both target the same
        // resolved activity.
        if(activity != null){
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity);
        }
        if(statisticParams != null && activity != null) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, statisticParams);
        }
        return true;
    }

    @Override
    public boolean pageDisappear(Object obj) {
        RVLogger.d(RVLogger.makeLogTag("TRMonitor"),"pageDisappear");
        // 传入Page时改用其所在的Activity
        if (obj instanceof Page) {
            PageContext pageContext = ((Page)obj).getPageContext();
            if (pageContext != null) {
                obj = pageContext.getActivity();
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(obj);
        return true;
    }

    @Override
    public boolean skipPage(Object obj) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().skipPage(obj);
            return true;
        } catch (Exception e){
            RVLogger.e(TAG, "skipPage", e);
        }
        return false;
    }

    @Override
    public boolean updatePageName(Object obj, String pageName) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(obj, pageName);
            return true;
        } catch (Exception e){
            RVLogger.e(TAG, "updatePageName", e);
        }
        return false;
    }

    @Override
    public boolean updatePageUrl(Object obj, String pageUrl) {
        try {
            // The string is parsed into a Uri first; any exception from parsing or from the
            // tracker is caught and yields false.
            UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(obj, Uri.parse(pageUrl));
            return true;
        } catch (Exception e){
            RVLogger.e(TAG, "updatePageUrl", e);
        }
        return false;
    }

    @Override
    public boolean updatePageProperties(Object obj, Map<String, String> statisticParams) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(obj, statisticParams);
            return true;
        } catch (Exception e) {
            RVLogger.e(TAG, "updatePageProperties", e);
        }
        return false;
    }

    @Override
    public boolean updateNextPageProperties(Object obj, Map<String, String> properties) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
            return true;
        } catch (Exception e) {
            RVLogger.e(TAG, "updateNextPageProperties", e);
        }
        return false;
    }

    @Override
    public boolean updatePageUtparam(Object obj, String utparam) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(obj, utparam);
            return true;
        } catch (Exception e) {
            RVLogger.e(TAG, "updatePageUtparam", e);
        }
        return false;
    }

    @Override
    public boolean updateNextPageUtparam(Object obj, String utparam) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(utparam);
            return true;
        } catch (Exception e) {
            RVLogger.e(TAG, "updateNextPageUtparam", e);
        }
        return false;
    }

    @Override
    public boolean controlHit(String eventName, Map<String, String> properties) {
        try {
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_MiniApp", eventName);
            builder.setProperties(properties);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            return true;
        } catch (Exception e) {
            RVLogger.e(TAG, "controlHit", e);
        }
        return false;
    }

    @Override
    public boolean customAdvance(String eventType, String eventCode, String eventPage, String arg1, String arg2, Map<String, String> args) {
        try {
            return customAdvance(eventType, eventCode, eventPage, arg1, arg2, args, null);
        } catch (Exception e) {
            RVLogger.e(TAG, "customAdvance", e);
        }
        return false;
    }

    @Override
    public boolean customAdvance(String eventType, String eventCode, String eventPage, String arg1, String arg2, Map<String, String> args, Map<String,Object> pageProperties) {
        UTOriginalCustomHitBuilder utHitOriginalBuilder;
        int eventId;
        try {
            eventId = Integer.parseInt(eventType);
        } catch (NumberFormatException e) {
            RVLogger.w(Log.getStackTraceString(e));
            return false;
        }
        utHitOriginalBuilder = new UTOriginalCustomHitBuilder(eventCode, eventId, eventPage, arg1, arg2, args);
        if (pageProperties != null) {
            for (Map.Entry<String, Object> entry : pageProperties.entrySet()) {
                // Each page property value is turned into text with String.valueOf, so a null
                // value is set as "null".
                utHitOriginalBuilder.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        UTAnalytics.getInstance().getDefaultTracker().send(utHitOriginalBuilder.build());
        return true;
    }

    @Override
    public void monitorBusiness(JSONObject params, String apiName, Page page, JSONObject outParams) {
        if(TextUtils.isEmpty(apiName)){
            return;
        }
        if(!CommonUtils.monitorBusinessEnabled()){
            return;
        }
        if(page == null || page.getApp() == null){
            return ;
        }

        App app = page.getApp();
        monitorMiniAppBusiness(app, apiName, params, outParams);
        monitorDestributionBusiness(app, apiName, params, outParams);

    }

    /**
     * Scans the detail entries in order, and the first one whose nativeApi equals apiName decides
     * the result. If that entry yields no request id, it returns null without trying later
     * entries. Any exception, such as a malformed entry or a null context, is logged and also
     * yields null.
     */
    private ContentBusinessModel convertDetailToContentBusinessModel(JSONArray detailArray, String apiName, JSONObject params, JSONObject outParams, org.json.JSONObject context){
        try {
            for(int i = 0; i < detailArray.size(); i++){
                JSONObject detail = detailArray.getJSONObject(i);
                if(detail == null){
                    continue;
                }
                if (!apiName.equals(detail.getString("nativeApi"))) {
                    continue;
                }
                String type = detail.getString("type");
                Object requestIdObj = null;
                JSONObject requestKeyJson = detail.getJSONObject("requestKey");
                // requestKey.type chooses the source map: input reads params and output reads
                // outParams, each by requestKey.name. Any other type leaves the id null.
                if(requestKeyJson != null && requestKeyJson.getString("name") != null){
                    if("input".equals(requestKeyJson.getString("type")) && params != null){
                        requestIdObj = params.get(requestKeyJson.getString("name"));
                    } else if("output".equals(requestKeyJson.getString("type")) && outParams != null) {
                        requestIdObj = outParams.get(requestKeyJson.getString("name"));
                    }
                }
                // For a typeUrl key, the id value is a URL. The first validHost whose non-empty
                // name occurs in it supplies both the query parameter to read and the type, which
                // replaces the detail's own type. If no host matches or validHost is missing, the
                // id becomes null. Example: a URL with host name H and query id=42, against a
                // validHost with name H, key id and type 1, gives id "42" with ct "1".
                if (requestIdObj != null && "typeUrl".equals(requestKeyJson.getString("keyType"))) {
                    String url = requestIdObj.toString();
                    JSONArray validHosts = requestKeyJson.getJSONArray("validHost");
                    if (validHosts == null) {
                        requestIdObj = null;
                    } else {
                        boolean hasFound = false;
                        for (int j = 0; j < validHosts.size(); j++) {
                            JSONObject validHost = validHosts.getJSONObject(j);
                            if (!TextUtils.isEmpty(validHost.getString("name")) && url.contains(validHost.getString("name"))) {
                                // 返回requestId
                                String p = UrlUtils.getParam(Uri.parse(url), validHost.getString("key"), null);
                                requestIdObj = p;
                                type = validHost.getString("type");
                                hasFound = true;
                                break;
                            }
                        }
                        if (!hasFound) {
                            requestIdObj = null;
                        }
                    }
                }
                if(requestIdObj == null){
                    RVLogger.d(TAG, "requestId is null");
                    return null;
                }
                ContentBusinessModel contentBusinessModel = new ContentBusinessModel();
                contentBusinessModel.ct = type;
                // ct "1" stores item ids: each element of a JSON array as a string, or the single
                // value. ct "2" stores the value as sId. Any other type sets neither.
                if("1".equals(contentBusinessModel.ct)){//商品请求记录
                    org.json.JSONArray itemIds = new org.json.JSONArray();
                    if(requestIdObj instanceof JSONArray){
                        JSONArray requestIdArray = (JSONArray) requestIdObj;
                        for(int j = 0; j < requestIdArray.size(); j++){
                            itemIds.put(requestIdArray.getString(j));
                        }
                    } else {
                        itemIds.put(requestIdObj.toString());
                    }
                    contentBusinessModel.itemIds = itemIds;
                } else if("2".equals(contentBusinessModel.ct)){// 店铺上报
                    contentBusinessModel.sId = requestIdObj.toString();
                }

                // Writes into the context object passed in, which is the model's own context, so
                // the event key stays on that model after this call.
                context.put("event", detail.getString("event"));
                contentBusinessModel.context = context;
                return contentBusinessModel;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "convertDetailToModel json error", e);
        }
        return null;
    }

    /**
     * 小程序自带的业务上报
     */
    private void monitorMiniAppBusiness(App app, String apiName, JSONObject params, JSONObject outParams){
        try{
            BusinessInfoModel businessInfoModel = app.getData(BusinessInfoModel.class);
            if(businessInfoModel == null){
                return;
            }
            List<String> businessEvents = businessInfoModel.businessEvent;
            if(businessEvents == null){
                return;
            }
            if(!businessEvents.contains(apiName)){
                return;
            }
            JSONArray detailModels = businessInfoModel.attributionDetails;
            if(detailModels == null){
                return;
            }
            String miniAppId = app.getAppId();
            ContentBusinessModel contentBusinessModel = convertDetailToContentBusinessModel(detailModels, apiName, params, outParams, businessInfoModel.context);
            if(contentBusinessModel == null){
                monitorBusinessResult(false, miniAppId, apiName, businessInfoModel.attributionSceneId, "REQUESTID_IS_NULL", "requestId is null");
                return;
            }
            if(!"1".equals(businessInfoModel.chargeType)){
                monitorBusinessResult(false, miniAppId, apiName, businessInfoModel.attributionSceneId, "CHARGETYPE_NOT_CORRECT", "chargeType is not 1");
                RVLogger.d(TAG, "chargeType is not 1");
                return;
            }
            // contentId is always "-1" on this route; ownerId serves both as the ad user id and as
            // a context field.
            contentBusinessModel.tcpBid = businessInfoModel.attributionSceneId;
            contentBusinessModel.adUserId = businessInfoModel.ownerId;
            contentBusinessModel.contentId = "-1";

            contentBusinessModel.context.put("ownerId", businessInfoModel.ownerId);
            businessRequest(contentBusinessModel, miniAppId, apiName);
        }catch (Exception e){
            RVLogger.e(TAG, "monitorMiniAppBusiness error", e);
        }
    }

    /**
     * 分发类型小程序监控
     */
    private void monitorDestributionBusiness(App app, String apiName, JSONObject params, JSONObject outParams){
        try {
            DestributionModel destributionModel = app.getData(DestributionModel.class);
            if(destributionModel == null){
                return;
            }
            List<String> businessEvents = destributionModel.businessEvent;
            if(businessEvents == null){
                return;
            }
            if(!businessEvents.contains(apiName)){
                return;
            }
            if(destributionModel.attributionDetails == null
                    || !destributionModel.hasChecked){
                DestributionChecker checker = new DestributionChecker();
                checker.startCheck(app.getAppId(), destributionModel, new DestributionChecker.DestributionCallBack() {
                    @Override
                    public void onSuccess() {
                        onDestributionModelReady(destributionModel, app, apiName, params, outParams);
                    }
                });
            } else {
                onDestributionModelReady(destributionModel, app, apiName, params, outParams);
            }

        } catch (Exception e){
            RVLogger.e(TAG, "monitorDestributionBusiness error", e);
        }

    }

    /**
     * destributionModel校验完成后进行业务上报
     */
    private void onDestributionModelReady(DestributionModel destributionModel, App app, String apiName, JSONObject params, JSONObject outParams){
        try{
            JSONArray detailModels = destributionModel.attributionDetails;
            String miniAppId = app.getAppId();
            ContentBusinessModel contentBusinessModel = convertDetailToContentBusinessModel(detailModels, apiName, params, outParams, destributionModel.context);
            if(contentBusinessModel == null){
                monitorBusinessResult(false, miniAppId, apiName, destributionModel.attributionSceneId, "REQUESTID_IS_NULL", "requestId is null");
                return;
            }
            contentBusinessModel.tcpBid = destributionModel.attributionSceneId;
            contentBusinessModel.adUserId = destributionModel.miniBusinessId;
            contentBusinessModel.scenceId = destributionModel.businessScenceId;
            contentBusinessModel.contentId = TextUtils.isEmpty(destributionModel.contentId) ? "-1" : destributionModel.contentId;
            String templateId =  TRiverUtils.getAppTemplateId(app);
            org.json.JSONObject contextAD = contentBusinessModel.context;
            if(!TextUtils.isEmpty(templateId) && contextAD != null){
                contextAD.put("templateId", templateId);
            }

            businessRequest(contentBusinessModel, miniAppId, apiName);
        } catch (Exception e){
            RVLogger.e(TAG, "monitorDestributionBusiness error", e);
        }
    }

    /**
     * 业务上报
     */
    private void businessRequest(ContentBusinessModel contentBusinessModel, String miniAppId, String apiName){
        TaokeNavProcessor taoKeNavProcessor = new TaokeNavProcessor();
            taoKeNavProcessor.tbccBatchBusinessRequestWithModel(contentBusinessModel, new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    monitorBusinessResult(true, miniAppId, apiName, contentBusinessModel.tcpBid, null, null);
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    String errorCode = mtopResponse == null ? "REQUEST_ERROR" : mtopResponse.getRetCode();
                    String errorMsg = mtopResponse == null ? "mtopResponse is null" : mtopResponse.getRetMsg();
                    monitorBusinessResult(false, miniAppId, apiName, contentBusinessModel.tcpBid, errorCode, errorMsg);
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                }
            });
    }

    /**
     * 上报监控结果
     */
    private void monitorBusinessResult(boolean isNormal, String miniAppId, String apiName, String moduleName, String errorCode, String errorMsg){
        JSONObject argsObj = new JSONObject();
        argsObj.put("miniAppId", miniAppId);
        argsObj.put("apiName", apiName);
        argsObj.put("businessType", moduleName);
        if(isNormal){
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(true, "Triver", "MiniAppBusiness", null,
                    null, argsObj.toString());
        } else {
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(false, "Triver", "MiniAppBusiness", errorCode,
                    errorMsg, argsObj.toString());
        }
    }

}
