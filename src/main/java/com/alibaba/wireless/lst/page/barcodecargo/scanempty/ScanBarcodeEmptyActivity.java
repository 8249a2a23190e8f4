/*
 * Shows a result screen when a scanned barcode has no match, listing a header and then recommended
 * offers in a RecyclerView. The activity reads the barcode and the recognize flag from its intent
 * and hands them to a ScanBarcodeEmptyPresenter. The presenter pushes whole item lists back
 * through updateAllItmes, which refills the shared mItems list and refreshes the FlexibleAdapter.
 * The back button finishes the screen, and the cart button logs a click and routes to the cart
 * list. onDestroy releases the presenter.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanempty;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.Router;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.tracker.LstTracker;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.LinkedList;
import java.util.List;

public class ScanBarcodeEmptyActivity extends BaseActivity implements ScanBarcodeResultEmpty.ScanBarcodeResultView {

    private RecyclerView contentRecyclerView;
    private FlexibleAdapter mAdapter;
    /**
     * Single backing list owned by the activity. It is cleared and refilled on every update, never
     * replaced.
     */
    private List<AbstractFlexibleItem> mItems = new LinkedList();
    private String barcode;

    private ScanBarcodeResultEmpty.ScanBarcodeResultPresenter presenter;
    private boolean recognizeOffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_saoma_empty_recommend);
        initView();
    }

    private void initView() {
        presenter = new ScanBarcodeEmptyPresenter(this);
        barcode = getIntent().getStringExtra("barcode");
        // Defaults to false when the intent carries no "recognize" extra. It is only passed on to
        // the presenter.
        recognizeOffer = getIntent().getBooleanExtra("recognize", false);

        presenter.init(getPageName(), getSpm());

        contentRecyclerView = findViewById(R.id.content_recyclerView);
        contentRecyclerView.setLayoutManager(createNewLinearLayoutManager());
        // Item count grows after the offers load, so fixed size is turned off.
        contentRecyclerView.setHasFixedSize(false); //Size of RV will change
        // A null animator means whole-list refreshes redraw without change animations.
        contentRecyclerView.setItemAnimator(null);

        mAdapter = new FlexibleAdapter(mItems, this, false);
        contentRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.barcode_result_empty_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.barcode_result_empty_lst_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent(getPageName())
                        .spm(getSpm() + ".clickCart.1")
                        .control("clickCart")
                        .send();
                Router router = ServiceManager.require(Router.class);
                router.gotoCartList(getBaseContext());
            }
        });

        // Must stay after the adapter is set: the presenter calls updateAllItmes synchronously
        // from here, and that uses mAdapter.
        presenter.fetchSimilarityOffers(barcode, recognizeOffer);

    }

    @Override
    public String getPageName() {
        return "Page_LSTSaomagou_saomalingjieguo";
    }

    @Override
    public String getSpm() {
        return "a21b01.b35010480";
    }

    /**
     * Return the LayoutManager for the RecyclerView.
     */
    protected LinearLayoutManager createNewLinearLayoutManager() {
        return new SmoothScrollLinearLayoutManager(this);
    }

    @Override
    public void updateAllItmes(List<AbstractFlexibleItem> allItems) {
        // Fires on every update, so one fetch normally logs two exposures: one for header plus
        // progress, one after load or failure.
        LstTracker.newExposeEvent(getPageName())
                .control("barcode")
                .property("barcode", barcode)
                .send();
        // Refills mItems instead of swapping in allItems; the adapter keeps its own copy, so it gets
        // the refilled list again.
        mItems.clear();
        mItems.addAll(allItems);
        mAdapter.updateDataSet(mItems);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is only assigned in initView, so it is null if the activity is destroyed
        // before onCreate set it up.
        if (presenter != null) {
            presenter.destroy();
        }
    }

}
