package com.alibaba.wireless.lst.page.placeorder.dialog.dialog;

/**
 * Implemented by the owner of a ChooseView; called after a tap has already moved the highlight.
 */
public interface ChooseListener {

    /**
     * 用于子条目选择后的回调
     * @param position 被选中的子条目的 index
     */
    void onChoose(int position);
}
