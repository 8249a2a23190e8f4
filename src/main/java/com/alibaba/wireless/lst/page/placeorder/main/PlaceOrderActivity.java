/*
 * Runs the order-confirmation screen. It reads param, service, extParams and scene from the intent
 * extras or the launch URI query, asks the presenter to load the order, and shows the returned
 * items in a vertical list with a bottom payment summary and an error banner. Promotion, address
 * and trade-method events from the event bus go to the presenter along with the current item list
 * and model. The presenter answers through the View callbacks, which share one progress dialog
 * reference. When the screen is resumed after its first appearance, the order is requested again
 * with the isAlike flag set.
 */
package com.alibaba.wireless.lst.page.placeorder.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.dpl.widgets.recyclerview.RecyclerViewSetuper;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.binder.PaymentSummaryBinder;
import com.alibaba.wireless.lst.page.placeorder.errorhandle.PlaceOrderException;
import com.alibaba.wireless.lst.page.placeorder.events.PromotionChangedEvent;
import com.alibaba.wireless.lst.page.placeorder.events.ShopPromotionChangedEvent;
import com.alibaba.wireless.lst.page.placeorder.events.SinglePromotionChangedEvent;
import com.alibaba.wireless.lst.page.placeorder.events.TradeMethodChangedEvent;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.lst.page.placeorder.tracker.PlaceOrderTracker;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lstretailer.util.GrayConfigUtil;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

/**
 * Acts as both the presenter's View and the click listener for the place-order button, the retry
 * view and the error-jump button, so onClick tells them apart by identity.
 */
public class PlaceOrderActivity extends AppCompatActivity implements PlaceOrderContract.View, View.OnClickListener {
    private RecyclerView mPlaceOrderList;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * The one list that every presenter call receives as the current items. onItems refills it in
     * place instead of replacing it.
     */
    private ArrayList<AbstractFlexibleItem> mAdapterItems;

    private PaymentSummaryBinder mBottomBinder;
    private PlaceOrderContract.Presenter mPresenter;

    private CompositeSubscription mCompositeSubscription;

    /**
     * Null until the first onItems call. Event handlers and clicks read it and pass it on, so they
     * rely on a load having finished first.
     */
    private PlaceOrderModel mPlaceOrderModel;

    /**
     * Holds at most one progress dialog. It is null whenever no dialog is showing, because
     * dismissProgressDialog clears it after dismissing.
     */
    private Dialog mLoadingDialg;
    private View mMainView;
    private NetResultView mNetResultView;

    /**
     * The only launch value that is required: if it stays empty after both lookups, the activity
     * finishes without loading.
     */
    private String mParam;
    private String mService;
    private String mExtParams;

    private TextView mTextErrorInfo;
    private TextView mTextAnnouncement;
    private TextView mTextErrorButton;

    private String mScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.closeFontScale(this);
        setContentView(R.layout.activity_place_order);
        mPresenter = new PlaceOrderPresenter(this);
        mPlaceOrderList = findViewById(R.id.list_placeorder);
        mAdapterItems = new ArrayList<>();
        mAdapter = new FlexibleAdapter<>(mAdapterItems);
        new RecyclerViewSetuper(mPlaceOrderList)
                .oriention(RecyclerView.VERTICAL)
                .adapter(mAdapter)
                .setup();

        mBottomBinder = new PaymentSummaryBinder(findViewById(R.id.section_bottom_panel));

        // The presenter is subscribed before any request is made, and onDestroy calls unsubscribe
        // to undo it.
        mPresenter.subscribe();

        mMainView = findViewById(R.id.main_view);

        mNetResultView = (NetResultView) findViewById(R.id.extra_view);
        mNetResultView.setOnClickListener(this);

        mTextErrorInfo = findViewById(R.id.text_error_info);
        mTextErrorButton = findViewById(R.id.text_error_button);

