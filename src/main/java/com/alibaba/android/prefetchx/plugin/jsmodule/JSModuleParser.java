/*
 * Resolves combo module keys into individual modules, downloads them as one combined bundle and
 * caches each module's code on disk. parserJSModuleCombo expands comma-separated combo keys into
 * PFXJsModule entries, dropping duplicates and keys listed in the JSService cache that
 * CuberManager writes. downLoadJsData fetches one combo URL synchronously, returns the body and
 * hands it to handleFileAndSave on a new thread. That method cuts the bundle into define(...)
 * blocks, names each block with getModuleName and stores it under a key taken from CuberManager's
 * mapping table or from the combo URL.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IDiskCache;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.INetworkRequestHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IPFXLoadCallbackHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.module.PFXJsModule;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSModuleParser {
  private static final String TAG = "JSModuleParser";

  private final IDiskCache mDiskCache;
  private final INetworkRequestHandler mNetworkHandler;
  private final IPFXLoadCallbackHandler mLoadCallbackHandler;
  /**
   * The instance and the degrade URL are used only in error reports.
   */
  private WXSDKInstance mWXSDKInstance;
  private String mDegradeUrl;

  public JSModuleParser(IDiskCache diskCache, INetworkRequestHandler networkHandler, IPFXLoadCallbackHandler loadCallbackHandler, WXSDKInstance WXSDKInstance, String degradeUrl) {
    mDiskCache = diskCache;
    mNetworkHandler = networkHandler;
    mLoadCallbackHandler = loadCallbackHandler;
    mWXSDKInstance = WXSDKInstance;
    mDegradeUrl = degradeUrl;
  }

  public List<PFXJsModule> parserJSModuleCombo(List<String> moduleKeyList) {
    Log.d("TAG","Start parser Combo : " + System.currentTimeMillis() + "\t combo size is:" + moduleKeyList.size());
    //解析combo，产生module对象
    List<PFXJsModule> moduleList = new ArrayList<>();
    // Holds the keys accepted so far across all combos, so a key seen twice, in the same combo or
    // another one, is added only once.
    List<String> orginModuleList = new ArrayList<>();

    //本地缓存的combo
    String jsservice_cache  = "";
    // The cache is read only when JSSERVICE_ENABLE is set, so with the flag off no module is
    // filtered out.
    if(mDiskCache != null && PXJConfig.JSSERVICE_ENABLE){
      jsservice_cache = mDiskCache.get(CuberManager.JSSERVICE_CACHE_KEY);
    }

    // Set to empty so the contains checks below need no null test.
    if(jsservice_cache == null){
      jsservice_cache = "";
    }

    for (int i = 0, len = moduleKeyList.size(); i < len; i++) {
      String combModule = moduleKeyList.get(i);

      if (TextUtils.isEmpty(combModule)) {//如果module name 为空
        continue;
      }
      String[] arr = combModule.split(",");
      String name = "";

      for (int j = 0, l = arr.length; j < l; j++) {
        String moduleName = arr[j];

        // For "npm/x/index??a.js,b.js" the first piece splits into name "npm/x/index" and "a.js",
        // giving the key "npm/x/index??a.js"; the next piece becomes "npm/x/index??b.js". A first
        // piece with a single "?" is rewritten to the "??" form.
        if (j == 0) {
          /**
           * 获取第一个module单独处理，因为这个module的url格式一般都是"npm/xxx/index?_bundle_??url...."
           */
          String[] firstUrlArray = new String[0];
          if (moduleName.contains("??")) {
            firstUrlArray = moduleName.split("\\?\\?");
          } else if (moduleName.contains("?")) {
            firstUrlArray = moduleName.split("\\?");
          }

          if (null != firstUrlArray && firstUrlArray.length > 1) {
            name = firstUrlArray[0];
            String module = name + "??" + firstUrlArray[1];
            // Skipping here still leaves name set, so the rest of the combo is processed with it.
            if (orginModuleList.contains(module)) {//避免重复的module在combo中
              continue;
            }
            // Membership is a substring test on the cached list text, so a key that appears
            // anywhere in it is left out.
            if(!jsservice_cache.contains(module)){
              orginModuleList.add(module);
              moduleList.add(PFXJsModule.create(module, "", name, firstUrlArray[1]));
            }else {
              Log.e(TAG, "parserJSModuleCombo: jsservice contains ->" + module);
            }
          } else {
            // A first piece with no query part, or one like "abc?" that splits into a single
            // element, ends the whole parse with null and discards the modules already collected;
            // the error is reported only when a handler is set.
            String errorMsg = "first module path parser error, module content：" + moduleName;
            Log.e(TAG, errorMsg);
            if (mLoadCallbackHandler != null) {
              mLoadCallbackHandler.loadError(mWXSDKInstance, mDegradeUrl, errorMsg);
              loadErrorTrack("parse", errorMsg, "");
            }
            return null;
          }

        } else {
          String module = name + "??" + arr[j];
          if (orginModuleList.contains(module)) {//避免重复的module在combo中
            continue;
          }

          if(jsservice_cache.contains(module)){
            Log.e(TAG, "parserJSModuleCombo: jsservice contains ->" + module);
            continue;
          }

          /**
           * 剩余module，直接拼接在module前面
           */
          orginModuleList.add(module);
          moduleList.add(PFXJsModule.create(module, "", name, arr[j]));
        }

      }
    }

    return moduleList;
  }

  /**
   * 下载js数据
   *
   * @param moduleName
   * @return
   */
  public String downLoadJsData(String hostStr, ArrayList<String> moduleName) {
    // For host "h" and names ["a.js", "b.js"] the request URL is "h??a.js,b.js"; the names are
    // copied first so the background thread works on its own list even if the caller's list
    // changes.
    String str = hostStr;
    final ArrayList<String> nameArrayFinal = new ArrayList<>();
    nameArrayFinal.addAll(moduleName);
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(str);
    stringBuffer.append("??");
    for (int i = 0; i < nameArrayFinal.size(); i++) {
      if (i == nameArrayFinal.size() - 1) {
        stringBuffer.append(nameArrayFinal.get(i));
      } else {
        stringBuffer.append(nameArrayFinal.get(i));
        stringBuffer.append(",");
      }
    }

    Log.d(TAG,"Start download module : " + System.currentTimeMillis() + "\t module url is :" + stringBuffer.toString());
    INetworkRequestHandler.Request requestData = new INetworkRequestHandler.Request();
    requestData.url = stringBuffer.toString();
    // The request blocks the calling thread until the handler returns.
    final INetworkRequestHandler.Response response = mNetworkHandler.synchronouslySendNetworkRequest(requestData);

    // A null response, an error message or an empty body each log the problem, report a "request"
    // failure and return null, and nothing is cached.
    if (response == null) {
      String errorMsg = "downLoadJsData fail, response is null, request url is " + requestData.url;
      Log.e(TAG, errorMsg);
      if (mLoadCallbackHandler != null) {
        loadErrorTrack("request", errorMsg, requestData.url);
      }
      return null;
    }

    if (!TextUtils.isEmpty(response.errorMsg)) {
      String errorMsg = "downLoadJsData fail,  errorMsg : " + response.errorMsg + "request url is " + requestData.url;
      Log.e(TAG, errorMsg);
      if (mLoadCallbackHandler != null) {
        loadErrorTrack("request", errorMsg, requestData.url);
      }
      return null;
    }

    if (TextUtils.isEmpty(response.data)) {
      String errorMsg = "downLoadJsData fail, response data is empty, request url is " + requestData.url;
      Log.e(TAG, errorMsg);
      if (mLoadCallbackHandler != null) {
        loadErrorTrack("request", errorMsg, requestData.url);
      }
      return null;
    }

    if (response == null || !TextUtils.isEmpty(response.errorMsg) || TextUtils.isEmpty(response.data)) {
      return "";
    }

    Log.d(TAG,"End download module : " + System.currentTimeMillis() + "\t module url is :" + stringBuffer.toString());

    // Splitting and caching run on a new thread, so the data is returned before the cache writes
    // happen and callers cannot rely on the disk cache being filled yet.
    new Thread(new Runnable() {
      @Override
      public void run() {
        handleFileAndSave(response.data, str, nameArrayFinal);
        Log.d(TAG,"End parser file and cache : " + System.currentTimeMillis() + "\t module size is :" + nameArrayFinal.size() + "\t host is :" + str);
      }
    }).start();

    return response.data;
  }

  public void handleFileAndSave(String response, String str, ArrayList<String> nameArray){
    Log.d(TAG,"Start parser file and cache : " + System.currentTimeMillis() + "\t module size is :" + nameArray.size() + "\t host is :" + str);
    final String[] depDatas;
    // Modules in the bundle are separated by "});define(", which split removes; the loop below
    // puts those characters back.
    depDatas = (null != response && response.length() > 0) ? response.split("\\}\\);define\\(") : new String[0];
    
    if (null == depDatas || depDatas.length <= 0) {
      return;
    }

    String name = "";
    int length = depDatas.length;
    for (int j = 0; j < length; j++) {
      StringBuffer defineModule = new StringBuffer();
      defineModule.append(depDatas[j]);
      int finalLength = length;
      // For "define('a',X});define('b',Y})" the pieces are "define('a',X" and "'b',Y})", which are
      // restored to "define('a',X})" and "define('b',Y})"; a bundle holding one module is kept
      // unchanged.
      if (finalLength > 1) {
        if (j == 0) {
          defineModule.append("})");
        } else if (j == depDatas.length - 1) {
          defineModule.insert(0, "define(");
        } else {
          defineModule.insert(0, "define(");
          defineModule.append("})");
        }
      }
      //要在每个moduleName后面添加“/”因为npm包的moduleName就是moduleUrl的前缀
      name = getModuleName(defineModule.toString());
      //根据缓存至AVFS的缓存结构——模块和缓存Key的映射表，备份缓存’模块名‘——’模块数据‘

      //先判断name是否在mappingArray中
      boolean hasCache = false;
      JSONArray mappingArray = CuberManager.getModuleMappingUrl();
      if (mappingArray != null) {
        int mappingSize = mappingArray.length();
        for (int i = 0; i < mappingSize; i++) {
          JSONObject mappingObj = mappingArray.optJSONObject(i);
          String moduleNameString = mappingObj.optString("moduleName");
          String urlString = mappingObj.optString("url");
          // The first mapping entry whose moduleName contains the derived name decides the cache
          // key; later matches are not written.
          if (moduleNameString.contains(name)) {
            hasCache = true;
            mDiskCache.put(urlString, defineModule.toString());
            Log.i(TAG, urlString + " cache success");
            break;
          }
        }
      }
      //moduleName都不在mappingArray中or没获取到mappingArray
      if(!hasCache){
        // Without a mapping hit, the block is stored under "host??moduleUrl" for every requested
        // URL that contains the name, so one block can be written under several keys.
        for (int k = 0; k < nameArray.size(); k++) {
          String moduleUrl = nameArray.get(k);
          if (moduleUrl.contains(name)) {
            if (TextUtils.isEmpty(name)) {
              continue;
            }
            String str_final = str + "??" + moduleUrl;
            mDiskCache.put(str_final, defineModule.toString());
            Log.i(TAG, str_final + " cache success");
          }
        }
      }
      
    }
  }

  /**
   * From define("npm/foo/index",... the text before the first comma is cut at "/index", then
   * "define(" and the quotes are stripped and every "npm/" is removed, giving "foo/"; the trailing
   * slash lets "foo/" match "npm/foo/index.js" but not "npm/foobar/index.js".
   */
  public String getModuleName(String modulePackage) {
    String[] arr = modulePackage.split(",");
    String moduleName = arr[0];
    if (TextUtils.isEmpty(moduleName)) {
      return null;
    }
    if (moduleName.contains("/index")) {
      moduleName = moduleName.split("/index")[0];
    }
    moduleName = moduleName.replace("define(", "");
    if (moduleName.contains("\"")) {
      moduleName = moduleName.replace("\"", "");
    } else if (moduleName.contains("'")) {
      moduleName = moduleName.replace("'", "");
    }
    //开头为"npm/xxx"，如果name不加"/"，loadAsyncModule可能会加载错误的module
    moduleName = moduleName.replace("npm/", "") + "/";
    return moduleName;
  }

  /**
   * Does nothing without a handler; otherwise it sends the same event and fields as
   * CuberPreParser.loadErrorTrack.
   */
  public void loadErrorTrack(String error_type, String description, String url) {
    if (mLoadCallbackHandler != null) {
      Map<String, String> map = new HashMap<>();
      map.put("error_type", error_type);
      map.put("url", url);
      map.put("description", description);
      mLoadCallbackHandler.trackLog(mWXSDKInstance, "Prefetch_JSM_Load_Fail", map);
    }
  }
}
