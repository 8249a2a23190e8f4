/*
 * Moves navigation config text between the app's private files, its assets and memory, and turns a
 * JSON array of NavUri rules into a lookup map. saveToXml and readXml write and read whole files
 * by name in the directory that Context.getFileStreamPath resolves, and readAssetsFileWithName
 * reads a bundled asset. parseNavUris filters rules by the running app version and indexes them by
 * URI pattern. Read and write errors are printed rather than thrown.
 */
package com.alibaba.wireless.nav.forward.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.nav.forward.model.NavUri;
import com.alibaba.wireless.util.AppUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	URL配置读取
 */
public class UrlConfigReadHelper {

    public static final String DOM_CONF_PRE = "domConf";
    public static final String URL_CONF_PRE = "uriConf";
    public static final String URL_WHITE_LIST = "urlWList"; // URL白名单

    public static final String LOCAL_CONF_FILE = "local_config_";
    /**
     * Groups the three config keys in this order: URI rules, domain config, URL white list.
     */
    public static final String[] JSON_KEY = {URL_CONF_PRE, DOM_CONF_PRE, URL_WHITE_LIST};

    private static final String IO_ENCODING = "UTF-8";

    public static void saveToXml(Context context, String filename, String content) {
        File xmlFile = context.getFileStreamPath(filename);
        FileOutputStream out = null;
        try {
            if(!xmlFile.exists()){
                xmlFile.createNewFile();
            }
            // Opening the stream truncates earlier content, so each call replaces the whole file;
            // with null content the file is left empty.
            out = new FileOutputStream(xmlFile);
            if(content != null) {
                out.write(content.getBytes(IO_ENCODING));
            }
        } catch (Exception e) {
            // Failures are only printed, and the caller gets no signal that the write did not
            // happen.
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *	读取对应的XML文件
     */
    public static String readXml(Context context, String filename) {
        if (context == null) {
            context = AppUtil.getApplication();
        }
        try {
            File xmlFile = context.getFileStreamPath(filename);
            StringBuilder xmlString = new StringBuilder();
            if (xmlFile != null && xmlFile.exists()) {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(xmlFile), IO_ENCODING));
                try {
                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine strips line terminators, so the lines are joined with nothing
                        // between them.
                        xmlString.append(line);
                    }
                } finally {
                    br.close();
                }
            }
            // A missing file yields an empty string, while a read failure falls through to null.
            return xmlString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a map from each URI pattern to a copy of its rule. Example: an entry with uri "a",
     * uris ["b"] and componentName "c" yields keys "b" and "a", each mapped to a new NavUri with
     * componentName "c" and the same version bounds.
     */
    public static Map<String, NavUri> parseNavUris(String navUriConfig) {
        Map<String, NavUri> tmp = new HashMap<String, NavUri>();
        if (navUriConfig == null || navUriConfig.isEmpty()) {
            return tmp;
        }
        List<NavUri> navUriList = JSONArray.parseArray(navUriConfig, NavUri.class);

        if (navUriList == null || navUriList.isEmpty()) {
            return tmp;
        }
        String locatedVersion = AppUtil.getVersionName();
        for (NavUri navUri : navUriList) {
            // An entry is dropped when compareVersion(app version, minVer) is positive or
            // compareVersion(app version, maxVer) is negative; a null bound does not filter.
            if (navUri.getMinVer() != null) {
                if (Tools.compareVersion(locatedVersion, navUri.getMinVer()) > 0) {
                    continue;
                }
            }
            if (navUri.getMaxVer() != null) {
                if (Tools.compareVersion(locatedVersion, navUri.getMaxVer()) < 0) {
                    continue;
                }
            }
            String uriPattern = navUri.getUri();
            List<String> uriPatterns = navUri.getUris();
            if (uriPatterns == null) {
                uriPatterns = new ArrayList<String>();
            }
            if (uriPattern != null) {
                // The single uri is appended to the parsed uris list itself, after the listed
                // patterns.
                uriPatterns.add(uriPattern);
            }
            if (!uriPatterns.isEmpty()) {
                for (String uriPatt : uriPatterns) {
                    NavUri n = new NavUri();
                    n.setUri(uriPatt);
                    n.setComponentName(navUri.getComponentName());
                    n.setMinVer(navUri.getMinVer());
                    n.setMaxVer(navUri.getMaxVer());
                    // A pattern that appears in more than one entry keeps the rule of the last
                    // entry processed.
                    tmp.put(uriPatt, n);
                }
            }
        }
        return tmp;
    }

    public static String readAssetsFileWithName(String navFileName) {
        StringBuilder navCfg = new StringBuilder();
        if (!TextUtils.isEmpty(navFileName)) {
            try {
                // The reader uses the platform default charset, unlike readXml, which decodes
                // UTF-8.
                BufferedReader bfr = new BufferedReader(
                        new InputStreamReader(AppUtil.getApplication().getAssets().open(navFileName)), 1024);
                try {
                    String line = "";
                    while ((line = bfr.readLine()) != null) {
                        navCfg.append(line);
                    }
                } finally {
                    bfr.close();
                }
            } catch (Exception e) {
                // An open or read failure is printed and whatever was read so far is returned, so
                // a missing asset gives an empty string.
                e.printStackTrace();
            }
        }
        return navCfg.toString();
    }

}
