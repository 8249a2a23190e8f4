/*
 * Activity shown as a bottom sheet where the user picks SKU quantities for one offer and adds them
 * to the cart. onCreate splits the screen into a tap-to-close spacer (42%) and a content area
 * (58%). It reads an offer id or a serialized offer from the intent and hands it to a
 * SkuPresenter. The presenter then drives the view callbacks here: showBrief, initViews,
 * showSkuTab, showSpec, updateTotal and the cart-button state. Tabs are collected in a
 * SkuPageAdapter behind a ViewPager. The close button, the spacer, the title/image link and a
 * successful add each publish an AddedToCartEvent before finish().
 */
package com.alibaba.wireless.lst.page.sku;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.events.AddedToCartEvent;
import com.alibaba.lst.business.sku.Sku;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.lst.business.sku.Spec;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.page.LstProgressDialog;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.sku.model.Offer;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.helper.BitmapHelper;
import com.alibaba.wireless.widget.KeyboardAwarable;
import com.taobao.tao.log.TLog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import rx.subjects.PublishSubject;

public class SkuDialog extends BaseActivity implements SkuContract.View, View.OnClickListener {
    private static final String TAG = "SKUDialog";
    private ViewGroup mRoot;
    private ViewPager viewPager;
    private SkuPageAdapter skuPageAdapter;
    /**
     * Random per-instance page id, returned by getPageId and sent as page_id in getProperties.
     */
    private String mPageId = UUID.randomUUID().toString();
    private SkuPresenter skuPresenter;
    private String offerId;
    private TextView skuMoverTv;
    private NetResultView netResultView;
    private LstProgressDialog progressDialog;
    /**
     * Kept as a string and defaulted to "false" when the extra is missing or empty. It is read
     * with Boolean.parseBoolean when adding to cart, so any value except a case-insensitive "true"
     * counts as false.
     */
    private String mIsCounty = "";
    private KeyboardAwarable keyboardAwarable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.logi("AddCart", TAG, "onCreate... extras: " + getIntent().getExtras());
        mRoot = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.p_sku_dialog_lo, null);
        // Sheet height and spacer height split the screen 58/42; on a 2000px screen height is 1160
        // and the spacer 840.
        height = (int) (ScreenUtil.getScreenHeight(this) * 0.58f);
        int spaceHeight = (int) (ScreenUtil.getScreenHeight(this) * 0.42f);
        spaceV = mRoot.findViewById(R.id.p_sku_dialog_space);
        spaceV.setOnClickListener(this);
        LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight);
        spaceV.setLayoutParams(spaceLayoutParams);

        placehoderV = (ViewGroup) mRoot.findViewById(R.id.p_sku_dialog_placeholder_v);
        // placeholderHeight is the base for the pager height in initViews, so it must be set
        // before skuPresenter.show at the end of onCreate. At density 3, 190dp is 570px, giving
        // 1160 - 570 - 1 = 589.
        placeholderHeight = height - ScreenUtil.dpToPx(190) - 1;
        LinearLayout.LayoutParams placeholderLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, placeholderHeight);
        placehoderV.setLayoutParams(placeholderLayoutParams);

        setContentView(mRoot);
        // Width fills the screen while height wraps the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ADJUST_PAN pans the window for the keyboard instead of resizing it, so the fixed pixel
        // heights set above stay valid.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        skuMoverTv = (TextView) findViewById(R.id.p_sku_dialog_move_to_cart_tv);
        netResultView = (NetResultView) findViewById(R.id.p_sku_dialog_loading);
        findViewById(R.id.p_sku_dialog_close_tv).setOnClickListener(this);

        skuPageAdapter = new SkuPageAdapter(this);

        // "OFFER_ID" takes priority; "offerId" is only read when it is absent.
        offerId = getIntent().getStringExtra("OFFER_ID");
        if (offerId == null) {
            offerId = getIntent().getStringExtra("offerId");
        }

        mIsCounty = getIntent().getStringExtra("isCounty");
        if (TextUtils.isEmpty(mIsCounty)) {
            mIsCounty = "false";
        }
        String sourceScene = getIntent().getStringExtra("SourceScene");
        String taskCode = getIntent().getStringExtra("taskCode");
        skuPresenter = new SkuPresenter();
        skuPresenter.setView(this);
        skuPresenter.setSourceScene(sourceScene);
        skuPresenter.setTaskCode(taskCode);
        Offer offer = null;
        // When a non-empty offerInfo JSON is passed, the parsed Offer is shown directly; otherwise
        // the presenter loads the offer by offerId.
        String offerInfo = getIntent().getStringExtra("offerInfo");
        if (!TextUtils.isEmpty(offerInfo)) {
            offer = JSONObject.parseObject(offerInfo, Offer.class);
        }
        if (offer == null) {
            skuPresenter.show(offerId);
        } else {
            skuPresenter.show(offer);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TLog.logi("AddCart", TAG, "onPause... ");
        skuPresenter.onSaveLogistics();
    }

    @Override
    public Map<String, String> getProperties() {
        // Tracking properties; hasProductInfo is only added when the presenter returns a non-null
        // value.
        Map<String, String> properties = new HashMap<>();
        properties.put("item_id", offerId);
        properties.put("page_id", mPageId);

        String productInfo = skuPresenter.getProductInfo();

        if (productInfo != null) {
            properties.put("hasProductInfo", productInfo);
        }
        return properties;
    }

    @Override
    public String getPageName() {
        return "Page_LST_ShoppingCartWidget";
    }

    @Override
    public String getSpm() {
        return "a21b01.8275591";
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void showBrief(Offer offer) {
        // A/B test tracking is activated only when the offer carries non-empty dataTracks.
        if (offer != null && !TextUtils.isEmpty(offer.dataTracks)) {
            UTABTest.activateServer(offer.dataTracks);
        }
        TextView titleTv = (TextView) findViewById(R.id.p_sku_dialog_title_tv);
        TextView mopTv = (TextView) findViewById(R.id.p_sku_dialog_mop_tv);
        LstImageView offerImageIv = (LstImageView) findViewById(R.id.p_sku_dialog_img_iv);
        offerImageIv.setOnClickListener(this);
        titleTv.setText(offer.offerTitle);
        titleTv.setOnClickListener(this);
        // Minimum-order label, e.g. moq 10 and unit "件" give "10件起批".
        mopTv.setText(offer.moq + offer.unit + "起批");

        if (offer.offerImage != null) {
            // String.replace rewrites every ".jpg" occurrence to ".220x220.jpg" to request the
            // smaller image; the view's current width and height are passed along.
            Utils.setImageUri(offerImageIv, offer.offerImage.replace(".jpg", ".220x220.jpg"),
                    offerImageIv.getWidth(), offerImageIv.getHeight(), 1,
                    ScreenUtil.dpToPx(2), 0xffdcdee3);
        }
        TextView limitTv = (TextView) findViewById(R.id.p_sku_dialog_limit_tv);
        // A null or empty limitDesc clears the label.
        limitTv.setText(TextUtils.isEmpty(offer.limitDesc) ? "" : offer.limitDesc);
    }

    @Override
    public void showCartAdder() {
        if (skuMoverTv == null) return;
        skuMoverTv.setText("加入进货单");
        skuMoverTv.setTextColor(0xffffffff);
        skuMoverTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TLog.logi("AddCart", TAG, "onClick 加入进货单 ... offerId: " + offerId);
                // The county flag from the intent is parsed here at click time and passed to the
                // presenter's add.
                skuPresenter.addToCart(Boolean.parseBoolean(mIsCounty));
            }
        });
    }

    @Override
    public void hiddenSpec() {
    }

    @Override
    public void moveToCart() {

    }
    @Override
    public void moveOutFromCart() {
    }

    /**
     * Only the label changes, and only for a non-null msg; the existing click listener is kept.
     */
    @Override
    public void disableCartMover(String msg, String cartId) {
        if (msg != null)
            skuMoverTv.setText(msg);
    }

    /**
     * Replaces the click listener so a tap shows errorMsg as a tip instead of adding to cart; the
     * label is left as is.
     */
    @Override
    public void disableCartMover(final String errorMsg) {
        skuMoverTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showError(errorMsg);
            }
        });
    }

    @Override
    public void addingToCart() {
        // Setting the label and then swapping the listener means taps during an add only show
        // "加入中...." rather than starting a second add.
        skuMoverTv.setText("加入中....");
        disableCartMover("加入中....");
    }

    @Override
    public void addedToCart() {
        // A successful add publishes the event with this offerId, unlike the close paths which
        // pass null, then closes the sheet.
        notifyAddedToCart(offerId);
        finish();
    }

    @Override
    public void showWarn(String msg) {
        Toasts.showWarn(this, msg, ScreenUtil.dpToPx(48));
    }

    @Override
    public void startProgress(String msg) {
    }

    @Override
    public void stopProgress() {
    }

    @Override
    public void updateBadgeNum(String s, int totalQuantity) {

    }

    /**
     * Container that receives the inflated pager layout; its height is placeholderHeight and grows
     * in showSpec.
     */
    private ViewGroup placehoderV;
    /**
     * Tap-to-close area above the sheet; showSpec shrinks it by the same amount it grows the
     * content.
     */
    private View spaceV;
    /**
     * Sheet height in pixels; zeroed in onDestroy together with placeholderHeight.
     */
    int height;
    int placeholderHeight;

    @Override
    public void initViews(boolean hasSkuProp) {
        netResultView.setVisibility(View.GONE);
        // Inflated against placehoderV without attaching, so the pager can be sized and given its
        // adapter before the view is added at the end.
        View tabTaskV = LayoutInflater.from(this).inflate(R.layout.p_sku_dialog_sku_tab_vp, placehoderV, false);
        viewPager = tabTaskV.findViewById(R.id.p_sku_dialog_sku_list_vp);

        // With SKU props the pager loses 40dp + 2px, otherwise 1px. At density 3 with
        // placeholderHeight 589, that is 589 - 120 - 2 = 467, or 588.
        int h;
        if (hasSkuProp) {
            h = placeholderHeight - ScreenUtil.dpToPx(40) - 2;
        } else {
            h = placeholderHeight - 1;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = h;
        viewPager.setLayoutParams(layoutParams);

        viewPager.setAdapter(skuPageAdapter);
        // The keyboard watcher is created once. Its listener moves focus to the root when the
        // keyboard closes, so the input that had focus gives it up.
        if (keyboardAwarable == null) {
            keyboardAwarable = new KeyboardAwarable(mRoot, false, ScreenUtil.dpToPx(100));
        }
        keyboardAwarable.addSoftKeyboardStateListener(new KeyboardAwarable.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardChange(boolean opened, int keyboardHeightInPx) {
                if (!opened) {

                    mRoot.requestFocus();
                }
            }
        });
        placehoderV.addView(tabTaskV);
    }

    @Override
    public void showLoadResult(String msg, int state) {
        // The result view may be absent, so updates are skipped then.
        if (netResultView != null) {
            netResultView.setResult(msg,
                    state);
        }
    }

    @Override
    public void clickToReload(final String offerId) {
        TLog.logi("AddCart", TAG, "clickToReload... ");
        if (netResultView == null) return;
        // Tapping the result view reloads by the offerId passed to this method, which shadows the
        // field.
        netResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuPresenter.show(offerId);
            }
        });
    }

    @Override
    public void loading(String msg) {
        // Looked up again if the field is still null.
        if (netResultView == null) {
            netResultView = (NetResultView) findViewById(R.id.p_sku_dialog_loading);
        }
        if (netResultView != null) {
            netResultView.loading(msg);
        }
    }

    @Override
    public void showTip(String msg) {
        Toasts.showTip(this, msg);
    }

    @Override
    public void showMultiSpec() {
    }

    @Override
    public void showSpec(Spec spec) {
        // maxSizeOfSpec is raised by showSkuTab, so this must run after the tabs are added and
        // after initViews has set viewPager. When a spec tab has more than 2 items, the pager and
        // placeholder grow by 120dp and the spacer shrinks by 120dp, so the total height is
        // unchanged; at density 3 that is 360px. The reset to 0 stops repeat calls from growing
        // the sheet again.
        if (maxSizeOfSpec > 2) {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = layoutParams.height + ScreenUtil.dpToPx(120);
            viewPager.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParamsSpace = spaceV.getLayoutParams();
            layoutParamsSpace.height = layoutParamsSpace.height - ScreenUtil.dpToPx(120);
            spaceV.setLayoutParams(layoutParamsSpace);
            ViewGroup.LayoutParams layoutParamsPlush = placehoderV.getLayoutParams();
            layoutParamsPlush.height = layoutParamsPlush.height + ScreenUtil.dpToPx(120);
            placehoderV.setLayoutParams(layoutParamsPlush);
            maxSizeOfSpec = 0;
        }
    }

    @Override
    public void showSkuTab(long attrID, int groupID, boolean openTip, String propDesc, boolean customValue, int purchaseLimit, String customValueTips, Map<String, Sku> skuItems, Spec spec, SkuOptState.OptState optState, PublishSubject<SkuOptState.SkuItemOptState> optSubject) {
        // Tabs are appended in call order. Only tabs with a non-null spec count toward
        // maxSizeOfSpec, and null skuItems count as 0.
        skuPageAdapter.addTabView(SkuTabView.create(attrID, propDesc, purchaseLimit, groupID, openTip, customValue, customValueTips, optState, skuItems, spec, optSubject));
        if (spec != null) {
            int specSize = 0;
            if (skuItems != null) {
                specSize = skuItems.size();
            }
            if (specSize > maxSizeOfSpec) {
                maxSizeOfSpec = specSize;
            }
        }
    }

    @Override
    public void showSkuItem(Sku sku) {

    }

    @Override
    public void showSkuItems() {

    }

    @Override
    public void showTotal() {

    }

    /**
     * Largest item count among spec tabs since the last showSpec resize.
     */
    int maxSizeOfSpec = 0;

    @Override
    public void updateTotal(BigDecimal total, int totalCount, String groupName) {
        TextView totalTv = (TextView) findViewById(R.id.p_sku_dialog_total_tv);
        // E.g. count 5, group "件", total 12.50 gives "共5件    ¥ 12.5". start = 3 + 6 skips the four
        // spaces, "¥" and the space, so only the amount is enlarged 1.2x. stripTrailingZeros plus
        // toPlainString turns 100.00 into "100".
        CStringBuilder cStringBuilder = new CStringBuilder();
        cStringBuilder.append("共");
        cStringBuilder.appendWithSpan("" + totalCount, new ForegroundColorSpan(getResources().getColor(R.color.hl_text)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (groupName != null) {
            cStringBuilder.append(groupName);
        }
        int start = cStringBuilder.length() + 6;
        cStringBuilder.appendWithSpan("    ¥ " + total.stripTrailingZeros().toPlainString(), new ForegroundColorSpan(getResources().getColor(R.color.hl_text)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cStringBuilder.setSpan(new RelativeSizeSpan(1.2f), start, cStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalTv.setText(cStringBuilder);
    }

    @Override
    public void showError(String errorTip) {
        // Failures while showing the tip are logged, not rethrown.
        try {
            showTip(errorTip);
        } catch (Exception e) {
            TLog.loge("AddCart." + TAG, "showError... errorMsg: " + errorTip, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TLog.logi("AddCart", TAG, "onDestroy... ");
        // Heights are reset, and the presenter and keyboard watcher are released and nulled.
        height = 0;
        placeholderHeight = 0;
        if (skuPresenter != null) {
            skuPresenter.destroy();
            skuPresenter = null;
        }
        if (keyboardAwarable != null) {
            keyboardAwarable.release();
            keyboardAwarable = null;
        }
    }

    @Override
    public void onClick(View v) {

        TLog.logi("AddCart", TAG, "onClick... view " + v);
        // Title or image opens the offer detail page, publishes a null-offer event and closes;
        // unlike the other two close paths it does not call onPageBack.
        if (v.getId() == R.id.p_sku_dialog_title_tv || v.getId() == R.id.p_sku_dialog_img_iv) {
            Services.router().to(this, Uri.parse("router://lst_page_detail?offerId=" + offerId));
            notifyAddedToCart(null);
            finish();
        }

        if (v.getId() == R.id.p_sku_dialog_space) {
            notifyAddedToCart(null);

            LstTracker.get().onPageBack();
            finish();
        }
        if (v.getId() == R.id.p_sku_dialog_close_tv) {
            notifyAddedToCart(null);

            LstTracker.get().onPageBack();
            finish();
        }
    }

    /**
     * 通知购物车变化
     */
    private void notifyAddedToCart(final String offerId) {
        TLog.logi("AddCart", TAG, "notifyAddedToCart... offerId: " + offerId);

        // The online switch "addToCargoAnim" picks the payload. "false" sends only a timestamp and
        // offerId. Any other value also attaches a bitmap of the offer image and its window
        // position. Both are sent with publishSticky.
        OnlineSwitch.check("addToCargoAnim")
                .ifEquals("false", new Handler() {
                    @Override
                    public Object handle() {
                        Log.i(TAG, "addToCargoAnim:no anim");
                        EasyRxBus.getDefault().publishSticky(AddedToCartEvent.class,
                                new AddedToCartEvent(System.currentTimeMillis(), offerId));
                        return null;
                    }
                })
                .defaultHandler(new Handler() {
                    @Override
                    public Object handle() {
                        Log.i(TAG, "addToCargoAnim:anim");
                        Bitmap bitmap = null;
                        LstImageView lstImageView = (LstImageView) SkuDialog.this.findViewById(R.id.p_sku_dialog_img_iv);
                        int[] startLocation = new int[2];
                        // 获取图片坐标
                        lstImageView.getLocationInWindow(startLocation);
                        AddedToCartEvent event = new AddedToCartEvent(System.currentTimeMillis(), offerId);
                        // The bitmap is drawn from whatever drawable the image view currently
                        // holds.
                        bitmap = BitmapHelper.drawableToBitmap(lstImageView.getDrawable());
                        event.bitmap = bitmap;
                        event.startLocation = startLocation;
                        EasyRxBus.getDefault().publishSticky(AddedToCartEvent.class, event);
                        return null;
                    }
                })
                .commit();
    }
}
