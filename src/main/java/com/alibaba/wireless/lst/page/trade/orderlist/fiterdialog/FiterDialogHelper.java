/*
 * Builds a full-screen order-list filter popup in which the user picks a start date and an end
 * date, then routes to the order search result page with both dates as epoch-millisecond query
 * parameters. The constructor inflates the layout, wires every clickable view to the single
 * onClick handler and creates the popup once. show() must be called for each opening because it
 * clears the previous choice. Date picks go through showDatePicker into listeners that write
 * mStartTime or mEndtime and the matching label. The OK branch of onClick reads those two fields
 * to validate the range and navigate.
 */
package com.alibaba.wireless.lst.page.trade.orderlist.fiterdialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.dpl.widgets.dialog.PopupWindowBuilder;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.Calendar;

public class FiterDialogHelper implements OnClickListener {

    public View fiterLayout;
    public LinearLayout linearlayoutWhitebox;
    public PopupWindow popupWindow;
    public Context context;

    public TextView tvStartDate;
    public TextView tvEndDate;

    public TextView tvOk;
    public TextView tvCancel;

    /**
     * Minus one means no date was chosen. show() resets both fields to it and the OK branch checks
     * for it, so one bound can be sent as -1 when only one date was picked.
     */
    private long mStartTime = -1;
    private long mEndtime = -1;

    /**
     * Label colors loaded in the constructor: black once a date is chosen, gray for the
     * placeholder text.
     */
    private int mTextColorBlack = 0;
    private int mTextColorGray = 0;

    public FiterDialogHelper(final Activity activity) {
        context = activity;

        mTextColorBlack = activity.getResources().getColor(R.color.color_333333);
        mTextColorGray = activity.getResources().getColor(R.color.color_bfbfbf);

        fiterLayout = LayoutInflater.from(activity).inflate(R.layout.orderlist_fiter_dialog,null);

        linearlayoutWhitebox = (LinearLayout)fiterLayout.findViewById(R.id.linearlayout_whitebox);

        tvStartDate = (TextView)fiterLayout.findViewById(R.id.tv_startdate);
        tvEndDate = (TextView)fiterLayout.findViewById(R.id.tv_enddate);
        tvOk = (TextView)fiterLayout.findViewById(R.id.tv_ok);
        tvCancel = (TextView)fiterLayout.findViewById(R.id.tv_cancel);

        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // The root layout works as the backdrop, so a tap outside the white box reaches the final
        // else in onClick and dismisses the popup. The white box has its own listener, which takes
        // taps inside it so they never reach the root.
        fiterLayout.setOnClickListener(this);
        linearlayoutWhitebox.setOnClickListener(this);

        int screeHeight = DisplayUtil.getScreenHeight();
        int[] location = new int[2];
        activity.getWindow().getDecorView().getLocationOnScreen(location);

        popupWindow = PopupWindowBuilder.from(fiterLayout,-1,-1).cancelOutSides().dimAmount(0f).build();
    }

    public void show(View parent, int topMargin){

        // Restores the gray placeholder labels and the unset sentinels so a reopened popup never
        // shows or submits the last selection. This reset runs even when the popup is already
        // open.
        tvStartDate.setTextColor(mTextColorGray);
        tvEndDate.setTextColor(mTextColorGray);
        tvStartDate.setText("开始时间");
        tvEndDate.setText("截止时间");
        mStartTime = -1;
        mEndtime = -1;
        // The popup is shown before the margin change. The topMargin then pushes the white box
        // down, so a value of 120 leaves 120 pixels of backdrop above it.
        showAtLocation(parent, Gravity.LEFT|Gravity.TOP, 0, 0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)linearlayoutWhitebox.getLayoutParams();
        lp.topMargin = topMargin;
        linearlayoutWhitebox.setLayoutParams(lp);
    }

    private void showAtLocation(View parent, int gravity, int x, int y){
        if(popupWindow.isShowing())
            return;
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if(id == R.id.tv_startdate){
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    // Start of the chosen day at 00:00:00.000, so orders from the whole day are
                    // included. The month is zero-based, so the label adds 1: picker month 0 is
                    // shown as 1.
                    calendar.set(year, month, dayOfMonth, 0, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    mStartTime = calendar.getTimeInMillis();
                    String date = year + "-" +(month + 1) + "-" + dayOfMonth;
                    tvStartDate.setText(date);
                    tvStartDate.setTextColor(mTextColorBlack);
                }
            };

            showDatePicker(context, listener);
        }else if(id == R.id.tv_enddate){

            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    // The end bound is 23:59 on the chosen day, and its seconds and milliseconds
                    // keep the values Calendar.getInstance() took from the current time. Picking
                    // the same day for start and end therefore gives start < end, which passes the
                    // check in the OK branch.
                    calendar.set(year, month, dayOfMonth, 23, 59);
                    mEndtime = calendar.getTimeInMillis();

                    String date = year + "-" +(month + 1) + "-" + dayOfMonth;
                    tvEndDate.setText(date);
                    tvEndDate.setTextColor(mTextColorBlack);
                }
            };

            showDatePicker(context, listener);

        }else if(id == R.id.tv_ok){
            // With no date picked, the popup stays open and shows a prompt.
            if(mStartTime == -1 && mEndtime == -1){
                Toast.makeText(context, "请选择时间", Toast.LENGTH_SHORT).show();
                return;
            }

            // Order is checked only when both dates exist. A single bound passes, and the other is
            // sent as -1.
            if(mStartTime != -1 && mEndtime !=-1){
                if(mStartTime > mEndtime){
                    Toast.makeText(context, "您输入的结束时间早于起始日期，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            popupWindow.dismiss();
            // The popup closes before routing, and both values go into the URI as raw millisecond
            // numbers.
            Uri uri = Uri.parse("router://lst_page_trade/ordersearchresult?startTime=" + mStartTime + "&endTime=" + mEndtime);
            Services.router().to(context,uri);
        }else if(id == R.id.tv_cancel){
            popupWindow.dismiss();
        }else if(id == R.id.linearlayout_whitebox){
            // 点击白色区域不关闭弹窗
        }else{
            popupWindow.dismiss();
        }
    }

    public void showDatePicker(Context context ,final DatePickerDialog.OnDateSetListener listener){

        // The picker opens preset to today's year, zero-based month and day. The listener passed
        // in decides which field the result fills.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        int year = c.get(Calendar.YEAR);
        int monthOfYear = c.get(Calendar.MONTH);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(context, R.style.Base_Theme_AppCompat_Light_Dialog,
                listener, year, monthOfYear, dayOfMonth);
        dialog.show();
    }
}
