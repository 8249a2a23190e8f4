/*
 * Holds parallel lists of item data and card index, and renders each row through DXViewCreator
 * with the card that the index selects. An optional footer row follows the data only while the
 * list is not empty, and binding it asks the OnLoadMoreListener for more unless
 * setNoMoreData(true) was called. Every add and remove keeps the two lists the same length and
 * sends RecyclerView the insert or remove ranges, counting the footer row when it appears or
 * disappears.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tinyui.dinamic.DXViewCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * The script page's list: each item is data plus the index of the item template (card) it is
 * drawn with; with the footer enabled a last row asks for more when it shows.
 */
public class TinyUIRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The largest int, so it cannot clash with a card index.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final DXViewCreator mCreator;
    private final Evaluator mEvaluator;
    private final List<TinyUI.ILayout.CardParam> mCards = new ArrayList<>();
    private final List<JSONObject> mDatas = new ArrayList<>();
    /**
     * Always the same length as mDatas; entry i is the card index of item i.
     */
    private final List<Integer> mTypes = new ArrayList<>();
    private boolean mFooterEnabled;
    private boolean mNoMoreData;
    private OnLoadMoreListener mOnLoadMoreListener;
    private RecyclerView mRecyclerView;

    public TinyUIRecyclerAdapter(DXViewCreator creator, Evaluator evaluator) {
        mCreator = creator;
        mEvaluator = evaluator;
    }

    public void addCard(TinyUI.ILayout.CardParam card) {
        mCards.add(card);
    }

    public void enableFooter(boolean enable) {
        mFooterEnabled = enable;
    }

    public boolean isLoadMoreEnabled() {
        return mFooterEnabled;
    }

    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooterEnabled && !mDatas.isEmpty()) {
            // The footer sits at index mDatas.size() and exists only when enabled and the list is
            // non-empty.
            notifyItemChanged(mDatas.size());
        }
    }

    public boolean isNoMoreData() {
        return mNoMoreData;
    }

    /** True when the items do not all fit on screen, so scrolling to the end means "more". */
    public boolean isOutOfScreen() {
        // Compares the content's scroll range with the view's height; false while no RecyclerView
        // is attached.
        return mRecyclerView != null && mRecyclerView.computeVerticalScrollRange() > mRecyclerView.getHeight();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void addData(int position, JSONObject data, int type) {
        addData(position, data, type, true);
    }

    /** position -1 appends. */
    public void addData(int position, JSONObject data, int type, boolean notify) {
        // Positions out of range, -1 included, append.
        int at = position < 0 || position > mDatas.size() ? mDatas.size() : position;
        mDatas.add(at, data);
        mTypes.add(at, type);
        if (notify) {
            // The first item of a footer-enabled list also brings the footer, so two rows are
            // announced.
            notifyItemRangeInserted(at, mFooterEnabled && mDatas.size() == 1 ? 2 : 1);
        }
    }

    public void addData(int position, JSONArray array, int type) {
        int at = position < 0 || position > mDatas.size() ? mDatas.size() : position;
        for (int i = 0; i < array.size(); i++) {
            // Items are added without notice and announced as one range; the footer is counted
            // when the list was empty before, so 3 items into an empty footer-enabled list give a
            // range of 4.
            addData(at + i, array.getJSONObject(i), type, false);
        }
        notifyItemRangeInserted(at, array.size()
                + (mFooterEnabled && !array.isEmpty() && mDatas.size() == array.size() ? 1 : 0));
    }

    public void updateData(int position, JSONObject data, boolean animation) {
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        mDatas.set(position, data);
        if (animation) {
            notifyItemChanged(position);
        } else {
            // With a payload RecyclerView may rebind the same holder without a change animation;
            // this adapter still binds it through the ordinary onBindViewHolder.
            notifyItemChanged(position, data);
        }
    }

    public void removeData(int position, int count) {
        removeData(position, count, true);
    }

    /** position -1 removes every item. */
    public void removeData(int position, int count, boolean notify) {
        if (position < 0) {
            mDatas.clear();
            mTypes.clear();
            if (notify) {
                notifyDataSetChanged();
            }
            return;
        }
        // Clamps the range to the list and a negative count to zero: 5 items, position 3 and count
        // 10 give end 5 and remove items 4 and 3.
        int end = Math.min(mDatas.size(), position + Math.max(count, 0));
        // Removing from the back keeps the lower indices valid while the loop runs.
        for (int i = end - 1; i >= position; i--) {
            mDatas.remove(i);
            mTypes.remove(i);
        }
        if (notify && end > position) {
            // Emptying a footer-enabled list removes the footer row too.
            notifyItemRangeRemoved(position, end - position + (mFooterEnabled && mDatas.isEmpty() ? 1 : 0));
        }
    }

    public JSONObject getData(int index) {
        return index >= 0 && index < mDatas.size() ? mDatas.get(index) : null;
    }

    public JSONArray getDatas() {
        // The returned array holds a new list, so changing its length leaves the adapter alone;
        // the item objects are shared.
        return new JSONArray(new ArrayList<Object>(mDatas));
    }

    public void clear() {
        mCards.clear();
        removeData(-1, -1, true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + (mFooterEnabled && !mDatas.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mDatas.size() ? TYPE_FOOTER : mTypes.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // An unknown card index falls back to the plain TextView footer view, which
        // onBindViewHolder still hands to render when it stands at a data position.
        if (viewType == TYPE_FOOTER || viewType < 0 || viewType >= mCards.size()) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.parseColor("#999999"));
            footer.setPadding(0, 24, 0, 24);
            view = footer;
        } else {
            TinyUI.ILayout.CardParam card = mCards.get(viewType);
            view = mCreator.create(parent.getContext(), card.name, card.url, card.version,
                                   card.args == null ? null : card.args.getString("alias"), mEvaluator);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                           ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= mDatas.size()) {
            if (holder.itemView instanceof TextView) {
                ((TextView) holder.itemView).setText(mNoMoreData ? "没有更多了" : "加载中…");
            }
            // Each bind of the footer while more data is expected calls the listener again.
            if (!mNoMoreData && mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
            return;
        }
        mCreator.render(holder.itemView, mDatas.get(position), position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Only data rows report appearing; the footer and holders without a position are skipped.
        if (position >= 0 && position < mDatas.size()) {
            mCreator.onAppear(holder.itemView, position);
        }
    }
}
