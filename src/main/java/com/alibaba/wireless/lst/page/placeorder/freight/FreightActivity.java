/*
 * Shows the freight breakdown as a vertical list. onCreate inflates the layout, makes the close
 * icon and the mask layer finish the screen, sets up the RecyclerView, then creates a
 * FreightPresenterImpl and passes it the data URI of the launching Intent. The presenter calls
 * back either showContent with a ready adapter or errorByMemoryRecovery, which closes the screen.
 * onResume and onPause report page enter and leave to PageId, and onDestroy has the presenter
 * release its subscriptions.
 */
package com.alibaba.wireless.lst.page.placeorder.freight;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.dpl.widgets.recyclerview.RecyclerViewSetuper;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.ut.PageId;
import com.mikepenz.iconics.view.IconicsImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FreightActivity extends AppCompatActivity implements FreightView, View.OnClickListener {

    private static final String PAGE_NAME = "Page_LST_carriage";
    private static final String Page_spm = "a26eq.9056625";

    private RecyclerView recyclerView;

    /**
     * Assigned in init during onCreate; onDestroy calls it without a null check, so it must be set
     * before the screen can be destroyed.
     */
    private FreightPresenter freightPresenter = null;
    private long pageId;
    private IconicsImageView mCloseBtn;
    private View mMaskLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_freight);
        init();
    }

    @Override
    public void showContent(FlexibleAdapter freightAdapter) {
        // A null adapter is ignored, and the list stays empty.
        if (freightAdapter != null){
            recyclerView.setAdapter(freightAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new id is made on every resume, and onPause reports leaving with that same id, so each
        // visit is logged as its own pair.
        pageId = PageId.getInstance().newId();
        PageId.getInstance().pageEnter(pageId, PAGE_NAME, Page_spm);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageId.getInstance().pageLeave(pageId, PAGE_NAME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        freightPresenter.destroy();
    }

    @Override
    public void errorByMemoryRecovery(String msg) {
        // The message is not shown; the screen just closes.
        finish();
    }

    private void init(){
        // The views are set up before the presenter is created, so recyclerView already exists if
        // the result comes back during the request call.
        initView();
        freightPresenter = new FreightPresenterImpl(this);
        freightPresenter.handleRequestFreightModel(this.getIntent().getData());
    }

    private void initView() {
        mCloseBtn = (IconicsImageView) findViewById(R.id.icon_close);
        mCloseBtn.setOnClickListener(this);
        mMaskLayer = findViewById(R.id.mask_layer);
        mMaskLayer.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.freight_recycler);
        RecyclerViewSetuper setuper = new RecyclerViewSetuper(recyclerView);
        setuper.oriention(RecyclerView.VERTICAL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_close || v.getId() == R.id.mask_layer){
            finish();
        }
    }
}
