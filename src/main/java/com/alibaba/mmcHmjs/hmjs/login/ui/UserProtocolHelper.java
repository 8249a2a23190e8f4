/*
 * Builds the protocol sentences shown on the login and register screens, turning two character
 * ranges into coloured links that route to the user and privacy protocol pages. The caller
 * supplies the text and both ranges, and must set LinkMovementMethod on the TextView for the links
 * to respond.
 */
package com.alibaba.mmcHmjs.hmjs.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.wireless.lst.router.Router;

public class UserProtocolHelper {
    public static final String MMC_USER_PROTOCOL = "https://protocol.example/protocol.html?target=https%3A%2F%2Fterms.example%2Fuser-agreement.html&__showtitle__=%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE";
    public static final String MMC_PRIVACY_PROTOCOL = "https://terms.example/privacy-agreement.html";


    /**
     * The ranges are end-exclusive character offsets into content. Setting a span outside the
     * text's length makes SpannableStringBuilder throw IndexOutOfBoundsException. The context is
     * captured for routing at tap time.
     */
    public static SpannableStringBuilder getSpannableText(Context context, String content, int userTextStart, int userTextEnd, int privacyTextStart, int privacyTextEnd){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#00ACFF"));
        // 两个协议名称使用同一前景色
        spannableStringBuilder.setSpan(foregroundColorSpan, userTextStart, userTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A fresh span object is needed here, because attaching the same span instance a second
        // time moves it rather than duplicating it.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#00ACFF")), privacyTextStart, privacyTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Routes with the context captured when the text was built, not with the tapped
                // view's context.
                Router.getInstance().route(context, UserProtocolHelper.MMC_USER_PROTOCOL);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the default link colour and removes the underline that ClickableSpan
                // draws by default.
                ds.setColor(0xFF3082FF);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Router.getInstance().route(context, UserProtocolHelper.MMC_PRIVACY_PROTOCOL);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF3082FF);
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(userProtocolSpan, userTextStart, userTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyProtocolSpan, privacyTextStart, privacyTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
