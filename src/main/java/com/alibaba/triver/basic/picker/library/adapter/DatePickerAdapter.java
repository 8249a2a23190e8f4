/*
 * Feeds a picker list with rows of T and tells the list which row sits in the selection band.
 * Construction goes only through the nested builder, whose build pads the data with null rows at
 * both ends so the first and last real items can reach the band. Rows are inflated and bound by a
 * view provider, which falls back to a default one. The hosting view calls updateDatePickerView as
 * rows move; it restyles each row, notifies the scroll listener for the selected row and gives
 * only that row a click handler.
 */
package com.alibaba.triver.basic.picker.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.triver.basic.picker.library.IPickerViewOperation;
import com.alibaba.triver.basic.picker.library.IViewProvider;
import com.alibaba.triver.basic.picker.library.provider.DefaultItemViewProvider;

import java.util.ArrayList;
import java.util.List;

public class DatePickerAdapter<T> extends RecyclerView.Adapter<DatePickerAdapter.DatePickerAdapterHolder>
        implements IPickerViewOperation {

    private Context mContext;
    private List<T> mDataList;
    /**
     * Index of the selection band among the visible rows, counted from the top; build combines it
     * with mVisibleItemNum to size the padding.
     */
    private int mSelectedItemOffset;
    private int mVisibleItemNum = 3;
    private int maxItemH = 0;
    private int maxItemW = 0;

    /**
     * Zero means unset, and the picker view then falls back to its theme primary color.
     */
    private int mLineColor;
    private IViewProvider mViewProvider;
    private OnClickListener mOnItemClickListener;

    private OnScrollListener mOnScrollListener;

    private DatePickerAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public DatePickerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Chosen lazily so that a provider given to the builder wins; the same provider then binds
        // and restyles every row.
        if (mViewProvider == null) {
            mViewProvider = new DefaultItemViewProvider();
        }
        return new DatePickerAdapterHolder(
                LayoutInflater.from(mContext).inflate(mViewProvider.resLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(DatePickerAdapterHolder holder, int position) {
        // Padding rows pass null to the provider, so a provider must accept null data.
        mViewProvider.onBindView(holder.itemView, mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getSelectedItemOffset() {
        return mSelectedItemOffset;
    }

    @Override
    public int getVisibleItemNumber() {
        return mVisibleItemNum;
    }

    @Override
    public int getLineColor() {
        return mLineColor;
    }

    @Override
    public void updateDatePickerView(View view, boolean isSelected, boolean isScrolledByUser) {
        mViewProvider.updateView(view, isSelected);
        if (isSelected && mOnScrollListener != null) {
            mOnScrollListener.onScrolled(view, isScrolledByUser);
        }
        // Recycled views keep old listeners, so rows outside the band are cleared to null and only
        // the row in the band reacts to clicks.
        view.setOnClickListener(isSelected ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectedItemClicked(v);
                }
            }
        } : null);
    }

    @Override
    public void updateView(View view, boolean isSelected) {

    }

    public static class DatePickerAdapterBuilder<T> {

        private DatePickerAdapter mAdapter;

        public DatePickerAdapterBuilder(Context context) {
            this.mAdapter = new DatePickerAdapter<T>(context);
        }

        public DatePickerAdapterBuilder<T> selectedItemOffset(int selectedItemOffset) {
            mAdapter.mSelectedItemOffset = selectedItemOffset;
            return this;
        }

        /**
         * Copies the elements into the internal list, replacing earlier data; padding is added
         * only later, by build.
         */
        public DatePickerAdapterBuilder<T> setDataList(List<T> data) {
            mAdapter.mDataList.clear();
            mAdapter.mDataList.addAll(data);
            return this;
        }

        public DatePickerAdapterBuilder<T> setOnClickListener(OnClickListener onClickListener) {
            mAdapter.mOnItemClickListener = onClickListener;
            return this;
        }

        public DatePickerAdapterBuilder<T> visibleItemNumber(int visibleItemNum) {
            mAdapter.mVisibleItemNum = visibleItemNum;
            return this;
        }

        public DatePickerAdapterBuilder<T> setItemViewProvider(IViewProvider viewProvider) {
            mAdapter.mViewProvider = viewProvider;
            return this;
        }

        public DatePickerAdapterBuilder<T> setDivideLineColor(String lineColor) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            this.mAdapter.mLineColor = Color.parseColor(lineColor);
            return this;
        }

        public DatePickerAdapterBuilder<T> setOnScrolledListener(OnScrollListener listener) {
            mAdapter.mOnScrollListener = listener;
            return this;
        }

        /**
         * Call once, after the offset, visible count and data are set: padding is computed from
         * their values at this point, and a second call would pad again.
         */
        public DatePickerAdapter build() {
            List mList = mAdapter.mDataList;
            //开头和结尾分别添加空 item，保证滚动时，最前和最尾的 item 也能选中到
            adaptiveData(mList);
            mAdapter.notifyDataSetChanged();
            return this.mAdapter;
        }

        private void adaptiveData(List targetList) {
            int visibleNum = mAdapter.mVisibleItemNum;
            int offset = mAdapter.mSelectedItemOffset;

            //头部
            for (int i = 0; i < mAdapter.mSelectedItemOffset; i++) {
                targetList.add(0, null);
            }
            //尾部
            for (int i = 0; i < (visibleNum - offset - 1); i++) {
                targetList.add(null);
            }
        }
    }

    static class DatePickerAdapterHolder extends RecyclerView.ViewHolder {

        private View itemView;

        private DatePickerAdapterHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public interface OnClickListener {
        void onSelectedItemClicked(View view);
    }

    public interface OnScrollListener {
        void onScrolled(View view, boolean scrolledbyUser);
    }
}
