/*
 * Renders the authorization settings page natively, without a web view. load sets the title,
 * fetches the settings on the network executor, and adds them to mSettings on the UI executor
 * before building one row per scope. Taps flip a scope's status and changed flag in place.
 * updateSubscribe sends a copy of mSettings from onPause and onDestroy, so a change is sent even
 * if the page is only paused.
 */
package com.alibaba.triver.support.ui.auth.newsetting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.permission.extension.auth.ScopeEntity;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.support.ui.R;
import com.alibaba.triver.support.ui.auth.newsetting.model.ScopeSettingEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Native render for the authorization settings page: the scopes the authorization server lists for this app and user
 * (AuthStatusGetter), one row each with its switch. A tap switches a scope; the switches are handed to AuthStatusGetter
 * when the page pauses and when it closes.
 */
public class AuthorizeSettingRenderScene extends BaseRenderImpl {

    /**
     * Inflated once in the constructor; showScopes fills its list.
     */
    private final View mRootView;
    private final Page mPage;
    /**
     * Filled only on the UI executor and read by the tap handlers and updateSubscribe.
     */
    private final List<ScopeSettingEntity> mSettings = new ArrayList<>();

    public AuthorizeSettingRenderScene(RVEngine engine, Activity activity, Page page, CreateParams createParams) {
        super(engine, activity, page, createParams);
        mPage = page;
        mRootView = View.inflate(activity, R.layout.triver_view_authorize_setting_scene, null);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public int getPageId() {
        return mPage.getPageId();
    }

    @Override
    public void load(LoadParams loadParams) {
        // The base class gets the load first, and the scene setup follows it.
        super.load(loadParams);
        TitleBar titleBar = mPage.getPageContext() == null ? null : mPage.getPageContext().getTitleBar();
        if (titleBar != null) {
            // Sets only the title text; the other arguments are null or false.
            titleBar.setTitle(InternationalUtil.getString(mPage, R.string.triver_scope_setting), null, null, null, false);
        }
        final App app = mPage.getApp();
        final AppModel appModel = app == null ? null : app.getData(AppModel.class);
        // Without the app's info there is no app key to ask the settings for.
        if (appModel == null || appModel.getAppInfoModel() == null) {
            TriverToastUtils.showToast(getActivity(), getActivity().getString(R.string.triver_get_scope_info_error));
            return;
        }
        // The settings are fetched on the NETWORK executor, and the result is handed to the UI
        // executor, because showScopes touches views.
        final RVExecutorService executors = RVProxy.get(RVExecutorService.class);
        executors.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                // appModel and app are final captures checked above, so this runs only when the
                // app key is available.
                final List<ScopeSettingEntity> settings = AuthStatusGetter.getAuthStatus(appModel.getAppInfoModel().getAppKey(),
                        app.getAppId(), AuthStatusGetter.TYPE_ORIGIN, app);
                executors.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        // Settings are appended, so a second load would add a second set of rows.
                        mSettings.addAll(settings);
                        showScopes();
                    }
                });
            }
        });
    }

    private void showScopes() {
        ViewGroup list = mRootView.findViewById(R.id.trv_scope_list);
        for (ScopeSettingEntity setting : mSettings) {
            // A setting with null scopes adds no rows.
            for (final ScopeEntity scope : setting.scopes == null ? new ArrayList<ScopeEntity>() : setting.scopes) {
                final View row = View.inflate(getActivity(), R.layout.triver_view_authorize_item_scope, null);
                ((TextView) row.findViewById(R.id.triver_scope_name)).setText(scope.name);
                showSwitch(row, scope);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping changes the ScopeEntity held in mSettings, so updateSubscribe
                        // sends the new state.
                        scope.setStatus(!scope.isStatus());
                        // Flipped, not set, so two taps mark the scope unchanged again.
                        scope.isChanged = !scope.isChanged;
                        showSwitch(row, scope);
                    }
                });
                list.addView(row);
            }
        }
        // The "no settings" text shows only when no scope produced a row.
        mRootView.findViewById(R.id.trv_no_setting_desc).setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The on or off image follows scope.isStatus(); row state lives only in the entity.
     */
    private static void showSwitch(View row, ScopeEntity scope) {
        ((ImageView) row.findViewById(R.id.triver_switch_view)).setImageResource(scope.isStatus() ? R.drawable.triver_authorize_set_on : R.drawable.triver_authorize_set_off);
    }

    @Override
    public void onPause() {
        // Sent before the base pause, so each pause sends the switches as they stand.
        updateSubscribe();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Sent again on close, even if nothing changed since the last pause.
        updateSubscribe();
    }

    /** The switches are handed on as they stand; AuthStatusGetter takes the resource settings out of the list it is given. */
    private void updateSubscribe() {
        App app = mPage.getApp();
        AppModel appModel = app == null ? null : app.getData(AppModel.class);
        // Nothing is sent while the list is empty, for example before the settings answer arrives.
        if (appModel != null && !mSettings.isEmpty()) {
            // A copy is passed so that AuthStatusGetter removing resource settings leaves
            // mSettings and its rows intact for later calls.
            AuthStatusGetter.updateSubscribe(appModel.getAppInfoModel().getAppKey(), app.getAppId(), new ArrayList<>(mSettings),
                    AuthStatusGetter.TYPE_ORIGIN, app, null);
        }
    }
}
