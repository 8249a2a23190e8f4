/*
 * Drives the refund form and the receipt confirmation reached from an order's detail page, using
 * the gateway's stored orders, and checks what each writes back. The class shadows the payment
 * SDK's payV2 so that it answers with resultStatus 9000 and a URL-encoded token memo. Before each
 * test a sign API that always succeeds is registered. Because the tests change order statuses,
 * keepTheOrders copies the stored orders first, and putTheOrdersBack restores them and removes the
 * sign handler afterwards. fromTheDetail opens an order's detail, taps the named operation and
 * returns the page that this starts.
 */
package com.alibaba.wireless.lst.page.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.page.trade.refund.Page;
import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import localgateway.Gateway;

/**
 * instrumentedPackages makes Robolectric load the SDK package through its own class loader, so the
 * shadow can take over payV2.
 */
@Config(shadows = RefundAndReceiptTest.PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
public class RefundAndReceiptTest extends NavPageTest {
    private static final String SIGN = "mtop.alibaba.lsttrade.alipay.sign";
    /**
     * A copy of the stored orders taken before each test and written back after it.
     */
    private JSONArray ordersBefore;

    /** The buyer's Alipay password check passes (the pay stand-in answers unpaid; a test may set it to paid). */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) throws Exception {
            // The memo is URL-encoded JSON that holds a token.
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("memo", URLEncoder.encode("{\"token\":\"checked\"}", "UTF-8"));
            return result;
        }
    }

    @Before
    public void keepTheOrders() {
        // The list is copied through a JSON round trip, so later edits to the stored orders do not
        // reach the copy.
        ordersBefore = JSON.parseArray(Gateway.getInstance().store().list("orders").toJSONString());
        // The sign API is registered under version 1.0 and always answers signSuccess true with a
        // result.
        Gateway.getInstance().register(SIGN, "1.0", request -> new JSONObject().fluentPut("model",
                new JSONObject().fluentPut("signSuccess", true).fluentPut("result", "signed")));
    }

    @After
    public void putTheOrdersBack() throws Exception {
        Gateway.getInstance().store().list("orders").clear();
        Gateway.getInstance().store().list("orders").addAll(ordersBefore);
        // The key removed is the API name, $ and the version, matching the versioned register done
        // before the test.
        java.lang.reflect.Field handlers = Gateway.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(Gateway.getInstance())).remove(SIGN + "$1.0");
    }

    private static TextView text(View v, String text) {
        // Matches the whole text exactly. The depth-first search returns the first match in child
        // order, or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The words of the toast shown last (the app's tips are toasts with their own view). */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A toast without its own view falls back to the plain text Robolectric recorded. With a
        // view, the view's texts are joined with |.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join("|", texts(toast.getView(), new ArrayList<>()));
    }

    private Activity fromTheDetail(String groupId, String operation) throws Exception {
        Activity detail = go("router://lst_page_trade/detail?groupId=" + groupId);
        idle(300);
        // The screen text is the failure message, so a missing operation shows what the detail
        // page had.
        assertTrue(screen(detail), click(detail.getWindow().getDecorView(), operation));
        idle(300);
        // The operation starts a new activity, which next returns. The idle that follows lets that
        // activity load its data.
        Activity page = next();
        idle(500);
        return page;
    }

    @Test
    public void aPaidOrdersRefundShowsItsAmountAsksForAReasonAndIsAppliedOnTheServer() throws Exception {
        Activity refund = fromTheDetail("8700000003", "申请退款");
        String shown = screen(refund);
        // Order 8700000003 is paid, and its form shows 193.20 as the refund amount.
        assertTrue(shown, shown.contains("¥193.20") && shown.contains("提交申请"));

        assertTrue(click(refund.getWindow().getDecorView(), "提交申请"));
        // Submitting with no reason is refused with a toast.
        assertEquals("请选择退款原因", toast());

        refund.findViewById(R.id.trade_order_refund_reason_tv).performClick();
        // The reason's row is the parent of its label, so the click goes to the row and not to the
        // text.
        idle(100);
        ((View) text(popup(), "不想要了").getParent()).performClick();
        assertTrue(click(popup(), "确定"));
        assertTrue(click(refund.getWindow().getDecorView(), "提交申请"));
        idle(500);
        // The latest dialog is the notice shown after the server accepted the refund.
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(result, new ArrayList<>()).contains("退款申请已提交"));
        JSONObject order = Gateway.getInstance().store().find("orders", "groupId", "8700000003");
        assertEquals("refunding", order.getString("status"));
        // The chosen reason is stored on the first entry of the first warehouse.
        assertEquals("不想要了", order.getJSONArray("warehouses").getJSONObject(0).getJSONArray("entries").getJSONObject(0).getString("refundReason"));
        assertTrue(click(result, "查看详情"));
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("detail?groupId=8700000003"));
    }

    @Test
    public void anOrderWithNothingToRefundGetsTheServersMessageAndTheFormCloses() throws Exception {
        // Order 8700000001 has nothing to refund. The form is opened here through its page route,
        // not from the detail page.
        Activity refund = go("page://refund?groupId=8700000001");
        idle(500);
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(notice, new ArrayList<>()).contains("没有可退款的商品"));
        // Closing the notice must finish the form.
        ShadowDialog.getLatestDialog().dismiss();
        idle(100);
        assertTrue(refund.isFinishing());
    }

    @Test
    public void aRefundFormLeftWithBackLetsGoOfItsPage() throws Exception {
        Activity refund = go("page://refund?groupId=8700000003");
        idle(500);
        String pageId = refund.getIntent().getStringExtra("pageId");
        // The form keeps a page object under the pageId that its intent carries.
        assertNotNull(Page.getPage(pageId));
        refund.onBackPressed();
        // After back, the controller is taken through pause, stop and destroy so the form's
        // teardown runs.
        shown.pause().stop().destroy();
        assertNull(Page.getPage(pageId));
        // The event bus dump must hold no entry keyed by the page id. The dump also serves as the
        // failure message.
        assertFalse(EasyRxBus.dump(), EasyRxBus.dump().contains(pageId + "="));
    }

    @Test
    public void aDeliveredOrdersGoodsAreListedAndConfirmedAsReceived() throws Exception {
        Activity receipt = fromTheDetail("8700000002", "确认收货");
        assertTrue(screen(receipt), screen(receipt).contains("苏打饼干 400g×10袋"));

        assertTrue(click(receipt.getWindow().getDecorView(), "确认收货"));
        idle(100);
        // Confirming with no goods selected is refused with a toast.
        assertEquals("亲，您未选择商品", toast());

        // Select all marks every listed good before the second confirm.
        receipt.findViewById(R.id.order_receipt_all_select_tv).performClick();
        assertTrue(click(receipt.getWindow().getDecorView(), "确认收货"));
        idle(800);
        assertEquals("亲，确认收货成功", toast());
        assertTrue(receipt.isFinishing());
        assertEquals("succeed", Gateway.getInstance().store().find("orders", "groupId", "8700000002").getString("status"));
        // The order list's succeed tab now shows the order with its total of 89.00.
        assertTrue(screen(go("router://lst_page_trade/list?status=succeed")).contains("合计：¥89.00"));
    }
}
