package com.alibaba.triver.ebiz.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.ebiz.ChooseAddressActivity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Triver host's delivery address list (outside host program, not fetched): one text row per entry: receiver and phone, then the place. */
public class DeliverAddrAdapter extends BaseAdapter {
    public interface OnAddressOptionListener {
        void onLongClick(com.alibaba.triver.ebiz.model.DeliverAddrInfo item);

        void onClick(com.alibaba.triver.ebiz.model.DeliverAddrInfo item, int position);
    }

    protected final List<Object> mData = new ArrayList<>();
    private final ChooseAddressActivity mActivity;
    private final OnAddressOptionListener mListener;

    public DeliverAddrAdapter(ChooseAddressActivity activity, OnAddressOptionListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * The id is ignored in this stub, so no row is marked as the home address.
     */
    public void setHomeAddressId(String homeAddressId) { }

    public void setData(List<com.alibaba.triver.ebiz.model.DeliverAddrInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return mData.size(); }

    @Override
    public Object getItem(int position) { return mData.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
        com.alibaba.triver.ebiz.model.DeliverAddrInfo info = (com.alibaba.triver.ebiz.model.DeliverAddrInfo) mData.get(position);
        row.setText(info.name + " " + info.mobile + "\n" + info.province + info.city + info.area + info.address);
        // Only a click listener is set, so this stub never calls the listener's onLongClick.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick((com.alibaba.triver.ebiz.model.DeliverAddrInfo) mData.get(position), position);
            }
        });
        return row;
    }
}
