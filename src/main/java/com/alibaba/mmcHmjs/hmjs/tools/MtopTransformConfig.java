/*
 * Holds, for each mtop API name, a list of transform names with their argument maps. The
 * constructor seeds three APIs, each with "appendTraceId" and one "path" regular expression.
 * register adds an Orange listener that merges entries from key mtop_interceptor of group
 * lst_track_config over the seeded ones. get returns a lazily created shared instance, and
 * getTransformMap returns the map itself, so later merges show through it.
 */
package com.alibaba.mmcHmjs.hmjs.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MtopTransformConfig {


    public static final String GROUP_NAME = "lst_track_config";

    public static final String CONFIG_NAME = "mtop_interceptor";


    private static MtopTransformConfig sInstance;
    /**
     * Keyed by API name. A later entry with the same name replaces the earlier one, so remote
     * config can override a seeded default.
     */
    private HashMap<String, MtopTransform> transformHashMap = new HashMap<>();

    /**
     * JSON shape expected for the remote value: an object whose "transformMap" field maps API
     * names to MtopTransform.
     */
    public static class MtopTransformParent {
        public HashMap<String, MtopTransform> transformMap;
    }

    /**
     * In each seeded entry both lists hold one element: the transform name and a map with its
     * "path" argument.
     */
    public static class MtopTransform {
        public List<String> transform;
        public List<HashMap<String, String>>  args;
    }

    private MtopTransformConfig()
    {
        addSearchApi();
        addCategoryApi();
        addRecommendApi();
    }

    private void addSearchApi() {
        MtopTransform transform = new MtopTransform();
        transform.transform = Arrays.asList("appendTraceId");
        HashMap<String,String> trimPath = new HashMap<>();
        // After Java unescaping the regex is \$\.data\.offers\[([0-9]+)\], which matches paths
        // such as $.data.offers[3] and captures the index 3.
        trimPath.put("path", "\\$\\.data\\.offers\\[([0-9]+)\\]");
        transform.args = Arrays.asList(trimPath);
        transformHashMap.put("mtop.1688.retailofferresultservice.getoffers",transform);
    }

    private void addCategoryApi() {
        MtopTransform transform = new MtopTransform();
        transform.transform = Arrays.asList("appendTraceId");
        HashMap<String,String> trimPath = new HashMap<>();
        // The regex \.* matches any run of literal dots, including the empty string.
        trimPath.put("path", "\\.*");
        transform.args = Arrays.asList(trimPath);
        transformHashMap.put("mtop.1688.lst.category.querycategory",transform);
    }

    private void addRecommendApi() {
        MtopTransform transform = new MtopTransform();
        transform.transform = Arrays.asList("appendTraceId");
        HashMap<String,String> trimPath = new HashMap<>();
        // Matches paths such as $.data[0] and captures the index.
        trimPath.put("path", "\\$\\.data\\[([0-9]+)\\]");
        transform.args = Arrays.asList(trimPath);
        transformHashMap.put("mtop.lst.recommend.lstrecommendservice.getrecommendoffer",transform);
    }

    /**
     * Remote entries apply only after this is called, and only when an update arrives, because the
     * config is read inside the listener and not at registration.
     */
    public void register() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        orangeConfig.registerListener(new String[]{GROUP_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String group, boolean isFromCache) {
                String content = OrangeConfig.getInstance().getConfig(GROUP_NAME,CONFIG_NAME,null);
                if(content != null)
                {
                    try{
                        // A parse exception is tracked and leaves the map unchanged. A null result
                        // or null transformMap is also skipped.
                        MtopTransformParent parentConfig = JSON.parseObject(content, MtopTransformParent.class);
                        if(parentConfig != null && parentConfig.transformMap != null){
                            // putAll merges: remote entries override matching API names, and
                            // seeded entries without a remote counterpart remain.
                            transformHashMap.putAll(parentConfig.transformMap);
                        }
                    }catch (Exception ex)
                    {
                        LstTracker.newCustomEvent("lst_net")
                                .control("mtop_interceptor_error")
                                .property("stacktrace",Log.getStackTraceString(ex))
                                .send();
                    }
                }
            }
        });


    }

    public HashMap<String,MtopTransform> getTransformMap(){
        return  transformHashMap;
    }

    /**
     * Created on the first call and reused after that.
     */
    public static MtopTransformConfig get() {
        if(sInstance == null)
        {
            sInstance = new MtopTransformConfig();
        }
        return sInstance;
    }
}
