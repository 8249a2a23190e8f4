/*
 * A quantity stepper for putting an offer in the cart: a minus button, an add button, a second add
 * button and a numeric input. Binding turns an Offer, or JSON parsed into one, into an AddCartUnit
 * holding the minimum order and step, and installs a callback on the offer that
 * updateAddCartStatus runs when the presenter reports a result. Clicks rewrite the input text
 * through checkNum and updateView. A 500 ms debounced text watcher then sends the difference from
 * the last requested count to the presenter, but only while the input is unfocused. onLayout
 * widens the buttons' hit areas through one combined TouchDelegate installed on a parent or
 * sibling view.
 */
package com.alibaba.lst.components.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.components.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.subscriptions.CompositeSubscription;

public class NewCartComponent extends FrameLayout implements Cart.AddCartView {

    /**
     * Fraction of a button's width or height added past its edges for the enlarged hit area. The
     * static block below may replace it with an online switch value; an empty or non-numeric value
     * keeps 0.6.
     */
    private static float Touch_Extended_Area_Ratio = 0.6f;
    private static String TAG = NewCartComponent.class.getSimpleName();

    static {
        String touchExtendedAreaRatio = OnlineSwitch.check("Add_Cart_Extended_Area_Ratio").getValue();
        if (!TextUtils.isEmpty(touchExtendedAreaRatio)) {
            try {
                Touch_Extended_Area_Ratio = Float.parseFloat(touchExtendedAreaRatio);
            } catch (NumberFormatException ignore) {
//               ignore it;
            }
        }
    }

    private View minus;
    private View add;
    private View add2;
    private EditText input;
    private ViewGroup ll;
    private String tipAddCartSuccess;
    /**
     * The unit currently shown. Each bind replaces it, and result callbacks compare the unit they
     * captured against this field to tell whether the view still shows their offer.
     */
    private volatile AddCartUnit addCartUnit;
    private Cart.AddCartPresenter addCartPresenter;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    private OnAddCartCountChangedListener mOnAddCartCountChangedListener;
    /**
     * Per-button delegates, rebuilt on each size change and tried in order by the combined
     * delegate set on mTarget.
     */
    private List<TouchDelegate> touchDelegates = new LinkedList<>();
    /**
     * View whose touch delegate this component replaces. It is set by bind when a target is
     * passed, otherwise chosen once in onLayout.
     */
    private View mTarget;
    private Rect mTargetRect;
    /**
     * When true, onLayout picks the largest sibling as the target, and button bounds are measured
     * from this component's own position instead of by walking up to the target.
     */
    private boolean dx;
    private String mPageId = null;
    /**
     * The starting quantity and delta are zero, and lastRequestedNum takes the cart count, so the
     * first edit is measured against the count the offer already carries. A non-numeric or null
     * lstBuyScale makes parseInt throw, and the step falls back to 1. A zero moq is left here and
     * raised to 1 in bind.
     */
    public static AddCartUnit convertOfferToAddCartUnit(Offer offer) {
        AddCartUnit unit = new AddCartUnit();
        unit.request = new AddCartUnit.AddCartRequest();
        unit.request.quantity = unit.request.delta = 0;
        unit.request.specId = offer.specId;
        unit.request.skuId = offer.skuId;
        unit.request.offerId = offer.id;
        unit.request.offer = offer;
        if (offer.cartState != null) {
            unit.request.lastRequestedNum = offer.cartState.count;
        }
        unit.moq = offer.quantityBegin;
        try {
            unit.multiple = Integer.parseInt(offer.lstBuyScale);
        } catch (Exception e) {
            unit.multiple = 1;
        }
        return unit;
    }

    public void setOnAddCartCountChangedListener(OnAddCartCountChangedListener onAddCartCountChangedListener) {
        this.mOnAddCartCountChangedListener = onAddCartCountChangedListener;
    }

    public void setPageId(String pageId){
        this.mPageId = pageId;
    }

    public interface OnAddCartCountChangedListener {
        void onChanged(String offerId, int count);
    }

