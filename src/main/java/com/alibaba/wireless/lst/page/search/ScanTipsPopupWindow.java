/*
 * Shows a timed tip bubble under a scan icon when a message arrives on an EasyRxBus channel keyed
 * by a chart id, and plays a one-loop animated image on that icon. showScanTipsView subscribes and
 * adds the subscription to the caller's CompositeSubscription; each message replaces any current
 * popup and restarts a countdown that dismisses it. A click on the bubble also dismisses it, and
 * destroy dismisses and cancels the timer; unsubscribing is left to the owner of the
 * CompositeSubscription.
 */
package com.alibaba.wireless.lst.page.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.dialog.PopupWindowBuilder;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

public class ScanTipsPopupWindow {

    /**
     * At most one popup at a time; set to null once dismissed.
     */
    private PopupWindow mPopupWindow;

    /**
     * Countdown that dismisses the popup; cancelled whenever a newer popup replaces it.
     */
    private CountDownTimer mCountDownTimer;

    public void showScanTipsView(CompositeSubscription compositeSubscription, final Context context, final ImageView anchorView, String chartId) {
        // Without a subscription container there is nowhere to hold the subscription, so nothing
        // is subscribed.
        if (compositeSubscription == null) {
            return;
        }

        compositeSubscription.add(EasyRxBus.with("DAI_message_channel" + chartId).subscribe(HashMap.class, new SubscriberAdapter<HashMap>() {
            @Override
            public void onNext(HashMap data) {
                if (data == null) {
                    return;
                }
                try {
                    // duration is in seconds and may be fractional but is truncated to whole
                    // seconds, e.g. 2.7 becomes 2; a missing duration parses "null", throws, and
                    // the exception is swallowed, so neither the popup nor the animation runs.
                    float duration = Float.parseFloat(String.valueOf(data.get("duration")));
                    String guideText = data.get("guideText") == null ? null : String.valueOf(data.get("guideText"));
                    showPopupView(context, anchorView, guideText, (long) duration);
                    // Runs even when guideText is empty, since showPopupView then returns without
                    // throwing.
                    shake(anchorView);
                } catch (Exception e) {
                }
            }
        }));
    }

    private void showPopupView(Context context, ImageView anchorView, String guideText, long duration) {
        FrameLayout root = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_scan_tips_popupwindow, null, false);
        // Empty text shows no popup, though the layout has already been inflated.
        if (TextUtils.isEmpty(guideText)) {
            return;
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView textView = (TextView) root.findViewById(R.id.search_scan_tips_text);
        textView.setText(guideText);
        // Dismisses any previous popup before building the new one so only one is on screen.
        dismiss();
        mPopupWindow = PopupWindowBuilder.from(root, ScreenUtil.dpToPx(132), ViewGroup.LayoutParams.WRAP_CONTENT)
                .dimAmount(0)
                .build();
        // Not focusable and not outside-touchable, so the tip does not steal input from the screen
        // beneath it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        int arrowH = ScreenUtil.dpToPx(19);
        // Shifting left by (132dp - 19dp) / 2 puts the bubble's centre 9.5dp right of the anchor's
        // left edge; at density 2 that is (264 - 38) / 2 = 113px.
        int margin = (ScreenUtil.dpToPx(132) - arrowH) / 2;
        mPopupWindow.showAsDropDown(anchorView, -margin, 0);

        // An older timer must be stopped, or it would dismiss this newer popup early.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Ticks every second with no per-tick work; only onFinish matters, firing after duration
        // seconds.
        mCountDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Cleared before dismissing so destroy does not cancel a timer that has already
                // finished.
                mCountDownTimer = null;
                dismiss();
            }
        }.start();
    }

    private void shake(final ImageView anchorView) {
        // Loads an animated image and, when it decodes as an AnimatedImageDrawable, plays it once
        // on the anchor; other drawables are ignored.
        Phenix.instance().load("https://gw.alicdn.com/tfs/TB1Axb9Jrr1gK0jSZR0XXbP8XXa-38-38.gif").succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixevent) {
                BitmapDrawable drawable = succPhenixevent.getDrawable();
                if (drawable instanceof AnimatedImageDrawable) {
                    AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) drawable;
                    animatedImageDrawable.setMaxLoopCount(1);
                    anchorView.setImageDrawable(animatedImageDrawable);
                }
                return true;
            }
        }).fetch();
    }


    public void destroy() {
        dismiss();

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Only a showing popup is dismissed and cleared; a popup that is not showing stays referenced.
     */
    private void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
}
