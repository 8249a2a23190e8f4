/*
 * Contract the freight screen uses: start a load from a URI, then release it.
 */
package com.alibaba.wireless.lst.page.placeorder.freight;

import android.net.Uri;

public interface FreightPresenter {

    void handleRequestFreightModel(Uri uri);

    void destroy();
}
