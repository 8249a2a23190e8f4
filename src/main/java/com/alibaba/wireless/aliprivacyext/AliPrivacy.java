/*
 * Serves as the public entry point of the privacy extension. Static init methods bring up the core
 * once, then register plugins, the recommend manager and, in one variant, tracking. Instance
 * methods, reached through getInstance, pass each call straight to AliPrivacyCore or
 * RecommendManager. initCore must run before any core call, and every init variant calls it first.
 */
package com.alibaba.wireless.aliprivacyext;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.aliprivacy.AliPrivacyCore;
import com.alibaba.wireless.aliprivacy.ApLog;
import com.alibaba.wireless.aliprivacy.AuthRequestListener;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;
import com.alibaba.wireless.aliprivacy.PermissionRequestListener;
import com.alibaba.wireless.aliprivacy.router.listener.OnOpenSettingListener;
import com.alibaba.wireless.aliprivacyext.adapter.CoreLogReporter;
import com.alibaba.wireless.aliprivacyext.adapter.CoreSettingsProvider;
import com.alibaba.wireless.aliprivacyext.recommend.RecommendManager;
import com.alibaba.wireless.aliprivacyext.plugins.ApPluginManager;
import com.alibaba.wireless.aliprivacyext.track.EasyTrack;
import com.alibaba.wireless.aliprivacyext.track.core.TrackUploadImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class AliPrivacy {

    /**
     * Records whether AliPrivacyCore.init has completed, so the core is set up at most once per
     * process whichever init variant runs first.
     */
    private static final AtomicBoolean hasCoreInited = new AtomicBoolean(false);

    private AliPrivacy() {
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        public static final AliPrivacy instance = new AliPrivacy();
    }

    public static AliPrivacy getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化
     */
    public static void init(Context context, String userInfo) {
        // Only the core step is guarded against repeats; plugin registration and
        // RecommendManager.init run again each time an init method is called.
        initCore(context);
        ApPluginManager.registerAll();
        RecommendManager.init(context);
        // This variant sets the user id but does not set up EasyTrack or its uploader, unlike
        // init(Context).
        RecommendManager.updateUserId(userInfo);
        ApLog.d("AliPrivacy", "init finish");
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        initCore(context);
        ApPluginManager.registerAll();
        RecommendManager.init(context);
        // Tracking is set up only here, and no user id is registered; callers use registerUserInfo
        // for that.
        EasyTrack.init(context);
        EasyTrack.setTrackUpload(new TrackUploadImpl(context));
        ApLog.d("AliPrivacy", "init finish");
    }

    public static void registerUserInfo(String userInfo) {
        RecommendManager.updateUserId(userInfo);
    }

    /**
     * 由兼容方法，迁移到标准方式，@Link AliPrivacy#initCore
     */
    @Deprecated
    public static void lazyInit(Context context) {
        initCore(context);
        // Registers only the WindVane plugin, not the full set that registerAll covers.
        ApPluginManager.registerWindVanePlugin();
    }

    /**
     * 由兼容方法，迁移到标准方式，@Link AliPrivacy#initCore
     */
    @Deprecated
    public static void launchInit(Context context) {
        initCore(context);
        RecommendManager.init(context);
        // Registers only the Weex plugin, after the recommend manager is set up.
        ApPluginManager.registerWeexPlugin();
    }

    public synchronized static void initCore(Context context) {
        // The flag is set only after AliPrivacyCore.init returns. If that call throws, the flag
        // stays false and the next call tries again.
        if (hasCoreInited.get()) {
            ApLog.d("initCore", "already inited");
            return;
        }
        AliPrivacyCore.init(context, new CoreSettingsProvider(), new CoreLogReporter());
        hasCoreInited.set(true);
    }

    public AuthStatus getAuthStatus(Activity activity, AuthType authType) {
        return AliPrivacyCore.getAuthStatus(activity, authType);
    }

    public AuthStatus getAuthStatus(Activity activity, String authTypeKey) {
        return AliPrivacyCore.getAuthStatus(activity, authTypeKey);
    }

    public void openAuthSettings(Context context, AuthType authType) {
        AliPrivacyCore.openAuthSettings(context, authType);
    }

    public void openAuthSettings(Context context, AuthType authType, OnOpenSettingListener listener) {
        AliPrivacyCore.openAuthSettings(context, authType, listener);
    }

    public void requestAuth(Context context, AuthType authType, AuthRequestListener listener) {
        AliPrivacyCore.requestAuth(context, authType, listener);
    }

    public void requestAuth(Context context, String[] permissions, PermissionRequestListener listener) {
        AliPrivacyCore.requestAuth(context, permissions, listener);
    }

    /**
     * fromSource is passed through unchanged; RecommendManager decides which sources count as on.
     */
    public boolean recommendSwitchWithFromSource(String fromSource) {
        return RecommendManager.isRecommendOn(fromSource);
    }

}
