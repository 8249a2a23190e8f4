/*
 * Keeps one manager per page key in a static map; each manager holds a component-template config
 * and builds template managers by component name. loadConfig reads the cached config first and the
 * bundled asset second, keeping the first non-null result. A separate network request only
 * rewrites the cache, which a later load reads. createDxManager returns null until dxPageConfig
 * has been set, and destroy tears down every created manager and the pending load.
 */
@file:JvmName("DxPageManagerKt")

package com.alibaba.wireless.lst.page.newcargo.dx

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil
import com.alibaba.wireless.dpl.dx.IDxManager
import com.alibaba.wireless.lst.page.newcargo.data.OpsConfigApi
import com.alibaba.wireless.lst.page.newcargo.dx.model.DxModel
import com.alibaba.wireless.lst.page.newcargo.dx.model.DxPageConfig
import com.alibaba.wireless.lst.turbox.core.common.utils.FileUtils
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter
import com.alibaba.wireless.service.Services
import com.alibaba.wireless.util.emptySubscribe
import com.alibaba.wireless.util.safeUnsubscribe
import java.util.HashMap
import java.util.HashSet
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * Shared by the network writer and the cache reader, so both use the same stored entry.
 */
val DX_PAGE_CACHE_NAME = "lst_dx_page_config"
val DX_PAGE_CACHE_NAME_KEY = "config"

val DX_ITEM_NAME_GROUP_HEADER = "lst_cart_group_header" //商家购物车头部挂件
val DX_ITEM_NAME_ITEM = "lst_cart_sku_view" //购物车商品项挂件
val DX_ACTIVITY_ITEM = "lst_cargo_activity_header_item" //购物车活动行挂件
val DX_PADDING_ITEM = "lst_cart_activity_padding_view" //购物车活动行挂件padding区域
val DX_INVALID_HEADER_ITEM = "lst_cart_efficacy_header" //购物车失效区域header
val DX_INVALID_ITEM = "lst_cart_efficacy_cell" //购物车失效区域挂件

class DxPageManager {

    companion object {

        /**
         * Entries stay here until destroy(key) removes them, so getOrCreate keeps returning the
         * same instance for an equal key.
         */
        private val sPages = HashMap<Any, DxPageManager>()

        operator fun get(key: Any?): DxPageManager? {
            return if (key == null) {
                null
            } else sPages[key]
        }

        fun getOrCreate(key: Any): DxPageManager {
            return sPages.getOrPut(key) { DxPageManager() }
        }

        fun destroy(key: Any?) {
            if (key == null) {
                return
            }
            // An unknown key makes remove return null, so nothing is destroyed.
            sPages.remove(key)?.destroy()
        }
    }

    var dxPageConfig: DxPageConfig? = null

    val dxManagers = HashSet<IDxManager>()

    var pageConfigSubscription: Subscription? = null

    fun loadConfig(context: Context, file: String) {
        // Cancels an earlier load so its result cannot overwrite the config picked by this call.
        pageConfigSubscription?.safeUnsubscribe()

        // Cached config first, bundled asset as fallback; the network result only refreshes the cache
        pageConfigSubscription = Observable.concat(
                loadConfigFromCache(context, file),
                loadConfigFromDefault(context, file)
        )
                .filter { it -> it != null }
                .take(1)
                .subscribe(object : SubscriberAdapter<DxPageConfig>() {
                    // The filter has already dropped nulls, so the first config found wins and
                    // take(1) stops the asset read when the cache has a config.
                    override fun onNext(it: DxPageConfig?) {
                        if (it != null) {
                            dxPageConfig = it
                        }
                    }
                })

        // The network result is discarded here; it only refreshes the cache, so a newer config
        // applies on a later loadConfig.
        loadConfigFromNet(context, file).emptySubscribe()
    }

    private fun loadConfigFromNet(context: Context, file: String): Observable<DxPageConfig?> {
        return Services.net().api(OpsConfigApi::class.java)
                .requestContent(file, false)
                .subscribeOn(Schedulers.io())
                .map { string ->
                    var pageConfig: DxPageConfig? = null
                    var configStr: String? = null
                    if (string != null) {
                        // Only the "tpl" object of the first "tpls" element is used, e.g.
                        // {"tpls":[{"tpl":{...}}]} yields the inner object, which is serialized
                        // again and parsed as the config.
                        val jsonObject = JSON.parseObject(string)
                        if (jsonObject?.get("tpls") != null) {
                            val jsonArray = jsonObject.getJSONArray("tpls")
                            if (jsonArray!= null && jsonArray.size>0) {
                                configStr = jsonArray.getJSONObject(0).getJSONObject("tpl").toJSONString()
                                pageConfig = JSON.parseObject(configStr, DxPageConfig::class.java)
                            }
                        }
                    }
                    // The raw string is cached only when components parsed, so a malformed
                    // response leaves the previous cache in place.
                    if (pageConfig?.components != null && configStr != null) {
                        SharedPreferenceUtil.putString(
                                DX_PAGE_CACHE_NAME,
                                DX_PAGE_CACHE_NAME_KEY,
                                configStr)
                    }
                    pageConfig
                }
    }

    private fun loadConfigFromCache(context: Context, file: String): Observable<DxPageConfig?> {
        return Observable.create<DxPageConfig?> { it ->
            val configStr = SharedPreferenceUtil.getString(DX_PAGE_CACHE_NAME, DX_PAGE_CACHE_NAME_KEY)
            val pageConfig = configStr?.let { JSON.parseObject(it, DxPageConfig::class.java) }
            // A config with no components counts as missing: components [] gives 0 > 0, which is
            // false, so null is emitted and the asset fallback is used.
            it.onNext(if (pageConfig?.components?.size ?: 0 > 0) {
                pageConfig
            } else {
                null
            })
            it.onCompleted()
        }
    }

    private fun loadConfigFromDefault(context: Context, file: String): Observable<DxPageConfig?> {
        return Observable.create<DxPageConfig?> { it ->
            val configStr = FileUtils.readFromAssets(context, "$file.json")
            // The asset name is the file argument plus ".json", e.g. "cart" reads "cart.json"; a
            // missing asset emits null.
            it.onNext(configStr?.let { JSON.parseObject(it, DxPageConfig::class.java) })
            it.onCompleted()
        }
    }

    fun createDxManager(name: String): IDxManager? {
        // Returns null when the config is not loaded yet or no component has this name.
        val templateModel = getDxTemplateModel(name) ?: return null
        val manager = DxManager(templateModel)
        dxManagers.add(manager)
        return manager

    }

    private fun getDxTemplateModel(name: String): DxModel? {
        // With duplicate component names, the first match in list order is used.
        return dxPageConfig?.components?.firstOrNull { it.name == name }
    }

    fun destroy() {
        dxManagers.forEach {
            it.destroy()
        }
        // Stops a still-running cache or asset load from setting dxPageConfig after teardown.
        pageConfigSubscription?.safeUnsubscribe()
    }
}
