/*
 * WindVane JS bridge plugin that answers the "getSearchHistorys" call with the user's search
 * history words from SearchRepository. A gray-release switch chooses between the full history and
 * the history without direct-search entries. The reply carries a "keywords" array of the entry
 * texts under "data", plus a "success" flag. Any other action is left unhandled.
 */
package com.alibaba.wireless.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.wireless.lst.page.search.SearchRepository;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;
import com.alibaba.wireless.lstretailer.util.GrayConfigUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplenishmentPlugin extends WVApiPlugin {
    private static final String METHOD = "getSearchHistorys";

    @Override
    protected boolean execute(String action, String params, WVCallBackContext context) {
        if (METHOD.equals(action)) {
            ArrayList<TipWordModel> models;
            // When the switch is on, direct-search entries are included; otherwise they are
            // filtered out.
            if (GrayConfigUtil.checkConfigInfoRight("lst_search_config",
                    "getSearchHistorys")) {
                models = SearchRepository.provide().getHistory();
            } else {
                models = SearchRepository.provide().getHistoryWithoutDirectSearch();
            }
            // An empty or absent history is answered with an error but still counts as handled.
            if(models == null || models.isEmpty()){
                context.error();
                return true;
            }
            if (context != null) {
                WVResult result = new WVResult();
                JSONObject jsonO = new JSONObject();
                try {
                    JSONArray arrays = new JSONArray();
                    for (int i = 0; i < models.size(); i++) {
                        // Only each entry's text is sent. For example, entries "milk" and "rice"
                        // give {"keywords":["milk","rice"]}.
                        arrays.put(i, models.get(i).text);
                    }
                    jsonO.put("keywords", arrays);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //这里返回的是JsApi调用返回的结果。
                result.addData("data", jsonO);
                // The flag is sent as the string "true", not a boolean.
                result.addData("success", "true");
                context.success(result);
                return true;
            }
        }

        // Returning false tells the bridge this plugin does not handle the action.
        return false;
    }
}
