/*
 * Progress dialog that replaces the stock content with a 30dp loading ring, restarts the ring's
 * animation on every show, and stops it on dismiss.
 */
package com.alibaba.wireless.lst.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.loading.LoadingView;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

public class LstProgressDialog extends ProgressDialog {
    private View mRoot;
    private LoadingView loadingView;

    public LstProgressDialog(Context context) {
        this(context, R.style.LstDialog);
    }


    public LstProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {

    }

    @Override
    public void show() {
        super.show();
        // Inflated once, after super.show(), so this layout replaces the content the dialog built
        // while being shown; later shows reuse mRoot.
        if (mRoot == null) {
            mRoot = LayoutInflater.from(getContext()).inflate(R.layout.lst_progress_dialog, null);

            LinearLayout.LayoutParams offerMediaViewParam = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(30), ScreenUtil.dpToPx(30));
            setContentView(mRoot, offerMediaViewParam);
        }
        // Looked up on every show, so loadingView stays non-null from the first show onward; the
        // null check in dismiss only matters before that.
        loadingView = (LoadingView) mRoot.findViewById(R.id.lst_progress_dialog_loading);
        loadingView.circleWidth = ScreenUtil.dpToPx(1);
        // The stock message view may be missing once the content is replaced, hence the null
        // check.
        TextView message = (TextView) findViewById(android.R.id.message);
        if (message != null) {
            message.setGravity(Gravity.CENTER);
        }

        // Stopping first makes the ring restart from the beginning when show is called again on a
        // dialog that is reused.
        loadingView.stop();
        loadingView.start(1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (loadingView != null) {
            loadingView.stop();
        }
    }
}
