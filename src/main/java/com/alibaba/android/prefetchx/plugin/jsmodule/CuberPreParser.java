/*
 * Turns a module-dependency response into one concatenated JS string: inline code entries are
 * appended as they are, and URL entries are split into module keys and resolved through
 * WXPrefetchJSModule. URL entries also replace the shared module mapping table held by
 * CuberManager. A failed prefetch or a size overrun is reported through the load-callback handler
 * from JSModuleInitializer and makes the whole result null. A successful run logs its time, piece
 * count and size.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule;

import android.text.TextUtils;

import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IPFXLoadCallbackHandler;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CuberPreParser {
  private static final String TAG = "CuberPreParser";
  public static String parserWithModuleResponse(String degradeUrl, JSONObject responseData, WXSDKInstance mWXSDKInstance) {
    // Getting the handler throws if JSModuleInitializer has not been initialised, even before the
    // enable flag is checked.
    IPFXLoadCallbackHandler mLoadCallbackHandler = JSModuleInitializer.getInstance().getLoadCallbackFactory().createLoadCallback();

    if(!PXJConfig.JSMODULE_ENABLE){
      if (null != mLoadCallbackHandler) {
        loadErrorTrack(mLoadCallbackHandler, mWXSDKInstance, "parse", "JSMODULE_ENABLE is false", degradeUrl);
      }
      return null;
    }

    long startTime = System.currentTimeMillis();
    String preParseResult = null;

    if (responseData == null) {
      return null;
    }
    JSONArray dependencies = responseData.optJSONArray("dependencies");

    long fileLength = 0;

    // A missing or empty dependencies array leaves preParseResult null and emits no statistics.
    if (dependencies != null && dependencies.length() > 0) {
      StringBuilder preParseJSGroup = new StringBuilder();
      int length = dependencies.length();
      for (int i = 0; i < length; i++) {
        JSONObject dependency = (JSONObject) dependencies.opt(i);

        if (dependency != null && !TextUtils.isEmpty(dependency.optString("contentType"))) {
          if ("code".equals(dependency.optString("contentType"))) {
            // The limit is tested against the text gathered so far, before this append, so one
            // large piece can take the total past MAX_LENGTH; the next piece is then refused and
            // the result is null.
            if(preParseJSGroup.length() > PXJConfig.MAX_LENGTH){
              loadErrorTrack(mLoadCallbackHandler, mWXSDKInstance, "parse", "length is too large", degradeUrl);
              return null;
            }
            String content = dependency.optString("content");
            preParseJSGroup.append(content);
            fileLength++;
          } else if ("url".equals(dependency.optString("contentType"))) {
            JSONArray jsonArray = dependency.optJSONArray("moduleMappingUrl");
            // Each URL entry clears the shared mapping first, so the table ends up holding the
            // mapping of the last URL entry only, or nothing if that entry had none.
            CuberManager.unRegisterModuleMappingUrl();

            if (null != jsonArray) {
              CuberManager.registerModuleMappingUrl(jsonArray);
            }

            String contentList = dependency.optString("content");
            if (!TextUtils.isEmpty(contentList)) {
              // Content such as "a|b|c" yields three module keys and adds three to the piece
              // count; String.split keeps empty keys between bars but drops trailing ones.
              String[] splitArray = contentList.split("\\|");
              int splitArrayLength = splitArray.length;
              ArrayList<String> comboJSModules = new ArrayList<>();
              for (int j = 0; j < splitArrayLength; j++) {
                String dependencyContent = splitArray[j];
                comboJSModules.add(dependencyContent);
              }

              if (comboJSModules.size() > 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("degradeUrl", degradeUrl);
                map.put("modules", comboJSModules);
                WXPrefetchJSModule prefetchJSModule = new WXPrefetchJSModule();
                prefetchJSModule.mWXSDKInstance = mWXSDKInstance;
                String prefetchJSGroup = prefetchJSModule.prefetchJS(map);
                if (prefetchJSGroup != null) {
                  if(preParseJSGroup.length() > PXJConfig.MAX_LENGTH){
                    loadErrorTrack(mLoadCallbackHandler, mWXSDKInstance, "parse", "length is too large", degradeUrl);
                    return null;
                  }
                  preParseJSGroup.append(prefetchJSGroup);
                  fileLength += comboJSModules.size();
                } else {
                  // A failed prefetch of any URL group discards everything gathered so far.
                  return null;
                }
              }
            }
          }
        }
      }
      if (null != mLoadCallbackHandler) {
        Map<String, String> statistics = new HashMap<String, String>();
        statistics.put("jsm_mtop_parser_consume", String.valueOf(System.currentTimeMillis() - startTime));
        statistics.put("jsm_mtop_parser_count", String.valueOf(fileLength));
        statistics.put("jsm_mtop_parser_size", String.valueOf(preParseJSGroup.length() ));
        mLoadCallbackHandler.trackLog(mWXSDKInstance, "jsm_mtop_parser", statistics);
      }
      preParseResult = preParseJSGroup.toString();
    }

    return preParseResult;
  }

  /**
   * PreParse 统计
   * @param error_type
   * @param description
   * @param url
   */
  public static void loadErrorTrack(IPFXLoadCallbackHandler mLoadCallbackHandler, WXSDKInstance mWXSDKInstance, String error_type, String description, String url) {
    // Reports under the same "Prefetch_JSM_Load_Fail" event as JSModuleParser.loadErrorTrack and
    // does nothing when the handler is null, so callers may pass one without checking it.
    if (null != mLoadCallbackHandler) {
      Map<String, String> ext = new HashMap<>();
      ext.put("error_type", error_type);
      ext.put("url", url);
      ext.put("description", description);
      mLoadCallbackHandler.trackLog(mWXSDKInstance, "Prefetch_JSM_Load_Fail", ext);
    }
  }
}
