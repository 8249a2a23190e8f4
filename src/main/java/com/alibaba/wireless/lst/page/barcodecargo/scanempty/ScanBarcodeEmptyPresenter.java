/*
 * Builds and updates the item list for the no-result screen. fetchSimilarityOffers first publishes
 * a header plus a progress row, then asks RecommendComponent for offers in the "LST_SCAN_BUY"
 * scene with the barcode as extra JSON. The load callbacks remove the progress row and, on
 * success, append the offers. Each step republishes the full list to the view. init must run
 * before the fetch so that page name and spm are set.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanempty;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.recommend.RecommendComponent;
import com.alibaba.lst.business.recommend.RecommendContract;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.LinkedList;
import java.util.List;

public class ScanBarcodeEmptyPresenter implements ScanBarcodeResultEmpty.ScanBarcodeResultPresenter, RecommendContract.View {

    private ScanBarcodeResultEmpty.ScanBarcodeResultView view;
    private String pageName;
    private String spm;

    /**
     * Accumulates across calls: a second fetch would append another header and progress row.
     */
    private List<AbstractFlexibleItem> items = new LinkedList<>();
    /**
     * One shared instance, so remove in the callbacks finds it by identity.
     */
    private ScanBarcodeProgressItem scanBarcodeProgressItem = new ScanBarcodeProgressItem();

    public ScanBarcodeEmptyPresenter(ScanBarcodeResultEmpty.ScanBarcodeResultView view) {
        this.view = view;
    }

    @Override
    public void init(String pageName, String spm) {
        this.pageName = pageName;
        this.spm = spm;
    }

    @Override
    public void fetchSimilarityOffers(String barcode, boolean recognize) {

        items.add(new ScanBarcodeEmptyHeaderItem(view, barcode, recognize));
        items.add(scanBarcodeProgressItem);
        // The first update shows the header and the spinner before any network result.
        view.updateAllItmes(items);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("barcode", barcode);
        RecommendComponent.from(this)
                .scene("LST_SCAN_BUY")
                .page(pageName)
                .spmAB(spm)
                .extraParams(jsonObject.toJSONString())
                .loadRecommendOffers(false);
    }

    @Override
    public void onOffersLoaded(List<AbstractFlexibleItem> offers, boolean hasMore) {
        items.remove(scanBarcodeProgressItem);
        items.addAll(offers);
        view.updateAllItmes(items);
    }

    @Override
    public void onOffersLoadedFailed(Throwable t) {
        // On failure only the header remains; no error row is added.
        items.remove(scanBarcodeProgressItem);
        view.updateAllItmes(items);
    }

    @Override
    public void destroy() {
        RecommendComponent.destroy(this);
    }

}
