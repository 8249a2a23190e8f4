/*
 * Full-screen host that places one TinyUIFragment in R.id.fragment_container and forwards back
 * presses and activity results to it. On a fresh start it builds the fragment from the path and
 * data that ParamsHelper reads from the launching Intent. It also publishes that path on DataHub
 * under the "TinyUI" tag. When the activity is recreated, the fragment manager already holds the
 * restored fragment, so that instance is reused. In that case nothing is published and mPath stays
 * null.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ali.ha.datahub.DataHub;
import com.alibaba.wireless.lst.tinyui.R;

import java.util.HashMap;

public class TinyUIActivity extends TinyUIBaseActivity {
    private static final String TAG = "TinyUI";

    private String mPath;
    private TinyUIFragment mTinyUIFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "TinyUIActivity onCreate");

        // Lets the content lay out behind the status bar and requests dark status-bar icons to
        // suit the light background set below.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.tiny_activity_page);

        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#f5f5f5"));

        // After recreation the FragmentManager has already restored the fragment, so this lookup
        // prevents stacking a second TinyUIFragment on top of it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof TinyUIFragment) {
            mTinyUIFragment = (TinyUIFragment) fragment;
        } else {
            mPath = ParamsHelper.getTinyPath(getIntent());
            mTinyUIFragment = TinyUIFragment.newInstance(mPath, ParamsHelper.getTinyData(getIntent()));

            FragmentTransaction tinyUIFragmentTransaction = getSupportFragmentManager().beginTransaction();

            tinyUIFragmentTransaction.add(R.id.fragment_container, mTinyUIFragment);

            // Unlike commit(), this does not throw if the activity state was already saved; the
            // transaction may then be lost on restore.
            tinyUIFragmentTransaction.commitAllowingStateLoss();


            HashMap<String, String> msg = new HashMap<>();
            msg.put("path", mPath);
            DataHub.getInstance().publish(TAG, msg);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume back; only when it is absent or returns
        // false does the activity close normally.
        if (mTinyUIFragment == null || !mTinyUIFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTinyUIFragment != null) {
            mTinyUIFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only logs when the garbage collector reclaims this instance.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("ts", "finalize TinyUIActivity");
    }
}
