/*
 * Keeps two pieces of shared state for the JS module plugin: a disk-cached list of module keys
 * that JSModuleParser leaves out of its parsing, and an in-memory module-to-URL mapping table that
 * CuberPreParser replaces and JSModuleParser reads when caching downloaded modules.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule;

import com.alibaba.android.prefetchx.plugin.jsmodule.utils.ComboParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class CuberManager {
  public static final String TAG = "CuberManager";
  public static final String JSSERVICE_CACHE_KEY = "jsservice_combo_cache";
  private static JSONArray moduleMappingUrl;

  /**
   *将JSService combo数据写入本地缓存
   */
  public static void registerJsServiceCombo(String jsserviceUrl){
    // Expands the combo URL into module groups, then each group into module keys; the value
    // written is the list's toString form, such as "[a, b]", which JSModuleParser checks with
    // substring matching.
    ArrayList<String> parserJSModuleArray = ComboParserUtil.parserJSModuleArray(jsserviceUrl);
    if(parserJSModuleArray == null || parserJSModuleArray.size() <= 0){
      return;
    }
    int size = parserJSModuleArray.size();
    ArrayList<String> cacheJsService = new ArrayList<>();
    for(int i = 0; i < size; i++){
      ArrayList<String> comboArray = ComboParserUtil.parserJSModuleCombo(parserJSModuleArray.get(i));
      if(comboArray != null){
        cacheJsService.addAll(comboArray);
      }
    }

    if(cacheJsService.size() <= 0){
      return;
    }

    // Because of this check, calling this before init quietly does nothing, whereas
    // unRegisterJsServiceCombo would throw from getDiskCacheFactory.
    if(!JSModuleInitializer.getInstance().isHasInit()){
      return;
    }
    try{
      JSModuleInitializer.getInstance().getDiskCacheFactory().createDiskCache().put(JSSERVICE_CACHE_KEY, cacheJsService.toString());
    }catch (Exception e){
    }
  }

  public static void unRegisterJsServiceCombo(){
    JSModuleInitializer.getInstance().getDiskCacheFactory().createDiskCache().put(JSSERVICE_CACHE_KEY, "");
  }

  protected static void registerModuleMappingUrl(JSONArray moduleMappingUrl){
    CuberManager.moduleMappingUrl = moduleMappingUrl;
  }

  protected static void unRegisterModuleMappingUrl(){
    moduleMappingUrl = null;
  }

  protected static JSONArray getModuleMappingUrl(){
    return moduleMappingUrl;
  }
}
