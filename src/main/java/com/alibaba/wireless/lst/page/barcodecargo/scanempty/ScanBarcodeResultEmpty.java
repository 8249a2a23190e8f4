/*
 * A contract that pairs the no-result screen's view and presenter. The view receives whole item
 * lists and can finish. The presenter is set up, then fetches, then is destroyed.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanempty;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class ScanBarcodeResultEmpty {

    interface ScanBarcodeResultView {

        void updateAllItmes(List<AbstractFlexibleItem> allItems);

        void finish();
    }

    interface ScanBarcodeResultPresenter {

        void init(String pageName, String spm);

        void fetchSimilarityOffers(String barcode, boolean recognize);

        void destroy();
    }
}
