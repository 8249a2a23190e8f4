/*
 * Shows a refund-application form whose layout and initial data come from the "refund_apply"
 * template, rendered by a data-source render and then a component render. User actions inside the
 * template arrive as RefundEvent messages on the event bus. handleRefundEvent keeps the form state
 * in this activity's fields and writes visible changes back into tagged components ("status",
 * "reason", "payment", "photo"). Quantity and amount changes go through the presenter, whose
 * success callbacks refresh the "payment" component; photo picks go through PickPhotoManager, and
 * uploaded urls are mirrored into the "photo" component. applyRefund validates the collected state
 * and submits it, and every subscription is held in mSubs until onDestroy.
 */
package com.alibaba.wireless.lst.trade;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.tracker.TrackerPage;
import com.alibaba.wireless.lst.trade.data.RefundContract;
import com.alibaba.wireless.lst.trade.data.RefundOrderInfo;
import com.alibaba.wireless.lst.trade.data.RefundResultInfo;
import com.alibaba.wireless.lst.trade.pickphoto.PickPhotoContract;
import com.alibaba.wireless.lst.trade.pickphoto.PickPhotoManager;
import com.alibaba.wireless.lst.turbox.TXTemplateManager;
import com.alibaba.wireless.lst.turbox.core.ComponentRender;
import com.alibaba.wireless.lst.turbox.core.DataSourceRender;
import com.alibaba.wireless.lst.turbox.core.TemplateRender;
import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.widget.KeyboardAwarable;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.widget.MtopError;
import com.alibaba.wireless.mmc.mmc_dx.utils.Toasts;
import com.alibaba.wireless.lst.turbox.ext.actions.ActionEvent;
import com.alibaba.wireless.lst.turbox.ext.actions.ActionHandler;
import com.alibaba.wireless.lst.turbox.ext.actions.UIHandlerFactory;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as the view for the refund presenter, receives photo pick and upload results from the
 * photo manager, and supplies page name and spm for tracking from the rendered template.
 */
public class ApplyRefundActivity extends AlibabaTitleBarActivity implements RefundContract.View, PickPhotoContract.Callback, TrackerPage {
    private ViewGroup mContentView;
    private View mApplyView;
    private String mRefundBiz;
    private String mOrderId;
    private String mOrderEntryId;
    private String mBuyerUserId;
    private String mRoleCode;

    /**
     * Null whenever no progress dialog is showing; onStartLoading and onStopLoading keep it to at
     * most one dialog.
     */
    private Dialog mLoadingDialog = null;
    /**
     * Runs its renders in the order loadContentView adds them, and supplies the page name and spm
     * once a template is loaded.
     */
    private TemplateRender mTemplateRender = new TemplateRender();
    private ComponentRender mComponentRender;

    private RefundPopManager mPopManager;
    private PickPhotoContract.Manager mPickPhotoManager;
    /**
     * Filled only at submit time, with one entry from mOrderEntryId to mCount; resubmitting
     * overwrites that same key.
     */
    private Map<String, Object> mOrderEntryCountMap = new HashMap<>();
    /**
     * Set to the first order entry's quantity when data loads, or "1" if there is none, then
     * replaced by count-change events.
     */
    private String mCount = "";
    private String mGoodsReceived = "";   //是否收到货
    private String mApplyReasonId = "";   //退款原因Id
    private String mApplyPayment = "";   //申请退款金额
    /**
     * Starts as null, unlike the other form fields; TextUtils.isEmpty treats null as empty, so
     * applyRefund falls back to the carriage component's subTotal.
     */
    private String mApplyCarriage = null;  //退运费
    private String mDescription = "";  //说明
    /**
     * The newest upload sits at index 0, the same order used for the photo component's imageArray.
     */
    private List<Object> mUrls = new ArrayList<>();  //凭证图片地址

    private KeyboardAwarable mKeyboardAwarable = null;
    private RefundContract.Presenter mPresenter = null;

