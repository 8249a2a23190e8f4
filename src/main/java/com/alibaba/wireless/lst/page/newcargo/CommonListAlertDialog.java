/*
 * Shows a dialog anchored to the bottom, with a title, a close button and a RecyclerView of
 * FlexibleAdapter items. Callers fill a Builder and call its show(), which copies the settings
 * into a new instance and runs the private show() that builds the AlertDialog. The returned
 * instance is kept so dismiss() can be called later. Views are looked up only after the dialog is
 * shown.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class CommonListAlertDialog {
    private Context context;
    private String title;

    private List<AbstractFlexibleItem> items;
    private AlertDialog alertDialog;
    private DialogInterface.OnDismissListener dismissListener;

    private CommonListAlertDialog show() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.Theme_Design_Light_BottomSheetDialog);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // When the context is an Activity, its decor view is the inflate parent so the root layout
        // params resolve; attachToRoot is false, so the view is added only through setView.
        ViewGroup viewGroup = null;
        if (activity != null) {
            viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        }
        View layout = layoutInflater.inflate(R.layout.dialog_cargo_pay, viewGroup, false);
        alertDialog = dialogBuilder.setView(layout).show();

        // Sized after show(): full width, 70% of screen height (a 2000-pixel screen gives 1400),
        // pinned to the bottom.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setGravity(Gravity.BOTTOM);
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (ScreenUtil.getScreenHeight(context) * 0.7));
        }

        TextView title = (TextView) alertDialog.findViewById(R.id.popup_list_common_title);
        title.setText(this.title);
        View closeBtn = alertDialog.findViewById(R.id.popup_list_common_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Wired only when a listener was set; it runs however the dialog closes, including from
        // the close button.
        if (dismissListener != null) {
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissListener.onDismiss(dialog);
                }
            });
        }

        RecyclerView recyclerView = (RecyclerView) alertDialog.findViewById(R.id.popup_list_common_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        FlexibleAdapter adapter = new FlexibleAdapter(items);
        recyclerView.setAdapter(adapter);

        return this;
    }

    /**
     * Does nothing before show() or once the dialog is no longer showing.
     */
    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    /**
     * Each setter returns the builder, and show() both builds and displays, so there is no
     * separate build step.
     */
    public static class Builder {
        private Context context;
        private String title;
        private DialogInterface.OnDismissListener mDismissListener;
        private List<AbstractFlexibleItem> items;



        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        public Builder setFlexibleItems(List<AbstractFlexibleItem> items) {
            this.items = items;
            return this;
        }

        public CommonListAlertDialog show() {
            CommonListAlertDialog dialog = new CommonListAlertDialog();
            dialog.title = this.title;
            dialog.context = this.context;
            dialog.dismissListener = this.mDismissListener;
            dialog.items = this.items;
            return dialog.show();
        }
    }
}
