/* Stand-in for the sign-in SDK's agreement dialog (outside SDK, not fetched): shows the app's layout (getLayoutContent). */
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

public class RegProtocolDialog extends DialogFragment {
    protected String mNegativeText;

    protected int getLayoutContent() {
        return 0;
    }

    public void setNegativeText(String text) {
        mNegativeText = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutContent();
        return layout != 0 ? inflater.inflate(layout, container, false) : new FrameLayout(inflater.getContext());
    }
}
