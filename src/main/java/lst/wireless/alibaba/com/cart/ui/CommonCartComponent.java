/*
 * Shows an add-to-cart stepper for one offer. While the count is zero it shows a single add
 * button; once the count is positive it shows a minus, input and plus counter. Bind methods turn
 * the offer into an AddCartUnit holding the minimum order, step multiple and purchase limit. Taps
 * and focus loss rewrite the input, and a 300 ms debounced text watcher turns the settled number
 * into a presenter request. The presenter answers through updateAddCartStatus, which runs the
 * offer's cartStateChangeAction, and a per-offer bus keeps the count in step elsewhere.
 */
package lst.wireless.alibaba.com.cart.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lst.wireless.alibaba.com.cart.AddCartComponentEasyRxBus;
import lst.wireless.alibaba.com.cart.AddCartEvent;
import lst.wireless.alibaba.com.cart.OfferDataStorageManager;
import lst.wireless.alibaba.com.cart.OfferIdCount;
import lst.wireless.alibaba.com.cart.R;
import lst.wireless.alibaba.com.cart.Utils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class CommonCartComponent extends FrameLayout implements Cart.AddCartView {

    /**
     * Values of changeNumAction; the state callback tracks EDIT and ADD as add-button clicks and
     * any other value as a minus click.
     */
    public final static int EDIT = 1;

    public final static int ADD = 2;

    public final static int MINUS = 3;

    private static String TAG = "NewCartComponent";

    /**
     * Holds the debounced text-change subscription; it is replaced in registerEvent and
     * unsubscribed when the view leaves the window.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    private EditText input;

    private View add, add2, add2Btn, minus;

    private ViewGroup counterLayout;

    /**
     * Unit of the currently bound offer; the state callback compares its captured unit with this
     * field to ignore answers that arrive after the view was rebound to another offer.
     */
    private volatile AddCartUnit addCartUnit;

    /**
     * Inner delegates for add2, add and minus, rebuilt on each layout pass and tried in that order
     * by the delegate set on mTarget.
     */
    private List<TouchDelegate> touchDelegates = new LinkedList<>();

    private String mPageId = null;

    /**
     * Purchase limit copied from the offer on bind; a negative value means no limit, see
     * getAdjustLimitCount.
     */
    int limitCount = -1;

    /**
     * Requests sent and not yet answered for the bound unit; while above zero the per-offer bus
     * subscription stays dropped, so its updates cannot overwrite the pending number.
     */
    int requestCount = 0;

    /**
     * Set when a text change is waiting in the debounce window and cleared when it is handled, so
     * bus updates do not replace a number the user just entered.
     */
    private boolean hasChangedNumInDispatchQueue;

    /**
     * Number in the input when it gained focus; read only by isNumChanged.
     */
    private int inputNumOnFocus;

    private Cart.AddCartPresenter addCartPresenter;

    /**
     * View whose touch delegate routes enlarged-area touches to the buttons; it is given to bind
     * or picked in onLayout, and kept once set.
     */
    private View mTarget;

    private Rect mTargetRect;

    /**
     * Subscription to the per-offer count bus, replaced on bind and on re-registration.
     */
    private Subscription subscription;

    private Map<String, String> extraMap;

    private Offer offer;

    /**
     * Starts as ADD; minusNum, addNum and focus loss set it before a request so the answer is
     * tracked under the matching control.
     */
    private int changeNumAction = 2;
    private JSONObject jsonObject, cartPosition;
    private OnAddCartCountChangedListener mOnAddCartCountChangedListener;
    private String tip;

    /**
     * Fraction of a button's width or height added to its touch area on each enlarged side; the
     * online switch below can override it.
     */
    private static float Touch_Extended_Area_Ratio = 0.6f;

    private boolean largestRectMode;

    /**
     * When 1, updateView keeps the counter and tip hidden and only updates the text and the add
     * button state.
     */
    private int onlyAddButton;

    static {
        // An empty or unparsable switch value leaves the 0.6 default in place.
        String value = OnlineSwitch.check("Add_Cart_Extended_Area_Ratio").getValue();
        if (!TextUtils.isEmpty(value)) {
            try {
                Touch_Extended_Area_Ratio = Float.parseFloat(value);
            } catch (NumberFormatException e) {

            }
        }
    }

    /**
     * The layout is inflated before init so that the findViewById lookups in init find the child
     * views.
     */
    public CommonCartComponent(Context context, AttributeSet attrs, int onlyAddButton) {
        super(context, attrs);
        this.onlyAddButton = onlyAddButton;
        addCartPresenter = new AddCartPresenterImpl(this);
        addChildView();
        init();
    }

    /**
     * Quantity and lastRequestedSuccessNum both start from the locally stored count, so a fresh
     * unit has no pending change. moq comes from quantityBegin, and multiple is parsed from
     * lstBuyScale, falling back to 1 when parsing throws on a null or non-numeric value.
     */
    public static AddCartUnit convertOfferToAddCartUnit(Offer offer) {
        AddCartUnit addCartUnit = new AddCartUnit();
        addCartUnit.request = new AddCartUnit.AddCartRequest();
        addCartUnit.request.delta = 0;
        addCartUnit.request.quantity = OfferDataStorageManager.getInstance().getOfferCount(offer.id);
        addCartUnit.request.specId = offer.specId;
        addCartUnit.request.skuId = offer.skuId;
        addCartUnit.request.offerId = offer.id;
        addCartUnit.request.offer = offer;
        addCartUnit.request.lastRequestedSuccessNum = OfferDataStorageManager.getInstance().getOfferCount(offer.id);
        addCartUnit.moq = offer.quantityBegin;
        try {
            addCartUnit.multiple = Integer.parseInt(offer.lstBuyScale);
        } catch (Exception e) {
            addCartUnit.multiple = 1;
        }
        return addCartUnit;
    }

    public void setOnAddCartCountChangedListener(OnAddCartCountChangedListener listener) {
        this.mOnAddCartCountChangedListener = listener;
    }

    @Override
    public void bind(Offer offer, ViewGroup target) {
        if (target != null) {
            this.mTarget = target;
            mTargetRect = new Rect();
            this.mTarget.getDrawingRect(mTargetRect);
        }
        bind(convertOfferToAddCartUnit(offer));
    }

    @Override
    public void bind(JSONObject offer, ViewGroup target) {
        bind(offer, target, false, null, null);
    }

    @Override
    public void bind(JSONObject offer, ViewGroup target, boolean largestRectMode, Map extraMap, JSONObject cartPosition) {
        try {
            reset();
            if (offer != null) {
                Offer offerObj = JSON.parseObject(offer.toJSONString(), Offer.class);
                if (extraMap != null) {
                    this.extraMap = new HashMap<>();
                    Iterator keySets = extraMap.keySet().iterator();
                    while(keySets.hasNext()) {
                        Object key = keySets.next();
                        this.extraMap.put(String.valueOf(key), String.valueOf(extraMap.get(key)));
                    }
                }
                if (offerObj != null) {
                    jsonObject = offer;
                    bind(offerObj, target);
                    addCartUnit.request.jsonObject = offer;
                }
                if (cartPosition != null) {
                    this.cartPosition = cartPosition;
                }
            }
            this.largestRectMode = largestRectMode;
        } catch (Throwable e) {
            LstTracker.newCustomEvent(TAG).control("bind:jsonObject").property("excep", Log.getStackTraceString(e)).send();
        }
    }

    private void reset() {
        jsonObject = null;
        extraMap = null;
        cartPosition = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Stops when the size did not change, the width is zero, the online switch turns the
        // feature off, or there is no parent.
        if (!changed || r - l <= 0) {
            return;// 没有设置区域大小
        }
        if (OnlineSwitch.check("close_click_expend_area").isEquals("true")) {
            return;
        }
        if (getParent() == null) {
            return;
        }
        // With no target, it uses the parent, or in largest-rect mode the child picked by
        // findLargestRectChild; that choice is then kept for later layouts.
        if (mTarget == null) {
            if (!largestRectMode) {
                mTarget = (ViewGroup) getParent();
            } else {
                mTarget = findLargestRectChild((ViewGroup) getParent());
            }
            if (mTarget == null) {
                return;
            }
            mTargetRect = new Rect();
            mTarget.getDrawingRect(mTargetRect);
        }
        // Inner delegates are rebuilt from fresh positions on each pass. The delegate set on
        // mTarget overrides onTouchEvent to hand each event to the first inner delegate that
        // handles it, so add2 wins wherever its enlarged area overlaps the others.
        touchDelegates.clear();
        setTouchTargetForLargeClickArea(findViewById(R.id.add_cart_add2), mTarget, largestRectMode);
        setTouchTargetForLargeClickArea(findViewById(R.id.add_cart_add), mTarget, largestRectMode);
        setTouchTargetForLargeClickArea(findViewById(R.id.add_cart_minus), mTarget, largestRectMode);
        mTarget.getDrawingRect(mTargetRect);
        mTarget.setTouchDelegate(new MyTouchDelegate(mTargetRect, this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                for (TouchDelegate item : touchDelegates) {
                    if (item.onTouchEvent(event)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Walks the children in order and keeps each child whose drawing rect contains the rect kept
     * so far, starting from an empty rect; it returns null when target is null or no child
     * qualifies.
     */
    private View findLargestRectChild(ViewGroup target) {
        if (target == null) {
            return null;
        }
        Rect largestRect = new Rect();
        View largestRectView = null;
        for (int i = 0; i < target.getChildCount(); i++) {
            View view = target.getChildAt(i);
            if (view != null) {
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                if (rect.contains(largestRect)) {
                    largestRect = rect;
                    largestRectView = view;
                }
            }
        }
        return largestRectView;
    }

    private void bind(AddCartUnit addCartUnit) {
        // Rebinding discards the pending count of the old unit; the old bus subscription is
        // dropped and a new one is registered for the new offer.
        requestCount = 0;
        this.addCartUnit = addCartUnit;
        // A zero multiple would make the modulo in getLeastAddCartNum and the step arithmetic
        // divide by zero, so a zero moq or multiple becomes 1.
        if (addCartUnit.moq == 0) {
            addCartUnit.moq = 1;
        }
        if (addCartUnit.multiple == 0) {
            addCartUnit.multiple = 1;
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        limitCount = addCartUnit.request.offer.limitCount;
        int count = OfferDataStorageManager.getInstance().getOfferCount(addCartUnit.request.offerId);
        tryRegisterOfferCountChangeEvent(addCartUnit);
        // Shows the stored count without animation, so a recycled view does not animate on bind.
        updateView(count, false, true, false, false);

        // Runs on every presenter answer. On success it tracks the click and calls the listener
        // before lastRequestedSuccessNum is overwritten, so the listener receives the old and new
        // counts. Both counts then take the answered count and delta resets to 0. Only if this
        // unit is still the bound one does it count down requestCount, re-register the bus once
        // nothing is pending, redraw on failure and show the toast.
        addCartUnit.request.offer.cartStateChangeAction = new Action2<Offer.CartState, String>() {
            @Override
            public void call(Offer.CartState cartState, String toastMsg) {
                if (cartState.success) {
                    if (changeNumAction == EDIT || changeNumAction == ADD) {
                        String controlName = changeNumAction == EDIT ? "add_cart_button_edit" : "add_cart_button";
                        if (LstTracker.currentPageEventOrNull() != null) {
                            LstTracker.PageEventTracker currentPage = LstTracker.currentPageEventOrNull();
                            LstTracker.newClickEvent(currentPage.pageName)
                                    .control(controlName)
                                    .property("obj_type", "offer")
                                    .property("obj_id", addCartUnit.request.offerId)
                                    .property("spm-cnt", currentPage.getSpmCnt() + ".add_cart_button.1")
                                    .property("item-cnt", String.valueOf(addCartUnit.request.quantity))
                                    .property("pvid", addCartUnit.request.offer.pvid)
                                    .property("scm", addCartUnit.request.offer.scm)
                                    .property("userInfo", addCartUnit.request.offer.userInfo)
                                    .property("itemInfo", addCartUnit.request.offer.itemInfo)
                                    .property("page_id", currentPage.pageId)
                                    .properties(extraMap)
                                    .send();
                        }
                    } else {
                        if (LstTracker.currentPageEventOrNull() != null) {
                            LstTracker.PageEventTracker currentPage = LstTracker.currentPageEventOrNull();
                            LstTracker.newClickEvent(currentPage.pageName)
                                    .control("minus_cart_button")
                                    .property("obj_type", "offer")
                                    .property("obj_id", addCartUnit.request.offerId)
                                    .property("spm-cnt", currentPage.getSpmCnt() + ".minus_cart_button.1")
                                    .property("item-cnt", String.valueOf(addCartUnit.request.quantity))
                                    .property("pvid", addCartUnit.request.offer.pvid)
                                    .property("scm", addCartUnit.request.offer.scm)
                                    .property("userInfo", addCartUnit.request.offer.userInfo)
                                    .property("itemInfo", addCartUnit.request.offer.itemInfo)
                                    .property("page_id", currentPage.pageId)
                                    .send();
                        }
                    }
                    if (mOnAddCartCountChangedListener != null) {
                        mOnAddCartCountChangedListener.onChanged(addCartUnit.request.offerId, addCartUnit.request.lastRequestedSuccessNum, cartState.count);
                    }
                }
                if (addCartUnit.request.jsonObject != null) {
                    addCartUnit.request.jsonObject.put("cartState", cartState);
                }
                addCartUnit.request.lastRequestedSuccessNum = cartState.count;
                addCartUnit.request.quantity = cartState.count;
                addCartUnit.request.delta = 0;
                if (addCartUnit == CommonCartComponent.this.addCartUnit) {
                    requestCount--;
                    tryRegisterOfferCountChangeEvent(addCartUnit);
                    // On success the input already shows the requested number, so only failures
                    // redraw it, and revert decides whether the text is replaced.
                    if (!cartState.success) {
                        updateView(cartState.count, cartState.loading, cartState.revert, false);
                    }
                    if (!TextUtils.isEmpty(toastMsg)) {
                        Toasts.showTip(getContext(), toastMsg);
                    }
                }
            }
        };
    }

    /**
     * Drops the bus subscription while a request is pending; it is called right after requestCount
     * is incremented.
     */
    private void tryUnRegisterOfferCountChangeEvent() {
        if (requestCount > 0) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * Subscribes only when nothing is pending, clamping a negative count back to zero. Bus updates
     * always refresh lastRequestedSuccessNum. They redraw the view only when the number differs
     * from the input and no typed change is waiting in the debounce window.
     */
    private void tryRegisterOfferCountChangeEvent(final AddCartUnit addCartUnit) {
        if (requestCount <= 0) {
            requestCount = 0;
            subscription = AddCartComponentEasyRxBus.getAddCartEasyRxBus(addCartUnit.request.offerId).subscribe(OfferIdCount.class, new SubscriberAdapter<OfferIdCount>(){
                @Override
                public void onNext(OfferIdCount offerIdCount) {
                    addCartUnit.request.lastRequestedSuccessNum = offerIdCount.quantity;
                    if (offerIdCount.quantity != getCurrentNum() && !hasChangedNumInDispatchQueue) {
                        updateView(offerIdCount.quantity, false, true, false, false);
                    }
                }
            });
        }
    }

    /**
     * Builds the button's touch rect in mTarget's coordinates and wraps it in a delegate. When the
     * button is unmeasured, there is no target, or largest-rect mode is on, the rect is the
     * button's offset inside this component plus this component's offset in its parent. Otherwise
     * the left and top offsets are summed up the parent chain until the target is reached.
     */
    private void setTouchTargetForLargeClickArea(View view, View target, boolean largestRectMode) {
        Rect rectInParent = new Rect(0, 0, 0, 0);
        int width = view.getWidth();
        int height = view.getHeight();
        if (view.getWidth() == 0 || target == null || largestRectMode) {
            rectInParent.left = view.getLeft() + getLeft();
            rectInParent.right = rectInParent.left + width;
            rectInParent.top = getTop() + view.getTop();
            rectInParent.bottom = rectInParent.top + height;
        } else {
            View ctView = view;
            while (ctView != null && ctView != target) {
                rectInParent.left += ctView.getLeft();
                rectInParent.top += ctView.getTop();
                ctView = (ViewGroup) ctView.getParent();
            }
            rectInParent.right = rectInParent.left + width;
            rectInParent.bottom = rectInParent.top + height;
        }
        // Example with ratio 0.6 and a 40x40 minus at (10,20): left becomes 10-24=-14, top
        // 20-24=-4, bottom 60+24=84, and right stays 50. Minus keeps its right edge, while add and
        // add2 keep their left edge. add2 grows 2.5 heights upward instead of 0.6.
        Rect screenRect = new Rect(rectInParent);
        if (view == minus) {
            screenRect.left = (int) (rectInParent.left - width * Touch_Extended_Area_Ratio);
            screenRect.top = (int) (rectInParent.top - height * Touch_Extended_Area_Ratio);
            screenRect.bottom = (int) (rectInParent.bottom + height * Touch_Extended_Area_Ratio);
        } else if (view == add) {
            screenRect.top = (int) (rectInParent.top - height * Touch_Extended_Area_Ratio);
            screenRect.bottom = (int) (rectInParent.bottom + height * Touch_Extended_Area_Ratio);
            screenRect.right = (int) (rectInParent.right + width * Touch_Extended_Area_Ratio);
        } else if (view == add2) {
            screenRect.top = (int) (rectInParent.top - height * 2.5f);
            screenRect.bottom = (int) (rectInParent.bottom + height * Touch_Extended_Area_Ratio);
            screenRect.right = (int) (rectInParent.right + width * Touch_Extended_Area_Ratio);
        }
        MyTouchDelegate touchDelegate = new MyTouchDelegate(screenRect, view);
        touchDelegates.add(touchDelegate);
    }

    @Override
    public void updateAddCartStatus(AddCartUnit.AddCartRequest request, Offer.CartState cartResultInfo, String toastMsg) {
        if (request.offer.cartStateChangeAction != null) {
            request.offer.cartStateChangeAction.call(cartResultInfo, toastMsg);
        }
        // Publishes an empty map on the category bus when a successful answer has a zero on either
        // side of the change, meaning the offer enters or leaves the cart.
        if (cartResultInfo != null && cartResultInfo.success && request.quantity != null
                && (request.lastRequestedSuccessNum == 0 || request.quantity == 0)) {
            EasyRxBus.with("category_add_or_remove_offer").publish(Map.class, new HashMap());
        }
    }

    /**
     * Caches the child views and wires the listeners; focus loss on the input counts as an EDIT
     * and submits the typed number through changeNum.
     */
    private void init() {
        counterLayout = findViewById(R.id.ll);
        minus = findViewById(R.id.add_cart_minus);
        add = findViewById(R.id.add_cart_add);
        input = findViewById(R.id.add_cart_input);
        add2 = findViewById(R.id.add_cart_add2);
        add2Btn = findViewById(R.id.add_cart_add2_btn);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minusNum();
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks count only while the button is visible, and showing the guide layer does
                // not stop the add.
                if (v.getVisibility() == VISIBLE) {
                    showGuideLayerIfNeeded(v);
                    prepareAddNum();
                }
            }
        });
        add2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility() == VISIBLE) {
                    showGuideLayerIfNeeded(v);
                    prepareAddNum();
                }
            }
        });
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    inputNumOnFocus = getCurrentNum();
                } else {
                    changeNumAction = EDIT;
                    changeNum();
                }
            }
        });
        registerEvent();
    }

    /**
     * Subtracts one multiple; a result below the least allowed number drops to 0 rather than to
     * that minimum. Example: least 6, multiple 3 and a count of 6 gives 3, which is shown as 0.
     */
    private void minusNum() {
        if (addCartUnit == null) {
            return;
        }
        changeNumAction = MINUS;
        if (isNotSatisfyAddedToCart()) {
            Toasts.showTip(getContext(), "超出限购");
            return;
        }
        int targetNum = getCurrentNum() - addCartUnit.multiple;
        updateView(targetNum < getLeastAddCartNum() ? 0 : targetNum, false, true, false);
    }

    /**
     * Opens the login UI when the user is not logged in; returning false stops the add.
     */
    private boolean checkIfLogin() {
        // 登录网关
        boolean hasLogin = Utils.hasLogin(getContext());
        if (!hasLogin) {
            Utils.showLoginUI(getContext());
        }
        return hasLogin;
    }

    /**
     * Refuses the add with a tip when the limit is below the least allowed number or the current
     * number already equals the adjusted limit, and otherwise requires login before adding.
     */
    private void prepareAddNum() {
        if (isNotSatisfyAddedToCart()) {
            Toasts.showTip(getContext(), "超出限购");
            return;
        }
        if (isEqualToLimitCount()) {
            Toasts.showTip(getContext(), String.format("限购%s%s", String.valueOf(addCartUnit.request.offer.limitCount), addCartUnit.request.offer.unit));
            return;
        }
        if (checkIfLogin()) {
            addNum();
        }
    }

    /**
     * True when a limit exists but is smaller than the least allowed number, so no amount can be
     * bought.
     */
    private boolean isNotSatisfyAddedToCart() {
        if (getAdjustLimitCount() < 0) {
            return false;
        }
        return getLeastAddCartNum() > getAdjustLimitCount();
    }

    private boolean isEqualToLimitCount() {
        if (getAdjustLimitCount() < 0) {
            return false;
        }
        return getCurrentNum() == getAdjustLimitCount();
    }

    /**
     * Adds one multiple and raises the result to the least allowed number. Example: least 6,
     * multiple 3 and a count of 0 gives 3, which is raised to 6.
     */
    private void addNum() {
        changeNumAction = ADD;
        int targetNum = getCurrentNum() + addCartUnit.multiple;
        targetNum = targetNum < getLeastAddCartNum() ? getLeastAddCartNum() : targetNum;
        tryAddCartAnim();
        updateView(targetNum, false, true, false);
    }

    /**
     * With a cart position from bind, it runs the fly-to-cart animation from the visible add
     * button to that point, which needs an Activity context. Otherwise it publishes the button's
     * screen position on the context's bus.
     */
    private void tryAddCartAnim() {
        if (cartPosition != null) {
            if (getContext() instanceof Activity) {
                int[] start = new int[2];
                (add2.getVisibility() == View.VISIBLE ? add2Btn : add).getLocationOnScreen(start);
                int[] end = new int[] {
                        cartPosition.getIntValue("x"),
                        cartPosition.getIntValue("y")
                };
                new AddToCargoAnimHelp().addGoodsToCart((Activity) getContext(), start, end, null);
            }
        } else {
            View addView = add2.getVisibility() == View.VISIBLE ? add2Btn : add;
            int[] pos = new int[2];
            addView.getLocationOnScreen(pos);
            EasyRxBus.with(getContext()).publish(AddCartEvent.class, new AddCartEvent(pos[0], pos[1]));
        }
    }

    /**
     * Re-sets the text to the typed number with isAdd set, so a 0 still hides the counter with
     * animation. The fly animation runs only when the number grew past the last confirmed count.
     */
    private void changeNum() {
        int targetNum = getCurrentNum();
        updateView(targetNum, false, true, true);
        if (targetNum > addCartUnit.request.lastRequestedSuccessNum) {
            tryAddCartAnim();
        }
    }

    /**
     * Maps a typed number to an allowed one and leaves a tip explaining the change; 0 or less
     * gives 0. A number below the least allowed one is raised to it, and a larger number is
     * rounded up to the next step. Example: least 6, multiple 3, typed 8: (8-6)%3=2, so 8+3-2=9. A
     * positive adjusted limit then caps it; a limit of 10 gives 9.
     */
    private int coordinateAddedNum(int targetNum) {
        tip = null;
        int result = 0;
        if (targetNum > 0) {
            if (targetNum < getLeastAddCartNum()) {
                targetNum = getLeastAddCartNum();
                // The tip shows the minimum order when the least number equals moq, the multiple
                // when it equals multiple, and both otherwise.
                if (targetNum == addCartUnit.moq) {
                    tip = String.format("%s%s起订", String.valueOf(addCartUnit.moq), String.valueOf(addCartUnit.request.offer.unit));
                } else if (targetNum == addCartUnit.multiple) {
                    tip = String.format("%s倍购买", String.valueOf(addCartUnit.multiple));
                } else {
                    tip = String.format("%s%s起订，%s倍购买", String.valueOf(addCartUnit.moq), String.valueOf(addCartUnit.request.offer.unit), String.valueOf(addCartUnit.multiple));
                }
            } else {
                int remainder = (targetNum - getLeastAddCartNum()) % addCartUnit.multiple;
                if (remainder != 0) {
                    // round up to the next allowed multiple
                    targetNum = targetNum + addCartUnit.multiple - remainder;
                    tip = String.format("%s倍购买", String.valueOf(addCartUnit.multiple));
                }
            }
            if (getAdjustLimitCount() > 0 && targetNum > getAdjustLimitCount()) {
                targetNum = getAdjustLimitCount();
                tip = String.format("限购%s%s", String.valueOf(limitCount), String.valueOf(addCartUnit.request.offer.unit));
            }
            result = targetNum;
        }
        return result;
    }

    /**
     * Empty or non-numeric text reads as 0.
     */
    private int getCurrentNum() {
        int currentNum = 0;
        try {
            currentNum = TextUtils.isEmpty(input.getText().toString()) ? 0 : Integer.parseInt(input.getText().toString());
        } catch (NumberFormatException ex) {
            //ignore
        }
        return currentNum;
    }

    /**
     * moq rounded up to a multiple of multiple: with moq 5 and multiple 3, 5%3=2 gives 5+3-2=6,
     * while moq 6 stays 6.
     */
    private int getLeastAddCartNum() {
        return addCartUnit.moq % addCartUnit.multiple == 0 ? addCartUnit.moq : addCartUnit.moq + addCartUnit.multiple - addCartUnit.moq % addCartUnit.multiple;
    }

    /**
     * Replaces any earlier subscription so that reattaching does not double it.
     */
    private void registerEvent() {
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(RxTextView.afterTextChangeEvents(input).map(new Func1<TextViewAfterTextChangeEvent, TextViewAfterTextChangeEvent>() {
            @Override
            public TextViewAfterTextChangeEvent call(TextViewAfterTextChangeEvent event) {
                // Flags a pending change as soon as the text changes while the input is shown,
                // before the debounce delay passes.
                hasChangedNumInDispatchQueue = input.isShown();
                return event;
            }
        }).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberAdapter<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                hasChangedNumInDispatchQueue = false;
                if (!input.hasFocus()) {
                    fetchAddCartResultFromRemote();
                }
            }
        }));
    }

    @Override
    protected void onAttachedToWindow() {
        // Rebuilds the text subscription that onDetachedFromWindow dropped.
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

    /**
     * Skips empty text and numbers equal to the last confirmed count or to the quantity already
     * requested, so re-setting the same text sends nothing. Otherwise it stores the coordinated
     * quantity and its delta from the last confirmed count, and shows that number as loading. It
     * then counts the request, drops the bus while it is pending, sends a request built from the
     * unit's request, and shows any tip.
     */
    private void fetchAddCartResultFromRemote() {
        if (TextUtils.isEmpty(input.getText().toString())) {
            return;
        }
        try {
            int num = Integer.parseInt(input.getText().toString());
            if (num == addCartUnit.request.lastRequestedSuccessNum) {
                return;
            }
            if (num == addCartUnit.request.quantity) {
                return;
            }
            addCartUnit.request.quantity = coordinateAddedNum(num);
            addCartUnit.request.delta = addCartUnit.request.quantity - addCartUnit.request.lastRequestedSuccessNum;
            AddCartUnit.AddCartRequest request = new AddCartUnit.AddCartRequest(addCartUnit.request);
            // Writing the coordinated number into the input fires the text watcher again, but that
            // pass stops at the equal-quantity check.
            updateView(request.quantity, true, true, false, false);
            requestCount++;
            tryUnRegisterOfferCountChangeEvent();
            addCartPresenter.fetchAddCartResultFromRemote(request);
            if (!TextUtils.isEmpty(tip)) {
                Toasts.showTip(getContext(), tip);
            }
        } catch (NumberFormatException e) {
            LstTracker.newCustomEvent(TAG).property("excep", Log.getStackTraceString(e)).send();
        }
    }

    /**
     * enableAnim defaults to true.
     */
    private void updateView(int targetNum, boolean isLoading, boolean changeNum, boolean isAdd) {
        updateView(targetNum, isLoading, changeNum, isAdd, true);
    }

    private void updateView(int targetNum, boolean isLoading, boolean changeNum, boolean isAdd, boolean enableAnim) {
        // In add-button-only mode the counter and tip stay hidden, and only the text and add2's
        // selected state change.
        if (onlyAddButton == 1) {
            counterLayout.setVisibility(GONE);
            if (changeNum) {
                input.setText(String.valueOf(targetNum));
            }
            findViewById(R.id.add_cart_tip).setVisibility(GONE);
            add2.setSelected(!isNotSatisfyAddedToCart() && !isReachLimitCount(targetNum));
            return;
        }
        // getCurrentNum is read before the text is replaced, so it gives the number shown before
        // this change. Hiding animates only when that number was nonzero or isAdd is set, and
        // showing animates only when it was 0. A negative targetNum leaves visibility untouched.
        counterLayout.clearAnimation();
        if (targetNum == 0) {
            if (enableAnim && (!(getCurrentNum() == 0) || isAdd)) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.left_to_right_hide);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation)  {
                        counterLayout.setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)  {}
                });
                counterLayout.startAnimation(animation);
            } else {
                counterLayout.setVisibility(INVISIBLE);
            }
            add2.setVisibility(View.VISIBLE);
        } else if (targetNum > 0) {
            counterLayout.setVisibility(View.VISIBLE);
            if (enableAnim && getCurrentNum() == 0) {
                counterLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.right_show));
            }
            add2.setVisibility(GONE);
        }
        // If the input had focus, this fires its focus listener, which submits the typed number
        // through changeNum before the new text is set.
        input.clearFocus();
        if (changeNum) {
            input.setText(String.valueOf(targetNum));
        }
        // The tip shows when moq or multiple exceeds 1. It shows only the multiple when moq does
        // not exceed multiple. Otherwise it shows the minimum order, with the multiple on a second
        // line when the multiple exceeds 1. The multiple text uses the offer's raw lstBuyScale
        // string.
        if (addCartUnit == null || addCartUnit.request == null || addCartUnit.request.offer == null) {
        } else if (addCartUnit.moq > 1 || addCartUnit.multiple > 1) {
            TextView tip = findViewById(R.id.add_cart_tip);
            tip.setVisibility(VISIBLE);
            StringBuilder buf = new StringBuilder();
            if (addCartUnit.moq <= addCartUnit.multiple) {
                buf.append(String.format("%s倍购买", addCartUnit.request.offer.lstBuyScale));
            } else {
                buf.append(String.format("%s%s起订", String.valueOf(addCartUnit.moq),
                        addCartUnit.request.offer.unit));
                if (addCartUnit.multiple > 1) {
                    buf.append("\n");
                    buf.append(String.format("%s倍购买", addCartUnit.request.offer.lstBuyScale));
                }
            }
            tip.setText(buf.toString());
        } else {
            findViewById(R.id.add_cart_tip).setVisibility(GONE);
        }
        setAddStatus(targetNum);
    }

    /**
     * Add buttons are selected only while buying is possible and targetNum is below the adjusted
     * limit. The input is disabled and drawn in a different colour when the limit is below the
     * least allowed number.
     */
    private void setAddStatus(int targetNum) {
        add2.setSelected(!isNotSatisfyAddedToCart() && !isReachLimitCount(targetNum));
        add.setSelected(!isNotSatisfyAddedToCart() && !isReachLimitCount(targetNum));
        input.setEnabled(!isNotSatisfyAddedToCart());
        input.setTextColor(Color.parseColor(isNotSatisfyAddedToCart() ? "#FF4D00" : "#000000"));
    }

    /**
     * A negative value means no limit and is returned as is. A limit below moq gives 0; otherwise
     * the limit is rounded down to the multiple, so a limit of 10 with multiple 3 gives 9.
     */
    private int getAdjustLimitCount() {
        if (limitCount < 0) {
            return limitCount;
        }
        if (limitCount < addCartUnit.moq) {
            return 0;
        } else {
            return limitCount - limitCount % addCartUnit.multiple;
        }
    }

    /**
     * With an adjusted limit of 0, every number counts as reached.
     */
    private boolean isReachLimitCount(int targetNum) {
        if (limitCount < 0) {
            return false;
        }
        return targetNum >= getAdjustLimitCount();
    }

    private boolean mayAdjustPosition(int targetNum, boolean isLoading, boolean changeNum, boolean isAdd) {
        return !isLoading && changeNum && isNumChanged(targetNum, isAdd);
    }

    /**
     * With isAdd set, it compares against the number held when focus was gained; otherwise it
     * compares against the text shown now.
     */
    private boolean isNumChanged(int targetNum, boolean isAdd) {
        if (isAdd) {
            return targetNum != inputNumOnFocus;
        } else {
            return !TextUtils.equals(input.getText(), String.valueOf(targetNum));
        }
    }

    private void addChildView() {
        inflate(getContext(), R.layout.common_layout_add_cart_component, this);
    }

    /**
     * Shows the guide layer only while the saved config says it has not appeared, and only when at
     * least 122 dp of screen remain below the button. The button's screen y is passed to the guide
     * page.
     */
    private void showGuideLayerIfNeeded(View add) {
        if (NewCartConfig.isGuideAppeared(add.getContext())) {
            return;
        }
        int[] viewPos = new int[2];
        add.getLocationOnScreen(viewPos);
        int guideLayerHeight = ScreenUtil.dpToPx(122);
        if (ScreenUtil.getRealScreenHeight() - viewPos[1] - add.getHeight() < guideLayerHeight) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("y_location", viewPos[1]);
        Services.router().to(null, Uri.parse("router://" + "lst_new_cart_guide_layer"), intent);
    }

    /**
     * Forwards touches inside a bounds rect to a delegate view, moving their location so the view
     * sees them at its centre.
     */
    public static class MyTouchDelegate extends TouchDelegate {
        public static final int ABOVE = 1;
        public static final int BELOW = 2;
        public static final int TO_LEFT = 4;
        public static final int TO_RIGHT = 8;
        private Rect mBounds;
        private Rect mSlopBounds;
        private int mSlop;
        private boolean mDelegateTargeted;
        private View mDelegateView;

        /**
         * The slop bounds widen bounds by the system touch slop on each side, so a gesture can
         * drift slightly before it counts as leaving.
         */
        public MyTouchDelegate(Rect bounds, View delegateView) {
            super(bounds, delegateView);
            mBounds = bounds;
            mSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
            mSlopBounds = new Rect(bounds);
            mSlopBounds.inset(-mSlop, -mSlop);
            mDelegateView = delegateView;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            boolean sendToDelegate = false;
            boolean hit = true;
            boolean handled = false;
            // A gesture is claimed on ACTION_DOWN inside bounds. Moves and up are forwarded only
            // for claimed gestures, and are marked as a miss when outside the slop bounds. Cancel
            // is forwarded and ends the claim.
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
                case MotionEvent.ACTION_MOVE:
                    sendToDelegate = mDelegateTargeted;
                    if (sendToDelegate) {
                        Rect slopBounds = mSlopBounds;
                        if (!slopBounds.contains(x, y)) {
                            hit = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    sendToDelegate = mDelegateTargeted;
                    mDelegateTargeted = false;
                    break;
            }
            // Hits are moved to the delegate's centre and misses to (-2·slop, -2·slop), outside
            // the view, so the view drops its pressed state without clicking. Nothing is forwarded
            // while the delegate is not visible.
            if (sendToDelegate && mDelegateView.getVisibility() == VISIBLE) {
                if (hit) {
                    event.setLocation(mDelegateView.getWidth() / 2, mDelegateView.getHeight() / 2);
                } else {
                    event.setLocation(-2 * mSlop, -2 * mSlop);
                }
                if (mDelegateView.getVisibility() == VISIBLE) {
                    handled = mDelegateView.dispatchTouchEvent(event);
                }
            }
            return handled;
        }
    }

    /**
     * lastCount is the count confirmed before the answer, and count is the newly confirmed one.
     */
    public interface OnAddCartCountChangedListener {
        void onChanged(String offerId, int lastCount, int count);
    }
}
