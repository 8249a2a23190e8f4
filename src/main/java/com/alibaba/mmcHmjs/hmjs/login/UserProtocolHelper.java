/*
 * Builds styled text with two tappable ranges, one routing to the user agreement page and one to
 * the privacy page, for the registration screen and its consent dialog. Callers pass character
 * offsets into the content, and the TextView showing the result needs LinkMovementMethod for the
 * taps to reach the spans.
 */
package com.alibaba.mmcHmjs.hmjs.login;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.wireless.lst.router.Router;

public class UserProtocolHelper {
    /**
     * Returns the content with two links: [userTextStart,userTextEnd) opens the user agreement
     * and [privacyTextStart,privacyTextEnd) the privacy page, both through Router. Offsets must lie within content with start not after
     * end, or setSpan throws.
     */
    public static SpannableStringBuilder getSpannableText(final Context context,String content, int userTextStart, int userTextEnd, int privacyTextStart, int privacyTextEnd) {
        SpannableStringBuilder textSpan = new SpannableStringBuilder(content);
        // The same color is applied here and in each ClickableSpan's updateDrawState, so the two
        // ranges look identical.
        ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(Color.parseColor("#00ACFF"));
        // Exclusive at both ends: text inserted at a range edge does not join the span.
        textSpan.setSpan(blueColorSpan, userTextStart, userTextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A second span instance is needed because setting the same span object again only moves
        // it to the new range instead of adding a copy.
        textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#00ACFF")), privacyTextStart, privacyTextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The caller's context is captured and used only when the link is tapped, so it
                // has to stay usable for as long as the text is shown.
                Router.getInstance()
                        .route(context,MMC_USER_PROTOCOL);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link look, which is the link color plus an underline;
                // the next line replaces only the color, so the underline stays.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#00ACFF"));
            }
        };
        ClickableSpan privacyProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Router.getInstance()
                        .route(context,MMC_PRIVACY_PROTOCOL);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#00ACFF"));
            }
        };

        // The clickable spans cover exactly the same ranges as the color spans, so the colored
        // text and the tap area match.
        textSpan.setSpan(userProtocolSpan, userTextStart, userTextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpan.setSpan(privacyProtocolSpan, privacyTextStart, privacyTextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return textSpan;
    }
    /**
     * Router target for the user agreement range; the privacy range routes to the constant below.
     */
    public final static String MMC_USER_PROTOCOL = "https://page.hemamax.com/mkt/zodiac/apps/mwdk-industry/assets/protocol.html?target=https%3A%2F%2Fterms.alicdn.com%2Flegal-agreement%2Fterms%2Fsuit_bu1_alibaba_hema%2Fsuit_bu1_alibaba_hema202010181947_93710.html&__showtitle__=%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE";
    public final static String MMC_PRIVACY_PROTOCOL = "https://terms.alicdn.com/legal-agreement/terms/suit_bu1_b2b/suit_bu1_b2b202106181748_35875.html";
}
