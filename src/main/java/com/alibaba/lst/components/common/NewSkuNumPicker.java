/*
 * A quantity stepper view: an edit field between add and subtract buttons. It never changes the
 * number itself on a click; it parses the field and reports that value with a source code to the
 * OnNumChanged callback. The shown value changes only through typing, show or updateNum. Button
 * clicks also feed an Rx stream that shows a one-time toast when clicks come too fast. Static
 * flags shared by all pickers record whether that toast has fired and whether the user has ever
 * typed a changed number; the typed flag is persisted in SharedPreferences and reloaded when the
 * class loads.
 */
package com.alibaba.lst.components.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.components.R;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.mmc.mmc_dx.TurboX;
import com.alibaba.wireless.mmc.mmc_dx.utils.Toasts;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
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
 * 加减器
 */

public class NewSkuNumPicker extends LinearLayout {
    // 数量改变回调
    public interface OnNumChanged {
        /**
         * next is the number parsed from the field, which is 0 when the field is empty or
         * unparsable; want is a TYPE_SOURCE value: -1 decreaser, 1 adder, 2 typed input and 0 from
         * show.
         */
        void onChanged(int next, int want);
    }

    /**
     * Last seen focus state of the edit field; the listener acts only on a true-to-false
     * transition, so a field that never had focus reports nothing.
     */
    private boolean hasFocus = false;
    private OnNumChanged onNumChanged = null;
    /**
     * Holds the fast-click subscription so that onDetachedFromWindow can end it.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Default fast-click toast text, used when the configured tip is empty; setFastClickTip
     * replaces it.
     */
    private String mFastClickTip = getResources().getString(R.string.cargo_direct_input_num);

    public NewSkuNumPicker(Context context) {
        super(context);
        create();
    }

