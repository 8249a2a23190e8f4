package com.alibaba.triver.ebiz.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.ebiz.ChooseAddressActivity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Triver host's address keyword search list (outside host program, not fetched): one text row per entry. */
public class KeyWordSearchAdapter extends BaseAdapter {
    public interface OnAddressOptionListener {
        void onLongClick(com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo item);

        void onClick(com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo item, int position, boolean needPoiRequest);
    }

    protected final List<Object> mData = new ArrayList<>();
    private final ChooseAddressActivity mActivity;
    private final OnAddressOptionListener mListener;

    public KeyWordSearchAdapter(ChooseAddressActivity activity, OnAddressOptionListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void clearData() {
        mData.clear();
    }

    public void addData(List<com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setTipsData(List<com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo> tips) {
        clearData();
        addData(tips);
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
        row.setText(String.valueOf(mData.get(position)));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick((com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo) mData.get(position), position, true);
            }
        });
        return row;
    }
}
