/*
 * Hosts the recommended-cargo screen layout and turns its optional back view into a back action.
 */
package com.alibaba.wireless.lst.page.cargo.recommandcargo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.lst.page.category.R;

public class RecommandCargoActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_cargo_recommand_activity);

        View back = findViewById(R.id.p_cargo_back);
        // The layout may not contain the back view. When it does, the view is made visible and a
        // tap runs the same path as the system back key.
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
}
