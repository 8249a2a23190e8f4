/*
 * Downloads template, plugin and widget-framework packages through IZCacheProxy, loads the first
 * tar in each package directory into memory, and serves the parsed entries as strings or bytes.
 * The update methods refresh the remote package, resolve its local directory and store the parsed
 * map in officialResourceMap under a type key: "template", a plugin id, or one of the
 * widget-framework keys. Manifest.xml versions are kept alongside in templateVersion and
 * pluginVersionMap. A separate path unzips a bundled asset into local_APPX and reads entries from
 * its tar on each request. All updates are static synchronized methods, so they run one at a time
 * under the class lock.
 */
package com.alibaba.triver.kit.api.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.parser.tar.TarInputStream;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.uc.webview.export.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceFallbackCenter {

    private static final String WIDGET_FRAMEWORK_V1_PKG_NAME = "miniapp_taobao_3000000051480571";

    private static final String WIDGET_FRAMEWORK_V2_PKG_NAME = "miniapp_taobao_3000000050943074";

    private static final String WIDGET_FRAMEWORK_V3_PKG_NAME = "miniapp_taobao_3000000059492345";

    /**
     * Type key to a map from resource name to parsed Resource; a key is replaced only when a parse
     * yields at least one entry.
     */
    private static Map<String, Map<String, Resource>> officialResourceMap = new ConcurrentHashMap<String, Map<String, Resource>>();

    /**
     * Package list from the last completed update; compared in updateResourceFromOrange to skip
     * repeats and reused by getTemplatePkgPath.
     */
    private static JSONArray lastOrangeConfig = null;

    /**
     * Version from the template Manifest.xml; overwritten on each template update, including with
     * null.
     */
    private static String templateVersion = null;

    /**
     * Plugin id to the version read from that plugin's Manifest.xml; entries are only added or
     * replaced, never removed.
     */
    private static Map<String, String> pluginVersionMap = new ConcurrentHashMap<String, String>();

    /**
     * Updates template and plugin resources from the orange preload list, skipping an unchanged list.
     */
    public static synchronized void updateResourceFromOrange() {
        JSONArray pkgList = TBShopOrangeController.getShopPkgPreloadList();
        if (pkgList == null) {
            return;
        }

        // Equality on JSONArray compares contents, so a list equal to the last processed one
        // causes no downloads or parsing.
        if (pkgList.equals(lastOrangeConfig)) {
            return;
        }

        updateResourceFromOrangeInner(pkgList);
    }

    /**
     * Removes the cached template and plugin packages, then updates them again from the orange preload list.
     */
    public static synchronized void forceUpdateResourceFromOrange(){
        JSONArray pkgList = TBShopOrangeController.getShopPkgPreloadList();
        if (pkgList == null) {
            return;
        }
        JSONObject templatePkg = getTemplatePkgInfo(pkgList);
        JSONArray pluginPkgs = getPluginPkgArray(pkgList);
        // The template cache entry is removed only when shop package preload is enabled, the same
        // condition under which the inner update downloads it again.
        if (templatePkg != null && TBShopOrangeController.enableShopPkgPreload()) {
            String name = templatePkg.getString("name");
            RVProxy.get(IZCacheProxy.class).removeAZCacheRemote(name);
        }
        // Plugin entries are removed unconditionally, matching the inner update, which always
        // downloads plugins again.
        if (pluginPkgs != null) {
            for (Object object : pluginPkgs) {
                if (object instanceof JSONObject) {
                    JSONObject pluginPkg = (JSONObject) object;
                    String name = pluginPkg.getString("name");
                    RVProxy.get(IZCacheProxy.class).removeAZCacheRemote(name);
                }
            }
        }
        // Runs even when the list equals lastOrangeConfig, so this path always downloads and
        // parses again.
        updateResourceFromOrangeInner(pkgList);
    }

    /**
     *
     * @param pkgArray package list from the orange config
     */
    private static synchronized void updateResourceFromOrangeInner(JSONArray pkgArray) {
        if (pkgArray == null) {
            return;
        }
        JSONObject templatePkg = getTemplatePkgInfo(pkgArray);
        JSONArray pluginPkgs = getPluginPkgArray(pkgArray);
        // The template directory is parsed even when preload is disabled, so a package already
        // present locally is still loaded into memory.
        if(templatePkg != null) {
            String name = templatePkg.getString("name");
            if(TBShopOrangeController.enableShopPkgPreload()){
                RVProxy.get(IZCacheProxy.class).updatePackRemote(name, null, 6);
            }
            String pkgDir = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(name, null);
            parsePkgResource("template", pkgDir);
            parseTemplateVersion(pkgDir);
        }

        if (pluginPkgs != null) {
            for (Object object : pluginPkgs) {
                if (object instanceof JSONObject) {
                    JSONObject pluginPkg = (JSONObject) object;
                    String name = pluginPkg.getString("name");
                    RVProxy.get(IZCacheProxy.class).updatePackRemote(name, null, 6);
                    String pluginDir = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(name, null);
                    // A plugin name such as "plugin_shop_abc" yields id "abc"; a name with fewer
                    // than three underscore-separated parts gives null and that plugin is neither
                    // parsed nor versioned.
                    String pluginId = getPluginId(name);
                    if (pluginId != null) {
                        parsePkgResource(pluginId, pluginDir);
                        parsePluginVersion(pluginId, pluginDir);
                    }
                }
            }
        }
        // Recorded only after all packages are processed; parse failures are logged inside the
        // helpers, so the list is recorded even if nothing loaded.
        lastOrangeConfig = pkgArray;
    }


    /**
     * Resolves the template directory from the last processed list, returning null when no update
     * has completed or that list has no template entry.
     */
    private static String getTemplatePkgPath(){
        if (lastOrangeConfig == null) {
            return null;
        }
        JSONObject templatePkg = getTemplatePkgInfo(lastOrangeConfig);
        if (templatePkg == null) {
            return null;
        }
        String name = templatePkg.getString("name");
        String pkgDir = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(name, null);
        return pkgDir;
    }

    /**
     * Parses the template tar from disk again on every call, then returns whatever map sits under
     * "template"; if this parse yields nothing, an earlier map is returned.
     */
    private static Map<String, Resource> getTemplateLocalFileResource(){
        String pkgDir = getTemplatePkgPath();
        if (pkgDir == null) {
            return null;
        }
        Map<String, Resource> resourceMap = null;
        try {
            parsePkgResource("template", pkgDir);
            resourceMap = officialResourceMap.get("template");
        }catch (Exception e){
            e.printStackTrace();
        }
        return resourceMap;
    }

    public static String getTemplateLocalResource(String name){
        byte[] bytes = getTemplateLocalByteArrayResource(name);
        if(bytes == null){
            return null;
        }
        // Decodes with the platform default charset, unlike getTemplatePkgResource, which decodes
        // as UTF-8.
        String wwwString = new String(bytes);
        return wwwString;
    }

    /**
     * Each call goes through getTemplateLocalFileResource, so every lookup reads the whole
     * template tar from disk again.
     */
    public static byte[] getTemplateLocalByteArrayResource(String name){
        Map<String, Resource> resourceMap = getTemplateLocalFileResource();
        if(resourceMap == null){
            return null;
        }
        Resource wwwResource = resourceMap.get(name);
        if(wwwResource == null){
            return null;
        }
        byte[] bytes = wwwResource.getBytes();
        return bytes;
    }

    private static void parsePluginVersion(String pluginId, String pluginDir) {
        String version = parseVersionInManifestXml(pluginDir);
        // A missing or unreadable version leaves any earlier entry for this plugin in place.
        if (version != null) {
            pluginVersionMap.put(pluginId,version);
        }
    }

    /**
     * Reads the first <version> element of the Manifest.xml in the given directory.
     */
    private static String parseVersionInManifestXml(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File file = new File(dir);
        // listFiles returns null when the path is not a directory or cannot be read, which ends
        // the lookup.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return null;
        }
        for (File resourceFile : fileList) {
            String fileName = resourceFile.getName();
            if ("Manifest.xml".equals(fileName)) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                    try {
                        // Rejecting DOCTYPE declarations keeps the parser from processing document
                        // type definitions or external entities declared in the manifest.
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException e) {
                        // the parser doesn't know this feature; keep its defaults
                    }
                    // getElementsByTagName searches the whole document, so a version element at
                    // any depth counts, and the first one in document order is used.
                    NodeList versionList = factory.newDocumentBuilder().parse(resourceFile)
                        .getElementsByTagName("version");
                    if (versionList != null && versionList.getLength() >= 1) {
                        Node node = versionList.item(0);
                        if (node != null) {
                            return node.getTextContent();
                        }
                    }
                } catch (Exception e) {
                    // A malformed manifest is logged and the method falls through to return null.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static void parseTemplateVersion(String pkgDir) {
        String version = parseVersionInManifestXml(pkgDir);
        // Assigned even when the version is null, clearing the value from an earlier template.
        templateVersion = version;
    }

    /**
     * Loads the first tar archive found in the package directory into memory and caches its resources.
     * @param type  key the resources are cached under
     * @param pkgName package directory
     */
        private static void parsePkgResource(String type, String pkgName){
            // Null or empty directories, including a failed path lookup in the proxy, leave the
            // cache untouched.
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            File pkgFile = new File(pkgName);
            File[] fileList = pkgFile.listFiles();
            if (fileList == null) {
                return;
            }
            for (File file : fileList) {
                // Matches any file name ending in "tar"; only the first match in listFiles order
                // is loaded because of the break below.
                if (file.getName().endsWith("tar")) {
                    String path = file.getAbsolutePath();
                    ParseContext parseContext = new ParseContext();
                    parseContext.packagePath = path;
                    Map<String, Resource> packageResourceMap = new HashMap<String, Resource>();

                    try {
                        // On an IOException the map may be empty or partly filled; the size check
                        // below decides whether it is stored.
                        PackageParseUtils.fastReadTarIntoMemory(packageResourceMap, path, parseContext);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An empty result never overwrites a map already cached for this type.
                    if (packageResourceMap.size() > 0) {
                        officialResourceMap.put(type, packageResourceMap);
                    }
                    Log.d("ZCacheOfficialCenter", "resource map size : " + packageResourceMap.size());
                    break;
                }
            }
        }

    /**
     * Reads every tar entry from the stream into a new map; on a null stream or a read error it
     * returns an empty or partial map rather than null. The caller owns and closes the stream.
     */
    private static Map<String, Resource> parseTarFileWithStream(InputStream is) {
        ParseContext parseContext = new ParseContext();
        Map<String, Resource> packageResourceMap = new HashMap<String, Resource>();
        if(is == null){
            return packageResourceMap;
        }
        TarInputStream tarInputStream = null;
        try {
            tarInputStream = new TarInputStream(is);
            PackageParseUtils.readTarStreamIntoMemory(packageResourceMap, tarInputStream, parseContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageResourceMap;
    }

    /**
     * Unzips the bundled appx asset into the local_APPX directory.
     */
    private static void initLocalAppx(){
        Context context = TRiverUtils.getApplicationContextNullable();
        if (context == null) {
            return;
        }
        String localAppXParentPath = "local_APPX";
        String fileName = "66666692";
        File localAppXFile = FileUtils.getLocalFilePath(context, localAppXParentPath);
        // A regular file already at this path blocks extraction, since the archive must go into a
        // directory.
        if(localAppXFile.isFile()){
            return;
        }
        if (!localAppXFile.exists()) {
            // mkdir creates only the last path element, so extraction is skipped if the parent is
            // missing.
            boolean success = localAppXFile.mkdir();
            if(!success){
                return;
            }
        }
        try {
            String filePath = localAppXFile.getAbsolutePath();
            // Unzipped on every call, so files from an earlier extraction are written again each
            // time.
            InputStream is = context.getResources().getAssets().open(fileName + ".amr");
            ZipUtils.unZip(is, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File getLocalAppXParentFile(){
        Context context = TRiverUtils.getApplicationContextNullable();
        if (context == null) {
            return null;
        }
        String localAppXParentPath = "local_APPX";
        return FileUtils.getLocalFilePath(context, localAppXParentPath);
    }

    public static WebResourceResponse getWebRespByString(String data, String mimeType, String encode){
        if(data == null){
            return null;
        }
        // The encode argument serves both as the charset for the bytes and as the declared
        // encoding; Charset.forName throws for an unknown name.
        WebResourceResponse response = new WebResourceResponse(mimeType, encode,
            new ByteArrayInputStream(data.getBytes(Charset.forName(encode))));
        Map<String, String> responseHeaders = new HashMap<String, String>();
        // Lets any origin read the response and tells the client not to cache it.
        responseHeaders.put("Access-Control-Allow-Origin", "*");
        responseHeaders.put("Cache-Control", "no-cache");
        response.setResponseHeaders(responseHeaders);
        return response;
    }

    /**
     * Reads a resource from the local appx tar; returns an empty string on failure.
     */
    public static String getAppxAssertResource(String key) {
        // Extracts the bundled asset first, so the tar below exists when extraction succeeds.
        initLocalAppx();
        try {
            File localAppXParentFile = getLocalAppXParentFile();
            if(localAppXParentFile == null){
                return null;
            }
            File resourceTarFile = null;
            // Only the tar with the fixed asset name is used; other files in the directory are
            // ignored.
            for(File file : localAppXParentFile.listFiles()){
                if(file.getName().equals("66666692" + ".tar")){
                    resourceTarFile = file;
                }
            }
            if(resourceTarFile == null){
                return null;
            }
            Map<String, Resource> resourceMap = null;

            InputStream tarIs = null;
            tarIs = new FileInputStream(resourceTarFile);
            // The whole tar is parsed on each call and the stream is closed whether or not parsing
            // throws.
            try {
                resourceMap = parseTarFileWithStream(tarIs);
            } finally {
                try {
                    tarIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A missing key or a resource without a stream gives null, while any exception in this
            // block gives an empty string instead.
            Resource resource = resourceMap.get(key);
            if(resource == null){
                return null;
            }
            InputStream is = resource.getStream();
            if(is == null){
                return null;
            }
            return IOUtils.read(is);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    public static String getTemplateVersion() {
        return templateVersion;
    }

    /**
     * Returns null until an update has parsed a version for this plugin id.
     */
    public static String getPluginVersion(String pluginId) {
        return pluginVersionMap.get(pluginId);
    }

    /**
     * Plugin resources are keyed by the id from getPluginId, not by the full package name.
     */
    public static String getPluginResource(String pluginId, String resourceName){
        return getStringResourceFromResourceMapByType(pluginId, resourceName);
    }

    public static String getTemplatePkgResource(String resourceName){
        return getStringResourceFromResourceMapByType("template", resourceName);
    }

    /**
     * Looks up a cached resource by package type and name and decodes it as UTF-8.
     * @param type package type
     * @param resourceName resource name
     * @return
     */
    private static String getStringResourceFromResourceMapByType(String type, String resourceName){
        // Returns null when the type was never loaded, the name is absent, the content is null, or
        // reading fails.
        Map<String, Resource> resourceMap = officialResourceMap.get(type);
        if(resourceMap == null){
            return null;
        }
        Resource resource = resourceMap.get(resourceName);
        if(resource == null){
            return null;
        }
        try {
            byte[] resourceContent = resource.getBytes();
            if (resourceContent != null) {
                // Always decoded as UTF-8, whatever the encoding of the package file.
                String resourceText = new String(resourceContent, Charset.forName("UTF-8"));
                return resourceText;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up a cached resource by package type and name.
     * @param type package type
     * @param resourceName resource name
     * @return
     */
    private static byte[] getByteResourceFromResourceMapByType(String type, String resourceName){
        Map<String, Resource> resourceMap = officialResourceMap.get(type);
        if(resourceMap == null){
            return null;
        }
        Resource resource = resourceMap.get(resourceName);
        if(resource == null){
            return null;
        }
        // Returns the stored bytes without decoding; null when the type or name is absent.
        return resource.getBytes();
    }

    /**
     * Returns the third underscore-separated part of the package name.
     */
    public static String getPluginId(String pkgName){
        if(pkgName == null) {
            return null;
        }
        // Example: "plugin_a_b_c" splits into four parts and returns "b"; only the third part is
        // used, and later parts are ignored.
        String[] itemArray = pkgName.split("_");
        if(itemArray.length < 3) {
            return null;
        }
        return itemArray[2];
    }

    /**
     * Returns a new array holding the entries whose name starts with "plugin", in list order;
     * non-object entries are skipped and a null input gives null.
     */
    public static JSONArray getPluginPkgArray(JSONArray pkgArray){
        JSONArray pluginPkgs = new JSONArray();
        if(pkgArray == null){
            return null;
        }
        for(Object object : pkgArray){
            if(object instanceof JSONObject){
                JSONObject pkgObject = (JSONObject) object;
                String pkgName = pkgObject.getString("name");
                if(isPluginPkg(pkgName)){
                    pluginPkgs.add(pkgObject);
                }
            }
        }
        return pluginPkgs;
    }

    /**
     * Returns the first object entry whose name starts with "template"; later template entries are
     * ignored.
     */
    public static JSONObject getTemplatePkgInfo(JSONArray pkgArray){
        if(pkgArray == null){
            return null;
        }
        for(Object object : pkgArray){
            if(object instanceof JSONObject){
                JSONObject pkgObject = (JSONObject) object;
                String pkgName = pkgObject.getString("name");
                if(isTemplatePkg(pkgName)){
                    return pkgObject;
                }
            }
        }
        return null;
    }

    public static boolean isPluginPkg(String pkgName){
        if(pkgName == null){
            return false;
        }
        // The prefix check is case-sensitive, so "Plugin_x" is not treated as a plugin package.
        return pkgName.startsWith("plugin");
    }

    public static boolean isTemplatePkg(String pkgName){
        if(pkgName == null){
            return false;
        }
        return pkgName.startsWith("template");
    }

    /**
     * Uses the application context from RVEnvironmentService; null when that service is not
     * registered.
     */
    public static String readAssert(String fileName){
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        if (environmentService == null) {
            return null;
        }
        Context context = environmentService.getApplicationContext();
        return readAssert(fileName, context);
    }

    public static String readAssert(String fileName, Context context){
        if(context == null) {
            return null;
        }
        String content = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            // Any failure, such as a missing asset, is logged and null is returned.
            content = IOUtils.read(is);
        }catch (Exception e){
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Runs updateWidgetFrameworkV1Package | updateWidgetFrameworkV2Package | updateWidgetFrameworkV3Package
     */
    public static synchronized void updateWidgetResource() {
        // Each step is itself synchronized; the class lock is reentrant, so the calls run in
        // sequence without blocking one another.
        updateWidgetFrameworkV1Package();
        updateWidgetFrameworkV2Package();
        updateWidgetFrameworkV3Package();
    }

    public static synchronized void updateWidgetFrameworkV1Package() {
        // A failed download still leaves any local copy that parsePkgResource can load.
        String widgetZCachePkgDir = updateSepecficNamePackage(WIDGET_FRAMEWORK_V1_PKG_NAME);
        parsePkgResource("widget-framework-v1", widgetZCachePkgDir);
    }

    public static synchronized void updateWidgetFrameworkV2Package() {
        String widgetZCachePkgDir = updateSepecficNamePackage(WIDGET_FRAMEWORK_V2_PKG_NAME);
        parsePkgResource("widget-framework-v2", widgetZCachePkgDir);
    }

    public static synchronized void updateWidgetFrameworkV3Package() {
        String widgetZCachePkgDir = updateSepecficNamePackage(WIDGET_FRAMEWORK_V3_PKG_NAME);
        parsePkgResource("widget-framework-v3", widgetZCachePkgDir);
    }

    /**
     * Returns UTF-8 text, while the v3 accessor returns raw bytes.
     */
    public static String getWidgetFrameworkV1Resource(String key){
        return getStringResourceFromResourceMapByType("widget-framework-v1", key);
    }

    public static String getWidgetFrameworkV2Resource(String key){
        return getStringResourceFromResourceMapByType("widget-framework-v2", key);
    }

    /**
     * @param key
     * @return raw bytes of the resource
     */
    public static byte[] getWidgetFrameworkV3Resource(String key) {
        return getByteResourceFromResourceMapByType("widget-framework-v3", key);
    }

    private static String updateSepecficNamePackage(String pkgName){
        String publicKey = null;
        // Passes a null public key to both the update and the path lookup; the returned directory
        // may be null, which parsePkgResource accepts.
        RVProxy.get(IZCacheProxy.class).updatePackRemote(pkgName, publicKey, 6);
        String widgetZCachePkgDir = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(pkgName, publicKey);
        return widgetZCachePkgDir;
    }
}
