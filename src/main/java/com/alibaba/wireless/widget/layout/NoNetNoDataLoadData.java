/*
 * Stacks a no-data, a no-network and a loading layout, all GONE at first and filling the parent.
 * Each show method acts only when its child is not yet visible: it calls the inherited hideAllView
 * and then the child's own show method. Each hide method calls the child's hide method and then
 * sets the child GONE. Retry title and listener setters are forwarded to the matching child, so
 * listeners live on the children rather than on this container.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NoNetNoDataLoadData extends CommonErrorLinearLayout implements NoDataView,LoadDataView,NoNetView {

    NoDataLinearLayout noData = null;
    NoNetLinearLayout noNet = null;
    LoadDataLinearLayout loadData = null;
    /**
     * This constructor delegates to the attribute constructor so the child layouts are created.
     */
    public NoNetNoDataLoadData(Context context) {
        this(context, null);
    }

    public NoNetNoDataLoadData(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(0xfff5f5f5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The same attrs go to each child's two-argument constructor, which reaches the
        // three-argument one that inflates its panel.
        noData = new NoDataLinearLayout(context,attrs);
        noData.setVisibility(GONE);
        this.addView(noData, params);

        noNet = new NoNetLinearLayout(context,attrs);
        noNet.setVisibility(GONE);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(noNet, params3);

        loadData = new LoadDataLinearLayout(context,attrs);
        loadData.setVisibility(GONE);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(loadData,params2);
    }

    public NoNetNoDataLoadData(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void showNoNetView() {

        // The visibility guard turns a repeated call into a no-op, e.g. two showNoNetView calls in
        // a row run hideAllView and the child's show method only once.
        if(noNet.getVisibility()!=View.VISIBLE){
            hideAllView();
            noNet.showNoNetView();
        }
    }

    @Override
    public void hideNoNetView() {
        noNet.hideNoNetView();
        // The child's hideNoNetView ends by hiding its inner panel but does not set the child
        // itself GONE, so this line is what lets the guard in showNoNetView fire again later; the
        // loading and no-data hide methods do the same.
        noNet.setVisibility(GONE);
    }

    @Override
    public void showLoadingView() {

        if(loadData.getVisibility() != View.VISIBLE){
            hideAllView();
            loadData.showLoadingView();
        }
    }

    @Override
    public void hideLoadingView() {
            loadData.hideLoadingView();
            loadData.setVisibility(GONE);
    }

    @Override
    public void showNodataView() {

        if(noData.getVisibility()!=View.VISIBLE){
            hideAllView();
            noData.showNodataView();
        }
    }

    @Override
    public void hideNodataView() {

        noData.hideNodataView();
        noData.setVisibility(GONE);

    }

    @Override
    public void setNoDataRetryBtnTitle(String txt) {
        noData.setNoDataRetryBtnTitle(txt);
    }


    @Override
    public void setOnNoDataRetryBtnClick(OnClickListener listener) {
        // Calls the child's setOnBtnClickListener directly, which matches what the child's own
        // setOnNoDataRetryBtnClick does.
        noData.setOnBtnClickListener(listener);
    }

    @Override
    public void setOnNoNetRetryBtnClick(OnClickListener listener) {
        noNet.setOnBtnClickListener(listener);
    }


    @Override
    public void setNoNetRetryBtnTitle(String txt) {
        noNet.setNoNetRetryBtnTitle(txt);
    }
}
