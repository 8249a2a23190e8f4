/*
 * Shows the shipping form for one order and submits it. onCreate reads the order id and sets up
 * the views. If a sid is stored it loads the order info; otherwise it starts login and loads the
 * order after a successful login. The confirm button sends an offline request when the send way
 * type is 0, with a chosen company and a tracking number. Any other type sends a dummy request
 * carrying a no-logistics condition. Both requests disable the button, show a loading state and
 * report to mSendOrderListener. Every outcome of the listener ends in showSendResultDialog. On
 * success that dialog reloads the H5 container and closes the screen. The state shared between
 * these steps is the chosen company and the entry ids to send.
 */
package com.alibaba.wireless.lstretailer.deliver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.h5.ContainerUtil;
import com.alibaba.wireless.lst.platform.login.user.LoginListener;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.lstretailer.deliver.mtop.DeliverBO;
import com.alibaba.wireless.lstretailer.deliver.mtop.SendDummyOrderRequest;
import com.alibaba.wireless.lstretailer.deliver.mtop.SendOfflineOrderRequest;
import com.alibaba.wireless.lstretailer.deliver.mtop.SendOrderResponseData;
import com.alibaba.wireless.lstretailer.deliver.mtop.V5RequestListener2;
import com.alibaba.wireless.lstretailer.deliver.view.DeliverMainView;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.LoginStorage;
import com.alibaba.wireless.widget.dialog.AlibabaAlertDialog;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.alibaba.wireless.widget.view.commonview.CommonLinearLayout;


