/*
 * Drives the order shipping form. getOrderInfo shows a loading state and fetches the order through
 * DeliverBO; when valid data arrives, initView fills in the receiver, product and quantity fields
 * and looks up every input widget. A single-choice dialog stores the chosen send-way index in
 * mSendWayType and shows only the input section for that index. The host DeliverMainActivity reads
 * the choice and the typed values through the getters and the validity checks. While the view is
 * attached, a broadcast receiver writes scanned barcodes into the tracking number field. The
 * context is cast to DeliverMainActivity and FragmentActivity, so the view must live in that
 * activity.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.ChooseLogisticsCompanyActivity;
import com.alibaba.wireless.lstretailer.deliver.activity.DeliverMainActivity;
import com.alibaba.wireless.lstretailer.deliver.activity.DeliverOrderEntriesActivity;
import com.alibaba.wireless.lstretailer.deliver.mtop.DeliverBO;
import com.alibaba.wireless.lstretailer.deliver.mtop.GetOrderInfoResponseData;
import com.alibaba.wireless.lstretailer.deliver.mtop.V5RequestListener2;
import com.alibaba.wireless.ma.MaActivity;
import com.alibaba.wireless.service.ImageService;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.AlibabaViewStub;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.alibaba.wireless.widget.view.commonview.CommonLinearLayout;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DeliverMainView extends AlibabaViewStub {
    /**
     * Broadcast action the barcode receiver listens for; the filter in onAttachedToWindow and the
     * check in onReceive both use it.
     */
    public static final String ACTION_BAROCDE_DECOCE = "action_barcode_decode";
    /**
     * Intent extra key holding the decoded barcode text.
     */
    public static final String BARCODE_RESULT = "barcode_result";
    /**
     * Shared character limit for the remark and the other-reason text. Longer text is not cut off:
     * the counters turn red and isRemarkValid or isReasonValid return false.
     */
    private static final int REMARK_LIMIT_LENGTH = 500;

    private CommonLinearLayout mContentContainer;
    private TextView mTvChooseSendWay;
    private TextView mTvChooseCompany;
    private LinearLayout mLayoutLogisticsInfo;
    private LinearLayout mLayoutNoLogisticsTip;
    private LinearLayout mLayoutDeliverOld;
    private LinearLayout mLayoutDeliverSaler;
    private LinearLayout mLayoutDeliverBuyer;
    private LinearLayout mLayoutDeliverOther;
    private LinearLayout mLayouDeliverThirdLogisticst;
    private LinearLayout mLayoutRemark;

    /** 发货方式 0 -- 自己联系物流，1 -- 其他第三方物流，2--- 补运费/差价，3 -- 卖家配送，4 -- 买家自提， 5 --其他**/
    private int mSendWayType;
    /**
     * Created on first use in showChooseSendWay and then reused, so the item list and listener are
     * set up only once.
     */
    private SingleChoiceAlertDialog mV5SingleChoiceAlertDialog;
    private EditText mEtTrackingNo;
    private EditText mEtRemark;
    private EditText mEtDeliverThirdLogisticsName;
    private EditText mEtDeliverThirdLogisticsTel;
    private EditText mEtDeliverPriceInputTrackedNo;
    private EditText mEtDeliverSalerName;
    private EditText mEtDeliverSalerTel;
    private EditText mEtDeliverOtherReason;

    private TextView mTvRemarkWordsCount;
    private TextView mTvDeliverOtherWordscount;

    /**
     * Assigned from the response in initView and passed to the order entries screen.
     */
    private long mOrderId;

    /**
     * Prevents registering or unregistering the receiver twice; unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    private boolean mBarcodeReceiverRegistered;

    /**
     * Live counter for the other-reason field. It shows the current length against the limit, not
     * the characters remaining.
     */
    private TextWatcher mTvDeliverOtherWordscountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: 520 characters gives remain -20, so the bold red format is used and the
            // counter reads "520 / 500". At 120 characters it reads a plain "120 / 500".
            int remain = REMARK_LIMIT_LENGTH - s.length();
            String formatStr = remain < 0 ? "<b><font color='red'>%d</font></b>" : "%d";
            formatStr += " / " + REMARK_LIMIT_LENGTH;
            String html = String.format(Locale.getDefault(), formatStr, s.length());
            mTvDeliverOtherWordscount.setText(Html.fromHtml(html));
        }
    };

    /**
     * Same counter logic as above, applied to the remark field and its word count view.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int remain = REMARK_LIMIT_LENGTH - s.length();
            String formatStr = remain < 0 ? "<b><font color='red'>%d</font></b>" : "%d";
            formatStr += " / " + REMARK_LIMIT_LENGTH;
            String html = String.format(Locale.getDefault(), formatStr, s.length());
            mTvRemarkWordsCount.setText(Html.fromHtml(html));
        }
    };

    /**
     * Fills the tracking number from a scan result. It relies on initView having already assigned
     * mEtTrackingNo.
     */
    private BroadcastReceiver mBarcodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_BAROCDE_DECOCE)) {
                validateLogisticsTracingNO(intent.getStringExtra(BARCODE_RESULT));
            }
        }
    };

    public DeliverMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Layout resource the stub inflates for this view.
     */
    @Override
    protected int onCreateView() {
        return R.layout.deliver_main_view;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
        // Only the container is looked up here. The form widgets are looked up in initView, after
        // the order data has arrived.
        mContentContainer = (CommonLinearLayout) findViewByID(R.id.layout_deliver_main_container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only after the container exists. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within this app.
        if (mContentContainer != null && !mBarcodeReceiverRegistered) {
            mContext.registerReceiver(mBarcodeReceiver, new IntentFilter(ACTION_BAROCDE_DECOCE),
                    Context.RECEIVER_NOT_EXPORTED);
            mBarcodeReceiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detaches and clears the flag, so a later attach can
        // register again.
        if (mBarcodeReceiverRegistered) {
            mContext.unregisterReceiver(mBarcodeReceiver);
            mBarcodeReceiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Called only from onUIDataArrive, with a non-null response whose id is greater than zero. It
     * binds the data and assigns every input field that the getters below dereference.
     */
    private void initView(GetOrderInfoResponseData debliverBO){
        mOrderId = debliverBO.getId();
        ((DeliverMainActivity) mContext).validateOrderInfo(debliverBO.getOrderEntryIds());
        ImageService imageService = ServiceManager.get(ImageService.class);
        ((TextView) findViewByID(R.id.tv_deliver_receiver_name)).setText(debliverBO.getReceiverName());
        ((TextView) findViewByID(R.id.tv_deliver_receiver_phone)).setText(debliverBO.getReceiverContact());
        ((TextView) findViewByID(R.id.tv_deliver_receiver_address)).setText(debliverBO.getReceiverAddress());
        // The product icon is requested at 65dp square, converted to pixels for the current screen
        // density.
        imageService.bindImage((ImageView) findViewByID(R.id.iv_deliver_product_icon), debliverBO.getImgUrl(),
                DisplayUtil.dipToPixel(65), DisplayUtil.dipToPixel(65));
        ((TextView) findViewByID(R.id.tv_deliver_product_type_count)).setText(debliverBO.getKinds() + "种");

        TextView mTotalCount = ((TextView) findViewByID(R.id.tv_deliver_products_total_count));
        double quantity = debliverBO.getQuantity();
        // Whole quantities drop the decimal: 3.0 with unit "件" shows "3件", while 2.5 shows "2.5件".
        if(quantity % 1 == 0){
            mTotalCount.setText(((int)quantity) + debliverBO.getUnit());
        }else{
            mTotalCount.setText(quantity + debliverBO.getUnit());
        }

        ((TextView) findViewByID(R.id.tv_deliver_products_part_refund)).setVisibility(debliverBO.isPartRefund() ? View.VISIBLE : View.INVISIBLE);
        ((TextView) findViewByID(R.id.tv_deliver_products_part_send)).setVisibility(debliverBO.isPartDeliver() ? View.VISIBLE : View.INVISIBLE);
        mEtTrackingNo = (EditText) findViewByID(R.id.et_deliver_input_tracking_no);
        // Tapping the field only logs the click; editing works as normal.
        mEtTrackingNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTLog.pageButtonClick("fh_deliveryID_input");
            }
        });
        mEtRemark = (EditText) findViewByID(R.id.et_deliver_remark);
        mEtRemark.addTextChangedListener(mTextWatcher);
        // When the remark has more than four lines, the touch listener stops the parent from
        // intercepting, so the field scrolls its own text. ACTION_UP hands control back. Returning
        // false keeps the EditText's normal touch handling.
        mEtRemark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_deliver_remark) {
                    if (mEtRemark.getLineCount() > 4) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // ACTION_MASK removes the pointer index bits, so an up event is matched
                    // whichever pointer it came from.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        mTvChooseSendWay = (TextView) findViewByID(R.id.tv_deliver_choose_send_way);
        mTvChooseCompany = (TextView) findViewByID(R.id.tv_deliver_choose_company);
        mTvRemarkWordsCount = (TextView) findViewByID(R.id.tv_deliver_remark_wordscount);
        mTvDeliverOtherWordscount = (TextView) findViewByID(R.id.tv_deliver_other_wordscount);
        mEtDeliverThirdLogisticsName = (EditText) findViewByID(R.id.et_deliver_third_logistics_name);
        mEtDeliverThirdLogisticsTel = (EditText) findViewByID(R.id.et_deliver_third_logistics_tel);
        mEtDeliverPriceInputTrackedNo = (EditText) findViewByID(R.id.et_deliver_price_input_tracked_no);
        mEtDeliverSalerName = (EditText) findViewByID(R.id.et_deliver_saler_name);
        mEtDeliverSalerTel = (EditText) findViewByID(R.id.et_deliver_saler_tel);
        mEtDeliverOtherReason = (EditText) findViewByID(R.id.et_deliver_other_reason);
        mEtDeliverOtherReason.addTextChangedListener(mTvDeliverOtherWordscountWatcher);
        // Same scroll handling as the remark field, applied to the other-reason field.
        mEtDeliverOtherReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_deliver_other_reason) {
                    if (mEtDeliverOtherReason.getLineCount() > 4) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        // The sections below are shown or hidden by the send-way dialog. Until a choice is made,
        // they keep the visibility set in the layout.
        mLayoutLogisticsInfo = (LinearLayout) findViewByID(R.id.layout_deliver_logistics_info);
        mLayoutNoLogisticsTip = (LinearLayout) findViewByID(R.id.layout_deliver_no_logistics_tip);
        mLayoutRemark = (LinearLayout) findViewByID(R.id.layout_deliver_remark);
        mLayouDeliverThirdLogisticst = (LinearLayout) findViewByID(R.id.layout_deliver_third_logistics);
        mLayoutDeliverOld = (LinearLayout) findViewByID(R.id.layout_deliver_old);
        mLayoutDeliverSaler = (LinearLayout) findViewByID(R.id.layout_deliver_saler);
        mLayoutDeliverBuyer = (LinearLayout) findViewByID(R.id.layout_deliver_buyer);
        mLayoutDeliverOther = (LinearLayout) findViewByID(R.id.layout_deliver_other);
    }

    /**
     * Routes clicks by view id: the products row, the send-way picker, the company picker, and the
     * scan icon.
     */
    public void onClickDeliverView(View view){
        int id = view.getId();
        if(id == R.id.layout_deliver_products){
            UTLog.pageButtonClick("fh_goods_list_click");
            Intent intent = new Intent(mContext, DeliverOrderEntriesActivity.class);
            intent.putExtra("orderId", mOrderId);
            // Passes along the entry ids the host activity currently holds. The result returns to
            // the host under ORDER_ENTRY_RESULT_ACTIVITY_REQUEST_CODE.
            intent.putExtra("key_choosed_order_entry_ids", ((DeliverMainActivity)mContext).getOrderEntryIdsToSend());
            ((FragmentActivity)mContext).startActivityForResult(intent, DeliverMainActivity.ORDER_ENTRY_RESULT_ACTIVITY_REQUEST_CODE);
        }else if(id == R.id.tv_deliver_choose_send_way){
            showChooseSendWay();
        }else if(id == R.id.tv_deliver_choose_company){
            ((FragmentActivity)mContext).startActivityForResult(new Intent(mContext, ChooseLogisticsCompanyActivity.class), ChooseLogisticsCompanyActivity.LogisticsConstant.REQUEST_CODE_CHOOSE_LOGISTICS);
        }else if(id == R.id.iv_deliver_input_tracking_no){
            UTLog.pageButtonClick("fh_deliveryID_scan");
            // Nothing is read back from this activity here. The tracking field is filled only when
            // the barcode broadcast arrives.
            Intent intent = new Intent(mContext, MaActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Shows the send-way picker, building it on the first call.
     */
    private void showChooseSendWay(){
        if(mV5SingleChoiceAlertDialog == null){
            mV5SingleChoiceAlertDialog = new SingleChoiceAlertDialog((FragmentActivity)mContext, R.style.dialog_pop_animation_style);
            // The list order defines the send-way codes in the comment on mSendWayType: index 0 is
            // own logistics, through to index 5 for other means.
            final List<String> sendWay = Arrays.asList("自己联系物流", "其他第三方（如小型物流商）", "补运费/差价", "卖家配送", "买家自提", "其他方式");
            SingleChoiceDialogAdapter singleChoiceDialogAdapter = new SingleChoiceDialogAdapter(mContext, new SingleChoiceDialogAdapter.OnSingleChoiceDialogItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    mV5SingleChoiceAlertDialog.dismiss();
                    // The tapped index becomes the send-way type. For example, index 3 shows only
                    // the seller delivery section. Index 0 is the only choice that shows two
                    // sections, logistics info and remark.
                    mSendWayType = position;
                    // 如果选择了自己联系物流则显示物流公司选择，否则隐藏
                    mLayoutLogisticsInfo.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                    mLayoutRemark.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                    mLayouDeliverThirdLogisticst.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                    mLayoutDeliverOld.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
                    mLayoutDeliverSaler.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
                    mLayoutDeliverBuyer.setVisibility(position == 4 ? View.VISIBLE : View.GONE);
                    mLayoutDeliverOther.setVisibility(position == 5 ? View.VISIBLE : View.GONE);
                    mTvChooseSendWay.setText(sendWay.get(position));
                }
            });
            singleChoiceDialogAdapter.setList(sendWay);
            // With the buttons hidden, tapping an item is the only way to choose, and it closes
            // the dialog.
            mV5SingleChoiceAlertDialog.hiddenButtons().setTitle("选择发货方式");
            mV5SingleChoiceAlertDialog.initSingleChoiceDialog(mContext, singleChoiceDialogAdapter);
        }
        mV5SingleChoiceAlertDialog.show();
    }
    
    /**
     * Shows the view with a loading state, then requests the order. The failure callbacks hide the
     * host's confirm button and offer a retry.
     */
    public void getOrderInfo(final long orderId){
        setVisibility(View.VISIBLE);
        mContentContainer.show(CommonViewContexts.LOADING).handler("正在加载订单信息...");
        DeliverBO.instance().getOrderInfo(orderId, new V5RequestListener2<GetOrderInfoResponseData>() {
            @Override
            public void onUINoData() {
                ((DeliverMainActivity) mContext).getConfirmButton().setVisibility(View.GONE);
                // Retry clears the empty state and calls getOrderInfo again with the same id,
                // which shows the loading state anew.
                mContentContainer.show(CommonViewContexts.NO_DATA).handler(new AlibabaNoView.OnNoViewCallBack() {
                    @Override
                    public void tryAgainHandler() {
                        mContentContainer.dismiss();
                        getOrderInfo(orderId);
                    }
                });
            }

            @Override
            public void onUINoNet() {
                ((DeliverMainActivity) mContext).getConfirmButton().setVisibility(View.GONE);
                // Same retry flow as the no-data case, shown with the no-network state.
                mContentContainer.show(CommonViewContexts.NO_NET).handler(new AlibabaNoView.OnNoViewCallBack() {
                    @Override
                    public void tryAgainHandler() {
                        mContentContainer.dismiss();
                        getOrderInfo(orderId);
                    }
                });
            }

            @Override
            public void onUIProgress(Object source, String barType, int progress, int total) {

            }

            @Override
            public void onUIDataArrive(Object source, GetOrderInfoResponseData object) {
                ((DeliverMainActivity) mContext).getConfirmButton().setVisibility(View.VISIBLE);
                mContentContainer.dismiss();
                // A missing response, or an id of zero or less, is handled the same way as an
                // empty result.
                if(object == null || object.getId() <= 0){
                    onUINoData();
                    return;
                }
                initView(object);
            }
        });
    }

    /**
     * Can be called before initView has run, so the company view is looked up on demand. The
     * second check covers the case where the lookup finds nothing.
     */
    public void validateLogisticsCompanyName(String company){
        if(mTvChooseCompany == null){
            mTvChooseCompany = (TextView) findViewByID(R.id.tv_deliver_choose_company);
        }
        if(mTvChooseCompany != null) {
            mTvChooseCompany.setText(company);
        }
    }

    public void validateLogisticsTracingNO(String tracingNO){
        // Clearing the field and then appending leaves the cursor after the new text.
        mEtTrackingNo.setText("");
        mEtTrackingNo.append(tracingNO);
    }

    /**
     * Returns 0 until a choice is made, which is the same as own logistics.
     */
    public int getSendWayType(){
        return mSendWayType;
    }

    public String getTrackingNo() {
        // This getter and the others below dereference fields assigned in initView, so they need
        // order data to have arrived first.
        return mEtTrackingNo.getText().toString();
    }

    public String getRemark() {
        return mEtRemark.getText().toString();
    }

    public boolean hasRemark() {
        return !TextUtils.isEmpty(getRemark());
    }

    /**
     * An empty remark counts as valid. Otherwise the length must be at most the limit: 500
     * characters is accepted, 501 is rejected.
     */
    public boolean isRemarkValid() {
        final String remark = getRemark();
        final boolean isValid = !hasRemark() || remark.length() <= REMARK_LIMIT_LENGTH;
        return isValid;
    }
    public String getDeliverThirdLogisticsName(){
        return mEtDeliverThirdLogisticsName.getText().toString();
    }

    public String getDeliverThirdLogisticsTel(){
        return mEtDeliverThirdLogisticsTel.getText().toString();
    }

    public void validatetDeliverPriceInputTrackedNo(String trackedNo){
        // Same clear-then-append as the tracking number, so the cursor ends after the new text.
        mEtDeliverPriceInputTrackedNo.setText("");
        mEtDeliverPriceInputTrackedNo.append(trackedNo);
    }

    public String getDeliverPriceInputTrackedNo(){
        return mEtDeliverPriceInputTrackedNo.getText().toString();
    }

    public String getDeliverSalerName(){
        return mEtDeliverSalerName.getText().toString();
    }

    public String getDeliverSalerTel(){
        return mEtDeliverSalerTel.getText().toString();
    }

    public String getReason() {
        return mEtDeliverOtherReason.getText().toString();
    }

    public boolean hasReason() {
        return !TextUtils.isEmpty(getReason());
    }

    /**
     * Same rule as isRemarkValid, applied to the other-reason text.
     */
    public boolean isReasonValid() {
        final String reason = getReason();
        final boolean isValid = !hasReason() || reason.length() <= REMARK_LIMIT_LENGTH;
        return isValid;
    }
}
