/*
 * Declares the cart count network call, which takes a type parameter and returns the result as an
 * Observable.
 */
package lst.wireless.alibaba.com.cart;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface CargoCountApi {
    @Api("mtop.lst.purchase.union.cart.count")
    Observable<CargoCount> count(@Param("type") String type);
}
