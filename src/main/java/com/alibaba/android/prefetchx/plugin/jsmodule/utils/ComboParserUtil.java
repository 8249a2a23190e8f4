/*
 * Splits combo URL strings into per-module entries. It either splits on the "|" separator, or
 * rebuilds each comma-separated part of a host??a,b,c combo into its own host??module string.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class ComboParserUtil {

    public static final String TAG = "ComboParserUtil";

    /**
     * 将模块拆分成列表，模块之间以"|"分隔
     *
     * @param jsModuleComboUrl 模块的comboUrl
     * @return 拆分好的模块列表
     */
    public static ArrayList<String> parserJSModuleArray(String jsModuleComboUrl) {
        // Null or empty input returns null, not an empty list, so callers must check.
        if (TextUtils.isEmpty(jsModuleComboUrl)) {
            return null;
        }

        String[] splits;
        // 是否有多模块
        if (jsModuleComboUrl.contains("|")) {
            // The bar is escaped because split takes a regex; trailing empty parts are dropped, so
            // "a|b|" gives [a, b] while "a||b" keeps an empty middle entry.
            splits = jsModuleComboUrl.split("\\|");
        } else {
            splits = new String[]{jsModuleComboUrl};
        }
        ArrayList<String> jsModuleList = new ArrayList<>();
        for (String jsModuleUrl : splits) {
            jsModuleList.add(jsModuleUrl);
        }
        return jsModuleList;
    }

    /**
     * 将combo模块拆分成列表，格式为 host??module1,module2,...
     *
     * @param jsModuleComboUrl 模块的comboUrl
     * @return 拆分好的模块列表
     */
    public static ArrayList<String> parserJSModuleCombo(String jsModuleComboUrl) {
        if (TextUtils.isEmpty(jsModuleComboUrl)) {
            return null;
        }
        ArrayList<String> jsModuleArray = new ArrayList<>();
        ArrayList<String> jsModuleFlagArray = new ArrayList<>();
        String[] splits = jsModuleComboUrl.split(",");
        String host = "";
        int index = 0;
        // 遍历所有的模块，将其拆分成单个模块
        for (String partModule : splits) {
            if (index == 0) {
                String[] contents = new String[0];
                // The double separator is tried first; with a single "?", "h?a.js" still yields
                // host "h" and module "h??a.js", so output always uses "??".
                if (partModule.contains("??")) {
                    contents = partModule.split("\\?\\?");
                } else if (partModule.contains("?")) {
                    contents = partModule.split("\\?");
                }
                if (contents != null && contents.length > 1) {
                    host = contents[0];
                    String module = host + "??" + contents[1];
                    // Duplicates are skipped by a linear search, keeping first-seen order:
                    // "h??a.js,b.js,a.js" yields [h??a.js, h??b.js].
                    if (!jsModuleFlagArray.contains(module)) {
                        jsModuleFlagArray.add(module);
                        jsModuleArray.add(module);
                    }
                } else {
                    // A first part with no "?" fails the whole parse and returns null.
                    Log.e(TAG, "first module path parser error, module content：" + partModule);
                    // 异常退出
                    return null;
                }
            } else {
                String module = host + "??" + partModule;
                if (!jsModuleFlagArray.contains(module)) {
                    jsModuleFlagArray.add(module);
                    jsModuleArray.add(module);
                }
            }
            index = index + 1;
        }
        return jsModuleArray;
    }
}
