/*
 * Runs real screens under Robolectric and compares their visible texts, joined with "|", against
 * expected content. texts() gathers the shown, non-empty TextView texts of a view tree in
 * depth-first child order. open() boots the app, signs in and routes a URL through Nav. It then
 * builds the activity the Intent resolves to and alternates short sleeps, a fixed 1080x1920 layout
 * and main-looper idling so that loads finish and fill the screen. Other tests drive flows by
 * hand: shipping an order with a chosen logistics company, parsing a scanned code, and a web page
 * setting its native title through the bridge.
 */
package com.alibaba.wireless.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.hmjs.common.SmartWindvaneActivity;
import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.db.AppDBDef;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.ChooseLogisticsCompanyActivity;
import com.alibaba.wireless.ma.CaptureCodeResultParseActivity;
import com.alibaba.wireless.ma.MaUtil;
import com.alibaba.wireless.nav.Nav;

import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreensTest {

    private static List<String> texts(View v, List<String> out) {
        // isShown is false if the view or any ancestor is not visible, so hidden sections add
        // nothing; an EditText is a TextView, so its text is collected too.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Opens url through the app's Nav as a signed-in user and returns the texts its screen shows once loaded. */
    static String open(String url) throws Exception {
        Application app = HandlerBoot.boot();
        Boot.services();
        Boot.login(app);
        Nav.from(app).to(Uri.parse(url));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class is not known in advance; it comes from resolving the routed Intent against the
        // manifest and loading that name.
        @SuppressWarnings("unchecked") Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(page, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        // Thirty rounds of 30 ms give about 0.9 s for background work. Each round measures and
        // lays out at a fixed size, so lists create their rows, then idles the main looper to run
        // posted results.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Joining with "|" lets assertions match neighbouring texts in order, such as a label
        // followed by its value.
        String screen = String.join("|", texts(root, new ArrayList<String>()));
        // The activity is taken through pause, stop and destroy before the texts are returned.
        controller.pause().stop().destroy();
        return screen;
    }

    @Test
    public void categoryPageShowsTheServersCategoryTree() throws Exception {
        String screen = open("router://lst_page_category");
        assertTrue(screen, screen.contains("饮料|休闲零食|粮油调味|日用百货"));
    }

    @Test
    public void categoryPageShowsTheOffersOfTheChosenCategory() throws Exception {
        java.util.Map<String, String> switches = OrangeConfig.getInstance().getConfigs("mmc_online_switch");
        // The test expects that, with this switch set, the chosen category's offer shows and
        // another one does not; the old switches are restored even if open() throws.
        OrangeConfig.getInstance().setConfigs("mmc_online_switch", Collections.singletonMap("category_tiny_list_close", "true"));
        String screen;
        try {
            screen = open("router://lst_page_category?categoryId=1003");
        } finally {
            OrangeConfig.getInstance().setConfigs("mmc_online_switch", switches);
        }
        assertTrue(screen, screen.contains("生抽酱油 500ml×12瓶") && !screen.contains("天然矿泉水"));
    }

    @Test
    public void refundApplyShowsTheOrderEntryAndItsRefundableAmount() throws Exception {
        String screen = open("router://lst_page_apply_refund?orderId=8700000003&refundBiz=x");
        assertTrue(screen, screen.contains("生抽酱油 500ml×12瓶") && screen.contains("退款金额|126.00"));
    }

    @Test
    public void alipayAuthResultTheServerCannotVerifyLeavesTheAccountUnbound() throws Exception {
        String screen = open("mmc://alipayAuthResult?auth_code=abc");
        assertTrue(screen, screen.contains("未绑定支付宝账户") && screen.contains("立即绑定"));
    }

    @Test
    public void shipmentTrackingHasATabPerPackage() throws Exception {
        String screen = open("router://lst_page_deliver_detail?orderId=8700000002");
        assertTrue(screen, screen.contains("麦香食品|包裹1|物流状态：已发货|包裹编号：87000000021-0|物流公司：圆通速递|运单号：YT2025121300021|1种2件"
                + "|物流跟踪|已发货|卖家已发货，由圆通速递承运|"));
    }

    @Test
    public void shipOrderOpenedByNavShowsTheReceiverAndWhatIsLeftToSend() throws Exception {
        Application app = HandlerBoot.boot();
        // the phone creates the manifest's providers before any app code runs
        Boot.services().getContentResolver().acquireContentProviderClient(AppDBDef.DB_PROVIDER_AUTHORITY).release();
        Boot.login(app);
        Nav.from(app).to(Uri.parse("router://lst_page_deliver?orderId=87000000031"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity ship = Robolectric.buildActivity(Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name)
                .asSubclass(Activity.class), intent).setup().get();
        View root = ship.getWindow().getDecorView();
        // The result of the wait is not asserted; if the name never appears, the assertion below
        // fails with the whole screen text as its message.
        Boot.waitFor(() -> texts(root, new ArrayList<String>()).contains("张三"));
        String screen = String.join("|", texts(root, new ArrayList<String>()));
        // its title, then only the chosen way of sending (the others stay hidden once loading ends)
        assertTrue(screen, screen.startsWith("发货|张三|13800000000|浙江省 杭州市 西湖区 文三路1号|2种|5箱|自己联系物流|")
                && !screen.contains("买家自提") && screen.contains("确认发货"));

        ship.findViewById(R.id.tv_deliver_choose_company).performClick();
        // The click starts the company chooser for a result; the chooser is then built by hand
        // from that same Intent.
        Intent pick = shadowOf(ship).peekNextStartedActivityForResult().intent;
        Activity choose = Robolectric.buildActivity(ChooseLogisticsCompanyActivity.class, pick).setup().get();
        ListView list = choose.findViewById(R.id.logistics_search_logistics_list);
        // The adapter is set asynchronously, and the ListView has no child rows until it is
        // measured and laid out, so without these steps the collected texts would be empty.
        Boot.waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Index letters are list rows of their own, placed before the companies they group.
        assertEquals("E|EMS|J|京东物流|S|顺丰速运|申通快递|Y|圆通速递|韵达快递|Z|中通快递", String.join("|", texts(list, new ArrayList<String>())));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains("圆通速递")) {
                // Only the row showing the wanted company is clicked, using the position the list
                // maps that row to.
                list.performItemClick(list.getChildAt(i), list.getPositionForView(list.getChildAt(i)), 0);
            }
        }
        // The chooser's result code and Intent are handed to the ship activity by hand, as it
        // would receive them on returning from the chooser.
        shadowOf(ship).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        ((EditText) ship.findViewById(R.id.et_deliver_input_tracking_no)).setText("YT2026010100031");
        ship.findViewById(R.id.btn_send_confirm).performClick();
        Boot.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        // The test expects the success message inside the popup window that the confirm click
        // shows.
        assertTrue(texts(shadowOf(app).getLatestPopupWindow().getContentView(), new ArrayList<String>()).contains("发货操作成功"));
        // The test expects another order's shipment detail to show the chosen company and the
        // tracking number typed above.
        screen = open("router://lst_page_deliver_detail?orderId=8700000003");
        assertTrue(screen, screen.contains("物流公司：圆通速递|运单号：YT2026010100031"));
    }

    @Test
    public void aScannedPlainLinkIsOpenedByNavAndAMissingCodeIsReported() {
        Application app = HandlerBoot.boot();
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        MaUtil.startCaptureCodeParse(scanner, "https://m.8.1688.com/page/x.html");
        Intent parse = shadowOf(scanner).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(CaptureCodeResultParseActivity.class, parse).setup().get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("https://m.8.1688.com/page/x.html", next.getStringExtra("URL"));
        // Without the codeValue extra, the same parse activity must still finish, and must report
        // the bad code in a toast.
        parse.removeExtra("codeValue");
        assertTrue(Robolectric.buildActivity(CaptureCodeResultParseActivity.class, parse).setup().get().isFinishing());
        // The toast uses a custom view, so the message is read from its first child.
        assertEquals("该二维码存在问题", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString());
    }

    @Test
    public void aWebPageSetsItsNativeTitleThroughTheBridge() {
        Application app = HandlerBoot.boot();
        Nav.from(app).to(Uri.parse("https://m.8.1688.com/page/t.html"));
        Activity page = Robolectric.buildActivity(SmartWindvaneActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WVCallBackContext cb = new WVCallBackContext(null);
        // The bridge call is made directly on the page with a JSON argument, and the callback
        // context records success or error.
        WVPluginManager.call(page, null, "NativeHeader", "setTitle", "{\"title\":\"我的进货单\"}", cb);
        assertTrue(cb.isSucceeded());
        assertTrue(texts(page.getWindow().getDecorView(), new ArrayList<String>()).contains("我的进货单"));
        cb = new WVCallBackContext(null);
        WVPluginManager.call(page, null, "NativeHeader", "setBackgroundColor", "{\"color\":\"not-a-color\"}", cb);
        // An unparseable color must produce an error result containing "bad color" and not a
        // success.
        assertTrue(cb.getResult().contains("bad color"));
    }
}
