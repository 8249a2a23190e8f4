/*
 * Alert dialog whose body is a list built from an adapter the caller supplies, optionally with no
 * positive or negative button.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.widget.dialog.AlibabaAlertDialog;

public class SingleChoiceAlertDialog extends AlibabaAlertDialog {

    public SingleChoiceAlertDialog(Activity activity) {
        this(activity, -1);
    }

    public SingleChoiceAlertDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    /**
     * A choice in the list answers the dialog, so it shows no buttons.
     */
    public SingleChoiceAlertDialog hiddenButtons() {
        // Returns this so the call can be chained after construction.
        setPositiveButton(null, null);
        setNegativeButton(null, null);
        return this;
    }

    public void initSingleChoiceDialog(Context context, final BaseAdapter adapter) {
        // Inflated with a null parent; the list then becomes the dialog's content and shows the
        // adapter's rows.
        ListView listView = (ListView) LayoutInflater.from(
                context).inflate(R.layout.singlechoive_dialog_listview, null);

        setView(listView);
        listView.setAdapter(adapter);
    }
}
