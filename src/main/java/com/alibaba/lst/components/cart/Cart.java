/*
 * Groups the contracts of the add-to-cart flow: a presenter that performs the remote change, a
 * view that binds offer data and receives each result, and a listener for successful amount
 * changes.
 */
package com.alibaba.lst.components.cart;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;

public class Cart {
    public interface AddCartPresenter {
        public void fetchAddCartResultFromRemote(AddCartUnit.AddCartRequest request);
    }


    public interface AddCartView {
        void updateAddCartStatus(AddCartUnit.AddCartRequest addCartRequest, Offer.CartState cartState
                , String errorMessage);
        void bind(JSONObject jsonObject, ViewGroup viewGroup);

        void bind(Offer offer, ViewGroup viewGroup);
        void bind(JSONObject jsonObject, ViewGroup viewGroup, boolean popLayer);
    }

    public interface AddCartListener {
        void addCartNumChangeSuccess(int amount);
    }
}
