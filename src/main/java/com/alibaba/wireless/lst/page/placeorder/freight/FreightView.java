/*
 * Callback for the freight screen: it receives a filled adapter to show, or an error message.
 */
package com.alibaba.wireless.lst.page.placeorder.freight;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public interface FreightView {

    void showContent(final FlexibleAdapter adapter);

    void errorByMemoryRecovery(String msg);
}
