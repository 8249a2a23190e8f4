/*
 * Shows goods validity periods in a bottom sheet over a transparent, empty activity. Once the
 * window is attached, the intent's URI becomes a request, a progress dialog appears and the
 * presenter fetches the data. The presenter answers through updateContentView with list items or
 * through onError with a message. Closing the sheet or any error finishes the activity with no
 * transition animation. onDestroy unsubscribes pending fetches through the presenter.
 */
package com.alibaba.wireless.lst.page.trade.goodsvalidity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.dpl.widgets.recyclerview.RecyclerViewSetuper;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.util.ToastUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class GoodsValidityActivity extends AppCompatActivity implements PopupWindow.OnDismissListener, GoodsValidity.GoodsValidityView {
    private BottomDialog mBottomDialog;
    private GoodsValidityPresenter mGoodsValidityPresenter;
    private ViewGroup mMain;
    private Dialog mProgressDialog;
    private NetResultView mNetResultView;
    private View mHead;
    private LinearLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoodsValidityPresenter = new GoodsValidityPresenter(this);

        // An empty transparent root; the bottom dialog is shown above it and it is the parent used
        // to inflate the header.
        mMain = new LinearLayout(this);
        mMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMain.setBackgroundColor(getResources().getColor(R.color.transparent));
        setContentView(mMain);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A launch without a data URI has no request to send, so the activity closes at once. Any
        // URI passes, even one without query parameters. The request is then built a second time
        // from the same intent for the fetch.
        if (GoodsValidityHelper.convertToGoodsValidityRequest(getIntent()) == null) {
            finish();
            return;
        }

        showProgressDialog();
        mGoodsValidityPresenter.getGoodsValidityFlexibleItems(GoodsValidityHelper.convertToGoodsValidityRequest(getIntent()));
    }

    /**
     * Creates and shows the dialog only on the first call. Later calls leave the existing instance
     * alone, even if it was dismissed.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = LstDialog.showProgress(this);
        }
    }

    /**
     * Does nothing when no dialog exists or it is no longer showing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Called when the bottom dialog closes, since this activity is its dismiss listener. Closing
     * the sheet ends the activity, and overridePendingTransition(0, 0) removes the exit animation.
     */
    @Override
    public void onDismiss() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * On an error before any data arrives, the bottom sheet has not been built. The screen closes
     * and the message appears as a toast.
     */
    @Override
    public void onError(String msg) {
        dismissProgressDialog();
        finish();
        overridePendingTransition(0, 0);
        ToastUtil.showToast(msg);
    }

    /**
     * Order matters: showBottomDialog must build mContainer with its loading view first; only then
     * can the loading view be removed and the list added below the header. The height -2 equals
     * WRAP_CONTENT, so the list is only as tall as its rows.
     */
    @Override
    public void updateContentView(List<AbstractFlexibleItem> items) {
        dismissProgressDialog();
        showBottomDialog();
        mContainer.removeView(mNetResultView);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setAdapter(new FlexibleAdapter<>(items));
        new RecyclerViewSetuper(recyclerView).oriention(RecyclerView.VERTICAL);
        mContainer.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, -2);
    }

    /**
     * Builds a new vertical container on each call: the header row, then a loading NetResultView
     * filling the rest. It shows them in a non-scrolling bottom dialog anchored above mMain, with
     * this activity as dismiss listener.
     */
    private void showBottomDialog() {
        mContainer = new LinearLayout(this);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        // Inflated from a row layout without attaching it to mMain, then relabelled as a column
        // header by setHeadText.
        mHead = LayoutInflater.from(this).inflate(R.layout.trade_goods_validity_period_item, mMain, false);
        mContainer.addView(mHead);
        setHeadText();
        mNetResultView = new NetResultView(this);
        mNetResultView.onLoading();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mContainer.addView(mNetResultView, layoutParams);
        mBottomDialog = new BottomDialog.Builder()
                .setTitle("商品效期")
                .setDismissListener(this)
                .setMiddleScroll(false)
                .setMiddleView(mContainer)
                .build(this)
                .showAbove(mMain);
    }

    /**
     * Turns the inflated row into a header. It sets fixed titles for production date, shelf life,
     * subsidy application time and quantity, all in #333333, and hides the row's divider.
     */
    private void setHeadText() {
        TextView manuDate = mHead.findViewById(R.id.trade_goods_validity_manufacture_date);
        TextView validity = mHead.findViewById(R.id.trade_quality_guarantee_period);
        TextView refTime = mHead.findViewById(R.id.trade_apply_refund_time);
        TextView num = mHead.findViewById(R.id.trade_goods_count);
        View split = mHead.findViewById(R.id.trade_goods_validity_split);

        manuDate.setText("生产日期");
        validity.setText("保质期");
        refTime.setText("可申请补贴时间");
        num.setText("商品数量");

        validity.setTextColor(Color.parseColor("#333333"));
        manuDate.setTextColor(Color.parseColor("#333333"));
        refTime.setTextColor(Color.parseColor("#333333"));
        num.setTextColor(Color.parseColor("#333333"));

        split.setVisibility(View.GONE);
    }

    /**
     * Unsubscribing here keeps a late response from reaching this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoodsValidityPresenter != null) {
            mGoodsValidityPresenter.destroy();
        }
    }
}
