package com.alibaba.triver.kit.api.proxy;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * used for handling dark mode
 */
public interface IDarkModeProxy extends Proxiable {

    /**
     * Values for the type argument of transformColor. Each picks whether the color is mapped as
     * text, as a drawable or as a background.
     */
    int FOREGROUND_TEXT = 1;
    int FOREGROUND_DRAWABLE = 2;
    int BACKGROUND = 3;

    /**
     * disable force dark for the certain view
     * @param view
     */
    void disableForceDark(View view);

    /**
     * enable auto dark mode for the certain dialog
     * @param dialog
     */
    void enableAutoDark(Dialog dialog);

    /**
     * transform the color based on the type
     * @param color
     * @param type one of FOREGROUND_TEXT, FOREGROUND_DRAWABLE, BACKGROUND
     * @return
     */
    int transformColor(int color, int type);

    /**
     * if the dark mode is enable
     * @param context
     * @return
     */
    boolean isDarkModeEnable(Context context);
}
