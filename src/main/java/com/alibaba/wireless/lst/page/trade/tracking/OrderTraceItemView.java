/*
 * Renders one order-tracking tool card and, for payment-countdown entries, a live countdown.
 * `bindData` picks one model from a list by position and styles the card by its bizType. It then
 * starts an Android CountDownTimer that rewrites the timer text once per second through the static
 * `timeParse` formatter. When the model carries a url, `bindData` also makes the whole card a
 * router link that sends a click event. The running timer is held in a field so that detaching the
 * view from its window can cancel it.
 */
package com.alibaba.wireless.lst.page.trade.tracking;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OrderGroupTraceToolModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class OrderTraceItemView extends FrameLayout {

    private View mRootView;
    private TextView mTitleTv;
    private TextView mDescTv;
    private TextView mTimerTv;
    private FrameLayout mUrlView;
    /**
     * Set only when a countdown is started; cleared when it finishes or when the view is detached.
     */
    private CountDownTimer mCountDownTimer;

    public OrderTraceItemView(Context context) {
        this(context, null);
    }

    public OrderTraceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public OrderTraceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        mRootView = inflate(getContext(), R.layout.layout_order_trace_tool_item, this);
        mTitleTv = (TextView) mRootView.findViewById(R.id.order_trace_title);
        mDescTv = (TextView) mRootView.findViewById(R.id.order_trace_desc);
        mTimerTv = (TextView) mRootView.findViewById(R.id.order_trace_timer);
        mUrlView = (FrameLayout) mRootView.findViewById(R.id.order_trace_url);
    }

    /**
     * Safe to call with a null or short list: any position outside 0..count-1, or a null entry,
     * leaves the view untouched.
     */
    public void bindData(List<OrderGroupTraceToolModel> dataList, final int position) {
        final int count = CollectionUtils.sizeOf(dataList);
        if (count <= 0 || position < 0 || position >= count) {
            return;
        }
        final OrderGroupTraceToolModel model = dataList.get(position);
        if (model == null) {
            return;
        }
        mTitleTv.setText(model.title);
        mDescTv.setText(model.desc);
        // Only the "paycountdown" type gets the highlighted background, the accent text color and
        // a visible timer. Every other type is drawn grey, and its timer is hidden with INVISIBLE
        // so it still takes up space.
        if ("paycountdown".equals(model.bizType)) {
            mRootView.setBackgroundResource(R.drawable.layout_order_trace_tool_item_bg);
            mTitleTv.setTextColor(Color.parseColor("#FF5000"));
            mDescTv.setTextColor(Color.parseColor("#FF5000"));
            mTimerTv.setTextColor(Color.parseColor("#FF5000"));
            mTimerTv.setVisibility(VISIBLE);
            final long endTime = model.endTime;
            long now = System.currentTimeMillis();
            // An endTime already in the past shows the ended text at once instead of starting a
            // timer. For example, endTime = now + 90 000 ticks for 90 s and first shows "01:30".
            if (endTime > now) {
                mCountDownTimer = new CountDownTimer(endTime - now, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String tickTime = timeParse(millisUntilFinished);
                        mTimerTv.setText(tickTime);
                    }

                    @Override
                    public void onFinish() {
                        // Dropping the reference here keeps onDetachedFromWindow from cancelling a
                        // timer that has already finished.
                        mCountDownTimer = null;
                        mTimerTv.setText(getResources().getString(R.string.lst_order_trace_time_end));
                    }
                }.start();
            } else {
                mTimerTv.setText(getResources().getString(R.string.lst_order_trace_time_end));
            }
        } else {
            mRootView.setBackgroundResource(R.drawable.layout_order_trace_tool_item_grey_bg);
            mTitleTv.setTextColor(Color.parseColor("#666666"));
            mDescTv.setTextColor(Color.parseColor("#666666"));
            mTimerTv.setTextColor(Color.parseColor("#666666"));
            mTimerTv.setVisibility(INVISIBLE);
        }

        // Without a url, the link indicator is hidden and the click listener is cleared, so a view
        // rebound from a linked model loses its old link.
        if (!TextUtils.isEmpty(model.url)) {
            mUrlView.setVisibility(VISIBLE);
            mRootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is captured by the listener, so the click routes to the url of the
                    // model bound at the time.
                    Services.router().to(v.getContext(), Uri.parse(model.url));
                    LstTracker.newClickEvent("Page_LST_OrderManager")
                            .control("GZZJDJ")
                            .spm("a21b01.10296938.GZZJDJ.1")
                            .property("scene", model.bizType)
                            .send();
                }
            });
        } else {
            mUrlView.setVisibility(INVISIBLE);
            mRootView.setOnClickListener(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling on detach stops ticks from updating a view that is off screen, for example a
        // pager page that has been destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Formats a millisecond duration as minutes and seconds, with whole hours in front when there
     * are any, for example 75 000 -> "01:15".
     */
    public static String timeParse(long duration) {
        String time = "";
        // A time-of-day format is used for the duration, so "mm" wraps every hour. The hours are
        // added back in front separately below.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // UTC keeps the epoch-based Date from being shifted by the device's time zone, which would
        // otherwise add the zone offset to the minutes.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = new Date(duration);
        time = format.format(d);
        // Whole hours come from integer division and are not zero-padded. For example, 3 723 000
        // ms gives "1:02:03", and 90 000 000 ms (25 h) gives "25:00:00".
        if (duration >= 3600000L) {
            time = (duration / 3600000L) + ":" + time;
        }
        return time;
    }
}
