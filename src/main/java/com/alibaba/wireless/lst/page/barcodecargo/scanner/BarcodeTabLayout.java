/*
 * Builds a horizontal row of scan-mode tabs from ScanBottomTabHelper's TabInfo list, marks one as
 * selected, and reports each selection to an OnTabClickListener. The constructor starts
 * fetchCircleInfo, and createOrUpdate resolves the scene, falling back to the helper default when
 * it is null, then calls bindData. Selecting a tab calls nav when its navUrl is non-empty and
 * selectTab otherwise. When any shown tab has a corner image, tabs without one keep an INVISIBLE
 * placeholder so the row stays aligned; when none has an image, the placeholders are GONE.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class BarcodeTabLayout extends LinearLayout {
    private List<TabInfo> tabInfoList;
    private View mCurrentTab;
    private String selectScene;
    private OnTabClickListener onTabClickListener;

    public BarcodeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScanBottomTabHelper.fetchCircleInfo();
    }

    public void createOrUpdate(String selectScene) {
        this.selectScene = selectScene;
        if (this.selectScene == null) {
            this.selectScene = ScanBottomTabHelper.getDefaultSelectScene();
        }
        bindData(ScanBottomTabHelper.getTabInfos());
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        onTabClickListener = l;
    }

    /**
     * True when at least one shown entry has a non-empty image URL; hidden entries do not count.
     */
    private boolean isHasTabImgUrl(List<TabInfo> tabInfoList) {
        boolean hasImgUrl = false;
        for (TabInfo info : tabInfoList) {
            if (!TextUtils.isEmpty(info.tabImgUrl) && info.showTab) {
                hasImgUrl = true;
            }
        }

        return hasImgUrl;
    }

    private void updateTabImgUrl(boolean isHasImg, View tabView, TabInfo info) {
        if (!TextUtils.isEmpty(info.tabImgUrl)) {
            tabView.findViewById(R.id.scan_tab_layou_img).setVisibility(VISIBLE);

            TUrlImageView cornerView = tabView.findViewById(R.id.scan_tab_layou_img);
            cornerView.setVisibility(VISIBLE);
            cornerView.setImageUrl(info.tabImgUrl);
        } else {
            tabView.findViewById(R.id.scan_tab_layou_img)
                    .setVisibility(isHasImg ? View.INVISIBLE : View.GONE);
        }
    }

    /**
     * A null list is ignored and leaves the current tabs as they are. Only entries with showTab
     * get a view. An entry whose scene matches selectScene is selected and reported at once. If
     * none matches, the first created tab is selected and reported, and no callback fires when no
     * tab is shown at all.
     */
    public void bindData(List<TabInfo> info) {
        if (info == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(tabInfoList)) {
            tabInfoList.clear();
            removeAllViews();
        }

        this.tabInfoList = info;

        View firstTab = null;
        TabInfo firstTabInfo = null;

        boolean targetScene = false;
        // the last created tab is kept for later entries that are not shown
        View tab = null;
        for (int i = 0; i < info.size(); i++) {
            TabInfo it = info.get(i);
            if (it.showTab) {
                tab = createTab(it);
                final View tab2 = tab;
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking the tab that is already selected does nothing, so no duplicate
                        // callback fires.
                        if (mCurrentTab == view) {
                            return;
                        }
                        changeCurrentTab(tab2);

                        onTabClicked(it, view);
                    }
                });
                boolean isHasTabImg = isHasTabImgUrl(info);
                updateTabImgUrl(isHasTabImg, tab, it);
                addView(tab);
            }

            if (firstTab == null && tab != null) {
                firstTab = tab;
                firstTabInfo = it;
            }

            // A matching entry that is not shown selects the most recently created tab, or none
            // when no tab came before it, and onTabClicked still receives that entry.
            if (TextUtils.equals(it.scene, selectScene)) {
                targetScene = true;

                mCurrentTab = tab;
                if (mCurrentTab != null) {
                    mCurrentTab.setSelected(true);
                }

                onTabClicked(it, tab);
            }
        }

        if (!targetScene && firstTab != null) {
            mCurrentTab = firstTab;
            firstTab.setSelected(true);
            onTabClicked(firstTabInfo, firstTab);
        }
    }

    /**
     * Deselects the previous tab before selecting the new one, so only one view stays marked as
     * selected.
     */
    private void changeCurrentTab(View tab) {
        if (mCurrentTab != null) {
            mCurrentTab.setSelected(false);
        }
        mCurrentTab = tab;
        mCurrentTab.setSelected(true);
    }

    private View createTab(TabInfo info) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.scan_tab_layout, this, false);
        TextView text = view.findViewById(R.id.scan_tab_layout_txt);
        text.setText(info.text);
        return view;
    }

    /**
     * After notifying the listener, it refreshes the corner image of the given tab; a null tab
     * skips the refresh.
     */
    private void onTabClicked(TabInfo info, View tab) {
        if (!TextUtils.isEmpty(info.navUrl)) {
            if (onTabClickListener != null) {
                onTabClickListener.nav(info, tab);
            }
        } else {
            if (onTabClickListener != null) {
                onTabClickListener.selectTab(info, tab);
            }
        }

        if (tab != null) {
            boolean isHasTabImg = isHasTabImgUrl(tabInfoList);
            updateTabImgUrl(isHasTabImg, tab, info);
        }
    }

    public interface OnTabClickListener {
        void selectTab(TabInfo info, View view);

        void nav(TabInfo info, View view);
    }

    public static final class TabInfo {
        public String text;
        public String refUrl;
        public String tip;
        public boolean showTab;
        public String tabName;
        public boolean showEdit;
        public String navUrl;
        public String tabImgUrl;
        public List<String> scanType;
        public String scene;
    }
}
