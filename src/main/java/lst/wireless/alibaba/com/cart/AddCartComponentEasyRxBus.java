/*
 * Returns a per-offer event bus keyed by the offer id plus a fixed suffix, e.g. "42" gives
 * "42_addCartComponent".
 */
package lst.wireless.alibaba.com.cart;

import com.alibaba.wireless.easybus.EasyRxBus;

public class AddCartComponentEasyRxBus {
    public static EasyRxBus getAddCartEasyRxBus(String offerId) {
        String Key = offerId + "_addCartComponent";
        return EasyRxBus.with(Key);
    }
}
