/*
 * Drives the preset purchase dialog that the cargo preset route opens, using the seeded data of
 * the local gateway. Both tests start services and log in. They then await the purchase summary
 * for the record id that the route's pushRecordId parameter needs. The first test ticks every
 * preset and submits, then checks the header text, the three list rows, the total line, the toast
 * and that the page finishes. The second test clears the stored presets' checked flags, ticks all,
 * and reads back the flags the gateway store now holds, so it sees what the dialog's check request
 * changed there.
 */
package com.alibaba.wireless.lst.page.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.service.Services;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import localgateway.Gateway;

public class PresetDialogTest extends NavPageTest {

    @Test
    public void thePartnersPresetRecordIsTickedAndAddedToTheCart() throws Exception {
        Boot.services();
        Boot.login(app);
        // The record id comes from the summary answer, so the route always names a record that the
        // gateway store holds.
        Long recordId = await(Services.net().api(PurchaseRequest.class).summaryQuery()).model.recordId;
        Activity page = go("router://lst_page_cargo_preset?pushRecordId=" + recordId);
        idle(300);
        // The dialog is found by its fragment tag on the activity's support fragment manager, and
        // its root view is searched from here on.
        View dialog = ((PurchasePresetDialogFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentByTag("presetDialog")).getView();
        String s = String.join("|", texts(dialog, new ArrayList<>()));
        assertTrue(s, s.contains("合伙人为您推荐的进货清单"));
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.dialog_purchase_recyclerView)).getAdapter().getItemCount());
        dialog.findViewById(R.id.dialog_purchase_preset_all_check).performClick();
        idle(300);
        s = String.join("|", texts(dialog, new ArrayList<>()));
        // Only two kinds making 5 pieces are counted although the list has three rows, which
        // agrees with the sold-out preset that the second test shows staying unticked.
        assertTrue(s, s.contains("总计: ￥192") && s.contains("2种  5件"));
        dialog.findViewById(R.id.dialog_purchase_preset_submit).performClick();
        idle(300);
        assertEquals("[所选商品已成功加入进货单]", String.valueOf(texts(ShadowToast.getLatestToast().getView(), new ArrayList<>())));
        assertTrue(page.isFinishing());
    }

    @Test
    public void tickingAllLeavesASoldOutPresetUnticked() throws Exception {
        Boot.services();
        Boot.login(app);
        Long recordId = await(Services.net().api(PurchaseRequest.class).summaryQuery()).model.recordId;
        // This is the store's own record object, so flags written here are the ones the dialog's
        // requests read and change.
        JSONObject record = Gateway.getInstance().store().find("presetRecords", "recordId", String.valueOf(recordId));
        for (Object o : record.getJSONArray("presets")) {
            ((JSONObject) o).put("checked", false); // another case may have ticked them
        }
        Activity page = go("router://lst_page_cargo_preset?pushRecordId=" + recordId);
        idle(300);
        View dialog = ((PurchasePresetDialogFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentByTag("presetDialog")).getView();
        dialog.findViewById(R.id.dialog_purchase_preset_all_check).performClick();
        idle(300);
        // ps3's goods are sold out: the check request names only the two that can be bought
        String ticked = "";
        for (Object o : record.getJSONArray("presets")) {
            // Each flag is read and then reset, so later tests find the presets unticked.
            ticked += ((JSONObject) o).getString("id") + "=" + ((JSONObject) o).getBooleanValue("checked") + " ";
            ((JSONObject) o).put("checked", false);
        }
        assertEquals("ps1=true ps2=true ps3=false ", ticked);
    }
}
