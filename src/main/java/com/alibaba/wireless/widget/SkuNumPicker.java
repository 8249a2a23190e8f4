/*
 * Quantity picker made of minus and plus buttons around an editable number. show wires the
 * listeners: button clicks and typed edits go to OnNumChanged as the shown number plus a delta,
 * and the on-screen number changes only through updateNum. Process-wide state decides whether
 * rapid clicks within a configured window trigger a one-time tip suggesting direct input: whether
 * the user has ever typed a quantity (persisted in SharedPreferences), and whether the tip was
 * already shown. setOnNumChanged must be called before show, since the listeners call it without a
 * null check.
 */
package com.alibaba.wireless.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.taobao.orange.OrangeConfig;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.IMTOPDataObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 商品数量选择控件
 */
public class SkuNumPicker extends LinearLayout {
    private static final String TAG = "SkuNumPicker";
    private OnNumChanged onNumChanged;
    int num;
    TextView decreaserIv;
    EditText numEditText;
    TextView adderIv;
    /**
     * Current fast-click subscription; the focus listener, the tip handler and
     * addCheckUserFastClickListener all stop it.
     */
    private Subscription mFastClickSubsctiption;
    /**
     * Set when the fast-click observable is subscribed; the click handlers push one item per click
     * into it, and it is cleared once the tip is shown.
     */
    private Subscriber mSubscriber;
    /**
     * Window length in seconds, click count and tip text, loaded once by the static block.
     */
    private static FatigueDegreeEntity sEntity;
    /**
     * True once the user has typed a different quantity, now or in an earlier run; written on an
     * io thread and read on the main thread, hence volatile.
     */
    private static volatile boolean INPUT;
    /**
     * Set when the tip is shown and never reset, so the tip appears at most once per process
     * across all pickers.
     */
    private static boolean TRIGGER;
    private static class SkuNumPickerHelper {
        private static void writeUserInputSignal() {
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("UserInput", Context.MODE_PRIVATE);
                    sp.edit().putString("input", "true").commit();
                    INPUT = true;
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).subscribe(new SubscriberAdapter());
        }

        private static void readUserInputSignal() {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("UserInput", Context.MODE_PRIVATE);
                    if (sp != null) {
                        // A missing key reads as "false", so INPUT becomes true only for the exact
                        // stored string "true".
                        subscriber.onNext(sp.getString("input", "false"));
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe(new SubscriberAdapter<String>() {
                @Override
                public void onNext(String userInput) {
                    INPUT = TextUtils.equals(userInput, "true");
                }
            });
        }
    }


    static{
        try {
            // The read is asynchronous, so pickers shown before it finishes see INPUT as false and
            // may still arm the fast-click check.
            SkuNumPickerHelper.readUserInputSignal();
            // The default gives a 2-second window, 3 clicks and an empty tip; any exception here
            // falls back to the entity's field defaults, which give the same window and count.
            String json = OrangeConfig.getInstance().getConfig("lst_text_config", "Sku_click_increase_decrease", "{\"time\":2,\"clickNum\":3,\"tip\":\"\"}");
            sEntity = JSON.parseObject(json, FatigueDegreeEntity.class);
        }catch (Exception e){
            sEntity=new FatigueDegreeEntity();
        }
    }

    public SkuNumPicker(Context context) {
        super(context);
        create();
    }

