/* Stand-in for the sign-in page's agreement text builder (outside SDK, not fetched): lead text, then each agreement as a link. */
package com.ali.user.mobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.register.ProtocolModel;

import java.util.Map;

public class ProtocolHelper {
    public static void generateProtocol(ProtocolModel model, final Activity activity, TextView textView,
                                        String pageName, boolean register) {
        if (model == null || textView == null) {
            return;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(model.protocolTitle == null ? "" : model.protocolTitle);
        if (model.protocolItems != null) {
            for (final Map.Entry<String, String> item : model.protocolItems.entrySet()) {
                int start = sb.length();
                sb.append(item.getKey());
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (activity != null && item.getValue() != null) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getValue())));
                        }
                    }
                }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(sb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
