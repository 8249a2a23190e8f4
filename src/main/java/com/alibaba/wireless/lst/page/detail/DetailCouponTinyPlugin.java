/*
 * Bridges TinyUI plugin calls to the coupon handling of the hosting DetailActivity. execute picks
 * a path by method name: one reads the coupons for the offer's activity area, the other applies a
 * coupon the caller names by uuid. Both paths need the Context to be a DetailActivity that has a
 * CouponManager and an OfferDetail with a price floor model, and report through the Callback.
 * Apply requests finish asynchronously, and their subscriptions are kept in one static
 * CompositeSubscription that release clears.
 */
package com.alibaba.wireless.lst.page.detail;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.coupon.CouponManager;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.taobao.tao.log.TLog;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class DetailCouponTinyPlugin implements TinyUI.Plugin {

    private static final String LOG_TAG = "CouponPlugin";
    private static final String METHOD_CURRENT_COUPONS = "currentCoupons";
    private static final String METHOD_APPLY_COUPON = "applyCoupon";
    /**
     * Static, so it is shared by every plugin instance; release on any instance clears the pending
     * apply subscriptions of all of them.
     */
    private static final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void execute(Context context, String method, String params, final Callback callback) {
        TLog.logi("Detail", LOG_TAG, "execute.method: " + method + " params: " + params);
        if (METHOD_CURRENT_COUPONS.equals(method)) {
            if (context instanceof DetailActivity) {
                getCurrentCoupons(params, (DetailActivity) context, callback);
            } else {
                callback.onError("Activity 类型异常");
            }
        } else if (METHOD_APPLY_COUPON.equals(method)) {
            if (context instanceof DetailActivity) {
                applyCoupon(params, (DetailActivity) context, callback);
            } else {
                callback.onError("Activity 类型异常");
            }

        } else {
            TLog.loge("Detail", LOG_TAG, "execute.fail. cannot execute this method");
            callback.onError("method invalid");
        }
    }

    @Override
    public void release() {
        if (!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.clear();
        }
    }

    /**
     * Returns synchronously; params is only logged, and the list comes from the CouponManager for
     * the current offer's activity area.
     */
    private void getCurrentCoupons(String params, final DetailActivity activity, Callback callback) {
        CouponManager couponManager = activity.getCouponManager();
        if (couponManager == null) {
            TLog.loge("Detail", LOG_TAG, "getCurrentCoupons... get no couponManager");
            callback.onError("couponManager关联失败");
            return;
        }

        OfferDetail detail = activity.getOfferDetail();
        if (detail == null || detail.priceFloorModel == null) {
            TLog.loge("Detail", LOG_TAG, "getCurrentCoupons... invalid params, get not coupon");
            callback.onError("get no OfferDetail");
            return;
        }
        TLog.logi("Detail", LOG_TAG, "getCurrentCoupons... params = " + params);

        List<CouponInfoModel.CouponModel> couponInfoModels = couponManager.getCouponList(detail.priceFloorModel.activityArea);
        JSONObject result = new JSONObject();
        // The list goes into the JSONObject under "coupons" as the CouponModel list itself,
        // without conversion to JSON here.
        result.put("coupons", couponInfoModels);
        callback.onSuccess(result);
    }

    /**
     * params must be a JSON coupon object; only its uuid is used, to pick the matching coupon from
     * the manager's own list, and that list instance, not the parsed one, is what gets applied.
     */
    private void applyCoupon(String params, final DetailActivity activity, final Callback callback) {
        CouponManager couponManager = activity.getCouponManager();
        if (couponManager == null) {
            TLog.loge("Detail", LOG_TAG, "applyCoupon... get no couponManager");
            callback.onError("context invalid");
            return;
        }

        OfferDetail detail = activity.getOfferDetail();
        if (detail == null || detail.priceFloorModel == null) {
            TLog.loge("Detail", LOG_TAG, "applyCoupon... invalid params, get not coupon");
            callback.onError("get no OfferDetail");
            return;
        }

        TLog.logi("Detail", LOG_TAG, "applyCoupon... params = " + params);

        if (TextUtils.isEmpty(params)) {
            TLog.loge("Detail", LOG_TAG, "applyCoupon... params is empty");
            callback.onError("invalid params");
            return;
        }

        CouponInfoModel.CouponModel coupon;
        try {
            // Malformed JSON throws and is caught below; input that parses to nothing returns null
            // and is reported as invalid params.
            coupon = JSON.parseObject(params, CouponInfoModel.CouponModel.class);
            if (coupon == null) {
                TLog.loge("Detail", LOG_TAG, "applyCoupon... params coupon model fail");
                callback.onError("invalid params");
                return;
            }
        } catch (Exception e) {
            /* fastjson 解析异常 */
            TLog.loge("Detail." + LOG_TAG, "applyCoupon... parse params with error", e);
            // The parser's message is passed through, so the error text can be null.
            callback.onError(e.getMessage());
            return;
        }
        CouponInfoModel.CouponModel targetCoupon = null;
        if (detail.priceFloorModel != null) {
            List<CouponInfoModel.CouponModel> couponInfoModels = couponManager.getCouponList(detail.priceFloorModel.activityArea);

            // First uuid match wins. TextUtils.equals counts two nulls as equal, so a parsed
            // coupon without uuid matches a listed coupon whose uuid is also null. For example,
            // params {"uuid":"a1"} selects the listed coupon whose uuid is "a1".
            for (CouponInfoModel.CouponModel couponModel : couponInfoModels) {
                if (TextUtils.equals(coupon.uuid, couponModel.uuid)) {
                    targetCoupon = couponModel;
                    break;
                }
            }
        }

        if (targetCoupon == null) {
            TLog.loge("Detail", LOG_TAG, "applyCoupon... find no target coupon");
            callback.onError("find no target coupon");
        } else {
            // The result arrives later through the Action1, and a null coupon there is the
            // manager's signal that applying failed.
            Subscription subscription = couponManager.subscribeApplyRightWithCallback(targetCoupon, new Action1<CouponInfoModel.CouponModel>() {
                @Override
                public void call(CouponInfoModel.CouponModel coupon) {
                    if (coupon == null) {
                        TLog.loge("Detail", LOG_TAG, "ApplyRight result callback: FAIL");
                        callback.onError("权益接口调用失败");
                    } else {
                        TLog.logi("Detail", LOG_TAG, "ApplyRight result callback: SUCCESS, targetCoupon: " + coupon);
                        JSONObject result = new JSONObject();
                        result.put("targetCoupon", coupon);
                        callback.onSuccess(result);
                    }
                }
            });
            // Kept so release can cancel a pending apply once the page goes away.
            mCompositeSubscription.add(subscription);
        }
    }
}
