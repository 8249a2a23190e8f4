/*
 * Decides, when a view holder is built, whether a cargo row is drawn from a DX template or as a
 * native view, then binds through the matching path. Native holders go to the subclass's native
 * binding hook. DX holders get two listeners: one passes CargoDxEvent to the subclass's onDxEvent,
 * the other takes NotifyDataChangedEvent, stores the event's data on the row at the event's
 * position and refreshes that row. Once tiny data is stored, a tiny DX manager binds it in place
 * of fresh getBindData output. Each bind records the adapter and position that notifyItemChanged
 * later uses.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.view.View;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.dx.DxEventListener;
import com.alibaba.wireless.dpl.dx.IDxManager;
import com.alibaba.wireless.dpl.dx.event.NotifyDataChangedEvent;
import com.alibaba.wireless.dpl.dx.event.NotifyDataChangedEventFilter;
import com.alibaba.wireless.lst.page.newcargo.dx.DxItemSwitch;
import com.alibaba.wireless.lst.page.newcargo.dx.DxPageManager;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEventFilter;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * Subclasses supply the DX type, the DX data, the DX event handling and a native fallback holder.
 */
public abstract class BaseCargoItem extends AbstractFlexibleItem<FlexibleViewHolder> implements TinyBindable, Groupable {

    private JSONObject tinyDataObject;
    private int position;
    private FlexibleViewHolder viewHolder;
    private FlexibleAdapter adapter;

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FlexibleViewHolder holder, int position, List payloads) {
        // Saved so notifyItemChanged can refresh this row later; it must not be called before the
        // first bind, while adapter is still null.
        this.position = position;
        viewHolder = holder;
        this.adapter = adapter;
        if (holder instanceof FlexibleDxViewHolder) {
            bindDxViewHolder(adapter, ((FlexibleDxViewHolder) holder), position, payloads);
        } else {
            bindNativeViewHolder(adapter, holder, position, payloads);
        }
    }

    protected void bindNativeViewHolder(FlexibleAdapter adapter, FlexibleViewHolder holder, int position, List payloads) {

    }

    @Override
    public final FlexibleViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {

        // One DxPageManager per adapter builds the manager for this row's DX type; the DX holder
        // is used only if the switch is on and a manager came back, otherwise the native holder is
        // built.
        IDxManager dxManager = DxPageManager.Companion.getOrCreate(adapter).createDxManager(getDxType());
        if (DxItemSwitch.Companion.isUseDxItem() && dxManager != null) {
            // Filters are registered here, before the holder exists, so the manager can pass these
            // two event types to the listeners added in bindDxViewHolder.
            dxManager.registerDxEvent(CargoDxEvent.class, new CargoDxEventFilter());
            dxManager.registerDxEvent(NotifyDataChangedEvent.class, new NotifyDataChangedEventFilter());
            return FlexibleDxViewHolder.Companion.createDxItemViewHolder(inflated.getContext(), dxManager, adapter);
        } else {
            return createNativeViewHolder(inflated, adapter);
        }
    }

    /**
     * Used whenever the DX path is not taken in createViewHolder.
     */
    abstract FlexibleViewHolder createNativeViewHolder(View inflated, FlexibleAdapter adapter);

    /**
     * 返回这行模板对应的 dxtype
     */
    abstract String getDxType();

    /**
     * 返回这行模板对应的 dx 数据
     */
    abstract JSONObject getBindData(FlexibleAdapter adapter, FlexibleDxViewHolder flexibleDxViewHolder, int position);

    /**
     * 响应 dx 事件
     */
    abstract void onDxEvent(CargoDxEvent event, Context context);

    protected void bindDxViewHolder(FlexibleAdapter adapter, final FlexibleDxViewHolder flexibleViewHolder, int position, List payloads) {
        // Handles the event with the holder's own view context, not one stored on the item.
        flexibleViewHolder.getDxManager().registerDxEventListener(CargoDxEvent.class, new DxEventListener<CargoDxEvent>() {
            @Override
            public void onDxEvent(CargoDxEvent dxEvent) {
                //可以在这里处理事件相关代码
                //回调的这个event中包含了这个view中保持的事件，可以在这里根据情况对参数进行改变，提高灵活性
                BaseCargoItem.this.onDxEvent(dxEvent, flexibleViewHolder.itemView.getContext());
            }
        });
        flexibleViewHolder.getDxManager().registerDxEventListener(NotifyDataChangedEvent.class, new DxEventListener<NotifyDataChangedEvent>() {
            @Override
            public void onDxEvent(NotifyDataChangedEvent dxEvent) {
                // The event carries its own position, so the updated row may be a different item
                // than this one; rows that are not TinyBindable are left untouched and not
                // refreshed.
                int position = dxEvent.getPosition();
                JSONObject data = dxEvent.getData();
                IFlexible item = adapter.getItem(position);
                if (item instanceof TinyBindable) {
                    ((TinyBindable) item).setTinyData(data);
                    adapter.notifyItemChanged(position);
                }
            }
        });
        //Tiny 局部刷新
        JSONObject bindDataObject;
        // Example: an event at position 3 stores data and calls notifyItemChanged(3); the rebind
        // at 3 on a tiny manager then binds that stored JSON instead of calling getBindData.
        if (flexibleViewHolder.getDxManager().isTiny() && tinyDataObject != null) {
            bindDataObject = tinyDataObject;
        } else {
            bindDataObject = getBindData(adapter, flexibleViewHolder, position);
        }

        flexibleViewHolder.bindData(bindDataObject, position);
    }

    void notifyItemChanged() {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void setTinyData(JSONObject data) {
        // Null is stored as an empty object, so a tiny manager still takes the stored-data branch
        // and binds empty data instead of falling back to getBindData.
        if (data == null) {
            tinyDataObject = new JSONObject();
        } else {
            tinyDataObject = data;
        }
    }

    @Override
    public JSONObject getTinyData() {
        return tinyDataObject;
    }
}
