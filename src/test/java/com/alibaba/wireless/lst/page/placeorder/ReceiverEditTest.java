/*
 * Edits the order's receiver through the native address form against the local gateway's address
 * list. Before each test the list is copied, and after each test it is restored, so a saved edit
 * does not leak into later tests. The test taps the receiver row on the order page and checks that
 * the address-editor route was started. It then opens the form under the identity hash of the
 * receiver's model, picks a town in the region picker, fails validation on an empty name, saves a
 * new name and checks both the store and the redrawn order page.
 */
package com.alibaba.wireless.lst.page.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.page.placeorder.items.ReceiverItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import localgateway.Gateway;

public class ReceiverEditTest extends NavPageTest {
    private JSONArray addressesBefore;

    @Before
    public void keepTheAddresses() {
        // The round trip through a JSON string builds new objects, so later edits to the stored
        // addresses cannot change this copy.
        addressesBefore = JSON.parseArray(Gateway.getInstance().store().list("addresses").toJSONString());
    }

    @After
    public void putTheAddressesBack() {
        // The list is cleared and refilled in place, so the store keeps its own list instance.
        Gateway.getInstance().store().list("addresses").clear();
        Gateway.getInstance().store().list("addresses").addAll(addressesBefore);
    }

    /**
     * Each form row holds its EditText under item_value, so the row id picks the field.
     */
    private static void type(Activity form, int row, String text) {
        ((EditText) form.findViewById(row).findViewById(R.id.item_value)).setText(text);
    }

    @Test
    public void theOrdersReceiverOpensInTheNativeFormAndItsEditIsSavedDownToTheTown() throws Exception {
        Activity order = go("router://lst_page_placeorder/order?service=orderMutilViewService&param="
                + Uri.encode("{\"goodsParams\":[{\"offerId\":\"600000002\",\"quantity\":1}]}"));
        screen(order);
        // a tap on the receiver row hands the receiver on through the pipeline and opens the address editor
        RecyclerView list = order.findViewById(R.id.list_placeorder);
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) list.getAdapter();
        ReceiverItem receiver = null;
        // The loop stops at the first ReceiverItem. Its view holder exists only if that row was
        // laid out, which screen(order) just before gives the chance to happen.
        for (int i = 0; receiver == null && i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof ReceiverItem) {
                receiver = (ReceiverItem) adapter.getItem(i);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("address-editor"));

        // The form is keyed by System.identityHashCode of the receiver's model, unlike the freight
        // route, which uses hashCode.
        Activity form = go("router://lst_page_placeorder/receiveaddress?hash=" + System.identityHashCode(receiver.model()));
        String shown = screen(form);
        assertTrue(shown, shown.contains("收货人|张三") && shown.contains("13800000000") && shown.contains("文三路1号")
                && shown.contains("浙江省 杭州市 西湖区"));
        // Submit stays disabled until something in the form changes.
        assertFalse(form.findViewById(R.id.receive_address_submit).isEnabled());

        // the region picker goes on to the area's towns
        form.findViewById(R.id.receive_address_area).performClick();
        idle(300);
        ListView towns = find(popup(), ListView.class);
        // The picker has moved on from the district to its towns, so the first list entry is a
        // town.
        assertEquals("西溪街道", ((android.widget.TextView) towns.getChildAt(0)).getText().toString());
        towns.performItemClick(towns.getChildAt(0), 0, 0);
        idle(300);
        assertTrue(click(popup(), "完成"));
        assertTrue(screen(form), screen(form).contains("浙江省 杭州市 西湖区 西溪街道"));

        type(form, R.id.receive_address_name, "");
        form.findViewById(R.id.receive_address_submit).performClick();
        idle(300);
        // An empty name is refused with a toast, and nothing is saved.
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());

        type(form, R.id.receive_address_name, "李四");
        form.findViewById(R.id.receive_address_submit).performClick();
        idle(300);
        assertEquals("更新地址成功", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the form and writes both the name and the picked town to
        // address "1".
        assertTrue(form.isFinishing());
        JSONObject saved = Gateway.getInstance().store().find("addresses", "id", "1");
        assertEquals("李四", saved.getString("name"));
        assertEquals("西溪街道", saved.getString("town"));
        idle(300);
        // The order page redraws with the edited receiver once the form is done.
        assertTrue(screen(order), screen(order).contains("李四"));
    }

    /**
     * Same depth-first search as the cart test's: v itself first, then its children, returning the
     * first view of the type or null.
     */
    private static <V> V find(android.view.View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            V found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
