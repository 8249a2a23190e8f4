/*
 * Base class for app activities that ties common lifecycle work together. It gives each instance a
 * page id and applies a light status bar unless remote config excludes the page or the device
 * model. It collects Rx subscriptions and releases them on destroy, and it reloads the page after
 * user-info changes through a ReloadPageHandler that refreshes only while the activity is resumed.
 * It also reports back presses to the tracker and closes itself when a child started with
 * REQUEST_WITH_CLOSE_ABILITY asks it to. Tracking and share hooks return null or defaults for
 * subclasses to override.
 */
package com.alibaba.wireless;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.screenshot.IScreenShotShare;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.tracker.TrackerPage;
import com.alibaba.wireless.pagerecycler.MultiplePageRecycler;
import com.alibaba.wireless.pagerecycler.MultiplePageRecylerManager;
import com.alibaba.wireless.ut.PageId;
import com.alibaba.wireless.util.ForceOrientationSetUtil;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity implements TrackerPage, IScreenShotShare {
    /**
     * Request code for child screens that may close this activity; see onActivityResult.
     */
    protected static int REQUEST_WITH_CLOSE_ABILITY = 36882;

    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private boolean mResumed;
    /**
     * Set once per instance in the constructor and sent with every click event from utClick.
     */
    private long mPageId;
    /**
     * Set only by setMaxNumOfPageInstance and null otherwise, so the lifecycle forwards to it are
     * skipped.
     */
    private MultiplePageRecycler.MultiplePageHolder mMultiplePageHolder;
    private ReloadPageHandler reloadPageHandler;

    public BaseActivity() {
        mPageId = PageId.getInstance().newId();
        // The handler subscribes to user-info events as soon as it is built. Events that arrive
        // before the activity is resumed only set its pending flag.
        reloadPageHandler = new DefaultRefreshHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ForceOrientationSetUtil.forceUnspecified(this);
        super.onCreate(savedInstanceState);
        //设置状态栏样式（黑色
        if (enableLightStatusBar() && !isInBlackList()) {
            // Reached only when the subclass keeps enableLightStatusBar true and isInBlackList
            // finds no match.
            StatusBarSwitcher.setActivityStatusBar(this, true, StatusBarSwitcher.STATUS_BAR_COLOR);
        }
    }

    private boolean isInBlackList() {
        // A master switch value of "false" blacklists every page. A missing value defaults to
        // "true", which leaves the decision to the two lists below.
        if("false".equals(OrangeConfig.getInstance().getConfig("lst_light_statusbar_config", "native_enable_v5_14_0", "true"))) {
            return true;
        }

        String blackPageList = OrangeConfig.getInstance().getConfig("lst_light_statusbar_config", "blackPageList", "");
        if(!TextUtils.isEmpty(blackPageList)) {
            String[] pageList = blackPageList.split(",");
            for(String page : pageList) {
                // Each entry must equal the fully qualified class name exactly, e.g.
                // "com.example.FooActivity". An entry with spaces around its comma never matches.
                if(getClass().getName().equals(page)) {
                    return true;
                }
            }
        }

        String blackModelList = OrangeConfig.getInstance().getConfig("lst_light_statusbar_config", "blackModelList", "");
        if(!TextUtils.isEmpty(blackModelList)) {
            String[] modelList = blackModelList.split(",");
            String model = Build.MODEL;
            for(String blackModel : modelList) {
                // Unlike the page list, this is a substring match: an entry "XY" blacklists any
                // model whose name contains "XY", such as "XY-100".
                if(model != null && model.contains(blackModel)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 默认为true 如果不用重写
     *
     * @return
     */
    protected boolean enableLightStatusBar() {
        return true;
    }

    /**
     * 订阅RxBus事件
     *
     * @param subscription
     */
    public void subscribe(Subscription subscription) {
        // Same as add; the subscription is released in onDestroy.
        add(subscription);
    }

    /**
     * 订阅RxBus事件,暂时保存订阅关系，Activity onDestroy()的时候，会自动取消所有的订阅关系
     *
     * @param subscription The subscription.
     */
    public void add(Subscription subscription) {
        // Once onDestroy has unsubscribed the composite, RxJava unsubscribes anything added
        // afterwards right away.
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before tryToRefresh because the handler's isAbleToRefreshNow reads this flag.
        mResumed = true;
        // Runs a refresh that was requested while the activity was paused or not yet resumed.
        reloadPageHandler.tryToRefresh();
        if (mMultiplePageHolder != null) {
            mMultiplePageHolder.onResume();
        }
    }

    public void onRefresh() {

    }

    /**
     * 统计页面点击之用
     *
     * @param controlName 控件名称
     * @param controlId   控件ID
     * @param params      其他参数，必须是k,v这样成对
     */
    public void utClick(final String controlName, final String controlId, String... params) {
        PageId.getInstance().ctrlClick(mPageId, this.getPageName(), controlName, controlId);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // From here on, user-info events only mark the handler for a later refresh instead of
        // refreshing at once.
        mResumed = false;
    }

    /**
     * Registers this instance under pageType with a cap of limit live pages. The returned holder
     * gets onCreate now, and onResume and onDestory from this activity's lifecycle.
     */
    public void setMaxNumOfPageInstance(String pageType, int limit) {
        //支持同时存在多个页面实例，当前存在几个页面实例，就给几
        mMultiplePageHolder = MultiplePageRecylerManager.getInstance()
                .getMultiplePageRecycler(pageType)
                .setMaxPageCount(limit).registerPage(this);
        if (mMultiplePageHolder != null) {
            mMultiplePageHolder.onCreate();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            //增加后退页面的判断，若页面名称是null，则不统计
            if(!"true".equals(OrangeConfig.getInstance().getConfig("lst_track_config", "back_check_pagename", "false"))
                || getPageName() != null) {
                // Reached unless the back_check_pagename switch is "true" and getPageName is null.
                // With the switch on, pages without a name are not tracked.
                LstTracker.get().onPageBack();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 1 is Activity.RESULT_FIRST_USER. Together with a true "close" extra, it
        // makes this activity finish as well, so a chain of such screens can close one after
        // another.
        if (requestCode == REQUEST_WITH_CLOSE_ABILITY && resultCode == 1) {
            if (data != null && data.getBooleanExtra("close", false)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscriptions.unsubscribe();
        // Clears the handler's activity reference and ends its bus subscription, so later events
        // cannot reach this activity.
        reloadPageHandler.destroy();
        if (mMultiplePageHolder != null) {
            mMultiplePageHolder.onDestory();
        }

        // Removes any EasyRxBus registrations tied to this context.
        EasyRxBus.removeContext(this);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getSpm() {
        return null;
    }

    @Override
    public String shareInfo() {
        return null;
    }

    @Override
    public Map<String, String> getProperties() {
        return null;
    }

    @Override
    public Map<String, String> getNeedEncryptParams() {
        // Lists the parameters to encrypt, keyed by parameter name; here "imtraceid" carries the
        // logged-in user id.
        Map<String, String> params = new HashMap();
        //在此设置那些参数加密，key修改为需要加密的参数名
        params.put("imtraceid", Login.getUserId());
        return params;
    }

    @Override
    public boolean needConvertToShortUrl() {
        return true;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Static, so it reaches the activity only through baseActivity, which destroy clears. After
     * that, every method returns null or false instead of calling into a finished activity.
     */
    private static class DefaultRefreshHandler extends ReloadPageHandler {
        private BaseActivity baseActivity;

        public DefaultRefreshHandler(BaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        @Override
        public void onRefresh() {
            if (baseActivity != null) {
                baseActivity.onRefresh();
            }
        }

        @Override
        public String getPageName() {
            if (baseActivity == null) {
                return null;
            }
            if (baseActivity.getPageName() != null) {
                return baseActivity.getPageName();
            }
            // Falls back to the simple class name so log lines always name the page.
            return baseActivity.getClass().getSimpleName();
        }

        @Override
        public boolean isAbleToRefreshNow() {
            if (baseActivity == null) {
                return false;
            }
            // Reads the activity's private resume flag, which onResume sets and onPause clears.
            return baseActivity.mResumed;
        }

        @Override
        public void destroy() {
            super.destroy();
            baseActivity = null;
        }
    }
}
