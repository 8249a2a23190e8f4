/*
 * Rebuilds a ViewGroup's children on every bind(). It clears the view-to-holder map, removes all
 * views, creates one holder per data item through a factory that receives the item's index, then
 * binds each holder to its item. The layout is hidden when the list is empty.
 */
package com.alibaba.lst.business;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pools;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.common.utils.Preconditions;

import java.util.HashMap;
import java.util.List;

import rx.functions.Func1;

public class LayoutBinderCompat<T extends LayoutBinderCompat.ViewHolder<R>, R> {
    public interface ViewHolder<T> extends ViewBinderCompat<T> {
        View getView();
    }

    private ViewGroup mLayout;

    private Pools.SimplePool<T> mPool = new Pools.SimplePool<T>(3);
    private HashMap<View, T> mHolderMap = new HashMap<View, T>();

    public LayoutBinderCompat(ViewGroup layout) {
        this.mLayout = layout;
        Preconditions.checkNotNull(layout);
    }

    public void bind(Func1<Integer,T> func, List<R> data) {
        if (func == null) {
            return;
        }
        int size = CollectionUtils.sizeOf(data);

        mLayout.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        mHolderMap.clear();
        mLayout.removeAllViews();
        // Unlike LayoutBinder, each holder is created for its own position, so the factory can
        // vary the holder by index; item 0 gets func.call(0).
        for (int i = 0; i < size; i++) {
            obainView(func,i);
        }

        for (int i = 0; i < mLayout.getChildCount(); i++) {
            T holder = mHolderMap.get(mLayout.getChildAt(i));
            if (holder != null) {
                holder.bind(data.get(i), i);
            }
        }

    }


    private T obainView(Func1<Integer,T> func, int position) {
        // When the pool has a holder, it is reused without calling func, so the position argument
        // is not used in that case.
        T holder = mPool.acquire();
        if (holder == null) {
            holder = func.call(position);
        }
        View view = holder.getView();
        mHolderMap.put(view, holder);
        mLayout.addView(view);
        return holder;
    }

}
