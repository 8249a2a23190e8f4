/*
 * Screen for editing a saved receiver address. onCreate inflates the layout, creates a
 * ReceivePresenterImpl and passes it the launching intent's data URI. The address arrives through
 * the ReceiveView callback updateView, which stores the ReceiverInfo and fills the fields. The
 * region row opens a bottom address picker whose result rewrites the region codes and texts.
 * Submit copies the edited fields into the ReceiverInfo, hands it to the presenter and sends a
 * save request. Success publishes the info on EasyRxBus and closes the screen; failure shows the
 * message and keeps the screen open.
 */
package com.alibaba.wireless.lst.page.placeorder.receiveaddress;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.dialog.address.ChooseAddressModel;
import com.alibaba.wireless.lst.page.placeorder.dialog.address.ChooseAddressView;
import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.ut.PageId;
import com.alibaba.wireless.util.ToastUtil;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

public class ModifyReceiveAddressActivity extends AppCompatActivity implements ReceiveView {

    private static String PAGE_NAME="Page_LST_modifieradd";
    private static String PAGE_SPM="a21b01.9045765";
    private long pageId;

    private ReceivePresenter presenter;
    private ReceiveItemView nameReceiveItemView;
    private ReceiveItemView mobileReceiveItemView;
    private ReceiveItemView fixPhoneReceiveItemView;
    private ReceiveItemView areaPhoneReceiveItemView;
    private ReceiveItemView addressReceiveItemView;
    private ReceiveItemView postCodeReceiveItemView;
    private Button submit;
    private Dialog lstProgressDialog;
    private BottomDialog bottomDialog;
    private ReceiverInfo receiverInfo;
    private ViewGroup parent;
    private String addressCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Iconics factory must be installed before super.onCreate. A LayoutInflater accepts
        // only one factory, and the AppCompat delegate sets its own during onCreate. Passing the
        // delegate keeps AppCompat widget inflation working through the Iconics factory.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_receive_address);

        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new page id on each resume pairs this pageEnter with the pageLeave in onPause, so each
        // visit is tracked on its own.
        pageId = PageId.getInstance().newId();
        PageId.getInstance().pageEnter(pageId, PAGE_NAME, PAGE_SPM);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageId.getInstance().pageLeave(pageId, PAGE_NAME);
    }

    /**
     * initView must run before the presenter gets the URI, because updateView writes into the
     * views found there.
     */
    private void init(){
        initView();
        presenter = new ReceivePresenterImpl(this);
        Uri uri = getIntent().getData();
        presenter.handleRequestUrl(uri);
    }

    private void initView() {
        // 收货人姓名
        nameReceiveItemView = findViewById(R.id.receive_address_name);
        mobileReceiveItemView = findViewById(R.id.receive_address_phone);
        fixPhoneReceiveItemView = findViewById(R.id.receive_address_fixed_phone);
        areaPhoneReceiveItemView = findViewById(R.id.receive_address_area);
        addressReceiveItemView = findViewById(R.id.receive_address_detail);
        postCodeReceiveItemView = findViewById(R.id.receive_address_post_code);
        submit = findViewById(R.id.receive_address_submit);
        // Records the click, reads all five text fields, builds the save request, then updates the
        // model and calls the presenter.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageId.getInstance().ctrlClick(pageId,
                        PAGE_NAME, "confirm", PAGE_SPM+".confirm.1");
                String name = nameReceiveItemView.getText().toString();
                String mobile = mobileReceiveItemView.getText().toString();
                String fixPhone = fixPhoneReceiveItemView.getText().toString();
                String detail = addressReceiveItemView.getText().toString();
                String postCode = postCodeReceiveItemView.getText().toString();
                String addressId = receiverInfo.addressId;
                String code;
                // Uses the town code when it is present, and otherwise the addressCode field
                // stored by updateView.
                if (TextUtils.isEmpty(receiverInfo.townCode)) {
                    code = addressCode;
                } else {
                    code = receiverInfo.townCode;
                }
                SaveReceiveAddressRequest request = new SaveReceiveAddressRequest(
                        addressId, name, postCode, mobile, fixPhone, code, detail);
                // The dialog is kept in a field so the success, failure and onDestroy paths can
                // dismiss it.
                lstProgressDialog = LstDialog.showProgress(ModifyReceiveAddressActivity.this);

                // The edited values go into receiverInfo and to the presenter before the save
                // call, so that object matches what the request sends.
                receiverInfo.fullName = name;
                receiverInfo.mobile = mobile;
                receiverInfo.phone = fixPhone;
                receiverInfo.address = detail;
                receiverInfo.postCode = postCode;
                presenter.updateReceiverInfo(receiverInfo);
                presenter.saveReceiveAddress(request);
            }
        });

        areaPhoneReceiveItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until updateView has supplied an address to seed the picker.
                if (receiverInfo == null) {
                    return;
                }
                // Seeds the picker with the current codes and texts at all four levels.
                ChooseAddressModel model = new ChooseAddressModel();
                model.proviceCode = receiverInfo.provinceCode;
                model.cityCode = receiverInfo.cityCode;
                model.areaCode = receiverInfo.areaCode;
                model.townCode = receiverInfo.townCode;

                model.proviceText = receiverInfo.provinceText;
                model.cityText= receiverInfo.cityText;
                model.areaText = receiverInfo.areaText;
                model.townText = receiverInfo.townName;

                ViewGroup group = (ViewGroup) findViewById(R.id.content);
                // The returned dialog is kept so onChooseDone and onDestroy can dismiss it.
                bottomDialog = ChooseAddressView.showAddressChoose(group, ModifyReceiveAddressActivity.this, model, new ChooseAddressView.ChooseDoneListener() {
                    @Override
                    public void onChooseDone(String addressStr, String addressCode, ChooseAddressModel chooseAddressModel) {
                        bottomDialog.dismiss();
                        receiverInfo.provinceText = chooseAddressModel.proviceText;
                        receiverInfo.cityText = chooseAddressModel.cityText;
                        receiverInfo.areaText = chooseAddressModel.areaText;
                        receiverInfo.townName = chooseAddressModel.townText;

                        receiverInfo.provinceCode = chooseAddressModel.proviceCode;
                        receiverInfo.cityCode = chooseAddressModel.cityCode;
                        receiverInfo.areaCode = chooseAddressModel.areaCode;
                        receiverInfo.townCode = chooseAddressModel.townCode;
                        // addressCode here is the callback parameter, which shadows the activity
                        // field. The field keeps the value set in updateView.
                        receiverInfo.addressCode = addressCode;

                        // Empty texts become "" so the joined string never contains "null".
                        // Example: province P, city C, area A and no town give "P C A " with a
                        // trailing space.
                        StringBuilder builder = new StringBuilder();
                        if (TextUtils.isEmpty(receiverInfo.provinceText)) {
                            receiverInfo.provinceText = "";
                        }
                        if (TextUtils.isEmpty(receiverInfo.cityText)) {
                            receiverInfo.cityText = "";
                        }
                        if (TextUtils.isEmpty(receiverInfo.areaText)) {
                            receiverInfo.areaText = "";
                        }
                        if (TextUtils.isEmpty(receiverInfo.townName)) {
                            receiverInfo.townName = "";
                        }
                        addressStr = builder.append(receiverInfo.provinceText)
                                .append(" ")
                                .append(receiverInfo.cityText)
                                .append(" ")
                                .append(receiverInfo.areaText)
                                .append(" ")
                                .append(receiverInfo.townName)
                                .toString();
                        // The picker's own addressStr is overwritten, so addressCodeText always
                        // holds the four parts joined by single spaces.
                        receiverInfo.addressCodeText = addressStr;
                        updateAreaAddress(receiverInfo);

                    }
                },true, true, false);
            }
        });
    }

    /**
     * Repeats the empty-text normalization because updateView passes server data that has not gone
     * through the picker.
     */
    private void updateAreaAddress(ReceiverInfo receiverInfo){
        if (TextUtils.isEmpty(receiverInfo.provinceText)) {
            receiverInfo.provinceText = "";
        }
        if (TextUtils.isEmpty(receiverInfo.cityText)) {
            receiverInfo.cityText = "";
        }
        if (TextUtils.isEmpty(receiverInfo.areaText)) {
            receiverInfo.areaText = "";
        }
        if (TextUtils.isEmpty(receiverInfo.townName)) {
            receiverInfo.townName = "";
        }
        // An empty townCode means the region is not chosen down to the town. In that case the
        // error tip shows and submit is disabled with dimmed white text.
        if (TextUtils.isEmpty(receiverInfo.townCode)) {
            findViewById(R.id.receive_address_error_tip).setVisibility(View.VISIBLE);
            submit.setEnabled(false);
            submit.setTextColor(Color.parseColor("#4Cffffff"));
        } else {
            submit.setEnabled(true);
            submit.setTextColor(Color.parseColor("#ffffff"));
            findViewById(R.id.receive_address_error_tip).setVisibility(View.GONE);

        }
        // Repeated names are collapsed: the city is skipped when it equals the province, and the
        // area when it equals the city. Example: province X, city X, area Y and town Z display "X
        // Y Z".
        StringBuilder builder = new StringBuilder();
        builder.append(receiverInfo.provinceText).append(" ");
        if (!TextUtils.equals(receiverInfo.provinceText, receiverInfo.cityText)){
            builder.append(receiverInfo.cityText).append(" ");
        }
        if (!TextUtils.equals(receiverInfo.cityText, receiverInfo.areaText)){
            builder.append(receiverInfo.areaText).append(" ");
        }
        builder.append(receiverInfo.townName);
        areaPhoneReceiveItemView.setText(builder.toString());
    }

    @Override
    public void updateView(ReceiverInfo receiverInfo) {
        this.receiverInfo = receiverInfo;
        // Snapshots the loaded code; submit falls back to it when townCode is empty.
        addressCode = receiverInfo.addressCode;
        nameReceiveItemView.setText(receiverInfo.fullName);
        mobileReceiveItemView.setText(receiverInfo.mobile);
        fixPhoneReceiveItemView.setText(receiverInfo.phone);
        addressReceiveItemView.setText(receiverInfo.address);
        postCodeReceiveItemView.setText(receiverInfo.postCode);

        updateAreaAddress(receiverInfo);

    }

    @Override
    public void saveReceiveAddressSuccess(ReceiverInfo receiverInfo) {

        if (lstProgressDialog != null){
            lstProgressDialog.dismiss();
        }
        // Publishing under ReceiverInfo.class lets subscribers for that type receive the saved
        // address before the screen finishes.
        EasyRxBus.getDefault().publish(ReceiverInfo.class,  receiverInfo);
        ToastUtil.show(this, "更新地址成功");
        finish();
    }

    @Override
    public void saveReceiveAddressFail(String message) {
        ToastUtil.show(this, message);
        if (lstProgressDialog != null){
            lstProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing both dialogs here keeps them from outliving the destroyed activity's window.
        if (lstProgressDialog != null){
            lstProgressDialog.dismiss();
        }
        if (bottomDialog != null){
            bottomDialog.dismiss();
        }
    }

    @Override
    public void errorMemoryRecovery() {
        // Finishes the screen rather than rebuilding its state.
        finish();
    }
}
