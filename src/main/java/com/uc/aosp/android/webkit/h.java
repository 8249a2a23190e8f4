package com.uc.aosp.android.webkit;

import android.content.DialogInterface;

/**
 * Cancelling the dialog and clicking a button bound to this listener both end in the same
 * dialog.a.a() call.
 */
final class h implements DialogInterface.OnCancelListener,
                         DialogInterface.OnClickListener {
    final j dialog;

    private h(j dialog) {
        this.dialog = dialog;
    }

    // The int argument is not used.
    h(j dialog, int unused) {
        this(dialog);
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        dialog.a.a();
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        dialog.a.a();
    }
}
