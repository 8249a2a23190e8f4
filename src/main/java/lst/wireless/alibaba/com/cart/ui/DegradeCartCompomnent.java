/*
 * Fallback add-to-cart view: instead of changing quantities in place, its add button logs a click
 * event and routes to a web add-to-cart page for the bound offer. Binding only stores the offer,
 * whether it comes directly or as JSON, and status updates are ignored. The layout and click
 * handler exist only with the AttributeSet constructor, which inflates the layout; the
 * single-argument constructor leaves the frame empty.
 */
package lst.wireless.alibaba.com.cart.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;

import java.util.Map;

import lst.wireless.alibaba.com.cart.R;

public class DegradeCartCompomnent extends FrameLayout implements Cart.AddCartView {

    /**
     * Offer captured by the last bind call and read by the click handler, so bind must run before
     * the button is tapped.
     */
    private Offer offer;

    public DegradeCartCompomnent(Context context) {
        super(context);
    }

    public DegradeCartCompomnent(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.degrade_add_cart_component, this);
        init();
    }


    @Override
    public void bind(JSONObject jsonObject, ViewGroup container) {
        // Round-trips the JSON through a string to map it onto Offer's public fields; keys without
        // a matching field are dropped.
        Offer offer = JSONObject.parseObject(JSON.toJSONString(jsonObject), Offer.class);
        bind(offer, container);
    }

    @Override
    public void bind(Offer offer, ViewGroup container) {
        this.offer = offer;
    }

    @Override
    public void bind(JSONObject jsonObject, ViewGroup container, boolean isStartAct, Map<String, String> map, JSONObject trkData) {
        // The start flag, map and tracking data are ignored; only the offer is kept.
        Offer offer = JSONObject.parseObject(JSON.toJSONString(jsonObject), Offer.class);
        bind(offer,container);
    }

    private void init() {
        findViewById(R.id.add).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The click is tracked only when a current page tracker exists; navigation happens
                // either way.
                LstTracker.PageEventTracker trk = LstTracker.currentPageEventOrNull();
                if(trk != null) {
                    LstTracker.newClickEvent(trk.pageName)
                            .willJump(true)
                            .control("add_cart_button")
                            .property("obj_type", "offer")
                            .property("obj_id",offer.id)
                            .property("spm", trk.getSpmCnt() + ".add_cart_button.1")
                            .property("pvid",offer.pvid)
                            .property("scm", offer.scm)
                            .property("userInfo",offer.userInfo)
                            .property("itemInfo",offer.itemInfo)
                            .property("page_id", trk.pageId)
                            .send();
                }

                // The offer id is placed into the query string as it is, without URL encoding.
                Services.router().to(getContext(), Uri.parse(String.format("https://m.cart-portal.example/page/addtocart.html?offerId=%s", offer.id)));
            }
        });
    }

    /**
     * No-op: this view holds no presenter and shows no quantity state.
     */
    @Override
    public void updateAddCartStatus(AddCartUnit.AddCartRequest request, Offer.CartState cartState, String error) {

    }
}
