package com.uc.aosp.android.webkit;

import android.content.DialogInterface;

/**
 * Cancelling the dialog and clicking a button bound to this listener both end in the same n.a.a()
 * call.
 */
final class h implements DialogInterface.OnCancelListener,
                         DialogInterface.OnClickListener {
    final j n;

    private h(j dialog) {
        n = dialog;
    }

    // The int argument is not used.
    h(j dialog, int unused) {
        this(dialog);
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        n.a.a();
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        n.a.a();
    }
}
