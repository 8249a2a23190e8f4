/*
 * Builds a bottom-sheet picker that walks a province, city, area and town hierarchy, one tab per
 * level. modelList holds the chosen entry for each level and stays index-aligned with the
 * TabLayout tabs. currentTabIndex marks which level's options the ListView is showing. Picking a
 * row or a tab calls requestTabView, which asks the presenter for the children of the previous
 * level's code. The presenter answers through showLoading, showError or showView, which swap the
 * overlays and append or select tabs. The static showAddressChoose validates the input, seeds the
 * levels, applies locks, shows the dialog and releases the presenter on dismiss.
 */
package com.alibaba.wireless.lst.page.placeorder.dialog.address;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.dpl.widgets.loading.LoadingView;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressView extends LinearLayout implements Contact.View, TabLayout.OnTabSelectedListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Level tags stored in IndexModel.level and copied from AddressModel.level; getChoosedModel
     * and onItemClick only recognise entries whose level equals one of these four strings.
     */
    private final String LEVEL_PROVICE = "province";
    private final String LEVEL_CITY = "city";
    private final String LEVEL_AREA = "area";
    private final String LEVEL_TOWN = "town";
    /**
     * retryLayout, loadingLayout and lv are stacked in one FrameLayout; each show method leaves
     * one of them visible and hides the other two.
     */
    LinearLayout retryLayout;
    LinearLayout loadingLayout;
    ListView lv;
    LoadingView loadingView;
    TextView tv_bottom;


    MAdapter adapter;

    // 底部按钮是否可用
    private boolean enableBottomButton = false;

    // 当前数据
    private List<IndexModel> modelList = new ArrayList<>();
    /**
     * Index into modelList of the level whose options are listed, -1 until initWithData or
     * resetTabView sets it; the adapter's highlight, onItemClick and the guard in onTabSelected
     * all read it.
     */
    private int currentTabIndex = -1;

    private ChooseDoneListener listener;
    private boolean skipSelected = false;

    private int REDCOLOR;
    private int GRAYBUTTON;
    private int TEXTCOLORDEEPGRAY;
    private int TEXTCOLORNORMAL;
    private int TEXTCOLORDISABLE;

    public ChooseAddressView(Context context, ChooseDoneListener listener) {
        super(context);
        // Colors are read before initViews runs, because initViews paints the tab indicator, retry
        // text and bottom button with them.
        REDCOLOR = context.getResources().getColor(R.color.color_lst_red);
        GRAYBUTTON = context.getResources().getColor(R.color.color_ccc);
        TEXTCOLORDEEPGRAY = context.getResources().getColor(R.color.color_333333);
        TEXTCOLORNORMAL = context.getResources().getColor(R.color.text_color_normal);
        TEXTCOLORDISABLE = context.getResources().getColor(R.color.color_bfbfbf);
        this.listener = listener;
        setOrientation(VERTICAL);
        presenter = new ChooseAddressPresenter(this);
        initViews();
    }

    /**
     * Called from the dialog's dismiss listener: it lets the presenter release itself, then drops
     * it and the level list.
     */
    public void releaseView() {
        if (presenter != null) {
            presenter.release();
        }
        presenter = null;
        modelList.clear();
    }

    /**
     * 设置选项锁定
     *
     * @param provinceLocked
     * @param cityLocked
     */
    public void setTabLock(boolean provinceLocked, boolean cityLocked, boolean areaLocked, boolean townLocked) {
        // Only levels already in modelList are touched, so with two levels the area and town flags
        // have no effect. The flags live on each IndexModel so createTab and resetTab re-apply
        // them later. The final resetTabView pushes them to the tabs now and also moves
        // currentTabIndex to the last level.
        if (provinceLocked) {
            if (modelList.size() > 0) {
                modelList.get(0).clickable = false;
            }
        } else {
            if (modelList.size() > 0) {
                modelList.get(0).clickable = true;
            }
        }

        if (cityLocked) {
            if (modelList.size() > 1) {
                modelList.get(1).clickable = false;
            }
        } else {
            if (modelList.size() > 1) {
                modelList.get(1).clickable = true;
            }
        }

        if (areaLocked) {
            if (modelList.size() > 2) {
                modelList.get(2).clickable = false;
            }
        } else {
            if (modelList.size() > 2) {
                modelList.get(2).clickable = true;
            }
        }

        if (townLocked) {
            if (modelList.size() > 3) {
                modelList.get(3).clickable = false;
            }
        } else {
            if (modelList.size() > 3) {
                modelList.get(3).clickable = true;
            }
        }
        resetTabView();
    }

    private void addInitIndexModel(IndexModel model) {
        // A level with a non-empty code is skipped if that code is already present. For example,
        // when areaCode equals cityCode, as getChoosedModel produces when no area was picked, only
        // the city level is kept. Empty codes are always added.
        boolean add = true;
        if (!TextUtils.isEmpty(model.code)) {
            // 已存在相同编码的层级时不再添加
            for (IndexModel indexModel : modelList) {
                if (model.code.equals(indexModel.code)) {
                    add = false;
                    break;
                }
            }
        } else {
            add = true;
        }
        if (add) {
            modelList.add(model);
        }
    }

    /**
     * 初始化数据
     *
     * @param chooseAddressModel
     */
    public void initWithData(ChooseAddressModel chooseAddressModel) {
        // Rebuilds the levels from the model in province, city, area, town order, skipping any
        // level whose code is empty.
        modelList.clear();

        if (!TextUtils.isEmpty(chooseAddressModel.proviceCode)) {
            addInitIndexModel(new IndexModel(chooseAddressModel.proviceCode, chooseAddressModel.proviceText, LEVEL_PROVICE));
        }

        if (!TextUtils.isEmpty(chooseAddressModel.cityCode)) {
            addInitIndexModel(new IndexModel(chooseAddressModel.cityCode, chooseAddressModel.cityText, LEVEL_CITY));
        }

        if (!TextUtils.isEmpty(chooseAddressModel.areaCode)) {
            addInitIndexModel(new IndexModel(chooseAddressModel.areaCode, chooseAddressModel.areaText, LEVEL_AREA));
        }

        if (!TextUtils.isEmpty(chooseAddressModel.townCode)) {
            // A town code without text gets the placeholder label so its tab is not blank.
            if (TextUtils.isEmpty(chooseAddressModel.townText)) {
                addInitIndexModel(new IndexModel(chooseAddressModel.townCode, "请选择", LEVEL_TOWN));
            } else {
                addInitIndexModel(new IndexModel(chooseAddressModel.townCode, chooseAddressModel.townText, LEVEL_TOWN));
            }
        }
        // Points at the deepest seeded level before the tabs are built, so resetTabView selects
        // it.
        currentTabIndex = modelList.size() - 1;
        resetTabView();

        // With a town known, the deepest level's list is loaded and the result can be confirmed at
        // once. Otherwise the next, still empty level is requested. Example: province and city
        // given gives size 2 and currentTabIndex 1, so requestTabView(2) asks for the children of
        // the city code.
        if (!TextUtils.isEmpty(chooseAddressModel.townCode)) {
            requestTabView(currentTabIndex);
            setBottomButtonEnable(true);
        } else {
            requestTabView(currentTabIndex + 1);
        }
    }

    /**
     * Layout from top to bottom: 45dp tab bar, 1px divider, the weighted content area, and a 48dp
     * bottom button.
     */
    private void initViews() {
        tabLayout = new TabLayout(getContext());
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(REDCOLOR);

        tabLayout.addOnTabSelectedListener(this);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(45)));

        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        FrameLayout contentLayout = new FrameLayout(getContext());
        // Zero height plus a weight makes the list area take whatever vertical space the tab bar,
        // divider and button leave.
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        contentParams.weight = 10;
        addView(contentLayout, contentParams);

        lv = new ListView(getContext());
        adapter = new MAdapter();
        lv.setAdapter(adapter);
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setDividerHeight(0);
        lv.setOnItemClickListener(this);
        contentLayout.addView(lv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // retry view
        retryLayout = new LinearLayout(getContext());
        retryLayout.setGravity(Gravity.CENTER);
        retryLayout.setBackgroundColor(Color.WHITE);
        retryLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(TEXTCOLORDISABLE);
        textView.setText("加载失败...");
        retryLayout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView retry = new TextView(getContext());
        retry.setBackgroundResource(R.drawable.shape_retry_button);
        retry.setGravity(Gravity.CENTER);
        retry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        retry.setTextColor(TEXTCOLORDEEPGRAY);
        retry.setText("重试");
        LinearLayout.LayoutParams retryButtonLayout = new LinearLayout.LayoutParams(dip2px(80), dip2px(36));
        retryButtonLayout.topMargin = dip2px(36);
        retryLayout.addView(retry, retryButtonLayout);

        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-queries the level that failed. After showError, resetTabView has set
                // currentTabIndex to the last level. A failure on the first level (index 0) is not
                // retried by this button.
                if (currentTabIndex > 0) {
                    requestTabView(currentTabIndex);
                }
            }
        });
        // Returning true consumes every touch so the list underneath this overlay cannot be
        // tapped.
        retryLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        contentLayout.addView(retryLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // loading view
        loadingLayout = new LinearLayout(getContext());
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.setBackgroundColor(Color.WHITE);
        loadingView = new LoadingView(getContext());
        loadingLayout.addView(loadingView, new ViewGroup.LayoutParams(dip2px(32), dip2px(32)));
        loadingLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Added last, so the loading overlay draws above both the retry overlay and the list.
        contentLayout.addView(loadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // bottom button
        tv_bottom = new TextView(getContext());
        tv_bottom.setGravity(Gravity.CENTER);
        tv_bottom.setTextColor(Color.WHITE);
        tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_bottom.setBackgroundColor(GRAYBUTTON);
        tv_bottom.setClickable(false);
        tv_bottom.setText("完成");
        tv_bottom.setOnClickListener(this);
        addView(tv_bottom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(48)));

        resetTabView();
    }


    /**
     * Maps each level's code and text into the matching field by its level tag, then fills gaps
     * downward.
     */
    public ChooseAddressModel getChoosedModel() {
        ChooseAddressModel model = new ChooseAddressModel();
        for (IndexModel indexModel : modelList) {
            if (LEVEL_PROVICE.equals(indexModel.level)) {
                model.proviceCode = indexModel.code;
                model.proviceText = indexModel.text;
            } else if (LEVEL_CITY.equals(indexModel.level)) {
                model.cityCode = indexModel.code;
                model.cityText = indexModel.text;
            } else if (LEVEL_AREA.equals(indexModel.level)) {
                model.areaCode = indexModel.code;
                model.areaText = indexModel.text;
            } else if (LEVEL_TOWN.equals(indexModel.level)) {
                model.townCode = indexModel.code;
                model.townText = indexModel.text;
            }
        }
        // Example: only province and city chosen; areaCode and areaText are copied from the city,
        // so consumers always get a non-empty area when a city exists.
        if (TextUtils.isEmpty(model.cityCode)) {
            model.cityCode = model.proviceCode;
            model.cityText = model.proviceText;
        }
        if (TextUtils.isEmpty(model.areaCode)) {
            model.areaCode = model.cityCode;
            model.areaText = model.cityText;
        }
        return model;
    }

    private void resetTabView() {
        resetTabView(modelList.size() - 1);
    }

    /**
     * currentTabIndex is set first so that the select() call below reaches onTabSelected with its
     * guard already matching, and no extra query starts. Tabs are synced with modelList: missing
     * tabs are created, existing ones relabelled, and surplus ones removed. Example: 4 tabs and 2
     * levels relabel tabs 0 and 1 and remove tabs 2 and 3.
     */
    private void resetTabView(int selectPosition) {
        this.currentTabIndex = selectPosition;
        if (modelList.size() >= tabLayout.getTabCount()) {
            for (int i = 0; i < modelList.size(); i++) {
                Tab tab = tabLayout.getTabAt(i);
                if (tab == null) {
                    createTab(modelList.get(i));
                } else {
                    resetTab(modelList.get(i), tab);
                }
            }
        } else {
            List<Tab> removeTabs = new ArrayList<>();
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (i > modelList.size() - 1) {
                    removeTabs.add(tabLayout.getTabAt(i));
                } else {
                    resetTab(modelList.get(i), tabLayout.getTabAt(i));
                }
            }
            for (Tab tab : removeTabs) {
                tabLayout.removeTab(tab);
            }
        }
        // Only levels after the first are selected here; index 0 is left to TabLayout's own
        // selection.
        if (currentTabIndex > 0 && currentTabIndex < modelList.size()) {
            modelList.get(this.currentTabIndex).tab.select();
        }
    }

    /**
     * Toggles clickability on the view hosting the custom TextView, so taps on a locked tab are
     * ignored, and greys its text.
     */
    private void setTabStatus(Tab tab, boolean enable) {
        if (tab == null) {
            return;
        }
        TextView tv = (TextView) tab.getCustomView();
        ((View) tab.getCustomView().getParent()).setClickable(enable);

        if (enable) {
            tv.setTextColor(TEXTCOLORNORMAL);
        } else {
            tv.setTextColor(TEXTCOLORDISABLE);
        }
    }

    /**
     * 创建一个新的tab
     *
     * @param model
     */
    private void createTab(IndexModel model) {
        // Each tab shows a custom TextView; model.tab links the level to its tab so onTabSelected
        // and resetTabView can find it by identity.
        Tab tab = tabLayout.newTab();
        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(TEXTCOLORNORMAL);
        textView.setText(model.text);
        tab.setCustomView(textView);
        tabLayout.addTab(tab);

        model.tab = tab;
        setTabStatus(tab, model.clickable);
    }

    /**
     * Reuses an existing tab for a possibly different level, rewriting its text, link and lock
     * state.
     */
    private void resetTab(IndexModel model, Tab tab) {
        TextView textView = (TextView) tab.getCustomView();
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(TEXTCOLORNORMAL);
        textView.setText(model.text);
        model.tab = tab;
        setTabStatus(tab, model.clickable);
    }


    private int dip2px(float value) {
        return Tools.dip2px(value);
    }

    private ChooseAddressPresenter presenter;

    TabLayout tabLayout;

    /**
     * The flag is remembered so showView can re-apply the same state after a load.
     */
    private void setBottomButtonEnable(boolean enable) {
        enableBottomButton = enable;
        if (enable) {
            tv_bottom.setBackgroundColor(REDCOLOR);
            tv_bottom.setClickable(true);
        } else {
            tv_bottom.setBackgroundColor(GRAYBUTTON);
            tv_bottom.setClickable(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String text = ((TextView) view).getText().toString();
        // Works on the level currently shown and the row taken from adapter.list, since the
        // adapter's getItem returns null.
        IndexModel indexModel = modelList.get(currentTabIndex);
        AddressModel model = adapter.list.get(position);
        if (indexModel == null) {
            return;
        }
        // The chosen row overwrites the current level in place, including its level tag, which
        // decides below whether another level follows.
        indexModel.text = model.name;
        indexModel.code = model.code;
        indexModel.level = model.level;

        // 如果后面有子元素，删除这些子元素
        List<IndexModel> willRemove = new ArrayList<>();
        // Every deeper level depends on this choice, so it is discarded. Example: levels province,
        // city, area, town with currentTabIndex 1, and a new city is picked; area and town are
        // removed, the button is disabled, and requestTabView(2) fetches the new city's areas.
        for (int i = 0; i < modelList.size(); i++) {
            if (i > currentTabIndex) {
                willRemove.add(modelList.get(i));
            }
        }
        if (willRemove.size() > 0) {
            setBottomButtonEnable(false);
        }
        modelList.removeAll(willRemove);

        // A town has no further level. An empty list goes to showView, which enables the button
        // and reloads the current level's list with the new choice highlighted.
        if (LEVEL_TOWN.equals(model.level)) {
            showView(currentTabIndex, new ArrayList<AddressModel>());
        } else {
            requestTabView(currentTabIndex + 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the deepest level's text and code together with the filled-in model; nothing
        // happens while no level exists.
        if (listener != null && modelList.size() > 0) {
            String buttonText = modelList.get(modelList.size() - 1).text;
            String buttonCode = modelList.get(modelList.size() - 1).code;
            listener.onChooseDone(buttonText, buttonCode, getChoosedModel());
        }
    }

    @Override
    public void onTabSelected(Tab tab) {
        // While skipSelected is set, one selection event is swallowed and the flag is cleared.
        if (skipSelected) {
            skipSelected = false;
            return;
        }

        // Selecting the tab already shown does nothing, which keeps resetTabView's own select()
        // from starting a query. This guard does not apply while currentTabIndex is 0.
        if (currentTabIndex > 0 && currentTabIndex < modelList.size()) {
            if (modelList.get(currentTabIndex).tab == tab) {
                return;
            }
        }

        // Tabs are matched to levels by reference, and the level's list is reloaded from its
        // parent's code.
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i).tab == tab) {
                requestTabView(i);
                break;
            }
        }
    }

    @Override
    public void onTabReselected(Tab tab) {
        // Re-tapping a tab goes through the same path: it is a no-op for the shown tab past index
        // 0, and reloads the province list for tab 0.
        onTabSelected(tab);
    }

    /**
     * A level's options are the children of the previous level's code. Example: index 2 queries
     * with modelList.get(1).code, the city; index 0 queries with an empty parent code.
     */
    private void requestTabView(int index) {
        int parentIndex = index - 1;
        if (index > 0) {
            presenter.queryAddress(index, modelList.get(parentIndex).code);
        } else {
            presenter.queryAddress(index, "");
        }
    }

    @Override
    public void showLoading() {
        lv.setVisibility(GONE);
        retryLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        loadingView.start(1000);
    }

    @Override
    public void showError(int currentTabIndex) {
        lv.setVisibility(GONE);
        retryLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        loadingView.stop();
        // Rebuilding the tabs also resets currentTabIndex to the last level, which the retry
        // button then re-requests.
        resetTabView();
    }

    @Override
    public void showView(int currentTabIndex, List<AddressModel> data) {
        lv.setVisibility(VISIBLE);
        retryLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        loadingView.stop();

        if (data == null || data.size() == 0) {
            setBottomButtonEnable(true);
            requestTabView(this.currentTabIndex);
        } else {
            setBottomButtonEnable(enableBottomButton);
            // An answer for a level past the list appends a placeholder with empty code and
            // default text. Example: 2 levels and an answer for index 2 add a third entry, whose
            // tab resetTabView(2) creates and selects.
            if (currentTabIndex >= modelList.size()) {
                IndexModel indexModel = new IndexModel();
                modelList.add(indexModel);
            }
            resetTabView(currentTabIndex);
            // Filled after resetTabView so currentTabIndex already points at the answered level,
            // whose code the adapter highlights.
            adapter.show(data);
        }
    }

    /**
     * Rows for the level being shown; the row whose code equals that level's chosen code is drawn
     * in red.
     */
    private class MAdapter extends BaseAdapter {

        public String currentCode = "";
        public List<AddressModel> list = new ArrayList<>();

        public void show(List<AddressModel> list) {
            this.currentCode = modelList.get(currentTabIndex).code;
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Refreshes only the highlight, keeping the current rows.
         */
        public void show() {
            this.currentCode = modelList.get(currentTabIndex).code;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            // Rows are recycled TextViews; text and color are set on every bind because a recycled
            // row may carry the previous highlight.
            if (convertView == null) {
                textView = new TextView(getContext());
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(TEXTCOLORNORMAL);
                textView.setPadding(dip2px(14), dip2px(10), 0, dip2px(10));
            } else {
                textView = (TextView) convertView;
            }

            textView.setText(list.get(position).name);
            if (currentCode != null && currentCode.equals(list.get(position).code)) {
                textView.setTextColor(REDCOLOR);
            } else {
                textView.setTextColor(TEXTCOLORNORMAL);
            }
            return textView;
        }
    }

    /**
     * One entry per level: the chosen code, text and level tag, whether its tab is clickable, and
     * the tab it is bound to.
     */
    private class IndexModel {
        public Tab tab;
        public boolean clickable = true;
        public String code = "";
        public String text = "";
        public String level = "";
        public String defText = "请选择";

        /**
         * Placeholder for a level not yet chosen: empty code and the default prompt text.
         */
        public IndexModel() {
            this.text = defText;
        }

        public IndexModel(String code, String text, String level) {
            this.text = text;
            this.code = code;
            this.level = level;
        }

        public boolean hasIndex() {
            return !TextUtils.isEmpty(code);
        }

        public void clear() {
            text = defText;
            code = "";
        }
    }


    @Override
    public void onTabUnselected(Tab tab) {
    }

    /**
     * Same as the full overload with no level locked.
     */
    public static BottomDialog showAddressChoose(View clickView, Activity activity, ChooseAddressModel model, ChooseDoneListener listener) {
        return showAddressChoose(clickView, activity, model, listener, false, false, false);
    }

    /**
     * 显示省市选择
     *
     * @param activity
     * @param model
     * @param listener
     */
    public static BottomDialog showAddressChoose(View clickView, Activity activity, ChooseAddressModel model, final ChooseDoneListener listener, boolean provinceLock, boolean cityLock, boolean areaLock) {
        // Province and city codes and texts are all required; otherwise a toast is shown, a
        // tracker event records the values, and null is returned, so callers must handle a null
        // dialog.
        if (TextUtils.isEmpty(model.proviceCode)
                || TextUtils.isEmpty(model.proviceText)
                || TextUtils.isEmpty(model.cityCode)
                || TextUtils.isEmpty(model.cityText)) {
            Toast.makeText(activity, "地址数据异常，请刷新当前页面后重试", Toast.LENGTH_SHORT).show();
            LstTracker.newCustomEvent("placeorder")
                    .control("address_code_exception")
                    .property("proviceCode", String.valueOf(model.proviceCode))
                    .property("proviceText", model.proviceText)
                    .property("cityCode", model.cityCode)
                    .property("cityText", model.cityText)
                    .property("townCode", model.townCode)
                    .property("townText", model.townText)
                    .send();
            return null;
        }

        // Example: province and area locked, city not, gives "所在地区(省、区不可选)". The city and area
        // flags only matter when the province is locked.
        String title = "所在地区";
        if (provinceLock) {
            title = "所在地区(省";
            if (cityLock) {
                title += "、市";
            }
            if (areaLock) {
                title += "、区";
            }
            title += "不可选)";
        }

        final ChooseAddressView view = new ChooseAddressView(activity, listener);
        view.initWithData(model);
        // The town level is never locked from here.
        view.setTabLock(provinceLock, cityLock, areaLock, false);

        BottomDialog dialog = BottomDialog.createDialog(activity, view, false);
        dialog.setTitle(title);
        dialog.setPartLineVisible(false);
        dialog.showAbove(clickView);
        // Releases the presenter once the dialog closes.
        dialog.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.releaseView();
            }
        });
        // Hides any open soft keyboard so it does not cover the dialog.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        return dialog;
    }

    /**
     * buttonText and buttonCode are the deepest chosen level's text and code.
     */
    public interface ChooseDoneListener {
        void onChooseDone(String buttonText, String buttonCode, ChooseAddressModel model);
    }
}
