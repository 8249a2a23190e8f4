package com.alibaba.triver.ebiz.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.ebiz.ChooseAddressActivity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Triver host's address search history list (outside host program, not fetched): one text row per entry. */
public class HistorySearchAdapter extends BaseAdapter {
    public interface OnAddressOptionListener {
        void onLongClick(String item);

        void onClick(String item, int position);
    }

    protected final List<Object> mData = new ArrayList<>();
    private final ChooseAddressActivity mActivity;
    private final OnAddressOptionListener mListener;

    public HistorySearchAdapter(ChooseAddressActivity activity, OnAddressOptionListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void setData(List<String> data) {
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
        row.setText(String.valueOf(mData.get(position)));
        // Only a click listener is set, so this stub never calls the listener's onLongClick.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick((String) mData.get(position), position);
            }
        });
        return row;
    }
}