        // Each extra wins when it is non-empty, and the URI query parameter is read only as a
        // fallback. With no data URI at all, nothing is read, so mParam stays null and the
        // activity finishes. Example: data "…?param=abc" with no extras gives mParam "abc".
        if (getIntent().getData() != null) {
            mParam = getIntent().getStringExtra("param");
            if (TextUtils.isEmpty(mParam)) {
                mParam = getIntent().getData().getQueryParameter("param");
            }
            mService = getIntent().getStringExtra("service");
            if (TextUtils.isEmpty(mService)) {
                mService = getIntent().getData().getQueryParameter("service");
            }
            mExtParams = getIntent().getStringExtra("extParams");
            if (TextUtils.isEmpty(mExtParams)) {
                mExtParams = getIntent().getData().getQueryParameter("extParams");
            }
            mScene = getIntent().getStringExtra("scene");
            if (TextUtils.isEmpty(mScene)) {
                mScene = getIntent().getData().getQueryParameter("scene");
            }
        }

        // Returning here skips creating the subscription, so mCompositeSubscription stays null,
        // and onDestroy checks for that.
        if (TextUtils.isEmpty(mParam)) {
            finish();
            return;
        }

        // isAlike is false for the first load. Only onResume passes true.
        mPresenter.requestOrderItems(mService, mParam, mExtParams, mScene, false);

