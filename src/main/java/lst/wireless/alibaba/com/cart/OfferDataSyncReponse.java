/*
 * Response body of the cart offer fetch: a model wrapping the list of cart offers.
 */
package lst.wireless.alibaba.com.cart;

import java.util.List;

public class OfferDataSyncReponse {

    public Model model;

    public static class Model {

        public List<OfferIdCount> cartOffers;
    }
}
