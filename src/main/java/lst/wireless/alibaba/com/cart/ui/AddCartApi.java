/*
 * Declares the remote add-to-cart call: one method sends a JSON bizData string and emits the JSON
 * response.
 */
package lst.wireless.alibaba.com.cart.ui;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface AddCartApi {

    @Api("mtop.lst.purchase.offer.add")
    Observable<JSONObject> addCart(@Param("bizData") String bizData);
}
