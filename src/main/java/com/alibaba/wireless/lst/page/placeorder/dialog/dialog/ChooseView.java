/*
 * Shows the options of a choose dialog as a list, keeps one selected index, and reports taps to a
 * ChooseListener. setDataModel copies the options into viewModels and sets the index. The inner
 * adapter reads viewModels and chooseIndex each time it draws a row, so a change to either only
 * shows after notifyDataSetChanged. onItemClick stores the tapped row, redraws, then calls the
 * listener. A list with exactly one option hides the icon, never highlights, and moves the text to
 * a 15dp left margin instead of 42dp.
 */
package com.alibaba.wireless.lst.page.placeorder.dialog.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.placeorder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择Dialog 中用于显示由选项组成的列表的控件
 *
 */
public class ChooseView extends ListView implements AdapterView.OnItemClickListener {

    /**
     * 当前被选中条目的位置,影响每个条目的选中状态显示
     */
    private int chooseIndex = -1;
    /**
     * Built once in initViews; setDataModel and onItemClick both call it to redraw rows after the
     * data or the index changes.
     */
    private BaseAdapter adapter;

    /**
     * The view's own list: setDataModel clears it and copies the caller's elements in, so later
     * edits to the caller's list do not show here.
     */
    private List<ViewModel> viewModels = new ArrayList<>();

    /**
     * May stay null; onItemClick checks before calling it.
     */
    private ChooseListener listener;

    public ChooseView(Context context) {
        super(context);
        initViews();

        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * 初始化控件,绑定值
     */
    private void initViews() {
        adapter = new MAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * 设置供选择的数据
     * @param list       选择列表
     * @param chooseIndex 当前被选中的位置
     */
    public void setDataModel(List<ViewModel> list, int chooseIndex) {
        viewModels.clear();
        viewModels.addAll(list);
        // The index is not range-checked; a value such as -1, or one past the end, simply
        // highlights no row.
        setChooseIndex(chooseIndex);
        // With one option the index is forced to 0 whatever was passed, so getChooseIndex returns
        // 0 (passing -1 with one item still gives 0).
        if (list.size() == 1) {
            setChooseIndex(0);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Only stores the value and does not redraw; the new highlight appears on the next row redraw.
     */
    public void setChooseIndex(int chooseIndex) {
        this.chooseIndex = chooseIndex;
    }

    public int getChooseIndex() {
        return chooseIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        chooseIndex = position;
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onChoose(chooseIndex);
        }
    }

    private class MAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return viewModels.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RelativeLayout relativeLayout;
            if (view == null) {
                relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.choose_view, null);
            } else {
                relativeLayout = (RelativeLayout) view;
            }
            ImageView iv = (ImageView) relativeLayout.findViewById(R.id.iv);
            TextView tvName = (TextView) relativeLayout.findViewById(R.id.tv_name);
            TextView tvDesc = (TextView) relativeLayout.findViewById(R.id.tv_desc);

            tvName.setText(viewModels.get(i).text);
            tvDesc.setText(viewModels.get(i).desc);

            // A one-item list is always drawn unhighlighted, even though its index has been forced
            // to 0.
            if (viewModels.size() == 1 || i != chooseIndex) {
                iv.setImageResource(R.drawable.image_select);
                tvName.setTextColor(Color.parseColor("#333333"));
            } else {
                iv.setImageResource(R.drawable.image_select_hl);
                tvName.setTextColor(Color.parseColor("#FF5000"));
            }

            // Both branches set the icon visibility and both margins because a recycled row may
            // carry the other layout from an earlier list size.
            if (viewModels.size() == 1) {
                iv.setVisibility(GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
                params.leftMargin = dip2px(15);
                tvName.setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) tvDesc.getLayoutParams();
                params.leftMargin = dip2px(15);
                tvDesc.setLayoutParams(params);
            } else {
                iv.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
                params.leftMargin = dip2px(42);
                tvName.setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) tvDesc.getLayoutParams();
                params.leftMargin = dip2px(42);
                tvDesc.setLayoutParams(params);
            }

            return relativeLayout;
        }
    }

    public void setChooseListener(ChooseListener listener) {
        this.listener = listener;
    }

    /**
     * 将默认单位dpi 转成像素px
     *
     * @param dipValue dpi
     * @return px
     */
    private int dip2px(float dipValue) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 15dp at density 2.0 gives
        // 30.5, so 30; 42dp at density 1.5 gives 63.5, so 63.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * Both fields start as empty text, so a row with unset fields shows blanks rather than passing
     * null to setText.
     */
    public static class ViewModel {

        public String text = "";
        public CharSequence desc = "";
    }
}
