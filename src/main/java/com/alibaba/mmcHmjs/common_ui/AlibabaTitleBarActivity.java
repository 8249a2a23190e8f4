/*
 * Adds an optional title bar to any activity that extends this class. Each setContentView overload
 * sets the layout first and then looks up the bar, so the lookup finds the views just added.
 * Subclasses supply the text by overriding getCommonTitle, and an empty result hides the bar.
 */
package com.alibaba.mmcHmjs.common_ui;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.mmcHmjs.common_ui.layout.AlibabaTitleBarView;
import com.alibaba.wireless.lst.common.activity.BaseActivity;

public abstract class AlibabaTitleBarActivity extends BaseActivity {
    protected AlibabaTitleBarView titleView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTitleView();
    }

    /**
     * Runs after every setContentView. If the layout has no view with the title bar id, titleView
     * stays null, and both updateTitle methods then do nothing. When the bar is shown, any
     * more-menu entries are also cleared.
     */
    protected void initTitleView() {
        titleView = findViewById(R.id.alibaba_title_bar);
        if(titleView == null) {
            return;
        }

        if(TextUtils.isEmpty(getCommonTitle())){
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setTitle(getCommonTitle());
            titleView.clearMoreMenu();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads getCommonTitle again, so a subclass whose title depends on state that changed after
     * creation can refresh the bar.
     */
    public void updateTitle() {
        if(titleView!=null) {
            updateTitle(getCommonTitle());
        }
    }

    /**
     * 更新 title
     * @param title
     */
    public void updateTitle(String title) {
        if(titleView!=null){
            titleView.setTitle(title);
        }

    }

    /**
     * 需要处理 title 的界面可以 override 这个方法
     * @return title
     */
    protected String getCommonTitle(){
        return "";
    }

}
