/*
 * Keeps a ViewGroup's children in step with a data list. bind() adds or removes child views until
 * their count equals the list size, then binds each child's holder to the item at the same index.
 * Holders are found through a view-to-holder map. Removed holders go into a small pool and are
 * reused before the factory is asked for new ones.
 */
package com.alibaba.lst.business;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pools;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.common.utils.Preconditions;

import java.util.HashMap;
import java.util.List;

import rx.functions.Func0;

public class LayoutBinder<T extends LayoutBinder.ViewHolder<R>, R> {
    public interface ViewHolder<T> extends ViewBinder<T> {
        View getView();
    }

    private ViewGroup mLayout;

    /**
     * Holds up to three released holders; SimplePool drops any holder released while it is full.
     */
    private Pools.SimplePool<T> mPool = new Pools.SimplePool<T>(3);
    private HashMap<View, T> mHolderMap = new HashMap<View, T>();

    public LayoutBinder(ViewGroup layout) {
        this.mLayout = layout;
        Preconditions.checkNotNull(layout);
    }

    /**
     * Example: 5 children and 3 items give diff -2, so the first two children are removed and the
     * remaining three are bound to items 0..2. With 0 items the layout is also set to GONE.
     */
    public void bind(Func0<T> func, List<R> data) {
        if (func == null) {
            return;
        }
        int size = CollectionUtils.sizeOf(data);

        mLayout.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        int count = mLayout.getChildCount();
        int diff = size - count;
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                obainView(func);
            }
        } else if (diff < 0) {
            for (int i = 0; i < -diff; i++) {
                recyclerView(mLayout.getChildAt(0));
            }
        }

        for (int i = 0; i < mLayout.getChildCount(); i++) {
            // Children added to the layout by other code have no map entry and are skipped.
            T holder = mHolderMap.get(mLayout.getChildAt(i));
            if (holder != null) {
                holder.bind(data.get(i), i);
            }
        }

    }


    private T obainView(Func0<T> func) {
        T holder = mPool.acquire();
        if (holder == null) {
            holder = func.call();
        }
        View view = holder.getView();
        mHolderMap.put(view, holder);
        mLayout.addView(view);
        return holder;
    }

    private void recyclerView(View remove) {
        mLayout.removeView(remove);
        // The map entry is dropped here; obainView() adds it again when a pooled holder is reused.
        mPool.release(mHolderMap.remove(remove));
    }
}
