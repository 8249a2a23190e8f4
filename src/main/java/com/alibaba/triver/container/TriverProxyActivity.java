package com.alibaba.triver.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the container intent it carries ("targetIntent") from the app's own task, with the
 * container's animations ("containerAnim"), then closes.
 */
public class TriverProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent().getParcelableExtra("targetIntent");
        if (target != null) {
            startActivity(target);
            Object anim = getIntent().getSerializableExtra("containerAnim");
            if (anim instanceof ContainerAnimModel) {
                overridePendingTransition(((ContainerAnimModel) anim).frontEnterAnim,
                        ((ContainerAnimModel) anim).backgroundEnterAnim);
            }
        }
        finish();
    }
}
