/*
 * Chooses the text color and background of an operation button from its operationCode and
 * availability. There are three kinds of style: a disabled look built from colors and a border
 * width, a default look, and highlighted looks for the codes in sOperationStyleMap. The default
 * and highlighted looks are given as drawable resources. All styles are created once when the
 * class loads, reading colors from the application's resources. get() returns shared instances, so
 * changing a field changes every button that uses that style.
 */
package com.alibaba.wireless.lst.page.trade.orderlist.operation;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.widget.R;

import java.util.HashMap;

/**
 * <blockquote><pre>
 *     - 统一处理需要做出特殊样式的Opeartion
 * </pre></blockquote>
 */
public class OperationStyle {
    /**
     * Leaves backgroundResource at 0, which makes OperationViewHolder draw this style with
     * AButton.DrawableBuilder from the gray colors and a zero border width.
     */
    private static OperationStyle sDisableOperationStyle = new OperationStyle(
            AppUtil.getApplication().getResources().getColor(R.color.color_999999),
            0xffe3e3e3, 0xffe3e3e3, 0);

    /**
     * Used for every available code that is not in the map below.
     */
    private static OperationStyle sDefaultOperationStyle = new OperationStyle(
            AppUtil.getApplication().getResources().getColor(R.color.color_333333),
            com.alibaba.wireless.lst.page.trade.R.drawable.secondary_gred_btn_selector);

    /**
     * 如果在这个Map里，则使用{@code backgroundResource}
     */
    private static HashMap<String, OperationStyle> sOperationStyleMap;

    static {
        sOperationStyleMap = new HashMap<>();
        sOperationStyleMap.put("multi-confirm-detail", new OperationStyle(
                AppUtil.getApplication().getResources().getColor(R.color.white),
                com.alibaba.wireless.lst.page.trade.R.drawable.main_btn_selector
        ));
        sOperationStyleMap.put("trade-payment", new OperationStyle(
                AppUtil.getApplication().getResources().getColor(R.color.white),
                com.alibaba.wireless.lst.page.trade.R.drawable.main_btn_selector
        ));
    }

    public int textColor;
    // 如果使用的是AButton的DrawableBuilder的话，使用以下参数
    public int borderColor;
    public int backgroundColor;
    public int borderWidth;
    /**
     * Zero means there is no drawable resource, and OperationViewHolder then uses the color and
     * border fields instead.
     */
    public int backgroundResource;

    private OperationStyle(int textColor, int borderColor, int backgroundColor, int borderWidth) {
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
        this.borderWidth = borderWidth;
    }

    private OperationStyle(int textColor, int backgroundStyleResId) {
        this.textColor = textColor;
        this.backgroundResource = backgroundStyleResId;
    }

    public static OperationStyle get(String operationCode, boolean isAvailable) {
        // Availability is checked first, so even a highlighted code such as "trade-payment" looks
        // disabled when it cannot be pressed.
        if (!isAvailable) {
            // 不给点击的情况
            return sDisableOperationStyle;
        }
        OperationStyle operationStyle = sOperationStyleMap.get(operationCode);
        if (operationStyle != null) {
            return operationStyle;
        } else {
            return sDefaultOperationStyle;
        }
    }
}
