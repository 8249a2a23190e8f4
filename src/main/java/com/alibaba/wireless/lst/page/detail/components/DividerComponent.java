/*
 * Creates a full-width plain View used as a spacer between page components, with its height and
 * color read from the component config. create reads the config and keeps the color in a field
 * that bind applies to the view. adjust runs with the full component list and hides the nearest
 * visible component before this one when that component is also a Divider.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.Divider;
import com.alibaba.wireless.lst.turbox.core.component.RootContainer;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.List;

public class DividerComponent implements Component, Divider {

    private String mBackgroundColor = "#f5f5f5";
    private boolean mIgnoreAdjust = false;

    @Override
    public View create(Context context, ComponentModel cm) {
        View view = new View(context);
        // Default height is 10dp; "match_parent" fills the parent and other non-empty text is read
        // as whole dp, e.g. "20" gives dpToPx(20), while non-numeric text makes parseInt throw
        // NumberFormatException.
        int height = ScreenUtil.dpToPx(10);
        if(cm.config != null){
            String heightText = (String) cm.config.get("height");
            if("match_parent".equals(heightText)){
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if(!TextUtils.isEmpty(heightText)){
                height = ScreenUtil.dpToPx(Integer.parseInt(heightText));
            }

            // Any non-null string replaces the default, but it is parsed only in bind, where
            // Color.parseColor throws IllegalArgumentException on an unknown format.
            String backgroundColor = (String) cm.config.get("backgroundColor");
            if(backgroundColor != null){
                mBackgroundColor = backgroundColor;
            }

            Object ignoreAdjustObject = cm.config.get("ignoreAdjust");
            // Only a Boolean TRUE value sets the flag; the string "true" does not.
            if(Boolean.TRUE.equals(ignoreAdjustObject)){
                mIgnoreAdjust = true;
            }
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void bind(View host, Object data) {
        host.setBackgroundColor(Color.parseColor(mBackgroundColor));
    }

    @Override
    public void unbind(View host, Object data) {

    }

    @Override
    public void adjust(List<RootContainer.ComponentInfo> list, int index) {
        // At index 0 or below there is nothing before this divider to check.
        if(index <= 0){
            return;
        }

        int previousIndex = index - 1;
        // Walks back over entries whose view is null or not VISIBLE and stops at the first visible
        // one, hiding it only if it is a Divider; e.g. [visible divider, GONE view, this] at index
        // 2 skips index 1 and hides index 0.
        while(previousIndex >= 0){
            final RootContainer.ComponentInfo info = list.get(previousIndex);
            if(info.view == null || info.view.getVisibility() != View.VISIBLE){
                previousIndex --;
                continue;
            } else if(info.component instanceof Divider) {
                list.get(previousIndex).view.setVisibility(View.GONE);
                Log.i("dynamic",  "hide divider at index " + previousIndex);
                break;
            } else {
                break;
            }
        }
    }

}
