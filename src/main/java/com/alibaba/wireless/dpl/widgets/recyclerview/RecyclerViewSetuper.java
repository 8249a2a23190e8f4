/*
 * Fluent helper that puts a layout manager and an adapter on a RecyclerView and, in setup(),
 * checks that the RecyclerView itself has both before returning it.
 */
package com.alibaba.wireless.dpl.widgets.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.common.utils.Preconditions;

/**
 * 列表控件初始化助手类
 */
public class RecyclerViewSetuper {

    private RecyclerView recyclerView;
    /**
     * Only ever holds a LinearLayoutManager created by oriention(), kept so that repeated calls
     * reuse it.
     */
    private RecyclerView.LayoutManager layoutManager;

    public RecyclerViewSetuper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * 设置方向，默认为linearlayout，如果使用其他layoutManage 请使用 {@linkplain RecyclerView#setLayoutManager(RecyclerView.LayoutManager)}
     *
     * @param orientation {@link LinearLayoutManager#VERTICAL}
     */
    public RecyclerViewSetuper oriention(int orientation) {
        // A new LinearLayoutManager is created on the first call; later calls change the
        // orientation of the same instance and set it on the view again.
        if (layoutManager == null || layoutManager instanceof LinearLayoutManager == false) {
            layoutManager = new LinearLayoutManager(recyclerView.getContext());
        }
        ((LinearLayoutManager) layoutManager).setOrientation(orientation);
        recyclerView.setLayoutManager(layoutManager);
        return this;
    }

    /**
     * 设置adapter
     */
    public <VH extends RecyclerView.ViewHolder> RecyclerViewSetuper adapter(RecyclerView.Adapter<VH> adapter) {
        Preconditions.checkNotNull(adapter);
        recyclerView.setAdapter(adapter);
        return this;
    }

    /**
     * 完成初始化
     */
    public RecyclerView setup() {
        checkValid();
        return recyclerView;
    }

    private void checkValid() {
        // Reads the RecyclerView rather than the fields, so a layout manager set directly on the
        // view also passes; a missing one throws NullPointerException.
        if (recyclerView.getLayoutManager() == null) {
            throw new NullPointerException("layout manager null");
        }
        if (recyclerView.getAdapter() == null) {
            throw new NullPointerException("adapter null");
        }
    }
}