import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public class DeliverMainActivity extends AlibabaTitleBarActivity {


    /**
     * Request code for the entry-selection screen. Its RESULT_OK Intent carries
     * KEY_ORDER_ENTRY_IDS_TO_SEND.
     */
    public static final int ORDER_ENTRY_RESULT_ACTIVITY_REQUEST_CODE = 0x3E9;
    public static final String KEY_ORDER_ENTRY_IDS_TO_SEND = "key_order_ids_to_send";
    /**
     * Intent extra holding the order id as a decimal string.
     */
    public static final String KEY_ORDER_ID = "orderId";

    private Button mBtnSendConfirm;
    private DeliverMainView mDeliverMainView;
    /**
     * Filled from the company chooser's result and cleared by resetChoosedLogisticsCompany. The
     * offline send is refused while it is null.
     */
    private LogisticsModel mChoosedLogisticsModel;
    /**
     * Stays 0 when the intent has no id, or an empty one.
     */
    private long mOrderId;
    private CommonLinearLayout mContentContainer;
    /**
     * Sent with both request kinds. It is set by validateOrderInfo or by the entry-selection
     * result.
     */
    private String mOrderEntryIdsToSend;


    /**
     * No data and no network both reach showSendResultDialog with null, which shows a failure
     * message. Progress updates are ignored.
     */
    private V5RequestListener2<SendOrderResponseData> mSendOrderListener = new V5RequestListener2<SendOrderResponseData>() {
        @Override
        public void onUINoData() {
            showSendResultDialog(null);
        }

        @Override
        public void onUINoNet() {
            showSendResultDialog(null);
        }

        @Override
        public void onUIDataArrive(Object object, SendOrderResponseData data) {
            showSendResultDialog(data);
        }

        @Override
        public void onUIProgress(Object object, String wirte_request, int i, int i1) {

        }
    };

    public Button getConfirmButton(){
        return mBtnSendConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_main);

        // handleIntent must run first so that mOrderId is set before getOrderInfo runs here or in
        // the login listener.
        handleIntent();
        initUI();

        if (hasLogin()) {
            mDeliverMainView.getOrderInfo(mOrderId);
        } else {
            AliMemberService service = ServiceManager.get(AliMemberService.class);
            service.addLoginListener(getLoginListener());
            service.login(true);
        }

        LstTracker
                .newCustomEvent("delivery")
                .control("delivery_log")
                .property("component",
                        "DeliverMainActivity")
                .send();
    }

    private void handleIntent() {
        String id = getIntent().getStringExtra(KEY_ORDER_ID);
        if (!TextUtils.isEmpty(id)) {
            // A non-numeric extra makes Long.valueOf throw.
            mOrderId = Long.valueOf(id);
        }
    }


    private void initUI() {
        mBtnSendConfirm = (Button) findViewById(R.id.btn_send_confirm);
        mDeliverMainView = ((DeliverMainView) findViewById(R.id.v5_deliver_main_view));
        mDeliverMainView.setVisibility(View.VISIBLE);
        // The container found here hosts the loading state during a send. showSendResultDialog
        // dismisses it again.
        mContentContainer = (CommonLinearLayout)mDeliverMainView.findViewByID(R.id.layout_deliver_main_container);
        mDeliverMainView.setVisibility(View.INVISIBLE);

        mBtnSendConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UTLog.pageButtonClick("fh_confirm");

                // Type 0 requires a company and a tracking number. Every other value goes to
                // deliverDummyOrder, which sends nothing for values outside 1 to 5.
                if (mDeliverMainView.getSendWayType() == 0) {
                    deliverOfflineOrder();

                    UTLog.pageButtonClick("fh_delivery_mode_booked_logistics_click");
                } else {
                    deliverDummyOrder();
                }
            }
        });
    }

    public String getOrderEntryIdsToSend() {
        return mOrderEntryIdsToSend;
    }

    /**
     * An empty entry-id string means nothing is left to ship. In that case the confirm button is
     * hidden and a non-cancelable dialog says the order has already shipped. The back key, the OK
     * button and the dismiss listener each close the screen.
     */
    public void validateOrderInfo(String entryIds) {
        mOrderEntryIdsToSend = entryIds;
        boolean showAlert = TextUtils.isEmpty(entryIds);
        mBtnSendConfirm.setVisibility(showAlert ? View.GONE : View.VISIBLE);

        if (showAlert) {
            AlibabaAlertDialog dialog = new AlibabaAlertDialog(this);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						DeliverMainActivity.this.finish();
					}
					// Returning false leaves the key for the dialog's own handling after this
					// screen has been told to finish.
					return false;
				}
			});
            dialog.setTitle("提示")
                    .setMessage("该订单已经发货!").setOutsideTouchable(false).setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					DeliverMainActivity.this.finish();
				}
			});
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    DeliverMainActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    public void onClickDeliverView(View view) {
        mDeliverMainView.onClickDeliverView(view);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies the chooser's pick only when the result code matches and the extra is a
        // LogisticsModel. The company name is then shown in the form.
        if (requestCode == ChooseLogisticsCompanyActivity.LogisticsConstant.REQUEST_CODE_CHOOSE_LOGISTICS) {
            if(data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            if (resultCode == ChooseLogisticsCompanyActivity.LogisticsConstant.RESULT_CODE__CHOOSE_LOGISTICS) {
                Serializable modelSerializable = extras.getSerializable(ChooseLogisticsCompanyActivity.LogisticsConstant.KEY_CHOOSED_LOGISTICS_COMPANY);
                if(modelSerializable != null && modelSerializable instanceof LogisticsModel) {
                    mChoosedLogisticsModel = (LogisticsModel)modelSerializable;
                    mDeliverMainView.validateLogisticsCompanyName(mChoosedLogisticsModel.getCompanyName());
                }
            }
        } else if (requestCode == ORDER_ENTRY_RESULT_ACTIVITY_REQUEST_CODE) {
            // Replaces the entry ids with the selection returned from the entry-selection screen.
            // A cancel keeps the previous value.
            if (resultCode == RESULT_OK) {
                if(data == null) {
                    return;
                }
                mOrderEntryIdsToSend = data.getStringExtra(KEY_ORDER_ENTRY_IDS_TO_SEND);
                Log.d(KEY_ORDER_ENTRY_IDS_TO_SEND, mOrderEntryIdsToSend);
            }
        }
    }

    public void resetChoosedLogisticsCompany() {
        mChoosedLogisticsModel = null;
    }

    /**
     * Checks run in order: company chosen, tracking number non-empty, remark within the limit the
     * toast states as 500 characters. The first failed check shows its toast and nothing is sent.
     */
    private void deliverOfflineOrder() {
        if (mChoosedLogisticsModel == null) {
            Toast.makeText(this, "请选择物流公司", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mDeliverMainView.getTrackingNo())) {
            Toast.makeText(this, "请输入运单号", Toast.LENGTH_SHORT).show();
        } else if (mDeliverMainView.hasRemark() && !mDeliverMainView.isRemarkValid()) {
            Toast.makeText(this, "备注信息过长，最多输入500字", Toast.LENGTH_SHORT).show();
        } else {
            // The request carries the order id as a string, the entry ids, the member id from
            // LoginStorage, a fixed "cbu-trade" value, the company id and name, the tracking
            // number and the device IP.
            SendOfflineOrderRequest request = DeliverBO.createOfflineOrderRequest(
                    String.valueOf(mOrderId),
                    mOrderEntryIdsToSend,
                    LoginStorage.getMemberId(),
                    "cbu-trade",
                    mChoosedLogisticsModel.getCompanyId(),
                    mChoosedLogisticsModel.getCompanyName(),
                    mDeliverMainView.getTrackingNo(),
                    getIp());
            // Remarks are attached only when the user entered some.
            if (mDeliverMainView.hasRemark()) {
                UTLog.pageButtonClick("fh_comments_input");
                request.setRemarks(mDeliverMainView.getRemark());
            }
            // The button stays disabled until showSendResultDialog re-enables it, so a second tap
            // cannot send a duplicate while the first send is in flight.
            mBtnSendConfirm.setEnabled(false);
            mContentContainer.show(CommonViewContexts.LOADING).handler("正在操作发货...");
            DeliverBO.instance().deliverOfflineOrder(request, mSendOrderListener);
        }
    }


    private void deliverDummyOrder() {
        // The request is built before validation. If no branch below accepts the input, it is
        // dropped.
        SendDummyOrderRequest request = DeliverBO.createDummyOrderRequest(
                String.valueOf(mOrderId),
                mOrderEntryIdsToSend,
                LoginStorage.getMemberId(),
                "cbu-trade",
                getIp()
        );

        // Set to true only by a branch whose checks pass. A type outside 1 to 5 leaves it false,
        // so nothing is sent and no toast is shown.
        Boolean canDeliver = false;

        // Despite its name, this holds the send way type as a string for setNoLogisticsCondition;
        // type 3 sends "3". It is not the order id.
        String orderId = "";

        if (1 == mDeliverMainView.getSendWayType()) {
            if (TextUtils.isEmpty(mDeliverMainView.getDeliverThirdLogisticsName())) {
                Toast.makeText(this, "请输入物流名称", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mDeliverMainView.getDeliverThirdLogisticsTel())) {
                Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
            } else {
                UTLog.pageButtonClick("fh_delivery_mode_nologistics_third_click");

                canDeliver = true;

                orderId = "1";
                request.setNoLogisticsCondition(orderId);
                request.setNoLogisticsName(mDeliverMainView.getDeliverThirdLogisticsName());
                request.setNoLogisticsTel(mDeliverMainView.getDeliverThirdLogisticsTel());
                // Type 1 requires only a name and a phone number. The bill number is taken from
                // the tracked-number field as-is and may be empty.
                request.setNoLogisticsBillNo(mDeliverMainView.getDeliverPriceInputTrackedNo());
                request.setRemarks("");

            }
        } else if (2 == mDeliverMainView.getSendWayType()) {
            // Type 2 requires the tracked-number field. That field is also sent as the bill
            // number.
            if (TextUtils.isEmpty(mDeliverMainView.getDeliverPriceInputTrackedNo())) {
                Toast.makeText(this, "请输入订单号", Toast.LENGTH_SHORT).show();
            } else {
                UTLog.pageButtonClick("fh_delivery_mode_nologistics_add_click");
                canDeliver = true;

                orderId = "2";
                request.setNoLogisticsCondition(orderId);
                request.setNoLogisticsName("");
                request.setNoLogisticsTel("");
                request.setNoLogisticsBillNo(mDeliverMainView.getDeliverPriceInputTrackedNo());
                request.setRemarks("");
            }
        } else if (3 == mDeliverMainView.getSendWayType()) {
            if (TextUtils.isEmpty(mDeliverMainView.getDeliverSalerName())) {
                Toast.makeText(this, "请输入配送人员姓名", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mDeliverMainView.getDeliverSalerTel())) {
                Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
            } else {
                UTLog.pageButtonClick("fh_delivery_mode_nologistics_seller_click");
                canDeliver = true;

                orderId = "3";
                request.setNoLogisticsCondition(orderId);
                request.setNoLogisticsName(mDeliverMainView.getDeliverSalerName());
                request.setNoLogisticsTel(mDeliverMainView.getDeliverSalerTel());
                request.setNoLogisticsBillNo(mDeliverMainView.getDeliverPriceInputTrackedNo());
                request.setRemarks("");
            }
        } else if (4 == mDeliverMainView.getSendWayType()) {
            UTLog.pageButtonClick("fh_delivery_mode_nologistics_buyer_click");
            canDeliver = true;

            orderId = "4";
            request.setNoLogisticsCondition(orderId);
            request.setNoLogisticsName("");
            request.setNoLogisticsTel("");
            request.setNoLogisticsBillNo("");
            request.setRemarks("");
        } else if (5 == mDeliverMainView.getSendWayType()) {
            // The length check runs before the presence check. The reason is the only one of types
            // 1 to 5 that fills remarks.
            if (mDeliverMainView.hasReason() && !mDeliverMainView.isReasonValid()) {
                Toast.makeText(this, "填写原因信息过长，最多输入500字", Toast.LENGTH_SHORT).show();
            } else if (!mDeliverMainView.hasReason()) {
                Toast.makeText(this, "请填写原因", Toast.LENGTH_SHORT).show();
            } else {
                UTLog.pageButtonClick("fh_delivery_mode_nologistics_other_click");

                canDeliver = true;

                orderId = "5";
                request.setNoLogisticsCondition(orderId);
                request.setNoLogisticsName("");
                request.setNoLogisticsTel("");
                request.setNoLogisticsBillNo("");
                request.setRemarks(mDeliverMainView.getReason());
            }
        }
        if (canDeliver) {
            mBtnSendConfirm.setEnabled(false);
            mContentContainer.show(CommonViewContexts.LOADING).handler("正在操作发货...");
            DeliverBO.instance().deliverDummyOrser(request, mSendOrderListener);
        }
    }

    private void showSendResultDialog(SendOrderResponseData data) {
        mBtnSendConfirm.setEnabled(true);
        mContentContainer.dismiss();

        // A send counts as successful only when data is non-null and getSuccess is true. A failure
        // with a non-empty server message appends it after a newline. A null response shows the
        // plain failure text.
        boolean success = data != null && data.getSuccess();
        String resultMsg = "";
        if(!success && data != null) {
            resultMsg = data.getResultMsg();
        }

        String dialogmsg = success ? "发货操作成功" : (TextUtils.isEmpty(resultMsg) ? "发货操作失败" : "发货操作失败\n" + resultMsg);

        AlibabaAlertDialog dialog = new AlibabaAlertDialog(this, R.style.dialog_pop_animation_style);
        // On success, dismissal, the back key and the OK button all lead to onSendSuccess. On
        // failure the dialog just closes, and the re-enabled button allows another try.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (success) {
                    onSendSuccess();
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && success) {
                    onSendSuccess();
                }
                return false;
            }
        });
        dialog.setTitle("提示")
                .setOutsideTouchable(false).setCancelable(false)
                .setMessage(dialogmsg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (success) {
                    onSendSuccess();
                }
            }
        }).show();
    }

    private void onSendSuccess() {
        // Reloads the H5 container before closing, so the page behind this screen can reflect the
        // shipment.
        ContainerUtil.reload();
        finish();
    }

    /**
     * Walks every network interface and skips loopback addresses. With useIPv4 true it returns the
     * first IPv4 address; otherwise it returns the first IPv6 address, upper-cased. If there is no
     * match or any exception occurs, it returns an empty string.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            Iterator interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            while(interfaces.hasNext()) {
                NetworkInterface intf = (NetworkInterface)interfaces.next();

                Iterator addresses = Collections.list(intf.getInetAddresses()).iterator();

                while(addresses.hasNext()) {
                    InetAddress addr = (InetAddress)addresses.next();
                    if(!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if(useIPv4) {
                            if(isIPv4) {
                                return sAddr;
                            }
                        } else if(!isIPv4) {
                            // strip the IPv6 zone suffix ('%')
                            int delim = sAddr.indexOf(37);
                            return delim < 0?sAddr:sAddr.substring(0, delim);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return "";
    }




    /**
     * With Wi-Fi disabled, it uses the first non-loopback IPv4 address from the interfaces. With
     * Wi-Fi enabled, it converts the Wi-Fi connection's int address with intToIp.
     */
    public String getIp(){

        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);

        if ( !wifiManager.isWifiEnabled() ) {

            return getIPAddress(true);

        } else {

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            int ipAddress = wifiInfo.getIpAddress();

            String ip = intToIp(ipAddress);

            return ip;

        }

    }


    /**
     * The lowest byte comes first. For example, 0x0101A8C0 gives 0xC0=192, 0xA8=168, 1 and 1,
     * which is 192.168.1.1. Masking with 255 keeps each part in 0 to 255 even when i is negative.
     */
    private String intToIp(int i) {
        return (i & 255) + "." + (i >> 8 & 255) + "." + (i >> 16 & 255) + "." + (i >> 24 & 255);
    }

    /**
     * Only success loads the order info. Failure, cancel and weedout all close the screen, since
     * the order cannot be loaded without login.
     */
    public LoginListener getLoginListener() {
        return new LoginListener() {

            @Override
            public void failured() {
                finish();
            }

            @Override
            public void success() {
                mDeliverMainView.getOrderInfo(mOrderId);
            }

            @Override
            public void cancel() {
                finish();
            }

            @Override
            public void weedout() {
                finish();
            }

            @Override
            public boolean isOnlyCallback() {
                return true;
            }

        };
    }

    private boolean hasLogin() {
        // A stored non-empty sid is taken to mean the user is logged in.
        return !TextUtils.isEmpty(LoginStorage.getSid());
    }

    @Override
    protected String getCommonTitle() {
        return "发货";
    }
}
