package lst.wireless.alibaba.com.cart;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface OfferRequest {
    /**
     * Fetches every offer in the cart with its quantity; the scene says what asked for it
     * ("startup", "login", a strategy's scene).
     */
    @Api("mtop.lst.purchase.union.cart.offers")
    Observable<OfferDataSyncReponse> getOfferData(@Param("scene") String scene);
}
