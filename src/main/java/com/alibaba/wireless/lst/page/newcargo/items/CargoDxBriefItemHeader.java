/*
 * Header row for the group of invalid offers, drawn only from a DX template. It binds its
 * jsonObject unchanged and turns two named DX events into bus messages: one asking to delete the
 * invalid group and one asking to add every offer to favorites. Equality is by identity, and the
 * view type comes from hashCode.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.view.View;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.newcargo.NewCargoPresenter;
import com.alibaba.wireless.lst.page.newcargo.dx.DxPageManagerKt;
import com.alibaba.wireless.lst.page.newcargo.events.DeleteInvalidGroupEvent;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 失效header, 响应下列事件
 * 1. 整理失效: clear_efficacy_event
 * 2. 全部加入收藏: set_all_favorite_event
 */
public class CargoDxBriefItemHeader extends BaseCargoItem implements IHeader<FlexibleViewHolder> {

    /**
     * Bound to the DX template as-is; the no-argument constructor leaves it empty.
     */
    public JSONObject jsonObject = new JSONObject();

    public CargoDxBriefItemHeader() {
        super();
    }

    public CargoDxBriefItemHeader(JSONObject jsonObject) {
        super();
        this.jsonObject = jsonObject;
    }

    /**
     * Two headers compare equal only when they are the same object.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getItemViewType() {
        // The view type comes from hashCode, so headers with different hash codes do not share
        // view holders.
        return hashCode();
    }

    /**
     * The adapter inflates this before the holder is built; the DX holder only takes its context.
     */
    @Override
    public int getLayoutRes() {
        return com.alibaba.wireless.lst.page.category.R.layout.p_cargo_group_divider_item;
    }

    @Override
    FlexibleViewHolder createNativeViewHolder(View inflated, FlexibleAdapter adapter) {
        // No native holder exists, so this header gets a usable holder only when the DX switch is
        // on and a manager is created.
        return null;
    }

    @Override
    protected void bindNativeViewHolder(FlexibleAdapter adapter, FlexibleViewHolder holder, int position, List payloads) {
        super.bindNativeViewHolder(adapter, holder, position, payloads);
    }

    @Override
    public String groupId() {
        return "-1";
    }

    @Override
    String getDxType() {
        return DxPageManagerKt.getDX_INVALID_HEADER_ITEM();
    }

    @Override
    JSONObject getBindData(FlexibleAdapter adapter, FlexibleDxViewHolder flexibleDxViewHolder, int position) {
        return jsonObject;
    }

    @Override
    void onDxEvent(CargoDxEvent event, Context context) {
        // TextUtils.equals accepts a null event name; names other than the two handled here are
        // ignored.
        if (TextUtils.equals(event.getEventName(), "clear_efficacy_event")) {
            DeleteInvalidGroupEvent deleteEvent = new DeleteInvalidGroupEvent();
            // Deletion goes through the bus subject's onNext, while the favorite request below
            // uses publish.
            EasyRxBus.get(DeleteInvalidGroupEvent.class).onNext(deleteEvent);
        } else if (TextUtils.equals(event.getEventName(), "set_all_favorite_event")) {
            NewCargoPresenter.FavoriteEvent favoriteEvent = new NewCargoPresenter.FavoriteEvent();
            // Only the all-favorites flag is set; no offer ids are attached.
            favoriteEvent.addAllFavorite = true;
            EasyRxBus.with(NewCargoPresenter.FavoriteEvent.class).publish(NewCargoPresenter.FavoriteEvent.class, favoriteEvent);
        }
    }

}
