/*
 * Draws a thin grey horizontal line between sibling components and hides itself when the nearest
 * visible neighbour is also a divider. create makes a plain 0.5dp-high view inset by PADDING on
 * both sides, and bind paints its colour. The container calls adjust with the full component list
 * and this divider's index. adjust then walks outward on each side to the nearest visible
 * component.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.Divider;
import com.alibaba.wireless.lst.turbox.core.component.RootContainer;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.List;

public class InnerDividerComponent implements Component<OfferDetail>, Divider {

    /**
     * This value is computed once, when the class is initialised, from the screen density at that
     * time.
     */
    public static int PADDING = ScreenUtil.dpToPx(11);
    private String shownSwitch;

    @Override
    public View create(Context context, ComponentModel config) {
        View view = new View(context);
        // LinearLayout params assume the parent is a LinearLayout, and the 0.5dp height gives a
        // hairline.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(0.5f));
        lp.setMargins(PADDING, 0, PADDING, 0);
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public void bind(View view, OfferDetail component) {
        view.setBackgroundColor(Color.parseColor("#e5e5e5"));
    }

    @Override
    public void unbind(View view, OfferDetail component) {

    }

    /**
     * 如果此分隔符的前一个有显示的元素并且也是一个分割符，则隐藏此分割符
     * 如果此分割符的后一个有显示的元素并且也是一个分割符，则隐藏此分割符
     */
    @Override
    public void adjust(List<RootContainer.ComponentInfo> componentInfos, int index) {
        // Index 0 returns before either scan, so this method never hides a divider in first
        // position.
        if (index <= 0) {
            return;
        }

        // 判断前一个组件
        for (int i = index - 1; i >= 0; i--) {
            RootContainer.ComponentInfo info = componentInfos.get(i);
            if (null == info.view || info.view.getVisibility() != View.VISIBLE) {
                // 如果该组件被隐藏，则继续向前查找
                continue;
            } else {
                if (info.component instanceof Divider) {
                    // 如果显示，且是分割符，则隐藏该分割符
                    componentInfos.get(index).view.setVisibility(View.GONE);
                    Log.i("dynamic", "hide inner divider at index " + index);
                }
                break;
            }

        }

        int size = componentInfos.size();

        // 判断后一个组件
        for (int i = index + 1; i < size; i++) {
            RootContainer.ComponentInfo info = componentInfos.get(i);
            if (null == info.view || info.view.getVisibility() != View.VISIBLE) {
                // 如果该组件被隐藏，则继续向后查找
                continue;
            } else {
                if (info.component instanceof Divider) {
                    // 如果显示，且是分割符，则隐藏该分割符
                    componentInfos.get(index).view.setVisibility(View.GONE);
                    Log.i("dynamic", "hide inner divider at index " + index);
                }
                break;
            }

        }
    }
}
