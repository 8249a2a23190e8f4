/*
 * Base screen that wires a shared login-refresh handler, Rx subscription cleanup, page tracking
 * ids and an optional cap on live instances of one page into the Activity lifecycle. The
 * constructor creates a ReloadPageHandler that listens for user-info events from the start.
 * onResume and onPause keep mResumed current, and that flag decides whether an event refreshes the
 * page at once or waits for the next onResume. onDestroy unsubscribes everything the page
 * registered, detaches the handler and removes the page from the event bus. A remote config can
 * turn off the light status bar for all pages, for named classes or for device models.
 */
package com.alibaba.wireless.lst.common.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.pagerecycler.MultiplePageRecycler;
import com.alibaba.wireless.pagerecycler.MultiplePageRecylerManager;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.lst.tracker.TrackerPage;
import com.alibaba.wireless.ut.PageId;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity implements TrackerPage{

    /**
     * Request code for child screens that may ask this page to finish; onActivityResult checks it
     * with resultCode 1 and the "close" extra.
     */
    protected static int REQUEST_WITH_CLOSE_ABILITY = 36882;

    /**
     * 在activity destory时销毁
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Tracking id taken from PageId once per instance and reused for every utClick on this page.
     */
    private long mPageId;
    private ReloadPageHandler reloadPageHandler;
    /**
     * Set in onResume and cleared in onPause; DefaultRefreshHandler reads it to decide whether a
     * refresh can run now or must wait.
     */
    private boolean mResumed;
    /**
     * Null until setMaxNumOfPageInstance is called, so every lifecycle call on it is null-checked.
     */
    private MultiplePageRecycler.MultiplePageHolder mMultiplePageHolder;

    /**
     * The handler subscribes to user-info events while the activity is still being constructed, so
     * a login change before onCreate already marks the page for refresh.
     */
    public BaseActivity() {
        mPageId = PageId.getInstance().newId();
        reloadPageHandler = new DefaultRefreshHandler(this);
    }

    protected boolean enableLightStatusBar() {
        return true;
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses turn the light status bar off by overriding enableLightStatusBar; otherwise
        // the remote blacklist has the final say.
        if(enableLightStatusBar() && !isInBlackList()){
            StatusBarSwitcher.setActivityStatusBar(this,true, StatusBarSwitcher.STATUS_BAR_COLOR);
        }
    }

    /**
     * Returns true, meaning skip the light status bar, if the kill switch reads "false", if this
     * class's fully qualified name is in blackPageList, or if the device model contains any
     * blackModelList entry.
     */
    private boolean isInBlackList() {
        // The default "true" keeps the feature on when the config has no value; only the exact
        // string "false" turns it off for every page.
        String useNative = OrangeConfig.getInstance().getConfig("mmc_light_statusbar_config","native_enable_v5_14_0","true");
        if("false".equals(useNative)){ // 一键关闭
            return true;
        }
        // Page entries must equal the runtime class name exactly, so a subclass is not covered by
        // its parent's entry.
        String configStr = OrangeConfig.getInstance().getConfig("mmc_light_statusbar_config","blackPageList","");
        if(!TextUtils.isEmpty(configStr)){
            String[] configArray = configStr.split(",");
            for(String item : configArray){
                String className = this.getClass().getName();
                if(className.equals(item)){
                    return true;
                }
            }
        }
        // Model entries match by substring: an entry "G95" blacklists a Build.MODEL of "SM-G9500".
        String configModelStr = OrangeConfig.getInstance().getConfig("mmc_light_statusbar_config","blackModelList","");
        if(!TextUtils.isEmpty(configModelStr)){
            String[] modelArray = configModelStr.split(",");
            String currentModel = Build.MODEL;
            for(String item : modelArray){
                if(currentModel != null && currentModel.contains(item)){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Subscriptions added here or through add() live in one CompositeSubscription and are all
     * unsubscribed in onDestroy.
     */
    public void subscribe(Subscription subscription){
        add(subscription);
    }

    public void add(Subscription subscription){
        mSubscriptions.add(subscription);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unsubscribe() the composite stays unsubscribed, so anything added later is
        // unsubscribed at once.
        mSubscriptions.unsubscribe();
        // Stops the user-info subscription and clears the handler's back reference, so a late
        // event can no longer call onRefresh on a destroyed page.
        reloadPageHandler.destroy();
        if(mMultiplePageHolder != null) {
            mMultiplePageHolder.onDestory();
        }
        EasyRxBus.removeContext(this);
    }


    protected void onResume() {
        super.onResume();
        mResumed = true;
        // mResumed is set first, so a refresh deferred while the page was in the background runs
        // here once the page is visible again.
        reloadPageHandler.tryToRefresh();
        if(mMultiplePageHolder != null){
            mMultiplePageHolder.onResume();
        }
    }

    /**
     * Hook for subclasses; the reload handler calls it after a user-info change once the page is
     * resumed.
     */
    public void onRefresh() {

    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getSpm() {
        return null;
    }

    @Override
    public Map<String, String> getProperties() {
        return null;
    }

    /**
     * Reports the click under this page's id and getPageName(), which stays null unless a subclass
     * overrides it; only controlName and arg1 are passed on.
     */
    public void utClick(String controlName, String arg1, String... args) {
        PageId.getInstance().ctrlClick(mPageId, getPageName(), controlName, arg1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }

    /**
     * Registers this page with the recycler for the given uri, capped at maxNumberOfInstance, and
     * starts the holder; its onResume and onDestory calls are then driven by this activity's
     * lifecycle.
     */
    public void setMaxNumOfPageInstance(String uri, int maxNumberOfInstance){
        mMultiplePageHolder = MultiplePageRecylerManager.getInstance().getMultiplePageRecycler(uri).setMaxPageCount(maxNumberOfInstance).registerPage(this);
        if(mMultiplePageHolder != null) {
            mMultiplePageHolder.onCreate();
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 with the boolean extra "close" set finishes the page. A result without
        // data leaves it open.
        if(requestCode == REQUEST_WITH_CLOSE_ABILITY && resultCode == 1){
            if(data != null && data.getBooleanExtra("close",false)){
                finish();
            }
        }
    }

    /**
     * Static nested class holding an explicit reference that destroy() nulls, so the bus
     * subscription does not keep a destroyed activity reachable.
     */
    private static class DefaultRefreshHandler extends ReloadPageHandler{
        private BaseActivity baseActivity;

        public DefaultRefreshHandler(BaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        @Override
        public void onRefresh() {
            if(baseActivity != null) {
                baseActivity.onRefresh();
            }
        }

        @Override
        public String getPageName() {
            if(baseActivity == null){
                return null;
            }
            // Falls back to the simple class name so the refresh log always names a page, even
            // when the activity has no page name.
            if(baseActivity.getPageName() != null) {
                return baseActivity.getPageName();
            } else {
                return baseActivity.getClass().getSimpleName();
            }
        }

        @Override
        public boolean isAbleToRefreshNow() {
            if(baseActivity == null){
                return false;
            }
            // Refreshes run only while the activity sits between onResume and onPause; a null
            // activity after destroy never refreshes.
            return baseActivity.mResumed;
        }

        @Override
        public void destroy() {
            super.destroy();
            // Runs after super.destroy() has unsubscribed, so no later event can reach the cleared
            // activity.
            baseActivity = null;
        }
    }
}
