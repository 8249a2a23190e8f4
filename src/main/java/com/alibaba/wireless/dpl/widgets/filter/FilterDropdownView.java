/*
 * Shows a filter tab's options as a dropdown inside a PopupWindow placed at the tab view's anchor,
 * with an optional group column next to a child column. toggleDropdown() creates the popup; when
 * this view is attached, it sizes a top spacer to the anchor's bottom in its window, then show()
 * fades in a backdrop and fills and slides down the lists. Group and child clicks change the
 * selected flags on the Filter objects held by the tab's filter adapter, refresh the adapters and
 * report to the OnFilterSelectedListener, whose answer can close the dropdown. hide() folds the
 * list and fades the backdrop; the end of that fade dismisses the popup and reports the collapse
 * to the expand listener. setFilterTab and setTabView must be called before toggleDropdown, since
 * attaching and filling read both.
 */
package com.alibaba.wireless.dpl.widgets.filter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.filter.Filter;
import com.alibaba.wireless.dpl.filter.FilterTab;
import com.alibaba.wireless.dpl.filter.OnFilterSelectedListener;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.dialog.PopupWindowBuilder;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.widget.R;
import com.mikepenz.iconics.IconicsDrawable;
import com.taobao.orange.OrangeConfig;

class FilterDropdownView extends LinearLayout {

    /**
     * Left column of groups; hidden when the tab has only children.
     */
    private ListView mGroupList;
    /**
     * Shows the children of whichever group is currently selected.
     */
    private ListView mChildList;
    private FilterTab mFilterTab;
    private GroupListAdapter mGroupListAdapter;
    private ChildListAdapter mChildListAdapter;
    /**
     * Told true when the unfold animation ends and false when the backdrop fade-out ends.
     */
    private FilterTabView.ExpandListener mExpandStateListener;

    private FilterTabView mFilterTabView;
    /**
     * Set when the list has no height yet, so the layout listener plays the slide once, after
     * layout gives the list a height.
     */
    private boolean mNeedAnimateShow;

    private OnFilterSelectedListener mOnFilterSelectedListener;

    private LinearLayout mListLayout;
    /**
     * Same object as this view; a click on any part the lists do not consume closes the dropdown.
     */
    private View mBackground;
    /**
     * Spacer sized on attach so that the list starts just below the tab's anchor.
     */
    private View mChildTop;
    /**
     * Backdrop under the list; it fades in on show, and the end of its fade-out dismisses the
     * popup.
     */
    private final View mChildBottom;
    /**
     * Non-null while the dropdown is showing. toggleDropdown uses null to choose between opening
     * and closing, and both the dismiss listener and the fade-out end set it back to null.
     */
    private PopupWindow mPopupWindow;
    /**
     * Built lazily once and shared by every selected child row.
     */
    private Drawable mSelectedDrawable;

    public FilterDropdownView(Context context) {
        this(context, null, 0);
    }

