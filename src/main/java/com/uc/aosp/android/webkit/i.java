package com.uc.aosp.android.webkit;

import android.content.DialogInterface;

/**
 * A click here goes to n.a.b(), while h sends cancel and its button to n.a.a().
 */
final class i implements DialogInterface.OnClickListener {
    final j n;

    public i(j dialog) {
        n = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        n.a.b();
    }
}