    public NewSkuNumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    public NewSkuNumPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create();
    }

    private View mRoot;
    /**
     * Emitter of the fast-click stream, captured on subscribe; the button listeners push clicks
     * into it, and it is cleared after the toast so later clicks emit nothing.
     */
    private Subscriber mSubscriber;
    private Subscription mFastClickSubsctiption;
    /**
     * Static, so once any picker has shown the fast-click toast, no picker shows it again in this
     * process.
     */
    private static boolean TRIGGER = false;
    /**
     * Fast-click thresholds from remote config, loaded once when the class loads.
     */
    private static FatigueDegreeEntity sEntity;
    /**
     * Written on an io thread by the read and write helpers and read on the main thread, hence
     * volatile.
     */
    private static volatile boolean INPUT;

    /**
     * Called by every constructor, so the view fields are set before any listener can fire.
     */
    public void create() {
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.c_sku_num_selector_lo_new, this);
        adderIv = mRoot.findViewById(R.id.p_sku_dialog_sku_tab_item_adder);
        decreaserIv = mRoot.findViewById(R.id.p_sku_dialog_sku_tab_item_decreaser);
        numEditText = mRoot.findViewById(R.id.p_sku_dialog_sku_tab_item_num);
        initViewListener();
    }

    private void initViewListener() {
        // 手动输入事件
        numEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focus loss ends an edit; the typed value is compared with num, the last value
                // passed to updateNum.
                if (NewSkuNumPicker.this.hasFocus && !hasFocus) {// 失去焦点
                    try {
                        int num = getCurrentNum();
                        boolean edited = num != NewSkuNumPicker.this.num;
                        if (edited && onNumChanged != null) {
                            onNumChanged.onChanged(num, TYPE_SOURCE.EDITOR_INPUT.getValue());
                        }

                        // The first changed typed value marks the user as a keyboard user: it is
                        // tracked and persisted, so fast-click detection is skipped from then on.
                        if (!INPUT && edited) {
                            Log.i("TAG_SkuNum", "Input" + INPUT);

                            LstTracker.newCustomEvent("SkuNumPicker").property("userInput", "input").send();

                            writeUserInputSignal();
                        }

                        // 取消用户快速点击订阅
                        if (edited && mFastClickSubsctiption != null) {
                            mFastClickSubsctiption.unsubscribe();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                NewSkuNumPicker.this.hasFocus = hasFocus;
            }
        });

        adderIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first lets a pending typed edit go through the focus listener;
                // the click then reports the parsed field value tagged ADDER.
                numEditText.clearFocus();
                adderIv.requestFocus();
                int num = getCurrentNum();
                if (onNumChanged != null) {
                    onNumChanged.onChanged(num, TYPE_SOURCE.ADDER.getValue());
                }
                if (mSubscriber != null) {
                    // Each click adds one item to the current buffer window; mSubscriber is null
                    // when detection was skipped or has already fired.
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
                if (onNumChanged != null) {
                    onNumChanged.onChanged(num, TYPE_SOURCE.DECREASER.getValue());
                }
                if (mSubscriber != null) {
                    mSubscriber.onNext("click");
                }
            }
        });

        // 添加快速点击监听
        addCheckUserFastClickListener();
    }

    /**
     * The field defaults match the fallback JSON, so a key missing from the config keeps 2 seconds
     * and 3 clicks; an empty tip means mFastClickTip is used.
     */
    private static class FatigueDegreeEntity implements IMTOPDataObject {
        public int time = 2;
        public int clickNum = 3;
        public String tip;
    }

    static {
        try {
            // The read is asynchronous, so INPUT stays false until it finishes and a picker built
            // before then still sets up fast-click detection.
            readUserInputSignal();

            sEntity =
                    JSON.parseObject(OrangeConfig.getInstance().getConfig("lst_text_config", "Sku_click_increase_decrease", "{\"time\":2,\"clickNum\":3,\"tip\":\"\"}"), FatigueDegreeEntity.class);
        } catch (Exception e) {
            // Any failure while reading or parsing the config falls back to the default
            // thresholds.
            sEntity = new FatigueDegreeEntity();
        }

    }

    // 加载信号文件
    private static void readUserInputSignal() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // 从文件读取
                SharedPreferences sp =
                        TurboX.getAppContext().getSharedPreferences("UserInput", Context.MODE_PRIVATE);

                if (sp != null) {
                    subscriber.onNext(sp.getString("input", "false"));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SubscriberAdapter<String>() {

            @Override
            public void onNext(String inputFlag) {
                // The stored value defaults to "false", so only an explicit "true" turns INPUT on.
                INPUT = TextUtils.equals(inputFlag, "true");
            }
        });
    }

    // 增加快速点击监听，在配置的时间内点击达到配置次数时提示；用户输入信号记录到文件中，下次启动从信号文件中读取
    private void addCheckUserFastClickListener() {
        // 如果曾经用过键盘输入，那就不需要快速点击监听了
        if (INPUT) {
            return;
        }

        // Clicks are grouped into fixed windows of sEntity.time seconds. A window passes when it
        // holds at least clickNum clicks and neither flag is set. With the defaults, 3 clicks
        // inside one 2-second window trigger the toast, but 2 clicks at the end of one window and
        // 1 click at the start of the next do not.
        mFastClickSubsctiption = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Runs once, on subscribe, and stores the emitter for the click listeners.
                NewSkuNumPicker.this.mSubscriber = subscriber;
            }
        }).buffer(sEntity.time, TimeUnit.SECONDS).onBackpressureDrop().filter(new Func1<List<Object>, Boolean>() {
            @Override
            public Boolean call(List<Object> objects) {
                return !TRIGGER && !INPUT && CollectionUtils.sizeOf(objects) >= sEntity.clickNum;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberAdapter<List<Object>>() {

            @Override
            public void onNext(List<Object> integers) {

                // Set before the toast, so other pickers' streams are filtered out from now on.
                TRIGGER = true;

                LstTracker.newCustomEvent("SkuNumPicker").property("fastclickNum",
                        String.valueOf(integers.size())).send();

                // The remotely configured tip wins over the local one whenever it is non-empty.
                String mTip = TextUtils.isEmpty(sEntity.tip) ? mFastClickTip : sEntity.tip;

                // 执行 Toast
                Toasts.showLongTip(getContext(), mTip);

                // 取消订阅
                mFastClickSubsctiption.unsubscribe();

                mSubscriber = null;
            }
        });

        mCompositeSubscription.add(mFastClickSubsctiption);
    }

    /**
     * Empty text gives 0 silently; non-numeric or out-of-range text shows a tip and also gives 0.
     */
    private int getCurrentNum() {
        String text = numEditText.getText().toString();
        if (!text.isEmpty()) {
            try {
                return Integer.parseInt(text);
            } catch (Exception e) {
                showTip("请输入数字");
            }
        }
        return 0;
    }

    /**
     * Codes sent as the want argument of OnNumChanged.onChanged.
     */
    private enum TYPE_SOURCE {

        UNKNOW(-2),
        DECREASER(-1),
        INIT(0),
        ADDER(1),
        EDITOR_INPUT(2),
        ;
        int value;

        TYPE_SOURCE(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    View adderIv;
    View decreaserIv;

    EditText numEditText;
    Toast toast;

    /**
     * The last value set by updateNum; the focus listener compares typed input against it.
     */
    int num;

    /**
     * With triggerValueChanged the value only goes to the callback as INIT, and the field and num
     * stay unchanged; otherwise it is written directly. In both cases the buttons are dimmed when
     * num equals a limit. For example, show(10, 10, 1, false) shows 10, dims the adder and colours
     * the text.
     */
    public void show(int num, int maximumValue, int minimumValue, boolean triggerValueChanged) {
        if (triggerValueChanged) {
            if (onNumChanged != null) {
                onNumChanged.onChanged(num, TYPE_SOURCE.INIT.getValue());
            }
        } else {
            updateNum(num);
        }
        boolean containsMin = num == minimumValue;// 等于最小值时减号置灰
        boolean containsMax = num == maximumValue;// 等于最大值时加号置灰
        decreaserIv.setAlpha(containsMin ? 0.5f : 1);
        adderIv.setAlpha(containsMax ? 0.5f : 1);
        numEditText.setTextColor(Color.parseColor(containsMax ? "#FF4D00" : "#000000"));

        // 失焦键盘收键盘
        numEditText.clearFocus();
    }


    public void updateNum(int num) {
        this.num = num;
        // A fixed locale gives ASCII digits whatever the device locale, so getCurrentNum can parse
        // them back.
        numEditText.setText(String.format(Locale.CHINA, "%d", num));
    }

    /**
     * Cancels the previous toast, so a new tip replaces it instead of queueing behind it; a null
     * tip or an uninflated root is ignored.
     */
    public void showTip(String tip) {
        if (tip == null || mRoot == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toasts.showTip(mRoot.getContext(), tip);
    }

    public void setOnNumChanged(OnNumChanged onNumChanged) {
        this.onNumChanged = onNumChanged;
    }

    /**
     * An RxJava CompositeSubscription that has been unsubscribed also unsubscribes anything added
     * later, and the stream is built only at construction, so reattaching does not restart
     * detection.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    private void writeUserInputSignal() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                // commit blocks, but this runs on the io scheduler; INPUT is set only after the
                // write.
                getContext().getSharedPreferences("UserInput", Context.MODE_PRIVATE).edit().
                        putString("input", "true").commit();

                INPUT = true;

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SubscriberAdapter<Object>());

    }

    public void setFastClickTip(String tip) {
        mFastClickTip = tip;
    }

    /**
     * 是否可编辑商品数量。true - 编辑模式（可直接输入数量、可直接点加减按钮），false - 预览模式（不可输入数量、点加减按钮不生效）
     */
    public void setEditable(boolean editable) {
        // The flag is read by onInterceptTouchEvent below.
        mInterceptEvent = !editable;
    }

    private boolean mInterceptEvent = false;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the picker is not editable, this layout consumes every touch, so neither the
        // buttons nor the field receive it.
        return mInterceptEvent || super.onInterceptTouchEvent(ev);
    }
}