    public SkuNumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    public SkuNumPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create();
    }

    private View mRoot;

    /**
     * Called by every constructor; the merged layout must contain the adder, decreaser and number
     * views with these ids.
     */
    public void create() {
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.c_sku_num_selector_lo, this);
        adderIv = (TextView) mRoot.findViewById(R.id.p_sku_dialog_sku_tab_item_adder);
        decreaserIv = (TextView) mRoot.findViewById(R.id.p_sku_dialog_sku_tab_item_decreaser);
        numEditText = (EditText) mRoot.findViewById(R.id.p_sku_dialog_sku_tab_item_num);
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(ScreenUtil.dpToPx(2));
        border.setColor(mRoot.getResources().getColor(R.color.transparent));
        int strokeWidth = 1; // 1px not dp
        int strokeColor = 0xffd3d3d3;
        border.setStroke(strokeWidth, strokeColor);
        mRoot.setBackgroundDrawable(border);

        GradientDrawable editTextBg = new GradientDrawable();
        editTextBg.setColor(mRoot.getResources().getColor(R.color.transparent));
        editTextBg.setStroke(strokeWidth, strokeColor);
        numEditText.setBackgroundDrawable(editTextBg);
    }

    public void show(final int num, final int max, final int min, boolean fastClickInput) {
        numEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Number at the last focus gain, starting from the number passed to show.
            private int lastNum = num;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Compares against the picker's own hasFocus field, updated at the end of this
                // method, so only real gain and loss transitions act.
                if (!SkuNumPicker.this.hasFocus && hasFocus) {
                    //last focus is false, and then the new focus is on the view, record num
                    this.lastNum = getCurrentNum();
                } else if (SkuNumPicker.this.hasFocus && !hasFocus) {
                    try {
                        int name = getCurrentNum();
                        if (name != this.lastNum) {
                            // Delta 2 marks a typed change; the value reported is what was typed,
                            // or 0 for empty or non-numeric text.
                            onNumChanged.onChanged(name, 2);
                        }
                        // The first typed change is tracked and persisted; after that,
                        // addCheckUserFastClickListener arms no new check.
                        if (!INPUT && name != this.lastNum) {
                            Log.i("TAG_SkuNum", "Input"+INPUT);
                            LstTracker.newCustomEvent(TAG).property("userInput", "input").send();
                            SkuNumPickerHelper.writeUserInputSignal();
                        }
                        // Once the user types a quantity, this picker's click check stops.
                        if (name != this.lastNum && mFastClickSubsctiption != null) {
                            mFastClickSubsctiption.unsubscribe();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SkuNumPicker.this.hasFocus = hasFocus;
            }
        });
        adderIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first lets the focus listener report any typed value before this
                // click is reported.
                numEditText.clearFocus();
                adderIv.requestFocus();
                int num = getCurrentNum();
                // Passes the number currently shown with delta 1; the text itself is not changed
                // here.
                onNumChanged.onChanged(num, 1);
                if (mSubscriber!=null){
                    mSubscriber.onNext("click");
                }
            }
        });
        decreaserIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                numEditText.clearFocus();
                decreaserIv.requestFocus();
                int num = getCurrentNum();
                onNumChanged.onChanged(num, -1);
                if (mSubscriber!=null){
                    mSubscriber.onNext("click");
                }
            }
        });
        // With fastClickInput the host receives delta 0 with the given number, and max and min are
        // not applied here.
        if (fastClickInput) {
            onNumChanged.onChanged(num, 0);
        } else {
            updateNum(num, max, min);
        }
        numEditText.clearFocus();
        addCheckUserFastClickListener();
    }

    /**
     * 监听用户在一段时间内快速点击加减按钮，达到次数后提示用户直接输入数量
     */
    private void addCheckUserFastClickListener() {
        if (mFastClickSubsctiption != null) {
            // In RxJava 1, removing a subscription from the composite also unsubscribes it, so
            // re-arming drops the previous check.
            mCompositeSubscription.remove(mFastClickSubsctiption);
        }
        if (!INPUT) {
            // The source emits only what the click handlers push through mSubscriber and never
            // completes on its own.
            Observable<Object> rx = Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    mSubscriber=subscriber;
                }
            });
            // Buffers are fixed windows, not sliding: with the defaults, three clicks inside one
            // 2-second window trigger the tip, but two at the end of one window and two at the
            // start of the next do not; empty windows are filtered out.
            mFastClickSubsctiption = rx.buffer(sEntity.time, TimeUnit.SECONDS).onBackpressureDrop().filter(new Func1<List<Object>, Boolean>() {
                @Override
                public Boolean call(List<Object> objects) {
                    // The flags are rechecked per window because another picker may have shown the
                    // tip, or the user may have typed, since this check was armed.
                    return !TRIGGER && !INPUT && CollectionUtils.sizeOf(objects) >= sEntity.clickNum;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberAdapter<List<Object>>() {
                @Override
                public void onNext(List<Object> instances) {
                    TRIGGER = true;
                    LstTracker.newCustomEvent(TAG).property("fastclickNum", String.valueOf(instances.size())).send();
                    // A blank remote tip falls back to the string resource or to the text given
                    // through setFastClickTip.
                    String tip = TextUtils.isEmpty(sEntity.tip)?mFastClickTip:sEntity.tip;
                    Toasts.showLongTip(getContext(), tip);
                    mFastClickSubsctiption.unsubscribe();
                    mSubscriber=null;
                }
            });
            // onDetachedFromWindow unsubscribes the composite and replaces it with a fresh one.
            mCompositeSubscription.add(mFastClickSubsctiption);
        }
    }

    /**
     * Returns 0 for empty text; for text Integer.parseInt rejects, such as "abc" or a value above
     * 2147483647, it shows a tip and also returns 0.
     */
    private int getCurrentNum() {
        String numStr = numEditText.getText().toString();
        if (!numStr.isEmpty()) {
            try {
                return Integer.parseInt(numStr);
            } catch (Exception e) {
                showTip("请输入数字");
            }
        }
        return 0;
    }

    public void updateNum(int num) {
        this.num = num;
        numEditText.setText(String.format(Locale.CHINA, "%d", num));
    }

    public void updateNum(int num, int max, int min) {
        updateNum(num);
        // Example: num 5, max 5, min 1 leaves minus enabled and plus disabled; max 0 with min 1
        // counts as no upper limit and keeps plus enabled. These calls only recolor the buttons,
        // and their click listeners stay active.
        setDecreaserStatus(num > min);
        setAdderStatus(max <= min || num < max);
    }

    public void setDecreaserStatus(boolean enable) {
        int text = 0xff666666;
        if (!enable) {
            text = 0xffe5e5e5;
        }
        decreaserIv.setTextColor(text);
    }

    public void setAdderStatus(boolean enable) {
        int text = 0xff666666;
        if (!enable) {
            text = 0xffe5e5e5;
        }
        adderIv.setTextColor(text);
    }

    Toast toast;

    public void showTip(String desc) {
        if (desc == null || mRoot == null) return;
        // Cancels the previous tip so repeated tips replace each other instead of queueing.
        if(toast!=null){
            toast.cancel();
        }
        toast=Toasts.showTip(mRoot.getContext(), desc);
    }

    public void setOnNumChanged(OnNumChanged onNumChanged) {
        this.onNumChanged = onNumChanged;
    }

    boolean hasFocus;

    public interface OnNumChanged {
        void onChanged(int num, int delta);
    }

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = new CompositeSubscription();
        }
    }

    private String mFastClickTip=AppUtil.getApplication().getResources().getString(R.string.cargo_direct_input_num);

    public void setFastClickTip(String tip) {
        mFastClickTip = tip;
    }

    private boolean mInterceptEvent = false;

    public void setEditable(boolean value) {
        // Not editable means every touch is intercepted by the picker, so the buttons and text
        // field receive none.
        mInterceptEvent = !value;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mInterceptEvent || super.onInterceptTouchEvent(ev);
    }

    private static class FatigueDegreeEntity implements IMTOPDataObject {
        /**
         * Defaults kept when the remote config cannot be read or parsed.
         */
        public int time=2;
        public int clickNum=3;
        public String tip;
    }
}
