/*
 * Groups the contracts between the add-to-cart view, the presenter that sends requests and
 * listeners for count changes. The presenter takes an AddCartRequest and reports back through
 * AddCartView.updateAddCartStatus with a CartState and an optional error text.
 */
package lst.wireless.alibaba.com.cart.ui;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class Cart {
    public interface AddCartListener {

        /**
         * The change successfully for add card numbers
         */
        public void addCartNumChangeSuccess(int num);
    }

    public interface AddCartPresenter {
        /**
         * fetch the update from the remote site
         */
        void fetchAddCartResultFromRemote(AddCartUnit.AddCartRequest request);
    }



    public interface AddCartView{
        void bind(JSONObject jsonObject, ViewGroup container);
        void bind(Offer offer, ViewGroup container);
        void bind(JSONObject jsonObject, ViewGroup container, boolean isStartAct, Map<String, String> map, JSONObject trkData);
        void updateAddCartStatus(AddCartUnit.AddCartRequest request, Offer.CartState cartState, String error);
    }
}
