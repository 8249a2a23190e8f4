/*
 * Pairs a preloaded JSI worker with a JSON array of loaded plugins. JSIWorkerCodePreloadJob
 * fetches this holder from the scheduler for shop apps and reads only its worker.
 */
package com.alibaba.triver.miniapp.preload.worker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.triver_worker.v8worker.jsi.TRVJSIWorker;

public class ShopWorkerPreloadResource {

    private TRVJSIWorker worker;

    private JSONArray loadedPlugins;

    public ShopWorkerPreloadResource(TRVJSIWorker worker, JSONArray loadedPlugins) {
        this.worker = worker;
        this.loadedPlugins = loadedPlugins;
    }

    public JSONArray getLoadedPlugins() {
        return loadedPlugins;
    }

    public void setLoadedPlugins(JSONArray loadedPlugins) {
        this.loadedPlugins = loadedPlugins;
    }

    public TRVJSIWorker getWorker() {
        return worker;
    }

    public void setWorker(TRVJSIWorker worker) {
        this.worker = worker;
    }
}