    public FilterDropdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterDropdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_filter_dropdown, this);
        mBackground = this;
        mListLayout = (LinearLayout) findViewById(R.id.listLayout);
        mGroupList = (ListView) findViewById(R.id.groupList);
        mChildList = (ListView) findViewById(R.id.childList);
        mChildTop = findViewById(R.id.topView);
        mChildBottom = findViewById(R.id.bottomView);
        mBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestHide();
            }
        });
        mGroupList.setOnItemClickListener(new groupListOnItemClickListener());
        mChildList.setOnItemClickListener(new childListOnItemClickListener());

        // Attach happens when the popup shows this view, so sizing the spacer and starting show()
        // happen on each attach rather than in the constructor.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ViewGroup.LayoutParams params = mChildTop.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // The spacer height comes from UIUtils.bottomInWindow on the tab's anchor, so
                // mFilterTabView must already be set by setTabView when the popup shows.
                params.height = UIUtils.bottomInWindow(mFilterTabView.getAnchor());
                //特列处理不能达到正常的高度问题
                if (shouldAdjustHeight()) {
                    int statusBarHeight = ScreenUtil.getStatusBarHeight(AppUtil.getApplication());
                    params.height = params.height - statusBarHeight;
                }
                mChildTop.setLayoutParams(params);
                show();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * 返回设备型号PopWindow和anchor锚点的位置计算不正常的其他设备
     */
    private boolean shouldAdjustHeight() {
        // A one-element array lets the anonymous handler set a flag that this method can read
        // afterwards, since captured locals must be effectively final.
        final boolean[] adjust = {false};
        // If the online switch equals "true" and its handler has run by commit(), adjustment
        // applies on every device and the model list is skipped.
        OnlineSwitch.check("FilterDropdownView_adjust").ifEquals("true", new Handler() {
            @Override
            public Object handle() {
                adjust[0] = true;
                return null;
            }
        }).commit();
        if (adjust[0]) {
            return true;
        }
        // The comma-separated model list comes from remote config, falling back to the built-in
        // default. Each entry is compared exactly and case-sensitively with Build.MODEL, without
        // trimming, so a space after a comma prevents a match.
        String devices = OrangeConfig.getInstance().getConfig(
                "lst_ui_config",
                "FilterDropdownView_adjust_devices",
                "EML-AL00,MI 8 SE"
        );
        if (devices != null) {
            String[] deviceList = devices.split(",");
            for (String dv : deviceList) {
                if (Build.MODEL.equals(dv)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.mOnFilterSelectedListener = listener;
    }

    public void setFilterTab(FilterTab filterTab) {
        this.mFilterTab = filterTab;
    }

    public void setOnExpandStateListener(FilterTabView.ExpandListener listener) {
        mExpandStateListener = listener;
    }

    /**
     * The backdrop fade-in and the list unfold start together; the expand listener hears true only
     * when the slide animation ends.
     */
    public void show() {

        fadeInFilterListBg();
        unfoldFilterList();

    }

    /**
     * The list disappears at once with a fold animation, but the popup stays until the backdrop
     * fade-out finishes.
     */
    public void hide() {
        foldFilterList();
        fadeOutFilterListBg();
    }

    private void foldFilterList() {
        // Set INVISIBLE before starting, so the view is hidden after the view animation ends; a
        // running view animation is still drawn.
        mListLayout.setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.uikit_filter_fold);
        mListLayout.startAnimation(animation);
    }

    private void fadeInFilterListBg() {
        mChildBottom.setVisibility(View.VISIBLE);
        // Semi-transparent dark color set behind the list each time it opens.
        mChildBottom.setBackgroundColor(Color.parseColor("#88000000"));
        Animation fadein = AnimationUtils.loadAnimation(getContext(),
                R.anim.uikit_filter_fadein);
        mChildBottom.startAnimation(fadein);
    }

    //背景渐灭
    private void fadeOutFilterListBg() {
        // Hidden first for the same reason as in foldFilterList; the listener below does the real
        // teardown when the fade ends.
        mChildBottom.setVisibility(View.INVISIBLE);
        Animation fadeout = AnimationUtils.loadAnimation(getContext(),
                R.anim.uikit_filter_fadeout);
        fadeout.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The null check covers a popup that was already dismissed elsewhere, for example
                // by the key listener, whose dismiss listener also cleared the field.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
                if (mExpandStateListener != null) {
                    mExpandStateListener.onExpandStateChanged(false);
                }
            }
        });
        mChildBottom.startAnimation(fadeout);
    }

    //筛选列表展开
    public void unfoldFilterList() {
        // The adapters are rebuilt on every unfold, so the lists reflect the tab's current
        // selection.
        fillFilterList();
        // On first show the list may not be laid out yet. A zero height would make the slide start
        // at offset 0, so the animation waits for a layout pass instead.
        if (mListLayout.getHeight() != 0) {
            animateShow();
        } else {
            mNeedAnimateShow = true;
            // The listener stays registered, so mNeedAnimateShow keeps later layout changes from
            // replaying the slide.
            mListLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    if (mNeedAnimateShow) {
                        animateShow();
                        mNeedAnimateShow = false;
                    }
                }
            });
        }
    }

    private void animateShow() {
        mListLayout.setVisibility(View.VISIBLE);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(
                "translationY", -mListLayout.getHeight(), 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mListLayout,
                translationY);
        animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mExpandStateListener != null) {
                    mExpandStateListener.onExpandStateChanged(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(240);
        animator.start();
    }

    private void fillFilterList() {
        // ONLY_CHILD hides the group column; the child adapter then shows the selected group, or
        // group 0 if none is selected.
        if (mFilterTab.getFilterLevel() == FilterTab.FilterLevel.ONLY_CHILD) {
            mGroupList.setVisibility(View.GONE);
            mChildListAdapter = new ChildListAdapter();
            mChildList.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            mChildList.setAdapter(mChildListAdapter);
            mChildListAdapter.notifyDataSetChanged();
        } else {
            mGroupList.setVisibility(View.VISIBLE);
            mGroupListAdapter = new GroupListAdapter();
            mChildListAdapter = new ChildListAdapter();
            // Heights are reset to wrap content on each fill, so a cap from an earlier fill does
            // not stick.
            mGroupList.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            mChildList.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            // More than six groups, or any group with more than six children, caps both columns at
            // 264 dp so they scroll. At a density of 3, that is 792 px.
            if (mFilterTab.getFilterAdapter().getGroupCount() > 6) {
                mGroupList.getLayoutParams().height = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 264, getResources()
                                .getDisplayMetrics());
                mChildList.getLayoutParams().height = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 264, getResources()
                                .getDisplayMetrics());
            }
            int groupCount = mFilterTab.getFilterAdapter().getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                int childrenCount = mFilterTab.getFilterAdapter().getChildrenCount(i);
                // One oversized group is enough to apply the cap, so the scan stops there.
                if (childrenCount > 6) {
                    mGroupList.getLayoutParams().height = (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 264, getResources()
                                    .getDisplayMetrics());
                    mChildList.getLayoutParams().height = (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 264, getResources()
                                    .getDisplayMetrics());
                    break;
                }
            }
            mGroupList.setAdapter(mGroupListAdapter);
            mChildList.setAdapter(mChildListAdapter);
            mGroupListAdapter.notifyDataSetChanged();
            mChildListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists the tab's groups. While drawing rows it also records the selected group's row index,
     * which the group click handler uses to unselect the previous choice.
     */
    class GroupListAdapter extends BaseAdapter {
        /**
         * Stays -1 until a selected row has been drawn and is never reset, so it holds the last
         * selected row that was rendered.
         */
        private int mCurrentSelectGroupIndex = -1;

        @Override
        public int getCount() {
            // Any failure reading the filter adapter, such as a missing filter tab, gives an empty
            // list instead of throwing.
            try {
                return mFilterTab.getFilterAdapter().getGroupCount();
            } catch (Exception e) {
                return 0;
            }

        }

        public int getCurrentSelectGroupIndex() {
            return mCurrentSelectGroupIndex;
        }

        @Override
        public Object getItem(int position) {
            return mFilterTab.getFilterAdapter().getGroup(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupListViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.uik_listitem_filter_group,
                        null);
                holder = new GroupListViewHolder();
                holder.filter_group_text = (TextView) convertView
                        .findViewById(R.id.filter_group_text);
                holder.root = (LinearLayout) convertView.findViewById(R.id.root);
                convertView.setTag(holder);
            } else {
                holder = (GroupListViewHolder) convertView.getTag();
            }
            Filter group = (Filter) getItem(position);
            holder.filter_group_text.setText(group.filterText());
            // Both branches set the background and color because rows are recycled and would
            // otherwise keep an old row's look.
            if (group.isSelected()) {
                mCurrentSelectGroupIndex = position;
                holder.root.setBackgroundResource(R.drawable.uik_filter_group_dw);
                holder.filter_group_text.setTextColor(Color.parseColor("#ff5000"));
            } else {
                holder.root.setBackgroundResource(R.drawable.uik_filter_group_nm);
                holder.filter_group_text.setTextColor(Color.parseColor("#999999"));
            }
            return convertView;
        }
    }

    class groupListOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The previous group is cleared first so only one group stays selected; its index
            // comes from the last getView pass.
            if (mGroupListAdapter.getCurrentSelectGroupIndex() >= 0) {
                mFilterTab.getFilterAdapter()
                        .getGroup(mGroupListAdapter.getCurrentSelectGroupIndex())
                        .setSelected(false);
            }
            mFilterTab.getFilterAdapter().getGroup(position).setSelected(true);
            mGroupListAdapter.notifyDataSetChanged();
            // Refreshing the child list makes ChildListAdapter.getCount find the newly selected
            // group and show its children.
            mChildListAdapter.notifyDataSetChanged();
            if (mOnFilterSelectedListener != null) {
                Filter group = mFilterTab.getFilterAdapter().getGroup(position);
                // For group clicks, a true return closes the dropdown.
                boolean hide = mOnFilterSelectedListener.onFilterGroupSelected(group);
                if (hide) {
                    requestHide();
                }
            }

        }

    }

    class childListOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With groups and children, every child of every group is cleared, so only one child
            // stays selected across all groups. Otherwise only the last drawn selected child of
            // group 0 is cleared.
            if (mFilterTab.getFilterLevel() == FilterTab.FilterLevel.GROUP_AND_CHILD) {
                int groupCount = mFilterTab.getFilterAdapter().getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    int childrenCount = mFilterTab.getFilterAdapter().getChildrenCount(i);
                    for (int m = 0; m < childrenCount; m++) {
                        mFilterTab.getFilterAdapter().getChild(i, m).setSelected(false);
                    }
                }
            } else {
                if (mChildListAdapter.getCurrentSelectChildIndex() != -1) {
                    // A failure while clearing that child is sent as a tracker event with the
                    // stack trace, and the click still goes on.
                    try {
                        mFilterTab.getFilterAdapter()
                                .getChild(0, mChildListAdapter.getCurrentSelectChildIndex())
                                .setSelected(false);
                    } catch (Exception e) {
                        LstTracker.newCustomEvent("lst_common_ui")
                                .control("childListOnItemClickListener")
                                .property("key", Log.getStackTraceString(e))
                                .send();
                    }

                }
            }
            // The group index is the one that ChildListAdapter.getCount last found selected.
            mFilterTab.getFilterAdapter()
                    .getChild(mChildListAdapter.getGroupIndex(), position).setSelected(true);
            mChildListAdapter.notifyDataSetChanged();
            if (mOnFilterSelectedListener != null) {
                boolean hide = mOnFilterSelectedListener
                        .onFilterChildSelected(
                                mFilterTab.getFilterAdapter()
                                        .getGroup(mChildListAdapter.getGroupIndex()),
                                mFilterTab.getFilterAdapter()
                                        .getChild(mChildListAdapter.getGroupIndex(), position)
                        );
                // For child clicks, the dropdown closes when the listener returns false and stays
                // open when it returns true.
                if (!hide) {
                    requestHide();
                }
            }

        }

    }

    class GroupListViewHolder {
        private TextView filter_group_text;
        private LinearLayout root;
    }

    /**
     * Shows the children of the selected group. getCount rescans the groups on every call, so a
     * group click followed by notifyDataSetChanged switches the list.
     */
    class ChildListAdapter extends BaseAdapter {

        private int mCurrentSelectChildIndex = -1;

        /**
         * Starts at 0, so the first group's children are shown while no group is selected. A later
         * scan that finds no selection keeps the previous index.
         */
        private int mGroupIndex;

        public int getCurrentSelectChildIndex() {
            return mCurrentSelectChildIndex;
        }

        public int getGroupIndex() {
            return mGroupIndex;
        }

        @Override
        public int getCount() {
            int groupCount = mFilterTab.getFilterAdapter().getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                if (mFilterTab.getFilterAdapter().getGroup(i).isSelected()) {
                    mGroupIndex = i;
                    break;
                }
            }
            return mFilterTab.getFilterAdapter().getChildrenCount(mGroupIndex);
        }

        @Override
        public Object getItem(int position) {
            return mFilterTab.getFilterAdapter().getChild(mGroupIndex, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildListViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.uik_listitem_filter_child,
                        null);
                holder = new ChildListViewHolder();
                holder.filter_child_text = (TextView) convertView;
                // Without a group column, the text gets a 12 dp left padding. It is applied only
                // when the row is first inflated; recycled rows keep it.
                if (mFilterTab.getFilterLevel() == FilterTab.FilterLevel.ONLY_CHILD) {
                    holder.filter_child_text.setPadding((int) TypedValue
                                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
                                            .getDisplayMetrics()), holder.filter_child_text.getPaddingTop(),
                            holder.filter_child_text.getPaddingRight(), holder.filter_child_text
                                    .getPaddingBottom());
                }
                convertView.setTag(holder);
            } else {
                holder = (ChildListViewHolder) convertView.getTag();
            }
            Filter child = (Filter) getItem(position);
            holder.filter_child_text.setText(child.filterText());
            // The check icon sits to the right of the text as a compound drawable. Both branches
            // set the icon and the color because rows are recycled.
            if (child.isSelected()) {
                mCurrentSelectChildIndex = position;
                holder.filter_child_text
                        .setCompoundDrawablesWithIntrinsicBounds(null, null,
                                selectedDrawable(), null);
                holder.filter_child_text.setTextColor(getResources().getColor(
                        R.color.color_lst_orange));
            } else {
                holder.filter_child_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                        null);
                holder.filter_child_text.setTextColor(Color.parseColor("#737373"));
            }
            return convertView;
        }
    }

    class ChildListViewHolder {
        public TextView filter_child_text;
    }

    public void setTabView(FilterTabView view) {
        mFilterTabView = view;
    }

    /**
     * Opens the popup at the anchor when none is showing; otherwise it starts hide(), whose
     * fade-out end dismisses the popup.
     */
    public void toggleDropdown() {
        if (mPopupWindow == null) {
            FrameLayout content = new FrameLayout(getContext());
            content.setBackgroundColor(Color.RED);
            content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));

            // This view gets 500 px tall layout params before it becomes the popup's content; the
            // popup window itself is created with MATCH_PARENT in PopupWindowBuilder.from.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
            mPopupWindow = PopupWindowBuilder.from(this)
                    .build();
            // setAttachedInDecor exists only from API 22 onward, so older versions skip the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mPopupWindow.setAttachedInDecor(false);
            }
            // The field is cleared on any dismissal, including one from the key listener, so the
            // next toggle opens a fresh popup.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupWindow = null;
                }
            });
            // Shown at the top of the anchor's window; this view's attach listener then sizes the
            // spacer and runs show().
            mPopupWindow.showAtLocation(mFilterTabView.getAnchor(), Gravity.TOP, 0, 0);
        } else {
            hide();
        }
    }

    /**
     * The check icon is built once in the orange color at 14 dp and reused for every selected row.
     */
    private Drawable selectedDrawable() {
        if (mSelectedDrawable == null) {
            mSelectedDrawable = new IconicsDrawable(getContext(), LstIconFont.Icon.lst_selected_thin)
                    .color(getResources().getColor(R.color.color_lst_orange))
                    .sizeDp(14);
        }
        return mSelectedDrawable;
    }

    /**
     * Every close request, from the backdrop click and from the selection listeners, goes through
     * here.
     */
    private void requestHide() {
        hide();
    }

}
