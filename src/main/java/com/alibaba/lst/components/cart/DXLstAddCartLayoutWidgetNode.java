/*
 * Implements a DinamicX widget node that creates and renders an add-to-cart view from template
 * attributes. The attribute setters store bucket, cart, extra map, offer and `onlyAddButton`,
 * matching the index against the `long` keys, and `onClone` copies those values into a new node.
 * `onCreateView` builds either a `NewCartComponent`, in degrade mode, or the view returned by
 * `CartComponentSwitcher`. Either one posts cart-count changes as a `CommonEvent` keyed by the
 * count-changed constant. `onRenderView` then binds the offer, plus the extra map and cart for
 * `AddCartView`, to whichever view was created.
 */
package com.alibaba.lst.components.cart;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyui.dinamic.CommonEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import lst.wireless.alibaba.com.cart.ui.Cart.AddCartView;
import lst.wireless.alibaba.com.cart.ui.CartComponentSwitcher;
import lst.wireless.alibaba.com.cart.ui.CommonCartComponent;

public class DXLstAddCartLayoutWidgetNode extends DXWidgetNode {

    /**
     * Attribute and event keys compared against the `index` arguments below; they must match the
     * keys the template uses.
     */
    public static final long DXLSTADDCARTLAYOUT_BUCKET = 8913862855780740L;
    public static final long DXLSTADDCARTLAYOUT_CART = 33267865998L;
    public static final long DXLSTADDCARTLAYOUT_CARTPOS = 4728580062592995171L;
    public static final long DXLSTADDCARTLAYOUT_EXTRAMAP = 2355553865222408778L;
    public static final long DXLSTADDCARTLAYOUT_LSTADDCARTLAYOUT = -3091910376615387308L;
    public static final long DXLSTADDCARTLAYOUT_OFFER = 18899557907703L;
    public static final long DXLSTADDCARTLAYOUT_ONCOUNTCHANGED = -2366037916094783586L;
    public static final long DXLSTADDCARTLAYOUT_ONLYADDBUTTON = 1251219792651518548L;

    private String bucket;
    private JSONObject cart;
    private JSONObject extraMap;
    private Object offer;
    /**
     * Zero unless the template sets it, matching `getDefaultValueForIntAttr`.
     */
    private int onlyAddButton = 0;