        mCompositeSubscription = new CompositeSubscription();
        subscribeChangeEvents();

    }

    private void subscribeChangeEvents() {
        // Promotion, shop-promotion, single-promotion and trade-method events are taken from the
        // bus obtained for this activity, while ReceiverInfo comes from the default bus. Each
        // event's revert Runnable is handed to the presenter unchanged.
        mCompositeSubscription.add(EasyRxBus.with(this).subscribe(PromotionChangedEvent.class, new SubscriberAdapter<PromotionChangedEvent>() {
            @Override
            public void onNext(PromotionChangedEvent promotionChangedEvent) {
                super.onNext(promotionChangedEvent);
                mPresenter.changeOrder(mAdapterItems, mPlaceOrderModel, "promotion", promotionChangedEvent.revert, mExtParams, mScene);
            }
        }));

        mCompositeSubscription.add(EasyRxBus.getDefault().subscribe(ReceiverInfo.class, new SubscriberAdapter<ReceiverInfo>() {
            @Override
            public void onNext(ReceiverInfo receiverInfo) {
                super.onNext(receiverInfo);
                // The new address is written into the current model before it is flattened and
                // resent. This needs mPlaceOrderModel to be already set by onItems.
                mPlaceOrderModel.receiveAddress = receiverInfo;
                mPresenter.flatternOrder(mPlaceOrderModel);
                // A gray-config switch picks the route: changeOrder when "adjust_old" is on,
                // otherwise adjustOrder, which also sends mParam. Both use the "address" type and
                // no revert callback.
                if (GrayConfigUtil.checkConfigInfoRight("lst_trade_config", "adjust_old")) {
                    mPresenter.changeOrder(mAdapterItems, mPlaceOrderModel, "address", null, mExtParams, mScene);
                } else {
                    mPresenter.adjustOrder(mAdapterItems, mParam, mPlaceOrderModel, "address", null, mExtParams, mScene);
                }
            }
        }));

        mCompositeSubscription.add(EasyRxBus.with(this).subscribe(ShopPromotionChangedEvent.class, new SubscriberAdapter<ShopPromotionChangedEvent>() {
            @Override
            public void onNext(ShopPromotionChangedEvent shopPromotionChangedEvent) {
                super.onNext(shopPromotionChangedEvent);
                mPresenter.changeOrder(mAdapterItems, mPlaceOrderModel, "orderBundle",
                        shopPromotionChangedEvent.revert, mExtParams, mScene);
            }
        }));

        mCompositeSubscription.add(EasyRxBus.with(this).subscribe(SinglePromotionChangedEvent.class, new SubscriberAdapter<SinglePromotionChangedEvent>() {
            @Override
            public void onNext(SinglePromotionChangedEvent shopPromotionChangedEvent) {
                super.onNext(shopPromotionChangedEvent);
                mPresenter.changeOrder(mAdapterItems, mPlaceOrderModel, "singleBundle",
                        shopPromotionChangedEvent.revert, mExtParams, mScene);
            }
        }));

        mCompositeSubscription.add(EasyRxBus.with(this).subscribe(TradeMethodChangedEvent.class, new SubscriberAdapter<TradeMethodChangedEvent>() {
            @Override
            public void onNext(TradeMethodChangedEvent tradeMethodChangedEvent) {
                super.onNext(tradeMethodChangedEvent);
                // A trade-method change always goes through adjustOrder with type "tradeType",
                // whatever the gray config says.
                mPresenter.adjustOrder(mAdapterItems, mParam, mPlaceOrderModel, "tradeType", tradeMethodChangedEvent.revert, mExtParams, mScene);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }

        if (null != mCompositeSubscription) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }

        // Detaches the activity-scoped bus after its subscriptions are cancelled.
        EasyRxBus.with(this).removeSelf();

        // Closes a progress dialog still on screen so it does not stay attached to the finished
        // activity.
        dismissProgressDialog();
    }

    /**
     * The message is shown or hidden through the parent of the message TextView. The jump button
     * is visible only when a first error cargo key exists, so onClick can read that key without an
     * empty check.
     */
    private void bindErrorArea(PlaceOrderModel placeOrderModel) {
        if (!TextUtils.isEmpty(placeOrderModel.msgInfo)) {
            mTextErrorInfo.setText(placeOrderModel.msgInfo);
            ((View) mTextErrorInfo.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) mTextErrorInfo.getParent()).setVisibility(View.GONE);
        }
        mTextErrorButton.setVisibility(TextUtils.isEmpty(placeOrderModel.firstErrorCargoKey) ? View.GONE : View.VISIBLE);
        mTextErrorButton.setOnClickListener(this);
    }

    @Override
    public void onPlacingOrder() {
        showProgressDialog();
    }

    @Override
    public void onOrderChanging() {
        showProgressDialog();
    }

    @Override
    public void onLoadingView() {
        mNetResultView.onLoading();
        mMainView.setVisibility(View.GONE);
    }

    @Override
    public void onOrderChanged() {
        dismissProgressDialog();
    }

    /**
     * Called after each load or change succeeds. It switches from the loading or error view to the
     * main view, stores the new model, rebinds the list, the bottom panel and the error area, and
     * closes any progress dialog.
     */
    @Override
    public void onItems(PlaceOrderModel placeOrderModel, ArrayList<AbstractFlexibleItem> items) {
        mNetResultView.onSuccess();
        mMainView.setVisibility(View.VISIBLE);
        mPlaceOrderModel = placeOrderModel;
        // The presenter is handed this same list on every change, so it is refilled in place; the
        // adapter keeps its own copy, so the refilled list is handed to it again.
        mAdapterItems.clear();
        mAdapterItems.addAll(items);
        mAdapter.updateDataSet(mAdapterItems);
        mBottomBinder.bind(placeOrderModel);
        // Set again on every bind, in case the binder hands back a new button view.
        mBottomBinder.placeOrderButton().setOnClickListener(this);
        bindErrorArea(placeOrderModel);
        dismissProgressDialog();
    }

    @Override
    public void onPlaceOrderSuccess(String url) {
        if (!TextUtils.isEmpty(url)) {
            Services.router().to(this, Uri.parse(url));
            finish();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void onLoadError(Throwable throwable) {
        String message = null;
        // The message stays null for any exception other than PlaceOrderException, so
        // NetResultView gets null in that case.
        if (throwable instanceof PlaceOrderException) {
            PlaceOrderException e = (PlaceOrderException) throwable;
            message = e.errorMsg;
        }
        mNetResultView.onError(message);
        mMainView.setVisibility(View.GONE);

        LstTracker.newCustomEvent("placeorder")
                .control("placeorder_exception_load")
                .property("stacktrace", Log.getStackTraceString(throwable))
                .send();
    }

    @Override
    public void onOrderChangedError(Throwable throwable) {
        // Used only when the exception carries no message of its own.
        String message = "请求失败，请稍后重试";
        handleOrderChange(throwable, message);
    }

    /**
     * Checks run in this order: a confirm action with a message opens the confirm dialog, then a
     * "toast" action only shows a tip, and anything else opens an alert whose OK button closes the
     * screen. The two early returns skip the tracking event.
     */
    private void handleCommitError(Throwable throwable, String defaultMessage) {
        dismissProgressDialog();

        String message = null;
        if (throwable instanceof PlaceOrderException) {
            PlaceOrderException placeOrderException = (PlaceOrderException) throwable;
            if (handleConfirmException(placeOrderException)) {
                return;
            }

            message = placeOrderException.errorMsg;
            if (TextUtils.equals("toast", placeOrderException.errorAction)) {
                Toasts.showTip(this, message);
                return;
            }
        }

        // An empty or null errorMsg falls back to the default text.
        message = TextUtils.isEmpty(message) ? defaultMessage : message;
        LstAlertDialog dialog = new LstAlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        dialog.show();

        LstTracker.newCustomEvent("placeorder")
                .control("placeorder_exception_commit")
                .property("stacktrace", Log.getStackTraceString(throwable))
                .send();
    }

    /**
     * Unlike handleCommitError, a change failure never closes the screen; it ends in a toast
     * unless the confirm dialog takes over.
     */
    private void handleOrderChange(Throwable throwable, String defaultMessage) {
        dismissProgressDialog();

        String message = null;
        if (throwable instanceof PlaceOrderException) {
            PlaceOrderException placeOrderException = (PlaceOrderException) throwable;
            if (handleConfirmException(placeOrderException)) {
                return;
            }

            message = placeOrderException.errorMsg;
        }

        // Only null is replaced here. An empty errorMsg is shown as an empty toast, not as the
        // default text.
        message = message == null ? defaultMessage : message;
        LstTracker.newCustomEvent("placeorder")
                .control("placeorder_exception_order_change")
                .property("stacktrace", Log.getStackTraceString(throwable))
                .send();
        Toasts.showTip(PlaceOrderActivity.this, message);
    }

    @Override
    public void onPlaceOrderError(Throwable throwable) {
        String message = "网络竟然崩溃了";
        handleCommitError(throwable, message);
    }

    /**
     * Returns true only when the action is "confirm" and a message is present, meaning a dialog
     * was shown. "继续下单" reloads the order with isAlike false, and "取消" closes the screen. In any
     * other case it returns false and the caller goes on.
     */
    private boolean handleConfirmException(PlaceOrderException placeOrderException) {
        if (TextUtils.equals("confirm", placeOrderException.errorAction)) {
            if (TextUtils.isEmpty(placeOrderException.errorMsg)) {
                return false;
            } else {
                LstAlertDialog dialog = new LstAlertDialog.Builder(this)
                        .setMessage(placeOrderException.errorMsg)
                        .setPositiveButton("继续下单", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.requestOrderItems(mService, mParam, mExtParams, mScene, false);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .create();
                dialog.show();
                return true;
            }
        }
        return false;
    }

    private void dismissProgressDialog() {
        if (null != mLoadingDialg) {
            mLoadingDialg.dismiss();
            mLoadingDialg = null;
        }
    }

    /**
     * The old dialog is dismissed before the reference is overwritten, so repeated progress
     * callbacks never leave more than one dialog open.
     */
    private void showProgressDialog() {
        if (null != mLoadingDialg) {
            mLoadingDialg.dismiss();
        }
        mLoadingDialg = LstDialog.showProgress(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mBottomBinder.placeOrderButton()) {
            mPresenter.placeOrder(this, mAdapterItems, mPlaceOrderModel, mExtParams, mScene);
            PlaceOrderTracker.get().onPlaceOrderConfirm();
        } else if (view == mNetResultView) {
            // A reload is requested only when the result view reports that the click was a retry.
            if (mNetResultView.clickRetry()) {
                mPresenter.requestOrderItems(mService, mParam, mExtParams, mScene, false);
            }
        } else if (view == mTextErrorButton) {
            // Scrolls the list to the first item in error. The button is visible only when this
            // key is non-empty.
            mPresenter.navigateTo(mAdapter, mPlaceOrderList, mPlaceOrderModel.firstErrorCargoKey);
        }
    }

    /**
     * Skips a reload on the first onResume, because onCreate has already requested the order.
     */
    private boolean mFirstAppear = true;
    @Override
    protected void onResume() {
        super.onResume();
        PlaceOrderTracker.get().onPlaceOrderAppear();
        if (!mFirstAppear) {
            // Each later return to this screen reloads the order with isAlike true.
            mPresenter.requestOrderItems(mService, mParam, mExtParams, mScene, true);
        } else {
            mFirstAppear = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlaceOrderTracker.get().onPlaceOrderDisappear();
    }
}
