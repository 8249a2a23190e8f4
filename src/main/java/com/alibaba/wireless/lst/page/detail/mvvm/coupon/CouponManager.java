/*
 * Claims coupons and sorts them into a shared catalogue for the detail page. initCouponCenterData
 * parses the coupons of the first "lstcoupon" activity into a static map keyed by uuid.
 * getCouponList, getAffectCoupon and the list-claiming path all read or change the same
 * CouponModel objects in that map, so it must be filled before they are used. Each claim sends the
 * uuids to DetailRepository.applyRight. getDisplayStatusAfterApplyRight turns each returned item
 * into an integer display status, and a status above 1 is written back onto the coupon model.
 * Results reach the caller through an Action1 callback, through ApplyRightListener, or as toasts.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.coupon;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.lst.page.detail.model.ApplyRightModel;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.DetailRepository;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.lst.page.detail.model.PriceFloorModel;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class CouponManager {
    /**
     * A static map shared by every CouponManager instance and keyed by coupon uuid. Models are
     * changed in place: displayStatus is set after a claim and coudanId is set in getAffectCoupon.
     */
    private final static Map<String, CouponInfoModel.CouponModel> sCouponList = new HashMap<>();

    /**
     * The map is cleared first, so every call replaces the catalogue. If any required level of the
     * JSON is missing, the map is left empty.
     */
    public static void initCouponCenterData(@Nullable PriceFloorModel.ActivityArea interactInfo) {
        sCouponList.clear();
        if (interactInfo == null || interactInfo.activitiesInfo == null) {
            return;
        }
        JSONArray activityList = interactInfo.activitiesInfo.getJSONArray("activityList");
        if (CollectionUtils.isEmpty(activityList)) {
            return;
        }
        JSONObject couponActivity = null;
        for (int i = 0; i < activityList.size(); i++) {
            JSONObject activity = activityList.getJSONObject(i);
            // Only the first activity whose scene is "lstcoupon" is used; later matching
            // activities are ignored.
            if (activity != null && "lstcoupon".equals(activity.getString("scene"))) {
                couponActivity = activity;
                break;
            }
        }
        if (couponActivity == null) {
            return;
        }

        JSONArray couponList = couponActivity.getJSONArray("coupons");
        if (CollectionUtils.isEmpty(couponList)) {
            return;
        }

        for (int i = 0; i < couponList.size(); i++) {
            JSONObject couponJSON = couponList.getJSONObject(i);
            if (couponJSON == null) {
                continue;
            }
            String uuid = couponJSON.getString("uuid");
            //跳过没有uuid的优惠券
            if (TextUtils.isEmpty(uuid)) {
                continue;
            }
            try {
                // Each JSON object is turned back into a string and parsed into the typed model. A
                // coupon that fails to parse is logged and skipped, and coupons already added are
                // kept. A later coupon with the same uuid overwrites an earlier one.
                CouponInfoModel.CouponModel coupon = JSON.parseObject(JSON.toJSONString(couponJSON), CouponInfoModel.CouponModel.class);
                sCouponList.put(uuid, coupon);
            } catch (Exception e) {
                TLog.loge("Detail.CouponManager", "initCouponCenterData... parse couponModel fail", e);
            }
        }
    }

    private final Context mContext;
    private final ApplyRightListener mListener;

    /**
     * onCouponDisplayStatusChanged and onCouponDispensedAndGoUse are called by the deprecated
     * single-coupon claim. onApplyCouponListResult is called by the list claim.
     */
    public interface ApplyRightListener {
        void onCouponDisplayStatusChanged(final CouponInfoModel.CouponModel couponModel);

        void onCouponDispensedAndGoUse(final CouponInfoModel.CouponModel couponModel);

        void onApplyCouponListResult(final List<String> coudanIdList, @Nullable String errorInfo, int failCount);
    }

    public CouponManager(Context context, ApplyRightListener listener) {
        // A null context falls back to the application context, so toasts can still be shown.
        mContext = context == null ? AppUtil.getApplication() : context;
        mListener = listener;
    }

    // 领券结果通过回调返回，其它角标、按钮状态等UI交给调用处处理
    public Subscription subscribeApplyRightWithCallback(final CouponInfoModel.CouponModel couponModel, final Action1<CouponInfoModel.CouponModel> callBack) {
        // The callback is called exactly once per outcome: with the updated model on success, or
        // with null on a missing result, a status of 1 or less, or an error.
        List<String> uuidList = new ArrayList<>();
        uuidList.add(couponModel.uuid);

        return DetailRepository
                .provide()
                .applyRight(uuidList)
                .subscribe(new SubscriberAdapter<ApplyRightModel.Data>() {
                    @Override
                    public void onNext(ApplyRightModel.Data data) {
                        // A missing or empty result list counts as a failure. When there are
                        // several results, only the first one decides the outcome.
                        if (data == null || CollectionUtils.isEmpty(data.rightVOList)) {
                            callBack.call(null);
                            Toasts.showTip(mContext, "系统异常");
                        } else {
                            ApplyRightModel.RightVOItem rightVOItem = data.rightVOList.get(0);
                            int displayStatus = getDisplayStatusAfterApplyRight(rightVOItem);
                            // Statuses 2, 3 and 5 count as success and are written to the model.
                            // Status 1 maps to an empty error text, so it fails with no toast.
                            // Statuses 0, -1 and -2 fail and show their messages.
                            if (displayStatus > 1) {
                                couponModel.displayStatus = displayStatus;
                                callBack.call(couponModel);
                            } else {
                                callBack.call(null);
                                String errorInfo = getErrorInfoAfterApplyRight(displayStatus);
                                if (!TextUtils.isEmpty(errorInfo)) {
                                    Toasts.showTip(mContext, errorInfo);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.call(null);
                        if (e instanceof NetError) {
                            Toasts.showTip(mContext, ((NetError) e).retMsg);
                        } else {
                            Toasts.showTip(mContext, "服务竟然出错了");
                        }
                    }
                });
    }

    /**
     * Status 3 first calls onCouponDispensedAndGoUse and then onCouponDisplayStatusChanged. Status
     * 2 shows a toast before the status-changed call, and status 5 triggers only the
     * status-changed call.
     */
    @Deprecated
    public Subscription subscribeApplyRight(final CouponInfoModel.CouponModel couponModel) {
        List<String> uuidList = new ArrayList<>();
        uuidList.add(couponModel.uuid);

        return DetailRepository
                .provide()
                .applyRight(uuidList)
                .subscribe(new SubscriberAdapter<ApplyRightModel.Data>() {
                    @Override
                    public void onNext(ApplyRightModel.Data data) {
                        if (data == null || CollectionUtils.isEmpty(data.rightVOList)) {
                            Toasts.showTip(mContext, "系统异常");
                        } else {
                            ApplyRightModel.RightVOItem rightVOItem = data.rightVOList.get(0);
                            int displayStatus = getDisplayStatusAfterApplyRight(rightVOItem);
                            if (displayStatus > 1) {
                                couponModel.displayStatus = displayStatus;
                                if (displayStatus == 3) {
                                    if (mListener != null) {
                                        mListener.onCouponDispensedAndGoUse(couponModel);
                                    }
                                } else if (displayStatus == 2) {
                                    Toasts.showTip(mContext, "已领" + couponModel.desc + "券，请等待活动开始...");
                                }
                                if (mListener != null) {
                                    mListener.onCouponDisplayStatusChanged(couponModel);
                                }
                            } else {
                                String errorInfo = getErrorInfoAfterApplyRight(displayStatus);
                                if (!TextUtils.isEmpty(errorInfo)) {
                                    Toasts.showTip(mContext, errorInfo);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof NetError) {
                            Toasts.showTip(mContext, ((NetError) e).retMsg);
                        } else {
                            Toasts.showTip(mContext, "服务竟然出错了");
                        }
                    }
                });
    }

    /**
     * Null entries in the list are skipped when the uuids are collected, but an empty uuid list is
     * still sent.
     */
    public Subscription subscribeApplyRight(List<CouponInfoModel.CouponModel> list) {
        List<String> uuidList = new ArrayList<>();
        for (CouponInfoModel.CouponModel couponModel : list) {
            if (couponModel != null) {
                uuidList.add(couponModel.uuid);
            }
        }

        return DetailRepository
                .provide()
                .applyRight(uuidList)
                .subscribe(new SubscriberAdapter<ApplyRightModel.Data>() {
                    @Override
                    public void onNext(ApplyRightModel.Data data) {
                        if (data == null || CollectionUtils.isEmpty(data.rightVOList)) {
                            Toasts.showTip(mContext, "系统异常");
                        } else {
                            List<String> coudanList = new ArrayList<>();
                            int failCount = 0;
                            String errorInfo = null;
                            for (ApplyRightModel.RightVOItem rightVOItem : data.rightVOList) {
                                int displayStatus = getDisplayStatusAfterApplyRight(rightVOItem);
                                // Results are matched back through outUniqueId against the static
                                // map, so a result for a uuid that is not in the map is skipped
                                // and not counted as a failure.
                                CouponInfoModel.CouponModel couponModel = sCouponList.get(rightVOItem.outUniqueId);
                                if (couponModel == null) {
                                    continue;
                                }
                                if (displayStatus > 1) {
                                    couponModel.displayStatus = displayStatus;
                                }
                                // Only status 3 counts as a claimed coupon and adds its coudanId.
                                // Every other status adds to failCount, including 2 and 5, even
                                // though those are still written to the model. For example,
                                // GO_USE, SCORE_UNMET and SELL_OUT results give one coudanId, a
                                // failCount of 2, and the SCORE_UNMET message.
                                if (displayStatus == 3) {
                                    coudanList.add(couponModel.coudanId);
                                } else {
                                    // Only the first non-empty message is kept. A status that maps
                                    // to an empty string leaves errorInfo empty, so a later result
                                    // can still supply the message.
                                    if (TextUtils.isEmpty(errorInfo)) {
                                        if (displayStatus == 2) {
                                            errorInfo = "已领" + couponModel.desc + "券，请等待活动开始...";
                                        } else {
                                            errorInfo = getErrorInfoAfterApplyRight(displayStatus);
                                        }
                                    }
                                    failCount++;
                                }
                            }
                            // The listener is called even when every claim failed; only an empty
                            // or missing result list skips it and shows a toast instead.
                            if (mListener != null) {
                                mListener.onApplyCouponListResult(coudanList, errorInfo, failCount);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof NetError) {
                            Toasts.showTip(mContext, ((NetError) e).retMsg);
                        } else {
                            Toasts.showTip(mContext, "服务竟然出错了");
                        }
                    }
                });
    }

    /**
     * DISPENSED maps to 3 for GO_USE, 2 for PENDING_USE, 5 for USED and 1 for any other instance
     * status. SCORE_UNMET maps to -1 and SELL_OUT to -2. A null item or any other status maps to
     * 0.
     */
    public int getDisplayStatusAfterApplyRight(final ApplyRightModel.RightVOItem rightVOItem) {
        int displayStatus = 0;
        if (rightVOItem == null) {
            return displayStatus;
        }
        if ("DISPENSED".equals(rightVOItem.status)) {
            if ("GO_USE".equals(rightVOItem.rightInstanceStatus)) {
                displayStatus = 3;
            } else if ("PENDING_USE".equals(rightVOItem.rightInstanceStatus)) {
                displayStatus = 2;
            } else if ("USED".equals(rightVOItem.rightInstanceStatus)) {
                displayStatus = 5;
            } else {
                displayStatus = 1;
            }
        } else if ("SCORE_UNMET".equals(rightVOItem.status)) {
            displayStatus = -1;
        } else if ("SELL_OUT".equals(rightVOItem.status)) {
            displayStatus = -2;
        }

        return displayStatus;
    }

    /**
     * Returns the catalogue coupons that have a non-empty uuid, appear among the predicted-price
     * activities with scene "lstcoupon", and still have displayStatus 1. The result is empty if
     * nothing matches or the predicted-price data is missing.
     */
    public List<CouponInfoModel.CouponModel> getAffectCoupon(@Nullable PriceFloorModel.ActivityArea interactInfo) {
        List<CouponInfoModel.CouponModel> affectCouponList = new ArrayList<>();
        List<PredictPriceModel.PredictPriceActivity> affectPredictActivity = getAffectPredictActivity(interactInfo);
        if (CollectionUtils.isEmpty(affectPredictActivity)) {
            return affectCouponList;
        }
        for (PredictPriceModel.PredictPriceActivity predictPriceActivity : affectPredictActivity) {
            if (predictPriceActivity == null || !"lstcoupon".equals(predictPriceActivity.scene) || TextUtils.isEmpty(predictPriceActivity.uuid)) {
                continue;
            }
            CouponInfoModel.CouponModel couponModel = sCouponList.get(predictPriceActivity.uuid);
            if (couponModel == null) {
                continue;
            }
            // coudanId is copied onto the shared model even when the coupon is then left out for
            // having a different status, and the list claim later reads this value.
            couponModel.coudanId = predictPriceActivity.coudanId;
            if (couponModel.displayStatus == 1) {
                affectCouponList.add(couponModel);
            }
        }
        return affectCouponList;
    }

    @Nullable
    public List<PredictPriceModel.PredictPriceActivity> getAffectPredictActivity(@Nullable PriceFloorModel.ActivityArea interactInfo) {
        if (interactInfo == null || interactInfo.activitiesInfo == null) {
            return null;
        }
        PredictPriceModel predictPriceModel = null;
        try {
            // The predictPriceModel entry is turned back into a string and parsed into a typed
            // model. A parse failure is logged and treated the same as missing data, so the method
            // returns null.
            predictPriceModel = JSON.parseObject(JSON.toJSONString(interactInfo.activitiesInfo.get("predictPriceModel")), PredictPriceModel.class);
        } catch (Exception e) {
            TLog.loge("Detail.CouponManager", "getAffectPredictActivity... parse PredictPriceModel fail", e);
        }
        if (predictPriceModel == null) {
            return null;
        }

        return predictPriceModel.activityList;
    }

    /**
     * The catalogue is rebuilt only when the map is empty, so a different interactInfo passed
     * later is ignored while coupons remain. The returned list is new, but it holds the same
     * shared model objects, in HashMap order.
     */
    public List<CouponInfoModel.CouponModel> getCouponList(@Nullable PriceFloorModel.ActivityArea interactInfo) {
        if (CollectionUtils.isEmpty(sCouponList)) {
            initCouponCenterData(interactInfo);
        }
        return new ArrayList<>(sCouponList.values());
    }

    /**
     * Statuses -1, -2 and 0 have messages. Every other status, including 1, returns an empty
     * string, which callers treat as "no toast".
     */
    public String getErrorInfoAfterApplyRight(final int displayStatus) {
        switch (displayStatus) {
            case -1:
                return "积分不足";
            case -2:
                return "优惠券已领完";
            case 0:
                return "系统异常";
            default:
                return "";
        }
    }
}
