/*
 * Loads navigation rules from JSON held in a private file or in the assets, and flattens them into
 * one map. Rule objects are keyed by their uri or domain, and the white list sits under
 * "urlWlist". Also provides helpers that build intents to open URLs in a browser, the H5
 * container, or an activity of this app. All reading helpers swallow errors and return empty
 * results instead of throwing.
 */
package com.alibaba.wireless.nav.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.nav.pojo.DomainInfo;
import com.alibaba.wireless.nav.pojo.NavUriInfo;
import com.alibaba.wireless.util.AppUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NavTool {

    /**
     * 表示普通的(URI类型的)规则、
     */

    public static final String URL_CONF_PRE = "uriConf";
    /**
     * 表示protocol+host类型的规则、
     */
    public static final String DOM_CONF_PRE = "domConf";
    /**
     * 表示protocol+host+path为白名单类型的规则。
     */
    public static final String URL_WHITE_LIST = "urlWList";
    /**
     * The order here fixes the parse order: uri rules, then domain rules, then the white list. A
     * later key with the same map key overwrites an earlier one.
     */
    public static final String[] JSON_KEY = new String[]{URL_CONF_PRE, DOM_CONF_PRE, URL_WHITE_LIST};
    /**
     * 规则被写在本地文件中,本地文件名.
     */
    private static final String LOCAL_CONF_FILE = "nav_url";
    private static final String IO_ENCODING = "UTF-8";


    /**
     * save nav xml
     *
     * @param fileName
     * @param content
     */
    public static void saveConfToXml(final Context context, final String fileName, final String content) {
        // Opening a FileOutputStream truncates the file. So a null content still leaves an empty
        // file behind, because the return happens after the stream is opened.
        File file = context.getFileStreamPath(fileName);

        FileOutputStream fileOutputStream = null;

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            if (content == null) {
                return;
            }
            fileOutputStream.write(content.getBytes(IO_ENCODING));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 这个方法读取应用私有文件目录下的文件，生成一个map对象，供nav规则匹配使用。
     *
     * @param fileName 文件名称
     * @return
     */
    public static HashMap<String, Object> readConfFromXml(final Context context, final String fileName) {
        File file = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        HashMap<String, Object> navConfMap = new HashMap<String, Object>();
        try {
            //为防止context传入null
            Context wpContext = AppUtil.getApplication();
            if (context != null) {
                wpContext = context;
            }
            // A missing file leaves sb empty, and the method then returns an empty map.
            file = wpContext.getFileStreamPath(fileName);
            if (file != null && file.exists()) {
                reader = new BufferedReader(
                        new InputStreamReader(
                                new FileInputStream(file), IO_ENCODING));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator. This is harmless for JSON but would
                    // merge tokens split across lines.
                    sb.append(line);
                }
                reader.close();
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                navConfMap = parseConf(sb.toString());
            }
        } catch (Exception e) {
            Log.e("nav_tool", "failed to read xml", e);
        }
        return navConfMap;
    }

    /**
     * 解析nav规则文件的json串为javaObject。
     *
     * @param jsonStr nav规则文件列表字符串
     * @return hashmap对象，存储匹配规则
     */
    public static HashMap<String, Object> parseConf(final String jsonStr) {
        // Each value is a NavUriInfo, a DomainInfo, or a String[] white list. Callers must cast by
        // key.
        HashMap<String, Object> navMap = new HashMap<String, Object>();
        JSONObject jsonObj = null;
        try {
            jsonObj = JSONObject.parseObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObj == null) {
            return navMap;
        }

        // One try covers all keys. An absent rule key is skipped. If parsing throws, the
        // remaining keys are skipped, while entries already added are kept.
        try {
            for (int i = 0; i < JSON_KEY.length; i++) {
                String matchByKey = JSON_KEY[i];
                String str = jsonObj.getString(matchByKey);
                JSONArray list = JSONArray.parseArray(str);
                if (matchByKey.equalsIgnoreCase(URL_WHITE_LIST)) {
                    String[] urlWhite = JSONArray.toJavaObject(list, String[].class);
                    // Stored under "urlWlist", whose casing differs from the "urlWList" JSON key
                    // that it is read from.
                    navMap.put("urlWlist", urlWhite);
                } else {
                    if (list == null) {
                        continue;
                    }
                    for (int k = 0; k < list.size(); k++) {
                        // Each array element must be a JSON object. Anything else throws
                        // ClassCastException and skips the remaining keys.
                        JSONObject jsonConf = (JSONObject) list.get(k);
                        if (matchByKey.equalsIgnoreCase(URL_CONF_PRE)) {
                            NavUriInfo uriInfo = JSONObject.toJavaObject(jsonConf, NavUriInfo.class);
                            // For example, {"uriConf":[{"uri":"a"}],"domConf":[{"domain":"b"}]}
                            // yields a→NavUriInfo and b→DomainInfo in the same map.
                            navMap.put(jsonConf.getString("uri"), uriInfo);
                        } else if (matchByKey.equalsIgnoreCase(DOM_CONF_PRE)) {
                            DomainInfo domainInfo = JSONObject.toJavaObject(jsonConf, DomainInfo.class);
                            navMap.put(jsonConf.getString("domain"), domainInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("nav_tool", "failed to parse conf", e);
        }
        return navMap;
    }

    /**
     * 解析本地配置文件的规则为hashmap对象。
     *
     * @return
     */
    public static HashMap<String, Object> parseConfFromLocalFile() {
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        // Reads the bundled "nav_url" asset. An unreadable asset yields "", and parseConf then
        // returns an empty map.
        return parseConf(readAssets(LOCAL_CONF_FILE));
    }

    public static String readAssets(final String fileName) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(fileName)) {
            try {
                // The reader is built with no charset, so the platform default is used rather than
                // IO_ENCODING.
                BufferedReader reader = new BufferedReader(new InputStreamReader(AppUtil.getApplication().getAssets().open(fileName)), 1024);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Returns "" for an empty name or on any IOException. Otherwise it returns every line
        // joined with no newlines.
        return sb.toString();
    }

    /**
     * Copies a JSON object into a string map, turning each value into a string with getString. A
     * null input gives an empty map.
     */
    public static HashMap<String, String> parseParameters(JSONObject paramers) {
        HashMap<String, String> para = new HashMap<String, String>();

        if (paramers != null) {
            Set<String> keys = paramers.keySet();
            Iterator<String> ite = keys.iterator();
            while (ite.hasNext()) {
                String k = ite.next();
                String v = paramers.getString(k);
                para.put(k, v);
            }
        }
        return para;
    }

    /**
     * 用默认浏览器为程序打开
     *
     * @param intent
     */
    public static void openWithBrowser(android.content.Context context, Intent intent) {
        // This mutates the caller's intent: setFlags replaces any flags already on it, and the
        // action is overwritten.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(NavConstants.DEFAULT_CATEGORY);
        context.startActivity(intent);
    }

    /**
     * 用IntentFilter找本应用路由
     */
    public static ResolveInfo queryAppInfo(String action) {
        // Resolves only activities inside this package that accept the action with the DEFAULT
        // category. It returns the first match, or null when none exists.
        PackageManager pm = AppUtil.getApplication().getPackageManager();
        Intent intent = new Intent();
        intent.setPackage(AppUtil.getApplication().getPackageName());
        intent.setAction(action);
        intent.addCategory(NavConstants.DEFAULT_CATEGORY);
        List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        ResolveInfo resolveinfo = null;
        if (resolveinfoList != null && resolveinfoList.size() > 0) {
            resolveinfo = resolveinfoList.get(0);
        }
        return resolveinfo;
    }

    /**
     * 处理URI字符串,以"#wing"结尾时去除"#wing"标志
     *
     * @param uri
     * @return
     */
    public static Uri disposeString(Uri uri) {
        String uriString = uri.toString();
        if (uriString != null && uriString.endsWith("#wing")) {
            uriString = uriString.replace("#wing", "");
            return Uri.parse(uriString);
        }
        return uri;
    }

    /**
     * 打开HybridContainer容器
     *
     * @param context
     * @param url     需要打开的URL
     */
    public static void openWithH5Container(android.content.Context context, String url) {
        Intent intent = new Intent();
        // An implicit intent: whichever activity declares this action and the DEFAULT category
        // receives the URL as the "URL" extra.
        intent.setAction("com.alibaba.mmc.hmjs.action.windvane");
        intent.putExtra("URL", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(NavConstants.DEFAULT_CATEGORY);
        context.startActivity(intent);
    }

    /**
     * 用系统浏览器跳转到指定的URL
     *
     * @param url
     */
    public static void openOutSideWebviewWithUrl(Context cx, String url) {
        // Any failure, such as no app being able to handle ACTION_VIEW for the URL, is silently
        // ignored.
        try {
            Intent intent = new Intent();
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cx.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
