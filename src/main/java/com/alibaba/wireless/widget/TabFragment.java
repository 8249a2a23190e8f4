/*
 * Base class for tab fragments: it turns hide/show and resume/pause into page-appear and
 * page-disappear tracker events, passes each of those changes to a static list of
 * TabSwitchListener objects, and forwards lifecycle callbacks to LifecycleDispatcher. When a tab
 * becomes visible, a non-empty pop-layer name is sent as a local broadcast, stored on the activity
 * intent and emitted as a TinyUI event. An optional ReloadPageHandler is also asked to refresh at
 * that point. Subclasses supply the page name, spm, properties and pop-layer name, and an empty
 * page name turns page tracking off. The listener list is static, so every instance notifies the
 * same listeners, and this class only ever adds to it.
 */
package com.alibaba.wireless.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.ReloadPageHandler;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.screenshot.IScreenShotShare;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.tracker.TrackerPage;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;
import com.taobao.login4android.Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TabFragment extends BaseFragment implements TrackerPage, IScreenShotShare {

    /**
     * Optional handler, null-checked on the show, resume and destroy paths; it is set from outside
     * through setReloadPageHandler.
     */
    private ReloadPageHandler reloadPageHandler;

    /**
     * Receives visibility changes for every TabFragment: enter and leave come from show/hide,
     * resume and pause only fire while the tab is visible, and destroy fires on every onDestroy.
     */
    public interface TabSwitchListener {
        void enterFragment(TabFragment fragment);
        void leaveFragment(TabFragment fragment);
        void resumeFragment(TabFragment fragment);
        void pauseFragment(TabFragment fragment);
        void destroyFragment(TabFragment fragment);
    }

    /**
     * Static and shared by all instances, so one registration hears every tab; entries are never
     * removed here, so a listener is notified until the process ends.
     */
    private static List<TabSwitchListener> listenerList = new ArrayList<TabSwitchListener>(1);

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if( hidden ) {
            Log.d(TabFragment.class, "pageLeave onHiddenChanged" + String.valueOf(this.getClass()));
            pageLeave();
            for (TabSwitchListener var : listenerList) {
                var.leaveFragment(TabFragment.this);
            }
        }else{
            Log.d(TabFragment.class, "pageEnter onHiddenChanged" + String.valueOf(this.getClass()));
            pageEnter();
            changeFragment(getPopLayerFragmentName());

            if(reloadPageHandler != null){
                reloadPageHandler.tryToRefresh();
            }
            onVisible(VISIBLE_TAB_SWITCH);
            for (TabSwitchListener var : listenerList) {
                var.enterFragment(TabFragment.this);
            }
        }
    }

    /** The tab was switched to. */
    public static final int VISIBLE_TAB_SWITCH = 1;

    /** Called when the tab becomes visible; pages set their status bar here. */
    protected void onVisible(int type) {
    }

    protected void setStatusBar(int color, boolean needPlaceHolder) {
        if (getActivity() != null) {
            com.alibaba.wireless.dpl.utils.StatusBarSwitcher.setActivityStatusBar(getActivity(), needPlaceHolder, color);
        }
    }

    @CallSuper
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LifecycleDispatcher.get().onFragmentActivityCreated(this, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        // A hidden tab does not report a page on resume, because onHiddenChanged reports it when
        // the tab is shown. Here resumeFragment fires before pageEnter, the reverse of the show
        // path.
        if(!isHidden()){
            Log.d(TabFragment.class, "pageEnter onResume" + String.valueOf(this.getClass()));
            for (TabSwitchListener var : listenerList) {
                var.resumeFragment(TabFragment.this);
            }
            pageEnter();
            changeFragment(getPopLayerFragmentName());

        }

        // Unlike the page report, the refresh runs even when the tab is hidden.
        if(reloadPageHandler != null){
            reloadPageHandler.tryToRefresh();
        }

        LifecycleDispatcher.get().onFragmentResumed(this);
    }

    /**
     * Does nothing for a null or empty name. Any Throwable is caught and sent as a custom tracker
     * event rather than crashing the lifecycle callback, for example the NullPointerException when
     * getActivity() returns null.
     */
    private void changeFragment(String fragmentName){
        try{
            if(!TextUtils.isEmpty(fragmentName)){

                Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.FRAGMENT_SWITCH");
                intent.putExtra("fragment_name",fragmentName);
                intent.putExtra("fragment_need_activity_param",true);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                // Keeps the current name on the activity's intent under yoyo_fragment_name,
                // alongside the broadcast.
                getActivity().getIntent().putExtra("yoyo_fragment_name", fragmentName);
                Log.i("MainActivity", "changeFragment:" + fragmentName);
                com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
                data.put("name",fragmentName);
                TinyUI.emitEvent("EVENT_MAIN_TAB_SWITCH",data);
            }

        }catch (Throwable e){

            LstTracker.newCustomEvent("TabFragment").property("changeFragment",e.getMessage()).send();
        }
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();

        LifecycleDispatcher.get().onFragmentStarted(this);
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();

        LifecycleDispatcher.get().onFragmentStopped(this);
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        // only report the page leave while the fragment is visible
        if(isVisible()){
            Log.d(TabFragment.class, "pageLeave onPause" + String.valueOf(this.getClass()));
            pageLeave();

            // Only the pause is gated on visibility; start, stop, resume, attach and detach always
            // reach LifecycleDispatcher.
            LifecycleDispatcher.get().onFragmentPaused(this);
            for (TabSwitchListener var : listenerList) {
                var.pauseFragment(TabFragment.this);
            }
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // Releases the reload handler and this fragment's EasyRxBus context, then tells listeners,
        // which stay registered.
        super.onDestroy();
        if(reloadPageHandler != null){
            reloadPageHandler.destroy();
        }
        EasyRxBus.removeContext(this);
        for (TabSwitchListener var : listenerList) {
            var.destroyFragment(TabFragment.this);
        }
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        LifecycleDispatcher.get().onFragmentAttach(this, getActivity());
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();

        LifecycleDispatcher.get().onFragmentDetach(this);
    }

    /**
     * Default null; the result is passed as extra properties on page appear and disappear events.
     */
    public Map<String, String> getProperties() {
        return null;
    }

    protected String getPopLayerFragmentName(){
        return null;
    }

    /**
     * Closes the tracker's current page only if its name equals this fragment's page name and it
     * is still open. For example, if the current page is "home" and this fragment is "cart",
     * nothing is sent, so another tab's page is never closed.
     */
    public void pageLeave() {
        LstTracker.PageEventTracker pageTracker = LstTracker.pageEventOrNull();
        if (pageTracker != null && !TextUtils.isEmpty(getPageName())
                && TextUtils.equals(pageTracker.pageName, getPageName())) {
            if (!pageTracker.disappeared) {
                LstTracker.pageEventFromObject(this).properties(getProperties()).disppear();
            }
        }
    }

    public void pageEnter() {
        LstTracker.PageEventTracker pageTracker = LstTracker.pageEventOrNull();
        if (TextUtils.isEmpty(getPageName())) {
            // 没有pageName不再上报页面相关点
            return;
        }

        // Any page still open is closed first, so the new appear never overlaps an earlier one.
        if (pageTracker != null && !pageTracker.disappeared) {
            pageTracker.disppear();
        }

        LstTracker.pageEventFromObject(this).pageName(getPageName())
                .spmCnt(getSpm()).properties(getProperties()).appear();
    }

    /**
     * The spm is the page spm plus a dot and spmCnt; for a page spm "a.b" and spmCnt "c1" it is
     * sent as "a.b.c1".
     */
    public void ctrlEvent(String controlName, String spmCnt) {
        LstTracker.newClickEvent(getPageName()).control(controlName)
                .spm(getSpm() + "." + spmCnt).send();
    }

    public void setReloadPageHandler(ReloadPageHandler reloadPageHandler){
        this.reloadPageHandler = reloadPageHandler;
    }

    public ReloadPageHandler getReloadPageHandler(){
        return reloadPageHandler;
    }

    /**
     * This dereferences the handler without a null check, so setReloadPageHandler must have been
     * called with a non-null handler first.
     */
    public void needRefresh(){
        reloadPageHandler.needRefresh();
    }

    public static void addTabSwitchListener(TabSwitchListener listener){
        listenerList.add(listener);
    }



    /**
     * Returns a fresh map with the single key imtraceid, holding the logged-in user id.
     */
    @Override
    public Map<String, String> getNeedEncryptParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("imtraceid", Login.getUserId());
        return map;
    }

    @Override
    public boolean needConvertToShortUrl() {
        return true;
    }

    public String shareInfo() {
        return null;
    }

}
