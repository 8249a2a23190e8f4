package com.alibaba.triver.ebiz.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.ebiz.ChooseAddressActivity;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The address picker's place list: the input tips for what is typed, or the pages of a keyword search. A row shows
 * the place's name and address; a tapped tip still needs its place looked up (needPoiRequest), a search result not.
 */
public class KeyWordSearchAdapter extends BaseAdapter {
    public interface OnAddressOptionListener {
        void onLongClick(WlcPoiNearbyInfo item);

        void onClick(WlcPoiNearbyInfo item, int position, boolean needPoiRequest);
    }

    private final List<WlcPoiNearbyInfo> mData = new ArrayList<>();
    private final ChooseAddressActivity mActivity;
    private final OnAddressOptionListener mListener;
    private boolean mTips;

    public KeyWordSearchAdapter(ChooseAddressActivity activity, OnAddressOptionListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /** Appends a page of search results. */
    public void addData(List<WlcPoiNearbyInfo> data) {
        mTips = false;
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /** Shows the input tips in place of what was listed. */
    public void setTipsData(List<WlcPoiNearbyInfo> tips) {
        mData.clear();
        addData(tips);
        mTips = true;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
        final WlcPoiNearbyInfo poi = mData.get(position);
        row.setText(poi.name + "\n" + poi.address);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(poi, position, mTips);
            }
        });
        return row;
    }
}
