package com.alibaba.wireless.lst.page.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;

import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.placeorder.dialog.address.AddressModel;
import com.alibaba.wireless.lst.page.placeorder.dialog.address.ChooseAddressPresenter;
import com.alibaba.wireless.lst.page.placeorder.dialog.address.Contact;
import com.alibaba.wireless.lst.page.placeorder.main.PlaceOrderRepository;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.lst.page.placeorder.receiveaddress.ReceivePresenterImpl;
import com.alibaba.wireless.lst.page.placeorder.receiveaddress.ReceiveView;
import com.alibaba.wireless.lst.page.placeorder.receiveaddress.SaveReceiveAddressRequest;
import com.alibaba.wireless.lst.page.placeorder.utils.ReceiverInfoPipeline;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ReceiverEditTest extends PageTestBase {

    static class Form implements ReceiveView, Contact.View {
        ReceiverInfo shown;
        String saved;
        List<String> regions = new ArrayList<>();

        @Override
        public void saveReceiveAddressSuccess(ReceiverInfo receiverInfo) {
            saved = "ok";
        }

        @Override
        public void saveReceiveAddressFail(String errorMsg) {
            saved = errorMsg;
        }

        @Override
        public void updateView(ReceiverInfo receiverInfo) {
            shown = receiverInfo;
        }

        @Override
        public void errorMemoryRecovery() {
            saved = "gone";
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void showError(int tabIndex) {
            regions.add("error " + tabIndex);
        }

        @Override
        public void showView(int tabIndex, List<AddressModel> data) {
            for (AddressModel m : data) {
                regions.add(tabIndex + m.name);
            }
        }
    }

    @Test
    public void theOrderReceiverOpensInTheEditorAndRegionsArePicked() throws Exception {
        PlaceOrderModel order = await(PlaceOrderRepository.provide().getPlaceOrderModel(PlaceOrderRepository.SERVICE_ORDER_VIEW,
                "{\"goodsParams\":[{\"offerId\":\"600000002\",\"quantity\":1}]}", null, null));
        int hash = ReceiverInfoPipeline.get().produce(order.receiveAddress);
        Form form = new Form();
        ReceivePresenterImpl presenter = new ReceivePresenterImpl(form);
        presenter.handleRequestUrl(Uri.parse("router://lst_page_placeorder/receiveaddress?hash=" + hash));
        assertNotNull(form.shown);
        assertEquals("杭州市", form.shown.cityText);
        assertEquals("西湖区", form.shown.areaText);

        ChooseAddressPresenter regions = new ChooseAddressPresenter(form);
        regions.queryAddress(1, "330000");
        idle(300);
        assertEquals("[1杭州市, 1宁波市]", form.regions.toString());

        presenter.saveReceiveAddress(new SaveReceiveAddressRequest("1", "张三", "310000", "138000", null, "330106", "文三路1号"));
        idle(300);
        assertEquals("请填写正确的手机号码", form.saved);
        presenter.saveReceiveAddress(new SaveReceiveAddressRequest("1", "张三", "310000", "13800000000", null, "330106", "文三路1号"));
        idle(300);
        assertEquals("ok", form.saved);
    }
}
