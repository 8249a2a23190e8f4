/*
 * Adds a shared title bar to activities whose layout contains one. Each setContentView override
 * first inflates through the parent and then calls initTitleView, which finds the bar, shows or
 * hides it based on getCommonTitle, and adds a home menu entry. Subclasses supply the title by
 * overriding getCommonTitle and can change it later through updateTitle.
 */
package com.alibaba.wireless;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.widget.R;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.layout.MenuInfo;

public abstract class AlibabaTitleBarActivity extends BaseActivity {
    protected AlibabaTitleBarView titleView;

    public static final String TITLE_TYPE_SET = "set";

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
     * 延迟加载View的情况下，可以使用这个方法
     */
    protected void initTitleView() {
        // Null when the layout has no view with this id, and then every later title call does
        // nothing because each one checks titleView first.
        titleView = findViewById(R.id.alibaba_title_bar);
        if (titleView == null) {
            return;
        }

        String title = getCommonTitle();
        // The default getCommonTitle returns an empty string, so the bar stays hidden unless a
        // subclass overrides it.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setTitle(getCommonTitle());
            // Clearing first stops repeated calls, such as a second setContentView, from adding
            // duplicate home entries.
            titleView.clearMoreMenu();
            titleView.addMoreModel(new MenuInfo("首页", R.drawable.v6_titleview_icon_home, 0, new MenuInfo.MenuClickListener() {
                @Override
                public void OnClickListener(int pos) {
                    // Tapping the entry routes to the home page URI with a null context.
                    Services.router().to(null, Uri.parse("mmc://lst_page_home"));
                }
            }));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置 titile的名称，不修改原有 titile的样式
     *
     */
    public void updateTitle() {
        if (titleView != null) {
            // Only the text changes. The visibility set in initTitleView is left alone, so a bar
            // hidden for an empty title stays hidden.
            updateTitle(getCommonTitle());
        }
    }

    /**
     * 设置 titile的名称，不修改原有 titile的样式
     *
     * @param titleName
     */
    public void updateTitle(String titleName) {
        if (titleView != null) {
            titleView.setTitle(titleName);
        }
    }

    /**
     * @return String  标题名称
     */
    protected String getCommonTitle() {
        return "";
    }

}
