/*
 * Renders a native authorization settings page inside the mini app container. On load it sets the
 * title, then fills an expandable list on a background task from StatusGetter: each group is a
 * scope with an on/off switch, and its children are sub-items with checkmarks that show only while
 * the group is on. Taps flip the in-memory entities and mark them changed; nothing is sent until
 * onPause or onDestroy, which hand the whole list to StatusUpdaterNew. The background task and the
 * update callback hold the page weakly, and a failed update reloads the list.
 */
package com.alibaba.triver.support.ui.auth.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.WindowInfoModel;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.support.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AuthorizeSettingRenderNew extends BaseRenderImpl {

    private static final String TAG = "AriverTriver:AuthorizeSetting";
    private View mRootView;
    private int mPageId;
    private ExpandableListView mListView;
    /**
     * Shared by the adapter, the click listeners, the load task and the updater; it is refilled in
     * place with clear and addAll, so the adapter always reads this same instance.
     */
    private List<AuthStatusEntity> mAuthStatusList = new ArrayList<AuthStatusEntity>();
    private BaseExpandableListAdapter mAdapter;
    private TextView mNoAuthHintView;
    private Activity mActivity;
    private Page mPage;
    /**
     * Set in onDestroy so that a late update callback neither refreshes nor reloads a page that is
     * gone.
     */
    private boolean mDestroyed;

    public AuthorizeSettingRenderNew(RVEngine engine, Activity target, DataNode dataNode, CreateParams createParams) {
        super(engine, target, dataNode, createParams);

        // Only the exact string "true" enables the adjustment below; the default "false" or any
        // other value leaves the inherited render id counter as it is.
        String fix_render_id = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config", "authFixRenderId", "false");
        if("true".equals(fix_render_id)){
            //修复授权中心renderId
            sRenderIdCounter.decrementAndGet();
        }

        // The data node is cast to Page without a check, so this render only works for page nodes.
        mPage = (Page) dataNode;
        mActivity = target;
        // The window info is created and attached when missing so the flags below stay on the
        // page: an opaque window with the navigation bar forced on.
        WindowInfoModel windowInfo = mPage.getData(WindowInfoModel.class);
        if (windowInfo == null) {
            windowInfo = new WindowInfoModel();
            mPage.setData(WindowInfoModel.class, windowInfo);
        }
        windowInfo.translucent = false;
        windowInfo.navigationBarForceEnable = true;
        mPageId = mPage.getPageId();
        // The root view is inflated up front, so getView can return it before load runs.
        mRootView = View.inflate(getActivity(), R.layout.triver_view_authorize_setting_new, null);
    }

    @Override
    public int getPageId() {
        return mPageId;
    }

    @Override
    public void init() {

    }

    @Override
    public void load(LoadParams loadParams) {
        super.load(loadParams);
        TitleBar titleBar = null;
        // Page context and title bar may both be absent; then the title is left unset.
        if (mPage.getPageContext() != null) {
            titleBar = mPage.getPageContext().getTitleBar();
        }
        if (null != titleBar) {
            titleBar.setTitle(InternationalUtil.getString(mPage, R.string.triver_scope_setting), null, null, null, false);
        }

        AppModel appModel = null;
        if (mPage.getApp() != null) {
            appModel = mPage.getApp().getData(AppModel.class);
        }
        // Without an AppModel the page shows an error toast and pops itself; returning here skips
        // the list setup, so the list, adapter and hint view stay null.
        if (appModel == null) {
            TriverToastUtils.showToast(getActivity(), mActivity.getResources().getString(R.string.triver_get_scope_info_error));
            if (mPage.getApp() != null) {
                mPage.getApp().popPage(null);
            }
            return;
        }

        mListView = (ExpandableListView) mRootView.findViewById(R.id.trv_expand_list);
        mListView.setGroupIndicator(null);

        if(mPage.getApp() != null){
            AppModel appModel2 = mPage.getApp().getData(AppModel.class);
            if(appModel2 != null && appModel2.getExtendInfos() != null){
                JSONObject appNaviConfig = appModel2.getExtendInfos().getJSONObject("appNaviConfig");
                // The black navigation style gets an 80 dp top margin on the list, about 240 px at
                // density 3.0.
                if(appNaviConfig != null && appNaviConfig.getString("style") != null && "black".equals(appNaviConfig.getString("style"))){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mListView.getLayoutParams();
                    params.topMargin = (int) CommonUtils.dip2px(getActivity(), 80);
                    mListView.setLayoutParams(params);
                }
            }
        }

        mAdapter = new AuthExpandableListAdapter();
        AuthExpandableListAdapter adapter = (AuthExpandableListAdapter) mAdapter;
        mListView.setAdapter(adapter);
        mListView.setOnGroupClickListener(mGroupClickListener);
        mListView.setOnChildClickListener(mChildClickListener);

        // The list is still empty at this point; the real rows arrive when LoadStatusTask
        // finishes.
        adapter.notifyDataSetChanged();

        mNoAuthHintView = (TextView) mRootView.findViewById(R.id.trv_no_setting_desc);
        // Statuses are fetched on the shared thread pool, off the UI thread; onPostExecute then
        // fills the list back on the UI thread.
        new LoadStatusTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View getView() {
        return mRootView;
    }


    @Override
    public void showErrorView(View errView) {
    }


    @Override
    public void onPause(){
        // Pending toggles are submitted every time the page pauses, not only on destroy, so
        // changes are sent once the page goes to the background.
        updateSubscribe();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Flagged before the update is started so that its callback, which may arrive later, skips
        // the redraw or reload.
        mDestroyed = true;
        updateSubscribe();
    }

    private void updateSubscribe() {
        // A fresh updater receives the whole list; the callback holds this render only weakly.
        StatusUpdaterNew updater = new StatusUpdaterNew();
        updater.updateSubscribe(mPage.getApp(), mAuthStatusList,
                                new StatusUpdateCallback(this));
    }

    @Override
    public Bitmap getCapture(int maxRetainSize) {
        return null;
    }

    @Override
    public RenderBridge getRenderBridge() {
        return null;
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {
    }

    @Override
    public int getScrollY() {
        return 0;
    }

    static class GroupViewHolder {
        TextView nameView;
        ImageView switchView;
        TextView titleView;
        View lineView;
    }

    static class ChildViewHolder {
        TextView nameView;
        ImageView switchView;
        View splitView;
        View lineView;
    }


    /**
     * Maps mAuthStatusList to groups and each entry's sub list to children; group and child ids
     * are simply their positions.
     */
    class AuthExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getGroupCount() {
            return mAuthStatusList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // A null sub list counts as zero children.
            AuthStatusEntity authStatusEntity = mAuthStatusList.get(groupPosition);
            if (authStatusEntity.getSubAuthStatusList() != null) {
                return authStatusEntity.getSubAuthStatusList().size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mAuthStatusList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null for a null or empty sub list instead of indexing into it.
            List<AuthStatusEntity> items = (mAuthStatusList.get(groupPosition)).getSubAuthStatusList();
            if (items != null && !items.isEmpty()) {
                return items.get(childPosition);
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.triver_view_authorize_item_new, parent, false);
                holder = new GroupViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.triver_scope_name);
                holder.switchView = (ImageView) convertView.findViewById(R.id.triver_switch_view);
                holder.titleView = (TextView) convertView.findViewById(R.id.triver_setting_title);
                holder.lineView = convertView.findViewById(R.id.triver_line);

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // A position past the list end blanks the recycled row instead of reading out of
            // range.
            if (groupPosition >= mAuthStatusList.size()) {
                holder.nameView.setVisibility(View.GONE);
                holder.switchView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                return convertView;
            }

            final AuthStatusEntity statusEntity = mAuthStatusList.get(groupPosition);
            holder.nameView.setText(statusEntity.getName());
            holder.nameView.setVisibility(View.VISIBLE);

            // Device and UserInfo scopes share one header, the "allow get my info" title: it shows
            // only when such a scope is the first group, and later ones show a divider line
            // instead. Every other scope shows its own title.
            if (statusEntity.getType() == AuthStatusEntity.AuthType.Device
                || statusEntity.getType() == AuthStatusEntity.AuthType.UserInfo) {
                if(groupPosition == 0){
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.lineView.setVisibility(View.GONE);
                }
                else{
                    holder.titleView.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.VISIBLE);
                }

                holder.titleView.setText(R.string.triver_scopt_allow_get_my_info);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(statusEntity.getTitle());
                holder.lineView.setVisibility(View.GONE);
            }

            holder.switchView.setVisibility(View.VISIBLE);
            // Expansion follows the switch: a scope that is on expands so its children appear, and
            // one that is off collapses. This runs while binding the view, so each redraw applies
            // it again.
            if (statusEntity.isAuthed()) {
                mListView.expandGroup(groupPosition);
                holder.switchView.setImageResource(R.drawable.triver_authorize_set_on);
            } else {
                mListView.collapseGroup(groupPosition);
                holder.switchView.setImageResource(R.drawable.triver_authorize_set_off);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChildViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.triver_view_subscribe_item, parent, false);
                holder = new ChildViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.triver_subscribe_name);
                holder.switchView = (ImageView) convertView.findViewById(R.id.triver_switch_view);
                holder.splitView = convertView.findViewById(R.id.triver_top_split);
                holder.lineView = convertView.findViewById(R.id.triver_line);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            if (groupPosition >= mAuthStatusList.size()) {
                holder.nameView.setVisibility(View.GONE);
                holder.switchView.setVisibility(View.GONE);
                holder.splitView.setVisibility(View.GONE);
                return convertView;
            }

            AuthStatusEntity groupEntity = mAuthStatusList.get(groupPosition);
            if (groupEntity.getSubAuthStatusList() == null || groupEntity.getSubAuthStatusList().isEmpty()) {
                holder.nameView.setVisibility(View.GONE);
                holder.switchView.setVisibility(View.GONE);
                holder.splitView.setVisibility(View.GONE);
                return convertView;
            }

            // Children of a scope that is off, and positions past the sub list, render blank.
            if (!groupEntity.isAuthed()
                || (groupEntity.getSubAuthStatusList().size() <= childPosition)) {
                holder.nameView.setVisibility(View.GONE);
                holder.switchView.setVisibility(View.GONE);
                holder.splitView.setVisibility(View.GONE);
                return convertView;
            }

            AuthStatusEntity childEntity =
                    mAuthStatusList.get(groupPosition).getSubAuthStatusList().get(childPosition);

            // The first child gets a spacer above it; later children get a thin divider instead.
            if(childPosition == 0){
                holder.splitView.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.GONE);
            }
            else{
                holder.splitView.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.VISIBLE);
            }

            holder.nameView.setVisibility(View.VISIBLE);
            holder.switchView.setVisibility(View.VISIBLE);
            holder.nameView.setText(childEntity.getName());
            if (childEntity.isAuthed()) {
                holder.switchView.setImageResource(R.drawable.triver_subscribe_auth_check);
            } else {
                holder.switchView.setImageResource(R.drawable.triver_subscribe_auth_uncheck);
            }

            return convertView;
        }

    }

    private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener() {

        // Tapping a scope flips its switch and its changed flag, so two taps return it to
        // unchanged: on, off, on leaves changed false. Returning true consumes the click so the
        // list does not expand or collapse by itself; getGroupView does that from the new state.
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Taps past the list end return false and fall back to the list's default handling.
            if (mAuthStatusList.size() <= groupPosition) {
                return false;
            }
            AuthStatusEntity statusEntity = mAuthStatusList.get(groupPosition);

            statusEntity.setAuthed(!statusEntity.isAuthed());
            statusEntity.setChanged(!statusEntity.isChanged());

            mAdapter.notifyDataSetChanged();

            return true;
        }
    };

    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            if (mAuthStatusList.size() <= groupPosition) {
                return false;
            }
            AuthStatusEntity statusEntity = mAuthStatusList.get(groupPosition);
            // A missing group entry, sub list or child still consumes the click but changes
            // nothing.
            if (statusEntity == null || statusEntity.getSubAuthStatusList() == null
                || (statusEntity.getSubAuthStatusList().size() <= childPosition)) {
                return true;
            }

            AuthStatusEntity childEntity = statusEntity.getSubAuthStatusList().get(childPosition);
            // Toggles the child the same way as a group; changed flips too, so two taps return it
            // to unchanged.
            childEntity.setAuthed(!childEntity.isAuthed());
            childEntity.setChanged(!childEntity.isChanged());

            mAdapter.notifyDataSetChanged();

            return true;
        }
    };


    /**
     * Holds the render weakly so a pending update does not keep a closed page alive; the result is
     * posted to the UI executor before any view is touched.
     */
    private static class StatusUpdateCallback implements StatusUpdaterNew.Callback {
        WeakReference<AuthorizeSettingRenderNew> mRenderWeakReference;

        StatusUpdateCallback(AuthorizeSettingRenderNew asrn) {
            mRenderWeakReference = new WeakReference<AuthorizeSettingRenderNew>(asrn);
        }

        @Override
        public void onResult(final boolean isSuccess, final String errorMsg) {
            RVLogger.d(TAG, "update local authorize settings:" + isSuccess);

            final AuthorizeSettingRenderNew render = mRenderWeakReference.get();
            if (render == null) {
                return;
            }

            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI)
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            // The error toast shows even after destroy, since it only needs the
                            // activity.
                            if (!isSuccess) {
                                TriverToastUtils.showToast(render.mActivity, errorMsg);
                            }
                            if (render.mDestroyed) {
                                return;
                            }
                            // On success the in-memory toggles are kept and redrawn; on failure
                            // the list is reloaded from StatusGetter, replacing them.
                            if (isSuccess) {
                                render.mAdapter.notifyDataSetChanged();
                            } else {
                                new LoadStatusTask(render).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });
        }
    }

    /**
     * Loads scope statuses off the UI thread; if the render has been collected, each step returns
     * without doing anything.
     */
    private static class LoadStatusTask extends AsyncTask<Void, Void, List<AuthStatusEntity>> {
        WeakReference<AuthorizeSettingRenderNew> mRenderWeakReference;

        LoadStatusTask(AuthorizeSettingRenderNew asrn) {
            mRenderWeakReference = new WeakReference<AuthorizeSettingRenderNew>(asrn);
        }

        @Override
        protected List<AuthStatusEntity> doInBackground(Void... params) {
            AuthorizeSettingRenderNew asrn = mRenderWeakReference.get();
            if (asrn == null) {
                return null;
            }

            // The lookup goes through the page's app on the pool thread.
            List<AuthStatusEntity> authStatusList = StatusGetter.getAuthStatus(asrn.mPage.getApp());
            return authStatusList;
        }

        @Override
        protected void onPostExecute(List<AuthStatusEntity> result) {
            AuthorizeSettingRenderNew asrn = mRenderWeakReference.get();
            if (asrn == null) {
                return;
            }

            // A null or empty result swaps the list for the no-auth hint and leaves the old
            // entries untouched.
            if (result == null || result.isEmpty()) {
                asrn.mNoAuthHintView.setVisibility(View.VISIBLE);
                asrn.mListView.setVisibility(View.GONE);
                return;
            }

            // Entries are replaced in place, so the adapter and later updates keep using the same
            // list instance.
            asrn.mAuthStatusList.clear();
            asrn.mAuthStatusList.addAll(result);
            asrn.mAdapter.notifyDataSetChanged();
        }
    }
}
