/*
 * Routes named ability calls to existing bridge extension classes. execute switches on the call
 * name and runs one handler. Each handler reads the app, page or apiContext objects that the
 * caller stored in the context's user data map, forwards params, and returns an ExecutingResult
 * while the outcome arrives later through the AbilityCallback. Most handlers pass a BridgeCallback
 * built by createBridgeCallBack, which turns bridge JSON, error and empty responses into finish or
 * error callbacks. popWindow and the two navigator bar handlers instead finish as soon as the
 * bridge call returns.
 */
package com.alibaba.triver.pha_engine.megabridge.ability;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.ExecuteResult;
import com.alibaba.ability.result.ExecutingResult;
import com.alibaba.ability.result.FinishResult;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.jsapi.app.WindowBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.pay.ProTradePayBridgeExtension;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.alibaba.api.network.AliNetworkBridgeExtension;
import com.alibaba.triver.alibaba.api.ucc.UccBridgeExtension;
import com.alibaba.triver.bridge.TitleBarBridge;
import com.alibaba.triver.kit.api.common.DomainNameController;
import com.alibaba.triver.support.ui.auth.settings.AuthorizeSettingBridge;

import java.util.Map;
import java.util.concurrent.Executor;

public class TinyAppAbilityImpl extends TinyIAbility {

  @Override
  ExecuteResult uccBind(IAbilityContext context, Map<String, ?> params, final AbilityCallback callback) {
    // The caller must have put an ApiContext under "apiContext". params are round-tripped through
    // a JSON string so the bridge receives a JSONObject; uccTrustLogin and uccUnbind below follow
    // the same pattern.
    ApiContext apiContext = (ApiContext) context.getUserDataMap().get("apiContext");
    new UccBridgeExtension().uccBind(apiContext, JSONObject.parseObject(JSON.toJSONString(params)), createBridgeCallBack(callback));
    return new ExecutingResult();
  }

  @Override
  ExecuteResult uccTrustLogin(IAbilityContext context, Map<String, ?> params, final AbilityCallback callback) {
    ApiContext apiContext = (ApiContext) context.getUserDataMap().get("apiContext");
    new UccBridgeExtension().uccTrustLogin(apiContext, JSONObject.parseObject(JSON.toJSONString(params)), createBridgeCallBack(callback));
    return new ExecutingResult();
  }

  @Override
  ExecuteResult uccUnbind(IAbilityContext context, Map<String, ?> params, final AbilityCallback callback) {
    ApiContext apiContext = (ApiContext) context.getUserDataMap().get("apiContext");
    new UccBridgeExtension().uccUnbind(apiContext, JSONObject.parseObject(JSON.toJSONString(params)), createBridgeCallBack(callback));
    return new ExecutingResult();
  }

  @Override
  ExecuteResult pushWindow(IAbilityContext context, Map<String, ?> params, final AbilityCallback callback) {
    App app = (App) context.getUserDataMap().get("app");
    Page page = (Page) context.getUserDataMap().get("page");
    // The UI executor is handed to WindowBridgeExtension.pushWindow so the jump runs on the UI
    // thread.
    Executor executor = RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI);
    WindowBridgeExtension windowBridgeExtension = new WindowBridgeExtension();
    String pagePath = (String) params.get("path");
    String url = (String) params.get("url");
    String type = (String) params.get("type");
    // A non-empty path wins over url, so path pages/a?x=1 becomes #pages/a?x=1 and url and type
    // are ignored.
    if (!TextUtils.isEmpty(pagePath)) {
      url = "#" + pagePath;
    }else{
      // Without a path the engine type is appended as a query parameter, so url a/b.html with type
      // x becomes a/b.html?triver_page_engine_type=x.
      Uri.Builder builder = Uri.parse(url).buildUpon();
      if(builder != null){
        builder.appendQueryParameter("triver_page_engine_type", type);
        url =  builder.build().toString();
      }
    }

