/*
 * Copies the given list into its own, with null giving an empty list, and shows each entry as a
 * plain text row holding String.valueOf of that entry.
 */
package com.alibaba.triver.extensions.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Triver host's auth scope list adapter (outside host program, not fetched): one text row per scope entry. */
public class SingleAuthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<AuthScopeEntity> mDatas = new ArrayList<>();

    public void setDatas(List<AuthScopeEntity> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(mDatas.get(position)));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
