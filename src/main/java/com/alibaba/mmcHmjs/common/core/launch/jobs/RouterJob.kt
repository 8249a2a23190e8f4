/*
 * Sets up app navigation at launch as an IJob. It initialises the shared Router, adds three model
 * filters, and registers a fixed set of page entries, each keyed by its own target's match rule.
 * Forward's navigation config is prepared last. Every registration goes through the Router
 * singleton, so this job has to run before anything is routed through it. Forward first gets its
 * local config and is then kept up to date by three ConfigService listeners, each of which passes
 * one key's non-null payload to its own Forward handler.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs

import android.app.Application

import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.lst.common.router.AliPayRouter
import com.alibaba.wireless.lst.common.router.Forward
import com.alibaba.wireless.lst.common.router.H5NavTarget
import com.alibaba.wireless.lst.common.router.HomePageNavTarget
import com.alibaba.wireless.lst.common.router.MiniAppNavTarget
import com.alibaba.wireless.lst.common.router.NativeRouter
import com.alibaba.wireless.lst.common.router.ShortLinkNavTarget
import com.alibaba.wireless.lst.common.router.TelNavTarget
import com.alibaba.wireless.lst.common.router.ThirdAPPRouter
import com.alibaba.wireless.lst.common.router.TriverRouter
import com.alibaba.wireless.lst.common.router.UriRouterInterceptor
import com.alibaba.wireless.lst.common.router.interceptor.PagePermissionIntercepter
import com.alibaba.wireless.lst.common.router.navinterceptor.TinyUINavInterceptor
import com.alibaba.wireless.lst.common.router.navtarget.DinamicPreviewTarget
import com.alibaba.wireless.lst.common.router.navtarget.TinyUIWebSocketNavTarget
import com.alibaba.wireless.lst.initengine.job.IJob
import com.alibaba.wireless.lst.platform.core.utils.ContextUtil
import com.alibaba.wireless.lst.router.Router
import com.alibaba.wireless.service.ConfigService
import com.alibaba.wireless.service.config.ConfigChangeListener
import com.alibaba.wireless.service.config.ConfigData

/**
 * An IJob whose start receives a nullable Application, which is passed on without a check to
 * Router.init and ContextUtil.isDebug.
 */
class RouterJob : IJob{
    override fun start(application: Application?) {
        Router.getInstance().init(application,null)

        // The three filters are added in this fixed order, right after init and before any page
        // entry is registered.
        Router.getInstance().addModelFilter(PagePermissionIntercepter())
        Router.getInstance().addModelFilter(TinyUINavInterceptor())
        Router.getInstance().addModelFilter(UriRouterInterceptor())

        // Each target is created and then registered with its own matchRuleEntry as the key, so a
        // target is paired only with the rule it exposes.
        var nativeRouter = NativeRouter();
        Router.getInstance().registerPageEntry(nativeRouter.matchRuleEntry, nativeRouter);

        // The TinyUI WebSocket and Dinamic preview targets are registered only when ContextUtil
        // reports a debug build, so non-debug builds never get these two entries.
        if (ContextUtil.isDebug(application)) {
            var TinyUINavTarget = TinyUIWebSocketNavTarget()
            Router.getInstance().registerPageEntry(TinyUINavTarget.getMatchRuleEntry(), TinyUINavTarget)

            var dinamicPreviewTarget = DinamicPreviewTarget()
            Router.getInstance().registerPageEntry(dinamicPreviewTarget.getMatchRuleEntry(),dinamicPreviewTarget)
        }
        var shortLinkNavTarget = ShortLinkNavTarget()
        Router.getInstance().registerPageEntry(shortLinkNavTarget.matchRuleEntry,shortLinkNavTarget)

        var miniAppNavTarget = MiniAppNavTarget()
        Router.getInstance().registerPageEntry(miniAppNavTarget.matchRuleEntry,miniAppNavTarget)

        var ThirdAPPRouter = ThirdAPPRouter()
        Router.getInstance().registerPageEntry(ThirdAPPRouter.matchRuleEntry,ThirdAPPRouter)

        var aliPayRouter = AliPayRouter()
        Router.getInstance().registerPageEntry(aliPayRouter.matchRuleEntry,aliPayRouter)

        var triverRouter = TriverRouter()
        Router.getInstance().registerPageEntry(triverRouter.matchRuleEntry,triverRouter)

        var HomePageNavTarget = HomePageNavTarget()
        Router.getInstance().registerPageEntry(HomePageNavTarget.matchRuleEntry,HomePageNavTarget)

        var H5NavTarget = H5NavTarget()
        Router.getInstance().registerPageEntry(H5NavTarget.matchRuleEntry,H5NavTarget)

        var telNavTarget = TelNavTarget()
        Router.getInstance().registerPageEntry(telNavTarget.matchRuleEntry,telNavTarget)

        // This runs after all page entries are registered and before any config listener is added,
        // so Forward's local-file config is in place before any change callback can reach it.
        Forward.initConfigFromLocalFileIfNeed()
        var configSerivice = ServiceManager.get(ConfigService::class.java)
        configSerivice.registConfigChangeListener("nav_uri_config_v2", object : ConfigChangeListener {
            override fun onConfigChange(data : ConfigData) {
                // A change whose data is null is ignored and Forward is not called; the permission
                // and whitelist listeners below use the same null guard.
                data.data?.let {
                    Forward.onNavUriChanged(it)
                }
            }
        })
        configSerivice.registConfigChangeListener("nav_uri_page_permission_config", object : ConfigChangeListener {
            override fun onConfigChange(data : ConfigData) {
                data.data?.let {
                    Forward.onPagePermissionChanged(it)
                }
            }
        })

        configSerivice.registConfigChangeListener("nav_uri_whitelist_domain_config",object :
            ConfigChangeListener {
            override fun onConfigChange(data : ConfigData) {
                data.data?.let {
                    Forward.onWhiteDomainListChanged(it)
                }
            }
        })
    }

}
