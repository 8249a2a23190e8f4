/*
 * Shows the new-cart guide as its own screen and places the guide content just above the vertical
 * position passed in the y_location extra. It closes when the frame is tapped, and it marks the
 * guide as shown through NewCartConfig as soon as it is created.
 */
package com.alibaba.lst.components.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.lst.components.R;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

public class NewCartGuideLayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_new_cart_guide);

        // y stays 0 when the extra is missing or cannot be parsed, so the layout's own top margin
        // is kept.
        int y = 0;
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // The cart buttons put y_location as an int; a URL query would bring it as a string.
                String rawY = String.valueOf(intent.getExtras().get("y_location"));
                // Example at density 2 with a 50 px status bar: y_location 600 gives 600 - 50 -
                // 144 - 8 = 398 px. Null extras or a non-numeric value throw, and the catch below
                // leaves y at 0.
                y = Integer.valueOf(rawY) - ScreenUtil.getStatusBarHeight(this) - ScreenUtil.dpToPx(72) - ScreenUtil.dpToPx(4);
            } catch (Exception e) {
                //ignore
            }
        }

        View guideContent = findViewById(R.id.new_cart_guide_content);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guideContent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only a positive result replaces the margin, so an anchor too near the top keeps the
        // layout default.
        if (y > 0) {
            layoutParams.topMargin = y;
        }

        guideContent.setLayoutParams(layoutParams);
        findViewById(R.id.new_cart_guide_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The guide is recorded as shown on creation, not on dismissal, so leaving without a tap
        // still counts.
        NewCartConfig.onGuideAppeared(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation so the overlay disappears at once.
        overridePendingTransition(0, 0);
    }
}