    @Override
    public DXWidgetNode build(Object o) {
        return new DXLstAddCartLayoutWidgetNode();
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new DXLstAddCartLayoutWidgetNode();
        }
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean recursive) {
        // A null node or one of another type is ignored entirely, including the `super` call.
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXLstAddCartLayoutWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, recursive);
        DXLstAddCartLayoutWidgetNode oldNode = (DXLstAddCartLayoutWidgetNode) oldWidgetNode;
        // A shallow copy: the cart, extra map and offer objects are shared with the old node.
        this.bucket = oldNode.bucket;
        this.cart = oldNode.cart;
        this.extraMap = oldNode.extraMap;
        this.offer = oldNode.offer;
        this.onlyAddButton = oldNode.onlyAddButton;
    }

    @Override
    protected View onCreateView(Context context) {
        View addCartComponent;
        // Degrade when the global switch is on or the bucket is exactly "base"; any other bucket,
        // including null, uses the switcher's component.
        if (CartComponentSwitcher.ComponentDegradeToDelta || TextUtils.equals(bucket, "base")) {
            //degrade to new cart component
            addCartComponent = getDegradeAddCartView(context);
        } else {
            addCartComponent = getAddCartView(context);
            // Only a `CommonCartComponent` gets a listener; any other view from the switcher posts
            // no count events.
            if (addCartComponent instanceof CommonCartComponent) {
                ((CommonCartComponent) addCartComponent).setOnAddCartCountChangedListener(new CommonCartComponent.OnAddCartCountChangedListener() {
                    @Override
                    public void onChanged(String itemId, int oldNum, int countInCart) {
                        CommonEvent commonEvent = new CommonEvent(DXLSTADDCARTLAYOUT_ONCOUNTCHANGED);
                        commonEvent.data = new JSONObject();
                        commonEvent.data.put("offerId", itemId);
                        commonEvent.data.put("oldNum", oldNum);
                        commonEvent.data.put("count", countInCart);
                        postEvent(commonEvent);
                    }
                });
            }
        }

        return addCartComponent;
    }

    private View getAddCartView(Context context) {
        return CartComponentSwitcher.getCartComponent(context, onlyAddButton);
    }

    private View getDegradeAddCartView(Context context) {
        NewCartComponent addCartComponent = new NewCartComponent(context, null);
        addCartComponent.setOnAddCartCountChangedListener(new NewCartComponent.OnAddCartCountChangedListener() {
            @Override
            public void onChanged(String offerId, int countInCart) {
                CommonEvent commonEvent = new CommonEvent(DXLSTADDCARTLAYOUT_ONCOUNTCHANGED);
                commonEvent.data = new JSONObject();
                commonEvent.data.put("offerId", offerId);
                commonEvent.data.put("count", countInCart);
                postEvent(commonEvent);
            }
        });
        return addCartComponent;
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);

        if (view == null) {
            return;
        }

        // `offer` must be a `JSONObject` and the parent a `ViewGroup`, or these casts throw; views
        // of any other type are not bound.
        if (view instanceof NewCartComponent) {
            ((NewCartComponent) view).bind((JSONObject) offer, (ViewGroup) view.getParent(), true);
        } else if (view instanceof AddCartView){
            ((AddCartView) view).bind((JSONObject) offer, (ViewGroup) view.getParent(), true, (java.util.Map) extraMap, cart);
        }
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSetMapAttribute(long index, JSONObject value) {
        // Both this map key and the object key `DXLSTADDCARTLAYOUT_CARTPOS` write `cart`, so
        // whichever is set last wins.
        if (index == DXLSTADDCARTLAYOUT_CART) {
            cart = value;
        } else {
            super.onSetMapAttribute(index,value);
        }
    }

    @Override
    protected void onSetObjAttribute(long index, Object value) {
        if (index == DXLSTADDCARTLAYOUT_CARTPOS) {
            if (value instanceof JSONObject) {
                cart = (JSONObject) value;
            } else {
                // Values that are not already a `JSONObject` are serialized and parsed back. If
                // parsing fails, the field becomes null instead of throwing.
                try {
                    cart = JSON.parseObject(JSON.toJSONString(value));
                } catch (Exception e) {
                    cart = null;
                }
            }
        } else if (index == DXLSTADDCARTLAYOUT_EXTRAMAP) {
            if (value instanceof JSONObject) {
                extraMap = (JSONObject) value;
            } else {
                try {
                    extraMap = JSON.parseObject(JSON.toJSONString(value));
                } catch (Exception e) {
                    extraMap = null;
                }
            }
        } else if (index == DXLSTADDCARTLAYOUT_OFFER) {
            // Stored as given and cast to `JSONObject` only at render time.
            offer = value;
        } else {
            super.onSetObjAttribute(index,value);
        }
    }

    @Override
    protected void onSetStringAttribute(long index, String value) {
        if (index == DXLSTADDCARTLAYOUT_BUCKET) {
            bucket = value;
        } else {
            super.onSetStringAttribute(index,value);
        }
    }

    @Override
    protected void onSetIntAttribute(long index, int value) {
        if (index == DXLSTADDCARTLAYOUT_ONLYADDBUTTON){
            onlyAddButton = value;
        } else {
            super.onSetIntAttribute(index, value);
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long index) {
        if (index == DXLSTADDCARTLAYOUT_ONLYADDBUTTON) {
            return 0;
        }

        return super.getDefaultValueForIntAttr(index);
    }


    /**
     * Callback shape carrying an item id and its cart count.
     */
    public interface OnAddCartCountChangedListener {
        void onChanged(String itemId, int countInCart);
    }
}
