/*
 * Handles scroll events from a scroller. On every scroll event it turns off the RecyclerView's
 * change and move animations. On an "end" event it stores the scroll offset in the root view's
 * "data" object under "offset". The offset is read along the scroller's own axis and scaled from
 * pixels to a width of 375, then stored as a string.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.mmc.mmc_dx.utils.ScreenUtil;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.event.DXScrollEvent;
import com.taobao.android.dinamicx.widget.DXScrollerLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * 更新悬浮楼层的滚动距离
 *
 */
public class DXUpdateLayoutOffsetEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_UPDATELAYOUTOFFSET = 4564415311301848186l;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {

        // Only scroll events are handled, and the cast below relies on this check.
        if (!(event instanceof DXScrollEvent)) {
            return;
        }

        DXScrollEvent scrollEvent = (DXScrollEvent) event;

        RecyclerView recyclerView = scrollEvent.getRecyclerView();
        if (recyclerView != null) {
            // The animations are cleared before the argument check, so they are zeroed even when
            // no args are given.
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.getItemAnimator().setMoveDuration(0);
        }

        if (args == null || args.length <= 0) {
            return;
        }

        String type = String.valueOf(args[0]);
        if ("end".equals(type)) {
            int offset = 0;
            // The offset stays 0 unless the context's widget node is a DXScrollerLayout.
            // Orientation 0 reads the X offset and 1 reads the Y offset.
            DXWidgetNode parent = context.getWidgetNode();
            if (parent instanceof DXScrollerLayout) {
                int scrollDirection = ((DXScrollerLayout) parent).getOrientation();
                if (scrollDirection == 0) {
                    offset = scrollEvent.getOffsetX();
                } else if (scrollDirection == 1) {
                    offset = scrollEvent.getOffsetY();
                }
            }
            JSONObject data = context.getRootView().getData().getJSONObject("data");
            if (data == null) {
                return;
            }

            //拿到的offset是实际像素偏移的距离，这里根据屏幕宽度换算为375宽度下的值
            int integration = (int) Math.round(offset * 375.0F / ScreenUtil.getScreenWidth(context.getRootView().getContext()));
            // The value is written only into the existing "data" map, and no re-render is
            // requested here.
            data.put("offset", String.valueOf(integration));
        }
    }
}
