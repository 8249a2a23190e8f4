/*
 * Hosts a TinyUI page inside a single fragment container. On first creation it builds a
 * TinyUIFragment from the intent's "path" extra, or a default message-list path, together with the
 * tiny data read from the intent. When the activity is recreated, it reuses the fragment that the
 * fragment manager restored. Back presses and activity results go to that fragment first.
 */
package com.alibaba.mmcHmjs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.loign.HomeUtilKt;
import com.alibaba.wireless.lst.tinyui.container.ParamsHelper;
import com.alibaba.wireless.lst.tinyui.container.TinyUIFragment;
import com.alibaba.wireless.util.ActivityInfoProvider;

public class MessageListActivity extends AppCompatActivity{

    private static final String TAG = "TinyUI";
    private TinyUIFragment mTinyUIFragment;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "MessageListActivity onCreate");
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(com.alibaba.mmcHmjs.mmc_cmpt_msg.R.layout.msg_tiny_activity_page);
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#f5f5f5"));
        // Looking the fragment up first stops recreation after a configuration change from adding
        // a second fragment on top of the restored one.
        Fragment fragment = getSupportFragmentManager().findFragmentById(com.alibaba.mmcHmjs.mmc_cmpt_msg.R.id.fragment_container);
        if (fragment instanceof TinyUIFragment) {
            mTinyUIFragment = (TinyUIFragment) fragment;
        } else {
            // A missing intent, a missing extra and an empty string all fall back to the default
            // path below.
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("path"))) {
                mPath = getIntent().getStringExtra("path");
            } else {
                mPath = "app/lst-app/tinyui-community-leader/message/list.html";
            }

            mTinyUIFragment = TinyUIFragment.newInstance(
                    mPath,
                    ParamsHelper.getTinyData(getIntent())
            );
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(com.alibaba.mmcHmjs.mmc_cmpt_msg.R.id.fragment_container, mTinyUIFragment);
            // This commit is allowed even after the state has been saved, but the added fragment
            // may then be missing when the activity is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means the page handled back itself, for example by navigating inside the
        // page, so the activity stays.
        if (mTinyUIFragment != null && mTinyUIFragment.onBackPressed()) {
            return;
        }
        //退出App
        if (ActivityInfoProvider.getInstance().getActivityStack().size() == 1) {
            // When this is the only activity on the tracked stack, the home page is opened first.
            // The default back handling then runs one second later, so the app does not just
            // close.
            HomeUtilKt.goHomePageWithUCPreparedListener();
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    try {
                        // Any exception from the delayed back call is swallowed.
                        MessageListActivity.super.onBackPressed();
                    } catch (Exception e) {

                    }
                }
            }.start();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTinyUIFragment != null) {
            // Results are forwarded so that pages which started activities through the host still
            // receive their replies.
            mTinyUIFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("ts", "finalize MessageListActivity");
    }
}
