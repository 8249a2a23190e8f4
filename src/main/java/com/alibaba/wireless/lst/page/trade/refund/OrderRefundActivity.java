/*
 * Screen where the user picks a refund reason, writes an optional comment and submits the refund
 * for an order. A Page, whose id arrives as the "pageId" intent extra, links it to
 * OrderRefundPresenter: onCreate attaches this activity as the Page view and publishes
 * PageCreated, which releases the presenter's loaded info to showInfo, showResultErrorDialog or
 * showErrorPage. Choosing a reason takes two steps: a row tap sets mSelectedReason through an
 * ItemSelected bus event, and only the dialog's confirm button copies it into
 * mConfirmedSelectedReason, which submit requires. The presenter sends the refund and calls back
 * startLoading, stopLoading, toast and showRefundResultDialog.
 */
package com.alibaba.wireless.lst.page.trade.refund;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.refund.data.RefundInfoModel;
import com.alibaba.wireless.lst.turbox.ext.actions.ActionEvent;
import com.alibaba.wireless.lst.turbox.ext.actions.ActionHandler;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class OrderRefundActivity extends AlibabaTitleBarActivity implements View.OnClickListener {

    /**
     * Set in onEvent; stays null when the extra is missing or no Page is registered under the id,
     * and then no presenter is reachable from this screen.
     */
    private Page mPage;

    private TextView mReasonTv;
    private TextView mSubmitTv;
    private TextView mAmountTv;
    private TextView mCommentCount;
    private EditText mCommentEt;
    private TextView mTrade_order_text_desc;

    private NetResultView mNetResultView;

    private ViewGroup mNormalPage;
    private ViewGroup mErrorPage;

    private AlibabaTitleBarView mTitleBar;
    private List<RefundReasonItem> mReasonItemList = new ArrayList<>();
    private FlexibleAdapter<RefundReasonItem> mAdapter;

    private RecyclerView mRecyclerView;

    private LinearLayout mTopTipsLayout;
    private TextView mTopTipsTextView;

    /**
     * Updated on every row tap, even if the dialog is later closed without confirming.
     */
    private String mSelectedReason;
    /**
     * Only this value is submitted; it changes solely when the dialog's confirm button is pressed.
     */
    private String mConfirmedSelectedReason;
    /**
     * Raw amount string from the loaded info, parsed as a long for display and sent back unchanged
     * with the refund request.
     */
    private String refundMoney;

    private ActionHandler mActionHandler = new ActionHandler();

    private TextWatcher mCommentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length over 100 and switches to the highlight colour only at
            // exactly 100; for example 37 characters reads "37/100" in the normal colour.
            if (mCommentCount != null) {
                int len = 0;
                if (!TextUtils.isEmpty(s)) {
                    len = s.length();
                }
                mCommentCount.setText(len + "/100");
                if (len == 100) {
                    mCommentCount.setTextColor(Color.parseColor("#FF3141"));
                } else {
                    mCommentCount.setTextColor(Color.parseColor("#666666"));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_order_refund_activity);
        updateTitle();
        mReasonTv = (TextView) findViewById(R.id.trade_order_refund_reason_tv);
        mReasonTv.setOnClickListener(this);
        mSubmitTv = (TextView) findViewById(R.id.trade_order_refund_submit_tv);
        mSubmitTv.setOnClickListener(this);
        mAmountTv = (TextView) findViewById(R.id.trade_order_refund_amount_tv);
        mCommentEt = (EditText) findViewById(R.id.trade_order_refund_desc_tv);
        mCommentCount = (TextView) findViewById(R.id.trade_order_refund_desc_count_tv);
        mCommentEt.addTextChangedListener(mCommentWatcher);
        mTrade_order_text_desc = (TextView) findViewById(R.id.trade_order_text_desc);

        mNetResultView = (NetResultView) findViewById(R.id.trade_order_refund_net_result_view);
        mNormalPage = (ViewGroup) findViewById(R.id.trade_order_refund_normal_page);
        mErrorPage = (ViewGroup) findViewById(R.id.trade_order_refund_error_page);

        mTopTipsLayout = (LinearLayout) findViewById(R.id.order_refund_top_tips_ll);
        mTopTipsTextView = (TextView) findViewById(R.id.order_refund_top_tips_tv);

        mTitleBar = (AlibabaTitleBarView) findViewById(R.id.alibaba_title_bar);
        mTitleBar.setReturnBtnBackGround(R.drawable.arrow_left_black);
        mTitleBar.getTitle().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mTitleBar.setMoreBtnVisibility(View.INVISIBLE);

        // Runs after every view is bound, because publishing PageCreated releases the presenter's
        // pending info, which is then delivered to showInfo or showErrorPage on these views.
        onEvent();

        // Dispatch action events from the bus to the action handler
        add(EasyRxBus.getDefault().subscribe(ActionEvent.class, new SubscriberAdapter<ActionEvent>() {
            @Override
            public void onNext(ActionEvent actionEvent) {
                super.onNext(actionEvent);
                mActionHandler.handle(OrderRefundActivity.this,actionEvent);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    private Page getPage() {
        // Returns null both when the extra is absent and when no Page is registered under the id,
        // for example after that Page was closed.
        String pageId = getIntent().getStringExtra("pageId");
        if (pageId != null) {
            return Page.getPage(pageId);
        }
        return null;
    }

    public void onEvent() {
        mPage = getPage();
        if (mPage == null) {
            return;
        }
        mPage.setView(this);
        // The presenter zips this event with its info request, so loaded data is displayed only
        // after this publish; setView must come first, because the presenter reads the view when
        // the info arrives.
        mPage.getBus().publish(Page.PageCreated.class, new Page.PageCreated());
    }

    public void stopLoading() {
        mNetResultView.onSuccess();
        mSubmitTv.setEnabled(true);
    }

    /**
     * Disables submit while a request is in flight so another tap cannot start a second refund;
     * stopLoading enables it again.
     */
    public void startLoading() {
        mNetResultView.onLoading();
        mSubmitTv.setEnabled(false);
    }

    public void toast(String msg) {
        Toasts.showTip(this, msg);
    }

    private void onItemSelected() {
        add(EasyRxBus.getDefault().subscribe(RefundReasonItem.ItemSelected.class, new SubscriberAdapter<RefundReasonItem.ItemSelected>() {
            @Override
            public void onNext(RefundReasonItem.ItemSelected itemSelected) {
                super.onNext(itemSelected);
                // Selection is exclusive: rows whose text equals the event's reason are marked and
                // remembered, every other row is cleared, then the whole list is redrawn; if two
                // rows share the same text both are marked.
                for (RefundReasonItem item : mReasonItemList) {
                    if (item.reason.equals(itemSelected.reason)) {
                        item.selected = true;
                        mSelectedReason = item.reason;
                    } else {
                        item.selected = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }));
    }


    public void showResultErrorDialog(String msg){
        // The dialog cannot be cancelled or closed by an outside touch, so it closes through its
        // close button, and closing finishes the activity; a load that returned a message code
        // therefore ends the screen.
        new LstAlertDialog.Builder(this)
                .setTitle(R.string.rebuy_dialog_title_notice)
                .setOutsideTouchable(false)
                .setCancelable(false)
                .setHasCloseButton(true)
                .setMessage(msg, 3)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        OrderRefundActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    public void showInfo(RefundInfoModel.Data data) {
        // Switches from the error layout to the content and restores the submit button that
        // showErrorPage hides.
        mErrorPage.setVisibility(View.INVISIBLE);
        mNormalPage.setVisibility(View.VISIBLE);
        mSubmitTv.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(data.refundCouponReminder)){
            mTopTipsLayout.setVisibility(View.VISIBLE);
            mTopTipsTextView.setText(data.refundCouponReminder);
        }else {
            mTopTipsLayout.setVisibility(View.GONE);
        }
        // The same string is kept for submission and parsed for display, e.g. "1250" reaches the
        // formatter as the long 1250.
        refundMoney = data.refundMoney;
        mAmountTv.setText(PriceFormater.get().precise(Long.parseLong(refundMoney), true));
        // A null list keeps the previous reasons; a non-null one replaces them all, one row per
        // reason in list order.
        if (data.refundReasonList != null) {
            mReasonItemList.clear();
            for (String reason : data.refundReasonList) {
                mReasonItemList.add(new RefundReasonItem(reason));
            }
        }

        if (!TextUtils.isEmpty(data.expectCouponStr)){
            mTrade_order_text_desc.setVisibility(View.VISIBLE);
            mTrade_order_text_desc.setText(data.expectCouponStr);
        }else {
            mTrade_order_text_desc.setVisibility(View.GONE);
        }

        ViewGroup unAvailable = (ViewGroup) findViewById(R.id.trade_order_refund_cannot_apply_list);
        TextView unavailableMsgTV = (TextView) findViewById(R.id.trade_order_refund_cannot_apply_tv);
        // Rows for entries that cannot be refunded are rebuilt on each call; the container is
        // emptied first so repeated loads do not stack duplicate rows.
        if (data.cannotRefundOrderEntryVOList != null && !data.cannotRefundOrderEntryVOList.isEmpty()) {
            unAvailable.setVisibility(View.VISIBLE);
            unavailableMsgTV.setVisibility(View.VISIBLE);
            unAvailable.removeAllViews();
            for (RefundInfoModel.UnavailableItem unavailableItem : data.cannotRefundOrderEntryVOList) {
                // Inflated without a parent, so the item root's layout attributes from XML are not
                // applied; addView below gives it the container's default parameters.
                ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.trade_order_refund_item, null, false);
                LstImageView imageView = (LstImageView) viewGroup.findViewById(R.id.trade_order_refund_item_img);
                imageView.setImageUrl(unavailableItem.imageSrc);
                TextView titleTV = (TextView) viewGroup.findViewById(R.id.trade_order_refund_item_title);
                titleTV.setText(unavailableItem.productName);
                TextView skuTV = (TextView) viewGroup.findViewById(R.id.trade_order_refund_item_skuinfo);
                skuTV.setText(unavailableItem.skuInfo);
                TextView unavailablePrice = (TextView) viewGroup.findViewById(R.id.trade_order_refund_item_price);
                // A subtotal that is null or not a number leaves the price view as inflated and
                // the remaining entries are still added.
                try {
                    if (unavailableItem.subTotal != null     ) {
                        unavailablePrice.setText(PriceFormater.get().precise(Long.parseLong(unavailableItem.subTotal), true));
                    }
                } catch (Exception e) {

                }

                unAvailable.addView(viewGroup);
            }
        } else {
            unAvailable.setVisibility(View.GONE);
            unavailableMsgTV.setVisibility(View.GONE);
        }
    }


    /**
     * Unsubscribes the presenter's initial info load, so its callbacks no longer reach this
     * activity. A finished screen also closes its Page; a recreated one still finds it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPage != null) {
            ((OrderRefundPresenter) mPage.getPresenter()).destroy();
            if (isFinishing()) {
                mPage.close();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both ids are checked in turn; the reason view opens the picker anchored above itself.
        if(view.getId() == R.id.trade_order_refund_reason_tv){
            showReasonList(view);
        }
        if (view.getId() == R.id.trade_order_refund_submit_tv){
            // Submitting is refused with a tip until a reason has been confirmed in the dialog; a
            // reason tapped but not confirmed does not count.
            if (mConfirmedSelectedReason == null || mConfirmedSelectedReason.isEmpty()){
                Toasts.showTip(this,"\u8bf7\u9009\u62e9\u9000\u6b3e\u539f\u56e0");
                return;
            }
            // The comment is sent exactly as typed and may be empty.
            submitToRefund(mConfirmedSelectedReason, refundMoney,mCommentEt.getText().toString());
        }

    }

    private void submitToRefund(final String reason, final String money, final String desc) {
        // Needs mPage to be set; the returned subscription is added to the activity's own
        // subscriptions.
        Subscription subscription = ((OrderRefundPresenter)mPage.getPresenter()).submitToRefund(reason,money,desc);
        add(subscription);
    }


    /**
     * Both buttons finish this screen first and then route to an order page for the same group,
     * detail or list, passing clear-top and single-top flags on the intent handed to the router.
     */
    public void showRefundResultDialog(final String groupId,String message){
        new LstAlertDialog.Builder(this)
                .setTitle("\u63d0\u793a")
                .setOutsideTouchable(false)
                .setCancelable(false)
                .setHasCloseButton(false)
                .setMessage(message, 3)
                .setPositiveButton("\u67e5\u770b\u8be6\u60c5", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrderRefundActivity.this.finish();
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Services.router().to(OrderRefundActivity.this, Uri.parse("router://lst_page_trade/detail?groupId="+groupId),intent);
                    }
                })
                .setNegativeButton("\u67e5\u770b\u8ba2\u5355\u5217\u8868", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrderRefundActivity.this.finish();
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Services.router().to(OrderRefundActivity.this, Uri.parse("router://lst_page_trade/list?groupId="+groupId),intent);
                    }
                })
                .create()
                .show();
    }

    /**
     * A fresh adapter and RecyclerView are built over the shared mReasonItemList on each call, so
     * rows keep the selection marked by earlier taps; confirming copies the latest tap into the
     * confirmed reason and shows it in the reason view.
     */
    private void showReasonList(View view) {
        BottomDialog.BottomDialogPramas pramas = new BottomDialog.BottomDialogPramas();
        pramas.title = "\u9000\u6b3e\u539f\u56e0";
        mAdapter = new FlexibleAdapter<>(mReasonItemList);
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        pramas.middleView = mRecyclerView;
        pramas.middleScroll = false;
        pramas.bottomButtonVisible = true;
        final BottomDialog dialog = BottomDialog.createDialog2(this, pramas);
        dialog.showBottomButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // If no row was tapped yet, mSelectedReason is null and confirming leaves submit
                // still refused.
                mConfirmedSelectedReason = mSelectedReason;
                mReasonTv.setText(mConfirmedSelectedReason);
            }
        });
        dialog.setBackgroundDrawable(new ColorDrawable(0));
        dialog.showAbove(view);
        // The tap handler redraws through mAdapter, which is the adapter created just above for
        // this dialog.
        onItemSelected();
    }

    /**
     * Hides the content and the submit button, so nothing can be submitted, and shows msg in the
     * error view.
     */
    public void showErrorPage(OrderRefundActivity activity,String msg) {
        mErrorPage.setVisibility(View.VISIBLE);
        mNormalPage.setVisibility(View.INVISIBLE);
        mSubmitTv.setVisibility(View.GONE);
        TextView errorTV = (TextView) mErrorPage.findViewById(R.id.trade_order_refund_error_desc_v);
        errorTV.setText(msg);
    }

    @Override
    protected String getCommonTitle() {
        return "\u7533\u8bf7\u9000\u6b3e";
    }

    @Override
    public String getPageName() {
        return "Page_LST_CloseOrder";
    }

    @Override
    public String getSpm() {
        return "a21b01.10297093";
    }
}
