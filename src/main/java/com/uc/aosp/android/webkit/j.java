/*
 * Builds and shows an AlertDialog for a page message and keeps the k handler in field a for the
 * listeners. Cancelling the dialog or pressing the negative button goes through h to a.a(). The
 * positive button goes through i to a.b(). The dialog type decides the title, the message and
 * whether a Cancel button is added.
 */
package com.uc.aosp.android.webkit;

import android.app.Activity;
import android.app.AlertDialog;

import java.net.MalformedURLException;
import java.net.URL;

public final class j {
    final k a;
    private final String message;
    private final int type;
    private final String url;

    public j(k handler, int type, String message, String url) {
        a = handler;
        this.message = message;
        this.type = type;
        this.url = url;
    }

    /**
     * Type 4 builds a leave-page confirmation from the message. Other types take the title from url:
     * data: URLs become "JavaScript", parseable URLs show protocol and host, and null or
     * unparseable ones leave url as the title.
     */
    public final void a(Activity activity) {
        String message;
        String title;
        // Type 4 ignores url completely; the title is fixed and the stored message gets a fixed
        // question appended after a blank line.
        if (type == 4) {
            message = (new StringBuilder()).append(this.message).append("\n\nAre you sure you want to navigate away from this page?").toString();
            title = "Confirm Navigation";
        } else {
            title = url;
            int value = t.a;
            if (title != null && title.startsWith("data:")) {
                title = "JavaScript";
            } else {
                // Only the protocol and host are kept in the title, so the path, port and query of
                // the page address never appear.
                try {
                    URL url1 = new URL(url);
                    title = (new StringBuilder()).append("The page at \"").append(url1.getProtocol()).append("://").append(url1.getHost()).append("\" says:").toString();
                }
                catch (MalformedURLException malformedurlexception) {
                }
            }
            message = this.message;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // The cancel listener is set for every type, so even a dialog with only OK still reports a
        // dismissal to a.a().
        builder.setOnCancelListener(new h(this, 0));

        if (type != 3) {
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new i(this));
        } else {
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new i(this));
        }

        // Type 1 shows OK alone; every other type also gets a Cancel button, which ends in the
        // same a.a() call as cancelling.
        if (type != 1) {
            builder.setNegativeButton(android.R.string.cancel, new h(this, 0));
        }

        // show() must run on a thread with a Looper, and the activity passed in must still be
        // alive.
        builder.show();
    }
}
