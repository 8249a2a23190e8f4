/*
 * Shows the category page by inflating its layout and placing a new CategoryMainFragment into its
 * container view.
 */
package com.alibaba.wireless.lst.category;

import android.os.Bundle;

import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.lst.page.category.R;

public class CategoryMainActivity extends BaseActivity {

    @Override
    protected boolean enableLightStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_main);

        // commitAllowingStateLoss does not throw if the activity state was already saved, though
        // such a commit can be lost.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_container, new CategoryMainFragment())
                .commitAllowingStateLoss();
    }
}