    public NewCartComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCartPresenter = new AddCartPresenterImpl(this);
        addChildView();
        init();
    }

    /**
     * Capturing the target here means onLayout uses it instead of searching for its own.
     */
    @Override
    public void bind(Offer offer, ViewGroup target) {
        if (target != null) {
            mTarget = target;
            mTargetRect = new Rect();
            mTarget.getDrawingRect(mTargetRect);
        }
        bind(convertOfferToAddCartUnit(offer));
    }

    private JSONObject jsonObject;

    @Override
    public void bind(JSONObject jsonObject, ViewGroup target) {
         bind(jsonObject, target, false);
    }

    /**
     * The JSON is round-tripped through its string into an Offer. The original object is kept on
     * the request so that cart results can be written back into it. If parsing or binding throws,
     * the stack trace is sent as a custom tracking event, and dx keeps its earlier value because
     * the assignment is skipped.
     */
    @Override
    public void bind(JSONObject jsonObject, ViewGroup target, boolean dx) {
        try {
            if (jsonObject != null) {
                Offer offer = JSON.parseObject(jsonObject.toJSONString(), Offer.class);
                if (offer != null) {
                    this.jsonObject = jsonObject;
                    bind(offer, target);
                    // This has to follow bind(offer, target), because that call creates the
                    // addCartUnit being filled in.
                    addCartUnit.request.jsonObject = jsonObject;
                }
            }
            this.dx = dx;
        } catch (Throwable e) {
            LstTracker.newCustomEvent(TAG).control("bind:jsonObject").property("excep", Log.getStackTraceString(e)).send();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Delegates are rebuilt only when the size really changes and the width is positive, not
        // on every layout pass.
        if (!changed || (right - left) <= 0) {
            return;
        }
        // The enlarged click area is turned off when this online switch equals "true".
        if (!OnlineSwitch.check("close_click_expend_area").isEquals("true")) {
            if (getParent() != null) {
                // The target is resolved only once; later layouts reuse it and only refresh its
                // rect.
                if (mTarget == null) {
                    if (!dx) {
                        mTarget = (ViewGroup) getParent();
                    } else {
                        mTarget = findLargestRectChild((ViewGroup) getParent());
                    }
                    if(mTarget == null)return;
                    mTargetRect = new Rect();
                    mTarget.getDrawingRect(mTargetRect);
                }
                // Clearing first makes the three delegates below replace the ones from the
                // previous layout instead of piling up on them.
                touchDelegates.clear();
                // The order sets priority: the combined delegate stops at the first delegate that
                // consumes the event, so add2 wins over add, and add over minus, where their
                // enlarged areas overlap.
                setTouchTargetForLargeClickArea(findViewById(R.id.add_cart_add2), mTarget, dx);
                setTouchTargetForLargeClickArea(findViewById(R.id.add_cart_add), mTarget, dx);
                setTouchTargetForLargeClickArea(findViewById(R.id.add_cart_minus), mTarget, dx);
                mTarget.getDrawingRect(mTargetRect);
                // The target gets a single delegate. Its bounds cover the whole target, but the
                // overridden onTouchEvent ignores them and hands each event to the per-button
                // delegates.
                mTarget.setTouchDelegate(new MyTouchDelegate(mTargetRect, this){
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        for (TouchDelegate touchDelegate : touchDelegates) {
                            if (touchDelegate.onTouchEvent(event)) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Drawing rects are in each child's own coordinates. A child replaces the current pick when
     * its rect contains the largest rect so far, so with equal sizes the later child wins. A child
     * that is wider but shorter than the pick is skipped. Returns null when no child qualifies.
     */
    private View findLargestRectChild(ViewGroup target) {
        if (target == null) {
            return null;
        }
        View largestChild = null;
        Rect rectMax =  new Rect();
        for (int i = 0; i < target.getChildCount(); i ++) {
            View child = target.getChildAt(i);
            if (child == null) {
                continue;
            }
            Rect childRect = new Rect();
            child.getDrawingRect(childRect);
            if (childRect.contains(rectMax)) {
                largestChild = child;
                rectMax = childRect;
            }
        }
        return largestChild;
    }

    /**
     * A zero moq or step is raised to 1, so the modulo in getLeastAddCartNum and checkNum never
     * divides by zero. The first view update is not animated. The callback captures this
     * parameter, not the field, so a late result for an earlier offer still updates that offer's
     * data but leaves the view alone.
     */
    private void bind(AddCartUnit addCartUnit) {
        this.addCartUnit = addCartUnit;
        if (addCartUnit.moq == 0) {
            addCartUnit.moq = 1;
        }
        if (addCartUnit.multiple == 0) {
            addCartUnit.multiple = 1;
        }
        if (addCartUnit.request.offer.cartState == null) {
            updateView(0, false, true, false, false);
        } else {
            updateView(addCartUnit.request.offer.cartState.count, addCartUnit.request.offer.cartState.loading, true, false, false);
        }
        addCartUnit.request.offer.cartStateChangeAction = new Action2<Offer.CartState, String>() {
            @Override
            public void call(Offer.CartState cartState, String tipResultFromServer) {
                // The tracking event is chosen by the sign of delta, which is read here before it
                // is reset to zero below.
                if(cartState.success) {
                    if(addCartUnit.request.delta > 0) {
                        if (LstTracker.currentPageEventOrNull() != null) {
                            LstTracker.PageEventTracker event = LstTracker.currentPageEventOrNull();
                            LstTracker.newClickEvent(event.pageName)
                                    .control("add_cart_button")
                                    .property("obj_type", "offer")
                                    .property("obj_id", addCartUnit.request.offerId)
                                    .property("spm-cnt", event.getSpmCnt() + ".offerdetail.1")
                                    .property("item-cnt", String.valueOf(addCartUnit.request.quantity))
                                    .property("pvid", addCartUnit.request.offer.pvid)
                                    .property("scm", ((Offer) addCartUnit.request.offer).scm)
                                    .property("userInfo", addCartUnit.request.offer.userInfo)
                                    .property("itemInfo", addCartUnit.request.offer.itemInfo)
                                    .property("page_id",mPageId)
                                    .send();
                        }
                    }else {
                        if (LstTracker.currentPageEventOrNull() != null) {
                            LstTracker.PageEventTracker event = LstTracker.currentPageEventOrNull();
                            LstTracker.newClickEvent(event.pageName)
                                    .control("minus_cart_button")
                                    .property("obj_type", "offer")
                                    .property("obj_id", addCartUnit.request.offerId)
                                    .property("spm-cnt", event.getSpmCnt() + ".offerdetail.1")
                                    .property("item-cnt", String.valueOf(addCartUnit.request.quantity))
                                    .property("pvid", addCartUnit.request.offer.pvid)
                                    .property("scm", ((Offer) addCartUnit.request.offer).scm)
                                    .property("userInfo", addCartUnit.request.offer.userInfo)
                                    .property("itemInfo", addCartUnit.request.offer.itemInfo)
                                    .property("page_id",event.pageId)
                                    .send();
                        }
                    }
                }
                // The result is written back into the offer, its JSON and originItem, so binding
                // the same data again shows the server's state.
                addCartUnit.request.offer.cartState = cartState;
                if (addCartUnit.request.jsonObject != null) {
                    addCartUnit.request.jsonObject.put("cartState", cartState);
                }
                if (addCartUnit.request.offer.originItem != null) {
                    addCartUnit.request.offer.originItem.put("cartState", cartState);
                }

                // After this, the next text change is measured against the count the server
                // confirmed. It also makes the setText in updateView a no-op for
                // fetchAddCartResultFromRemote, since the text then equals lastRequestedNum.
                addCartUnit.request.lastRequestedNum = cartState.count;
                addCartUnit.request.delta = 0;
                if (addCartUnit == NewCartComponent.this.addCartUnit) {
                    // The revert flag decides whether the text is rewritten. A tip from the server
                    // takes precedence; otherwise a pending local success tip is shown once and
                    // then cleared.
                    updateView(cartState.count, cartState.loading, cartState.revert,  false);
                    if(!TextUtils.isEmpty(tipResultFromServer)){
                        Toasts.showTip(getContext(),tipResultFromServer);
                    }else {
                        if(cartState.success){
                            if (!TextUtils.isEmpty(tipAddCartSuccess)) {
                                Toasts.showTip(getContext(), tipAddCartSuccess);
                            }
                            tipAddCartSuccess = null;
                        }
                    }
                }
                // The listener hears every result, including results for a unit that is no longer
                // shown.
                if (mOnAddCartCountChangedListener != null && cartState != null) {
                    mOnAddCartCountChangedListener.onChanged(addCartUnit.request.offerId, cartState.count);
                }
            }
        };
    }

    /**
     * Computes the button's rect in the target's coordinates, then grows it. The first branch
     * assumes the target shares the origin of this component's parent. The second sums lefts and
     * tops up the parent chain until it reaches the target. For example, add at left 40 inside ll
     * at left 10 inside this view at left 200 gives bounds.left 250.
     */
    private void setTouchTargetForLargeClickArea(View view, View target, boolean dx) {
        Rect bounds = new Rect(0, 0, 0, 0);
        int w = view.getWidth();
        int h = view.getHeight();
        if (view.getWidth() == 0 || target == null || dx) {
            bounds.left = view.getLeft() + this.getLeft();
            bounds.right = bounds.left + w;
            bounds.top = this.getTop() + view.getTop();
            bounds.bottom = bounds.top + h;
        } else {
            View child = view;
            while (child != null && child != target) {
                bounds.left += (child.getLeft());
                bounds.top += (child.getTop());
                child = (ViewGroup) child.getParent();
            }
            bounds.right = bounds.left + w;
            bounds.bottom = bounds.top + h;
        }

        Rect b = new Rect(bounds);
        // With ratio 0.6 and a 50×40 button, add's rect grows 24 up, 24 down and 30 to the right.
        // Its left edge stays put, so it never reaches into the input. Minus grows to the left
        // instead, and add2 grows upward by 2.5 heights, 100 pixels here.
        if (view == minus) {
            b.left = (int) (bounds.left - w * Touch_Extended_Area_Ratio);
            b.top = (int) (bounds.top - h * Touch_Extended_Area_Ratio);
            b.bottom = (int) (bounds.bottom + h * Touch_Extended_Area_Ratio);
        } else if (view == add) {
            b.top = (int) (bounds.top - h * Touch_Extended_Area_Ratio);
            b.bottom = (int) (bounds.bottom + h * Touch_Extended_Area_Ratio);
            b.right = (int) (bounds.right + w * Touch_Extended_Area_Ratio);
        } else if (view == add2) {
            b.top = (int) (bounds.top - h * 2.5f);
            b.bottom = (int) (bounds.bottom + h * Touch_Extended_Area_Ratio);
            b.right = (int) (bounds.right + w * Touch_Extended_Area_Ratio);
        }


        MyTouchDelegate touchDelegate = new MyTouchDelegate(b, view);
        touchDelegates.add(touchDelegate);

    }

    /**
     * Follows the platform TouchDelegate logic. A gesture goes to the delegate view only if its
     * down event landed in the bounds. Each event is then moved to the view's centre while inside
     * the slop bounds, or far outside otherwise, so the button can drop its pressed state. Events
     * are forwarded only while the delegate view is visible.
     */
    public static class MyTouchDelegate extends TouchDelegate {
            public static final int ABOVE = 0x01;

            public static final int BELOW = 0x02;

            public static final int TO_LEFT = 0x04;

            public static final int TO_RIGHT = 0x08;

            /**
             * The bounds in local coordinates for the delegate view.
             */
            private Rect mBounds;

            /**
             * A slop used to test for slop for this delegate.
             */
            private int mSlop;

            /**
             * The touch bounds in local coordinates.  This is the bounds in
             * local coordinates plus the slop distance.
             */
            private Rect mSlopBounds;

            /**
             * The delegate view.
             */
            private View mDelegateView;

            private boolean mDelegateTargeted;


            public MyTouchDelegate(Rect bounds,View view) {
                super(bounds, view);
                mBounds = bounds;
                mSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                // The bounds grown by touch slop on every side, so a finger drifting a few pixels
                // after the down event still counts as a hit.
                mSlopBounds = new Rect(bounds);
                mSlopBounds.inset(-mSlop, -mSlop);
                mDelegateView = view;
            }
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int x = (int)event.getX();
                int y = (int)event.getY();
                boolean sendToDelegate = false;
                boolean hit = true;
                Rect slopBounds = mSlopBounds;
                // The down event decides targeting for the whole gesture. A cancel event is
                // forwarded and then clears it. Other actions, such as extra pointers, are not
                // forwarded.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mBounds.contains(x, y)) {
                            mDelegateTargeted = true;
                            sendToDelegate = true;
                        } else {
                            mDelegateTargeted = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        sendToDelegate = mDelegateTargeted;
                        if (sendToDelegate) {
                            hit = slopBounds.contains(x, y);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        sendToDelegate = mDelegateTargeted;
                        if (sendToDelegate) {
                            hit = slopBounds.contains(x, y);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        sendToDelegate = mDelegateTargeted;
                        mDelegateTargeted = false;
                        break;
                }
                if (sendToDelegate && mDelegateView.getVisibility() == VISIBLE) {
                    final View delegateView = mDelegateView;

                    if (hit) {
                        // Offset event coordinates to be inside the target view
                        event.setLocation(delegateView.getWidth() / 2, delegateView.getHeight() / 2);
                    } else {
                        // Offset event coordinates to be outside the target view (in case it does
                        // something like tracking pressed state)
                        int slop = mSlop;
                        event.setLocation(-(slop * 2), -(slop * 2));
                    }
                    // The view's answer is returned, and the combined delegate stops at the first
                    // true.
                    return delegateView.dispatchTouchEvent(event);
                }
                return false;
            }

    }
    /**
     * Presenter callback. It runs the offer's action from bind, then publishes a bus event when an
     * offer enters or leaves the cart. Quantity 0 means it was removed. Quantity equal to delta
     * means the previous count was zero: going from 0 to 3 gives delta 3 and quantity 3, which
     * publishes, while going from 3 to 5 gives delta 2, which does not.
     */
    @Override
    public void updateAddCartStatus(AddCartUnit.AddCartRequest request, Offer.CartState state, String message) {
        if (request.offer.cartStateChangeAction != null) {
            request.offer.cartStateChangeAction.call(state, message);
        }
        if (state != null && state.success) {
            if (request.quantity != null && (request.quantity == 0 || request.quantity.equals(request.delta))) {
                Map event = new HashMap();
                EasyRxBus.with("category_add_or_remove_offer").publish(Map.class, event);
            }
        }
    }

    /**
     * Needs the inflated layout, which is why the constructor calls addChildView first.
     */
    private void init() {
        ll = findViewById(R.id.ll);
        minus = findViewById(R.id.add_cart_minus);
        add = findViewById(R.id.add_cart_add);
        input = findViewById(R.id.add_cart_input);
        add2 = findViewById(R.id.add_cart_add2);

        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipAddCartSuccess = null;
                minusNum();
            }
        });

        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility() == View.VISIBLE) {
                    tipAddCartSuccess = null;
                    showGuideLayerIfNeeded(v);
                    prepareAddNum();
                }
            }
        });

        add2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility() == View.VISIBLE) {
                    // The "added" tip is queued only when the count starts from zero; checkNum may
                    // overwrite it with a correction tip.
                    tipAddCartSuccess = getCurrentNum() == 0 ? v.getContext().getString(R.string.common_added_to_cargo_list) : null;
                    showGuideLayerIfNeeded(v);
                    prepareAddNum();
                }
            }
        });

        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Remembers the count when focus arrives, so that changeNum's forced
                    // comparison works against it and not against text that has already been
                    // typed.
                    inputNumOnFocus = getCurrentNum();
                } else {
                    // Normalizes the typed value. updateView clears focus and sets the text, which
                    // the debounced watcher then sends, since the input no longer has focus.
                    changeNum();
                }
            }
        });

        registerEvent();
    }

    /**
     * Falling below the least allowed count drops straight to zero. With moq 5 and step 2 the
     * least is 6, and 6 − 2 = 4 becomes 0. Unlike adding, this does not check login.
     */
    private void minusNum() {
        int currentNum = getCurrentNum();
        currentNum -= addCartUnit.multiple;
        if ( currentNum < getLeastAddCartNum()){
            currentNum = 0;
        }
        currentNum = checkNum(currentNum);
        updateView(currentNum, false, true, false);
    }

    /**
     * Shows the login screen when logged out and returns isLogin asked again afterwards, so the
     * add goes ahead only if login is already complete by then.
     */
    private boolean checkIfLogin() {
        AliMemberService aliMemberService = ServiceManager.get(AliMemberService.class);
        if (!aliMemberService.isLogin()) {
            aliMemberService.showLoginUI(getContext());
        }
        return aliMemberService.isLogin();
    }

    private void prepareAddNum() {
        if (checkIfLogin()) {
            addNum();
        }
    }

    /**
     * With least 6 and step 2, going from 0 gives 2, which is raised to 6; going from 6 gives 8.
     */
    private void addNum() {
        int currentNum = getCurrentNum();
        currentNum += addCartUnit.multiple;
        if ( currentNum < getLeastAddCartNum()){
            currentNum = getLeastAddCartNum();
        }
        currentNum = checkNum(currentNum);
        updateView(currentNum, false, true, false);
    }

    private void changeNum() {
        int currentNum = getCurrentNum();
        currentNum = checkNum(currentNum);
        updateView(currentNum, false, true, true);
    }

    /**
     * A positive value below the least is raised to the least, with the wrong-moq tip. Any other
     * positive value is rounded up to the next step counted from the least. With least 6 and step
     * 4, 8 leaves remainder 2 and becomes 10, with the wrong-multiple tip. Zero and negative
     * values become 0.
     */
    private int checkNum(int value) {
        if (value > 0) {
            if (value < getLeastAddCartNum()) {
                value = getLeastAddCartNum();
                tipAddCartSuccess = getContext().getString(R.string.add_cart_success_and_wrong_moq);
            } else {
                int remain = (value - getLeastAddCartNum()) % addCartUnit.multiple;
                if (remain != 0) {
                    value += addCartUnit.multiple - remain;
                    tipAddCartSuccess = getContext().getString(R.string.add_cart_success_and_wrong_multiple);
                }
            }
        } else {
            value = 0;
        }
        return value;
    }

    /**
     * Empty text, or text that doesn't parse as an int (including values too large for one),
     * counts as 0.
     */
    private int getCurrentNum() {
        int currentNum = 0;
        try {
            if (TextUtils.isEmpty(input.getText().toString())) {
                currentNum = 0;
            } else {
                currentNum = Integer.parseInt(input.getText().toString());
            }
        } catch (NumberFormatException e) {
        }
        return currentNum;
    }

    /**
     * Rounds moq up to a multiple of the step: moq 5 with step 2 gives 6, and moq 4 gives 4.
     */
    private int getLeastAddCartNum() {
        return addCartUnit.moq % addCartUnit.multiple == 0 ? addCartUnit.moq : addCartUnit.moq + addCartUnit.multiple - addCartUnit.moq % addCartUnit.multiple;
    }

    /**
     * Cancels any earlier subscription before making a new one. It runs from init and on every
     * attach, paired with the unsubscribe on detach. The 500 ms debounce folds rapid taps into one
     * request. While the input has focus nothing is sent; the request waits until focus leaves.
     */
    private void registerEvent() {
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        compositeSubscription =  new CompositeSubscription();
        compositeSubscription.add(RxTextView.afterTextChangeEvents(input)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        if (!input.hasFocus()) {
                            fetchAddCartResultFromRemote();
                        }
                    }
                })
        );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (input != null) {
            registerEvent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }

    private int inputNumOnFocus;

    /**
     * Nothing is sent when the text equals lastRequestedNum. Otherwise delta is the difference:
     * last 6 and input 10 give delta 4 and quantity 10. The presenter gets a copy of the request,
     * and the view enters the loading state without its text being rewritten.
     */
    private void fetchAddCartResultFromRemote() {
        if (!TextUtils.isEmpty(input.getText().toString())) {
            try {
                int inputNum = Integer.parseInt(input.getText().toString());
                if (inputNum != addCartUnit.request.lastRequestedNum) {
                    addCartUnit.request.delta = inputNum - addCartUnit.request.lastRequestedNum;
                    addCartUnit.request.quantity = inputNum;
                    AddCartUnit.AddCartRequest requestForNewAddCartUnit = new AddCartUnit.AddCartRequest(addCartUnit.request);
                    updateView(requestForNewAddCartUnit.quantity, true, false, false);
                    addCartPresenter.fetchAddCartResultFromRemote(requestForNewAddCartUnit);
                }
            } catch (NumberFormatException e) {
                LstTracker.newCustomEvent(TAG).property("excep", Log.getStackTraceString(e)).send();
            }
        }
    }

    private void updateView(int num, boolean loading, boolean updateText, boolean forceAdjust) {
        updateView(num, loading, updateText, forceAdjust, true);
    }

    /**
     * Slides the button row only when the view is not loading, the text is being updated and the
     * number differs. Zero slides ll off by its own width while it stays VISIBLE, and shows add2.
     * A positive number brings ll back and hides add2. While loading, all three buttons are
     * disabled and dimmed.
     */
    private void updateView(int num, boolean loading, boolean updateText, boolean forceAdjust, boolean anim) {
        if (mayAdjustPosition(num, loading, updateText, forceAdjust)) {
            if (num == 0 && ll.getVisibility() == VISIBLE) {
                if (anim) {
                    ll.animate().x(ll.getWidth()).setDuration(200).start();
                } else {
                    ViewHelper.setX(ll, ll.getWidth());
                }
                add2.setVisibility(VISIBLE);
            } else if (num > 0 && ll.getVisibility() == INVISIBLE) {
                ll.setVisibility(VISIBLE);
                if (anim) {
                    ll.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.right_show));
                } else {
                    ViewHelper.setX(ll, 0);
                }
                add2.setVisibility(GONE);
            } else if (num > 0 && ll.getVisibility() == VISIBLE) {
                if (anim) {
                    ll.animate().x(0).setDuration(200).start();
                } else {
                    ViewHelper.setX(ll, 0);
                }
                add2.setVisibility(GONE);
            }
        }
        minus.setEnabled(!loading);
        add.setEnabled(!loading);
        add2.setEnabled(!loading);
        minus.setAlpha(loading ? 0.5F : 1);
        add.setAlpha(loading ? 0.5F : 1);
        add2.setAlpha(loading ? 0.5F : 1);
        // If the input had focus, this runs its focus listener, and so changeNum, before the text
        // below is set.
        input.clearFocus();
        // The text is set last because isNumChanged, above, compares against the old text.
        if(updateText){
            input.setText(String.valueOf(num));
        }
    }

    private boolean mayAdjustPosition(int num, boolean loading, boolean updateText, boolean forceAdjust) {
        return !loading && updateText && isNumChanged(num, forceAdjust);
    }

    /**
     * When forced, the number is compared with the value captured at focus, since the text already
     * holds what was typed. Otherwise it is compared with the current text.
     */
    private boolean isNumChanged(int num, boolean forceAdjust) {
        if(forceAdjust) return num == inputNumOnFocus ? false : true;
        return TextUtils.equals(input.getText(), String.valueOf(num)) ? false : true;
    }

    private void addChildView() {
        inflate(getContext(), R.layout.layout_add_cart_component, this);
    }

    /**
     * Skipped once the guide has appeared, and also when less than 122 dp of screen lies below the
     * button. Otherwise the pending tip is cleared and the button's screen y is passed to the
     * guide page through the router.
     */
    private void showGuideLayerIfNeeded(View v) {
        if (NewCartConfig.isGuideAppeared(v.getContext())) {
            return;
        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int min = ScreenUtil.dpToPx(122);
        if (ScreenUtil.getRealScreenHeight() - location[1] - v.getHeight() < min) return;

        tipAddCartSuccess = null;
        Intent intent = new Intent();
        intent.putExtra("y_location", location[1]);
        Services.router().to(null, Uri.parse("router://lst_new_cart_guide_layer"), intent);
    }


}