    // registerPages under mixPage in the app's extend infos maps a pagePath to a pageUrl; a
    // missing level at any point leaves array null and skips the lookup.
    AppModel appModel = app.getData(AppModel.class);
    JSONObject mixPage = null;
    if(appModel != null && appModel.getExtendInfos() != null){
      mixPage = appModel.getExtendInfos().getJSONObject("mixPage");
    }
    JSONArray array = null;
    if(mixPage != null){
      array = mixPage.getJSONArray("registerPages");
    }
    // URL used for the domain check; the jump itself still uses the original url
    String targetUrl = url;
    //检测是否有转换后的跳转路径
    if(array != null && Uri.parse(url).isRelative()){
      for (int i = 0; i < array.size() ; i++) {
        JSONObject pageJSONObject  = array.getJSONObject(i);
        String jsPath = null;
        try {
          // For #pages/a?x=1 the fragment pages/a?x=1 parses to path pages/a, so query parameters
          // do not affect the match against pagePath.
          Uri uri = Uri.parse(url);
          Uri target  = Uri.parse(uri.getEncodedFragment());
          jsPath = target.getPath();//去掉参数
        }catch (Exception e){
          e.printStackTrace();
        }

        // The first entry whose pagePath matches wins, and its pageUrl replaces targetUrl for the
        // domain check only.
        if(pageJSONObject != null  && TextUtils.equals(jsPath, pageJSONObject.getString("pagePath"))){
          targetUrl = pageJSONObject.getString("pageUrl");
          break;
        }
      }
    }
    BridgeCallback bridgeCallback = createBridgeCallBack(callback);
    // A rejected domain sends error code 2, which createBridgeCallBack reports as a "500"
    // ErrorResult carrying that code, and no jump happens.
    if (!DomainNameController.isPushWindowUrlValid(targetUrl, page)) {
      bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(2, "目标URL域名非法"));
    } else {
      JSONObject param = null;
      try {
       // A missing or unconvertible param leaves param null, so nothing is stored in start params
       // and pushWindow receives null.
       param = JSONObject.parseObject(JSON.toJSONString(params.get("param")));
      }catch (Exception e){
        e.printStackTrace();
      }
      // This is stored before the jump so that the new page can find pushWindowParam in the app's
      // start params.
      if (app != null && app.getStartParams() != null && param != null) { // 告诉Page这个环境变量是从pushWindow进来的
        app.getStartParams().putSerializable("pushWindowParam", param);
      }
      // 真正执行小程序跳转逻辑
      windowBridgeExtension.pushWindow(url, param, page, app, executor, bridgeCallback);
    }
    // The result is ExecutingResult on both branches; success or failure reaches the caller only
    // through the callback.
    return new ExecutingResult();
  }

  @Override
  ExecuteResult popWindow(IAbilityContext context, Map<String, ?> params, AbilityCallback callback) {
    App app = (App) context.getUserDataMap().get("app");
    // The pop result is not awaited: the callback finishes right after the bridge call, with no
    // data.
    new WindowBridgeExtension().popWindow(app, JSONObject.parseObject(JSON.toJSONString(params)));
    callback.finishCallback(new FinishResult());
    return new ExecutingResult();
  }

  @Override
  ExecuteResult arupUploadFile(final IAbilityContext context, final Map<String, ?> params, final AbilityCallback callback) {
    // The upload is started on the NORMAL executor, so this method returns at once and context and
    // params are read later on that thread.
    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
      @Override
      public void run() {
        App app = (App) context.getUserDataMap().get("app");
        String filePath = (String) params.get("filePath");
        String fileName = (String) params.get("fileName");
        String bizType = (String) params.get("bizType");
        // xArupMeta must already be a JSONObject inside params, because, unlike the ucc handlers,
        // this method does not convert params through JSON.
        JSONObject xArupMeta = (JSONObject) params.get("xArupMeta");
        ApiContext apiContext = (ApiContext) context.getUserDataMap().get("apiContext");
        new AliNetworkBridgeExtension().arupUploadFile(apiContext, app, filePath, fileName, bizType,
            xArupMeta, createBridgeCallBack(callback));
      }
    });
    return new ExecutingResult();
  }

  @Override
  ExecuteResult tradePay(IAbilityContext context, Map<String, ?> params, final AbilityCallback callback) {
    ApiContext apiContext = (ApiContext) context.getUserDataMap().get("apiContext");
    App app = (App) context.getUserDataMap().get("app");
    // tradeNO and orderStr are passed as strings and either may be null if absent; the payment
    // outcome comes back through the bridge callback.
    new ProTradePayBridgeExtension().tradePay(apiContext, (String) params.get("tradeNO"),
        (String) params.get("orderStr"), app, createBridgeCallBack(callback));
    return new ExecutingResult();
  }

  @Override
  ExecuteResult showNavigatorBar(IAbilityContext context, Map<String, ?> params,
      AbilityCallback callback) {
    Page page = (Page) context.getUserDataMap().get("page");
    TitleBarBridge titleBarBridge = new TitleBarBridge();
    String animation = (String) params.get("animation");
    String animationType = (String) params.get("animationType");
    // TitleBarBridge takes animationType before animation, the reverse of the order in which they
    // are read here.
    titleBarBridge.showNavigatorBar(animationType, animation, page);
    // The callback is finished without waiting for the animation or checking its outcome.
    callback.finishCallback(new FinishResult());
    return new ExecutingResult();
  }

  @Override
  ExecuteResult hideNavigatorBar(IAbilityContext context, Map<String, ?> params,
      AbilityCallback callback) {
    Page page = (Page) context.getUserDataMap().get("page");
    TitleBarBridge titleBarBridge = new TitleBarBridge();
    String animation = (String) params.get("animation");
    String animationType = (String) params.get("animationType");
    // Mirrors showNavigatorBar with the same argument order and immediate finish.
    titleBarBridge.hideNavigatorBar(animationType, animation, page);
    callback.finishCallback(new FinishResult());
    return new ExecutingResult();
  }

  @Override
  ExecuteResult getMiniAppTrackInfo(IAbilityContext context, Map<String, ?> params, AbilityCallback callback) {
    App app = (App) context.getUserDataMap().get("app");
    AuthorizeSettingBridge authorizeSettingBridge = new AuthorizeSettingBridge();
    // Only the app is needed here; the track info is delivered through the bridge callback.
    authorizeSettingBridge.getMiniAppTrackInfo(app, createBridgeCallBack(callback));
    return new ExecutingResult();
  }

  /**
   * Adapts bridge responses to the ability callback so that each bridge response maps to exactly
   * one finish or error call.
   */
  private BridgeCallback createBridgeCallBack(final AbilityCallback callback) {
    return new BridgeCallback() {
      @Override public void sendJSONResponse(JSONObject jsonObject) {
        // The JSON response is converted to a plain Map and finished with the "result" tag.
        Map result = JSONObject.toJavaObject(jsonObject, Map.class);
        callback.finishCallback(new FinishResult(result, "result"));
      }

      @Override public void sendBridgeResponse(BridgeResponse bridgeResponse) {
        // A null response counts as success with an empty FinishResult.
        if (bridgeResponse == null) {
          callback.finishCallback(new FinishResult());
        } else if (bridgeResponse instanceof BridgeResponse.Error) {
          // Bridge errors always surface as code "500"; the bridge's own code and message, such as
          // 2 from pushWindow, travel in errorData.
          JSONObject errorData = new JSONObject();
          int errorCode = ((BridgeResponse.Error) bridgeResponse).getErrorCode();
          String errorMsg = ((BridgeResponse.Error) bridgeResponse).getErrorMessage();
          errorData.put("errorCode", errorCode);
          errorData.put("errorMessage", errorMsg);
          callback.errorCallback(
              new ErrorResult("500", "", errorData));
        } else {
          // Any other response is expected to carry a JSONObject, which is finished with an empty
          // tag.
          JSONObject jsonObject = (JSONObject) bridgeResponse.get();
          callback.finishCallback(new FinishResult(jsonObject, ""));
        }
      }

      // This two-argument variant drops its response without calling the ability callback.
      @Override public void sendJSONResponse(JSONObject jsonObject, boolean b) {

      }
    };
  }

  /**
   * The handlers' own return values are ignored; execute always returns ExecutingResult.
   */
  @Override
  public ExecuteResult execute(String name, IAbilityContext context, Map<String, ?> params, AbilityCallback callback) {
    switch (name) {
      case "uccBind":
        uccBind(context, params, callback);
        break;
      case "uccTrustLogin":
        uccTrustLogin(context, params, callback);
        break;
      case "uccUnbind":
        uccUnbind(context, params, callback);
        break;
      case "pushWindow":
        pushWindow(context, params, callback);
        break;
      case "popWindow":
        popWindow(context, params, callback);
        break;
      // The public name "arupUpload" maps to arupUploadFile; every other name matches its method.
      case "arupUpload":
        arupUploadFile(context, params, callback);
        break;
      case "tradePay":
        tradePay(context, params, callback);
        break;
      case "showNavigatorBar":
        showNavigatorBar(context, params, callback);
        break;
      case "hideNavigatorBar":
        hideNavigatorBar(context, params, callback);
        break;
      case "getMiniAppTrackInfo":
        getMiniAppTrackInfo(context, params, callback);
        break;
      default:
        // An unknown name is reported through the callback as a "404" error with no data.
        callback.errorCallback(new ErrorResult("404", "error", null));
    }
    return new ExecutingResult();
  }
}
