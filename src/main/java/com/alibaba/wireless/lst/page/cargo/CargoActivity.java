/*
 * Hosts the cargo page. onCreate sets the layout and places the fragment returned by
 * CargoABTestHelper.getCargoPage() into the details container. onResume wires a back button that
 * calls onBackPressed and hides the header block.
 */
package com.alibaba.wireless.lst.page.cargo;

import android.os.Bundle;
import android.view.View;

import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.CargoABTestHelper;

public class CargoActivity extends BaseActivity {

    private View backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_cargo_with_recommend_activity);
        // commitAllowingStateLoss lets the replace run even after state has been saved, accepting
        // that it may be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.details_fragment, CargoABTestHelper.getCargoPage())
                .commitAllowingStateLoss();
        // Passes this activity's local class name and a cap of 3 to the base class.
        setMaxNumOfPageInstance(getLocalClassName(), 3);
    }

    @Override
    protected boolean enableLightStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lookup and listener setup run only while backView is still null, so they run once if
        // the view exists and on every resume if it doesn't.
        if (backView == null) {
            backView = findViewById(R.id.p_cargo_back);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            };
            if(backView != null){
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(clickListener);
            }
        }
        // Runs on every resume, not just the first, so the header block stays hidden.
        View view = findViewById(R.id.cargo_header_block);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
