package com.uc.aosp.android.webkit;

import android.content.DialogInterface;

/**
 * A click here goes to dialog.a.b(), while h sends cancel and its button to dialog.a.a().
 */
final class i implements DialogInterface.OnClickListener {
    final j dialog;

    public i(j dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        dialog.a.b();
    }
}