    /**
     * Every bus and template subscription is added here so onDestroy can cancel them all with one
     * unsubscribe.
     */
    private CompositeSubscription mSubs = new CompositeSubscription();
    private ActionHandler mActionHandler = new ActionHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        mContentView = findViewById(R.id.refund_order_content);
        mApplyView = findViewById(R.id.button_apply_refund);
        mApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRefund();
            }
        });

        // Pans the window rather than resizing it when the keyboard opens, so the template layout
        // keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mKeyboardAwarable = new KeyboardAwarable(mContentView);
        mKeyboardAwarable.addSoftKeyboardStateListener(new KeyboardAwarable.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardChange(boolean open, int keyboardHeightInPx) {
                // Focus moves to the container when the keyboard closes, so the edit field that
                // had it loses focus.
                if (!open) {
                    mContentView.requestFocus();
                }
            }
        });
        // The order matters: initParams must supply the order ids before anything can send them.
        // The presenter and managers are created only after the subscriptions, which is why the
        // event handler checks mPresenter and mPopManager for null.
        initParams();
        loadContentView();
        registerRefundEvent();
        subscribeActionEvent();
        mPresenter = new ApplyRefundPresenter(this);
        mPopManager = new RefundPopManager(this);
        mPickPhotoManager = new PickPhotoManager(this, this);
    }

    /**
     * Without a data uri on the intent, all five identifiers stay null.
     */
    private void initParams() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            mRefundBiz = uri.getQueryParameter("refundBiz");
            mOrderId = uri.getQueryParameter("orderId");
            mOrderEntryId = uri.getQueryParameter("orderEntryId");
            mBuyerUserId = uri.getQueryParameter("buyerUserId");
            mRoleCode = uri.getQueryParameter("roleCode");
        }
    }

    /**
     * Action events come from the default, app-wide bus, unlike refund events, which use the bus
     * scoped to this activity. Each event is handled with this activity as the context.
     */
    private void subscribeActionEvent() {
        Subscription subscription = EasyRxBus.getDefault().subscribe(ActionEvent.class, new SubscriberAdapter<ActionEvent>() {
            @Override
            public void onNext(ActionEvent ev) {
                super.onNext(ev);
                mActionHandler.handle(ApplyRefundActivity.this, ev);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        mSubs.add(subscription);
    }

    private void loadContentView() {
        mComponentRender = new ComponentRender(new ComponentResolverImpl());
        DataSourceRender dataSourceRender = new DataSourceRender();
        // The refresh callback converts the raw data to JSON and parses it back as RefundOrderInfo
        // only to read the quantity. It returns the original object, so rendering continues with
        // unchanged data. An empty entry list or a parse failure both leave mCount at "1".
        dataSourceRender.setRefreshCallback(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                try {
                    RefundOrderInfo refundOrderInfo = JSON.parseObject(JSON.toJSONString(o), RefundOrderInfo.class);
                    if (refundOrderInfo == null || CollectionUtils.isEmpty(refundOrderInfo.orderEntryVOList)) {
                        mCount = String.valueOf(1);
                    } else {
                        mCount = refundOrderInfo.orderEntryVOList.get(0).quantity;
                    }
                } catch (Exception e) {
                    mCount = String.valueOf(1);
                }
                return o;
            }
        });
        // On a data error the apply button is hidden and the error panel shown. The message text
        // is set only when the error object is an Exception; otherwise the panel keeps its layout
        // text.
        dataSourceRender.setErrorCallback(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                mApplyView.setVisibility(View.INVISIBLE);
                ViewGroup errorView = findViewById(R.id.refund_order_error);
                errorView.setVisibility(View.VISIBLE);
                TextView errorDesc = findViewById(R.id.refund_order_error_desc_tv);
                if (o instanceof Exception) {
                    errorDesc.setText(MtopError.wrapMessage((Throwable) o));
                }
                return null;
            }
        });

        // Synchronous failures while fetching or creating the template are tracked with the full
        // stack trace. Asynchronous failures reach onError below and send only the message. Either
        // way no content view is added.
        try {
            // The data-source render is added before the component render, so components receive
            // data the refresh callback has already seen.
            mTemplateRender.addRender(dataSourceRender);
            mTemplateRender.addRender(mComponentRender);
            TXTemplateManager templateManager = new TXTemplateManager("refund_apply");
            Observable<View> observable = mTemplateRender.create(mContentView.getContext(), templateManager.fetchAs(mContentView.getContext(), "refund_apply"));

            Subscription subscription = observable.subscribe(new SubscriberAdapter<View>() {
                @Override
                public void onNext(View view) {
                    super.onNext(view);
                    // The apply button becomes visible and the error panel is hidden only once a
                    // rendered view arrives.
                    mApplyView.setVisibility(View.VISIBLE);
                    ViewGroup errorView = findViewById(R.id.refund_order_error);
                    errorView.setVisibility(View.GONE);
                    mContentView.addView(view);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LstTracker.newCustomEvent("ApplyRefund")
                            .control("layout_error")
                            .property("trace", e.getMessage())
                            .send();
                }
            });

            mSubs.add(subscription);
        } catch (Exception e) {
            LstTracker.newCustomEvent("ApplyRefund")
                    .control("layout_error")
                    .property("trace", Log.getStackTraceString(e))
                    .send();
        }
    }

    /**
     * Bound to this activity through EasyRxBus.with(this), and also cancelled in onDestroy through
     * mSubs.
     */
    private void registerRefundEvent() {
        Subscription subscription = EasyRxBus.with(this).subscribe(RefundEvent.class, new SubscriberAdapter<RefundEvent>() {
            @Override
            public void onNext(RefundEvent ev) {
                super.onNext(ev);
                handleRefundEvent(ev);
            }
        });
        mSubs.add(subscription);
    }

    /**
     * One event may carry several keys. Each map entry is handled on its own in the map's
     * iteration order, and unknown keys are ignored.
     */
    private void handleRefundEvent(RefundEvent event) {
        if (event == null || event.params == null || event.params.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : event.params.entrySet()) {
            switch (entry.getKey()) {
                case "refund_event_status_changed":
                    if (!TextUtils.equals(this.mGoodsReceived, String.valueOf(entry.getValue()))) {    //收货状态发生变化, 清空已选的退款原因
                        this.mGoodsReceived = String.valueOf(entry.getValue());
                        // An empty new status is still stored, but it leaves the components
                        // untouched.
                        if (!TextUtils.isEmpty(mGoodsReceived) && mComponentRender != null && mPopManager != null) {
                            //更新Component
                            mComponentRender.updateComponentByTag("status", new Func1<Map<String, Object>, Map<String, Object>>() {
                                @Override
                                public Map<String, Object> call(Map<String, Object> map) {
                                    if (map != null) {
                                        map.put("rightText", mPopManager.getCurrentStatus());
                                    }
                                    return map;
                                }
                            });
                            mPopManager.cleanReasonData();

                            mComponentRender.updateComponentByTag("reason", new Func1<Map<String, Object>, Map<String, Object>>() {
                                @Override
                                public Map<String, Object> call(Map<String, Object> map) {
                                    if (map != null) {
                                        map.put("rightText", getString(R.string.trade_refund_choose));
                                        map.put("detailText", "");
                                    }
                                    return map;
                                }
                            });
                            mComponentRender.updateComponentByTag("photo", new Func1<Map<String, Object>, Map<String, Object>>() {
                                @Override
                                public Map<String, Object> call(Map<String, Object> map) {
                                    if (map != null) {
                                        // Stored as the string "true" only when the status is "2",
                                        // which is also the case in which applyRefund demands at
                                        // least one image.
                                        map.put("essenty", String.valueOf("2".equals(mGoodsReceived)));
                                    }
                                    return map;
                                }
                            });
                        }
                    }
                    break;
                // Only List values are bound; anything else is silently skipped.
                case "refund_event_bind_status":
                    if (mPopManager != null) {
                        if (entry.getValue() instanceof List) {
                            mPopManager.bindStateItems((List) entry.getValue(), false);
                        }
                    }
                    break;
                case "refund_event_choose_status":
                    if (mPopManager != null) {
                        mPopManager.showStatusList(String.valueOf(entry.getValue()));
                    }
                    break;
                case "refund_event_bind_reason":
                    if (mPopManager != null) {
                        if (entry.getValue() instanceof Map) {
                            mPopManager.bindReasonItems((Map) entry.getValue(), false);
                        }
                    }
                    break;
                case "refund_event_choose_reason":
                    // The reason list depends on the chosen status, so picking a reason before a
                    // status only shows a warning.
                    if (TextUtils.isEmpty(mGoodsReceived)) {
                        Toasts.makeText(this, R.string.trade_refund_warn_no_status, Toast.LENGTH_SHORT);
                        break;
                    }
                    if (mPopManager != null && !TextUtils.isEmpty(mGoodsReceived)) {
                        mPopManager.showReasonList(String.valueOf(entry.getValue()), mGoodsReceived);
                    }
                    break;
                // A request goes out only when the value really differs. The presenter answers
                // through onRefundCountChanged or onRefundCountChangeFailed.
                case "refund_event_count_changed":
                    if (!TextUtils.equals(mCount, String.valueOf(entry.getValue()))) {
                        mCount = String.valueOf(entry.getValue());
                        if (mPresenter != null) {
                            mPresenter.applyRefundCountChange(mOrderId, mOrderEntryId, String.valueOf(entry.getValue()));
                        }
                    }
                    break;
                case "refund_event_description_changed":
                    mDescription = String.valueOf(entry.getValue());
                    break;
                case "refund_event_add_image":
                    mPickPhotoManager.addPhoto();
                    break;
                // The url is removed by equality from both mUrls and the component's imageArray;
                // an unknown url changes neither.
                case "refund_event_del_image":
                    final String url = String.valueOf(entry.getValue());
                    mUrls.remove(url);
                    if (mComponentRender != null) {
                        mComponentRender.updateComponentByTag("photo", new Func1<Map<String, Object>, Map<String, Object>>() {
                            @Override
                            public Map<String, Object> call(Map<String, Object> map) {
                                if (map != null) {
                                    if (map.get("imageArray") instanceof List) {
                                        ((List) map.get("imageArray")).remove(url);
                                    }
                                }
                                return map;
                            }
                        });
                    }
                    break;
                case "refund_event_reason_changed":
                    // The reason id is stored even when empty, but the reason row is updated only
                    // for a non-empty id, and the row then shows the reason text and remark.
                    if (entry.getValue() instanceof RefundPopManager.ReasonModel) {
                        final RefundPopManager.ReasonModel reason = (RefundPopManager.ReasonModel) entry.getValue();
                        this.mApplyReasonId = reason.id;
                        if (!TextUtils.isEmpty(this.mApplyReasonId)
                                && mComponentRender != null
								&& mPopManager != null) {
                            mComponentRender.updateComponentByTag("reason", new Func1<Map<String, Object>, Map<String, Object>>() {
                                @Override
                                public Map<String, Object> call(Map<String, Object> map) {
                                    if (map != null) {
                                        map.put("rightText", reason.reason);
                                        map.put("detailText", reason.remark);
                                    }
                                    return map;
                                }
                            });
                        }
                    }
                    break;
                case "refund_event_apply_payment_changed":
                    String price = String.valueOf(entry.getValue());
                    // An empty amount is ignored; otherwise the presenter answers through
                    // onRefundPaymentChanged or onRefundPaymentChangeFailed.
                    if (!TextUtils.isEmpty(price)) {
                        if (mPresenter != null) {
                            mPresenter.applyRefundPaymentChange(mOrderId, mOrderEntryId, price);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Order info is loaded by the template's data source, so these presenter callbacks do nothing
     * here.
     */
    @Override
    public void onRefundOrderInfoLoaded(RefundOrderInfo refundOrderInfo) {

    }

    @Override
    public void onRefundOrderInfoLoadFailed(Throwable e) {

    }

    /**
     * After a count change the server amount becomes both the subtotal and the new maximum
     * applyPayment.
     */
    @Override
    public void onRefundCountChanged(JSONObject model) {
        updatePaymentText(model, true);
    }

    @Override
    public void onRefundCountChangeFailed(Throwable e) {
        // A NetError shows the server's own message; any other failure shows the generic network
        // text.
        if (e instanceof NetError) {
            Toasts.makeText(this, ((NetError) e).retMsg, Toast.LENGTH_SHORT);
        } else {
            Toasts.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRefundApplied(RefundResultInfo result) {
        // A popup operation in the result takes precedence over the success dialog, which needs a
        // refundId. A null result shows nothing.
        if (result != null) {
            if (result.lstPopupOperationVO != null) {
                UIHandlerFactory.create("popUp").handle(this, result.lstPopupOperationVO);
            } else if (result.refundId != null) {
                mPopManager.showRefundResultDialog(getString(R.string.trade_refund_apply_success), result.refundId);
            }
        }
    }

    @Override
    public void onRefundApplyFailed(Throwable e) {
        if (e instanceof NetError) {
            Toasts.makeText(this, ((NetError) e).retMsg, Toast.LENGTH_SHORT);
        } else {
            Toasts.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onStartLoading() {
        // The null guard stops a second progress dialog from stacking if loading starts twice
        // before it stops.
        if (mLoadingDialog == null) {
            mLoadingDialog = LstDialog.showProgress(this);
        }
    }

    @Override
    public void onStopLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void onRefundPaymentChanged(JSONObject model) {
        updatePaymentText(model, false);
    }

    /**
     * The server's applyPayment replaces mApplyPayment and is always written as subTotal, together
     * with expectCouponStr. The component's applyPayment is rewritten only on count changes.
     * Example: a count change returning "12.50" sets subTotal and applyPayment to "12.50". A later
     * amount change returning "10.00" sets only subTotal, leaving "12.50" as applyPayment.
     */
    private void updatePaymentText(final JSONObject model, final boolean updateMaxApplyPayment) {
        mApplyPayment = model.getString("applyPayment");
        if (mComponentRender != null) {
            mComponentRender.updateComponentByTag("payment", new Func1<Map<String, Object>, Map<String, Object>>() {
                @Override
                public Map<String, Object> call(Map<String, Object> map) {
                    if (map != null) {
                        map.put("subTotal", mApplyPayment);
                        if (updateMaxApplyPayment) {
                            map.put("applyPayment", mApplyPayment);
                        }
                        map.put("expectCouponStr", model.getString("expectCouponStr"));
                    }
                    return map;
                }
            });
        }
    }

    @Override
    public void onRefundPaymentChangeFailed(Throwable e) {
        if (e instanceof NetError) {
            Toasts.makeText(this, ((NetError) e).retMsg, Toast.LENGTH_SHORT);
        } else {
            Toasts.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Checks run in order (status, then reason, then images when the status is "2"), and the first
     * failure shows its warning and stops the submit.
     */
    private void applyRefund() {
        if (TextUtils.isEmpty(mGoodsReceived)) {
            Toasts.makeText(this, R.string.trade_refund_warn_no_status, Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(mApplyReasonId)) {
            Toasts.makeText(this, R.string.trade_refund_warn_no_reason, Toast.LENGTH_SHORT);
            return;
        }

        if ("2".equals(mGoodsReceived) && CollectionUtils.isEmpty(mUrls)) {
            Toasts.makeText(this, R.string.trade_refund_warn_no_image, Toast.LENGTH_SHORT);
            return;
        }

        if (mPresenter != null) {
            mOrderEntryCountMap.put(mOrderEntryId, mCount);
            // If the user never changed the amount, mApplyPayment is still empty, so the payment
            // component's current subTotal is sent instead.
            if (TextUtils.isEmpty(mApplyPayment) && mComponentRender != null) {
                Map<String, Object> dataMap = mComponentRender.getDataByTag("payment");
                if (dataMap != null) {
                    mApplyPayment = String.valueOf(dataMap.get("subTotal"));
                }
            }

            // Carriage has no change event of its own, so it is read from the "carriage"
            // component's subTotal whenever it is still empty.
            if (TextUtils.isEmpty(mApplyCarriage) && mComponentRender != null) {
                Map<String, Object> dataMap = mComponentRender.getDataByTag("carriage");
                if (dataMap != null) {
                    mApplyCarriage = String.valueOf(dataMap.get("subTotal"));
                }
            }
            // The argument order must match the presenter's applyRefund signature; the result
            // arrives through onRefundApplied or onRefundApplyFailed.
            mPresenter.applyRefund(mOrderId, mRefundBiz, mOrderEntryCountMap, mGoodsReceived, mApplyReasonId, mApplyPayment, mApplyCarriage, mDescription, mUrls, mBuyerUserId, mRoleCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager turns the activity result into a local file path; an empty path means
        // nothing was picked and no upload starts.
        String tmpPath = mPickPhotoManager.addPhotoResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(tmpPath)) {  //传入filePath一步上传
            mPickPhotoManager.uploadFile(tmpPath);
        }
    }

    @Override
    public void onAddPhotoFailed(Throwable e) {
        Toasts.makeText(this, R.string.trade_refund_add_photo_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onUploaded(final String url) {
        // Inserting at index 0 in both mUrls and imageArray keeps the two lists in the same order.
        mUrls.add(0, url);
        if (mComponentRender != null) {
            mComponentRender.updateComponentByTag("photo", new Func1<Map<String, Object>, Map<String, Object>>() {
                @Override
                public Map<String, Object> call(Map<String, Object> map) {
                    if (map != null) {
                        if (map.get("imageArray") instanceof List) {
                            ((List) map.get("imageArray")).add(0, url);
                        }
                    }
                    return map;
                }
            });
        }
    }

    @Override
    public void onUploadFailed(Throwable e) {
        // The url list and component are left unchanged, so the user can simply add the photo
        // again.
        Toasts.makeText(this, R.string.trade_refund_upload_photo_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public String getPageName() {
        // Delegates to the template, so the value reflects the loaded template rather than a fixed
        // page name.
        if (mTemplateRender != null) {
            return mTemplateRender.getPageName();
        }
        return null;
    }

    @Override
    public String getSpm() {
        if (mTemplateRender != null) {
            return mTemplateRender.getSpm();
        }
        return null;
    }

    /**
     * No extra tracking properties are supplied.
     */
    @Override
    public Map<String, String> getProperties() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscriptions are cancelled first, so no bus event can reach the presenter or managers
        // after they are destroyed below. Each field is nulled after release, and the null checks
        // in the event handler then skip that work.
        mSubs.unsubscribe();

        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }

        if (mKeyboardAwarable != null) {
            mKeyboardAwarable.release();
            mKeyboardAwarable = null;
        }

        if (mPopManager != null) {
            mPopManager.destroy();
            mPopManager = null;
        }

        if (mPickPhotoManager != null) {
            mPickPhotoManager.destroy();
            mPickPhotoManager = null;
        }
        // The template render is unbound last, after every subscription and collaborator that
        // could update its components is gone.
        mTemplateRender.unbind();
    }

    @Override
    protected String getCommonTitle() {
        // The title is read from the application resources through the string table.
        return getApplicationContext().getResources().getString(R.string.trade_apply_for_refund);
    }
}
