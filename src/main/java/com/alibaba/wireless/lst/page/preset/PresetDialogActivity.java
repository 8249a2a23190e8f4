/*
 * Hosts the preset dialog for a push record. onCreate reads the record id from the launch URL's
 * query, or from an intent extra of the same name when there is no URL. onAttachedToWindow then
 * shows the fragment as a dialog and finishes the activity once the fragment reports dismissal.
 */
package com.alibaba.wireless.lst.page.preset;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.wireless.BaseActivity;

public class PresetDialogActivity extends BaseActivity {

    private String mPresetPushRecordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cart pages open this screen by URL (Nav copies no query parameter into the extras).
        Uri data = getIntent().getData();
        // Without a URL the extra is used, so either source can leave the id null.
        mPresetPushRecordId = data != null ? data.getQueryParameter("pushRecordId") : getIntent().getStringExtra("pushRecordId");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null id reaches the fragment as the text "null" through String.valueOf.
        PurchasePresetDialogFragment presetDialogFragment = PurchasePresetDialogFragment.newInstance(String.valueOf(mPresetPushRecordId));
        presetDialogFragment.setShowsDialog(true);
        presetDialogFragment.show(getSupportFragmentManager(), "presetDialog");
        // The fragment calls this listener from its onDetach, so the activity closes only after
        // the fragment is gone.
        presetDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public String getPageName() {
        return "Page_LST_ShoppingCarFromPartnerLayer";
    }

    @Override
    public String getSpm() {
        return "a21b01.b76422225";
    }
}
