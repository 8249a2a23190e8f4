/*
 * Presenter for the recommended-cargo page that sends the checked items to the cargo list and
 * drives a chain of dialogs from the result. addSelectedOffersToCargo and
 * clearCargoAndThenAddOffers each build a JSON payload from the checked items and pass it to
 * addOffersToCargo. addOffersToCargo stores the payload as the last request, shows a progress
 * dialog and subscribes to RecommandCargoRepository. The response code picks a success, over-limit
 * or error dialog; the over-limit path can lead to a clear confirmation and a second,
 * clear-and-add request, while a stream error offers a retry of the stored request. Subscriptions
 * and the latest alert dialog are kept in fields so destroy can release them.
 */
package com.alibaba.wireless.lst.page.cargo.recommandcargo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.Router;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.UTRecommandPage;
import com.alibaba.wireless.lst.page.cargo.CargoPresenter;
import com.alibaba.wireless.lst.page.cargo.data.AddToCargoReponse;
import com.alibaba.wireless.lst.page.cargo.data.AddToCargoRequest;
import com.alibaba.wireless.lst.page.cargo.data.AddToCargoRequest.AddCargoOffer;
import com.alibaba.wireless.lst.page.cargo.data.AddToCargoRequest.AddCargoOfferList;
import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.cargo.data.ClearCargoesAndAddNewCargoesRequest;
import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.cargo.data.RecommandCargoRepository;
import com.alibaba.wireless.lst.page.cargo.items.CargoItem;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ToastUtil;

import java.util.LinkedList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class RecommandCargoPresenter extends CargoPresenter {
    private Context context;
    private Dialog mLoadingDialog;

    /**
     * Holds whichever result dialog was built last; each new popup overwrites it, and destroy
     * dismisses only this one.
     */
    private LstAlertDialog mLstAlertDialog;
    /**
     * Collects every request subscription so destroy can unsubscribe them together, stopping
     * callbacks from requests still in flight.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Payload of the most recent send, either an AddToCargoRequest or a
     * ClearCargoesAndAddNewCargoesRequest; the retry dialog passes it back unchanged.
     */
    private Object mLastRequest;

    public RecommandCargoPresenter(Context context) {
        super(context);
    }

    @Override
    protected CargoPresenter.CargoWayEnum getCargoWay() {
        // Selects the recommended-cargo slot in the shared CargoStateWrapper, so
        // getCheckedCargoItems reads this page's checked cart ids.
        return CargoPresenter.CargoWayEnum.RECOMMANDCARGO;
    }

    @Override
    protected void onSuccess(Model model, boolean curPageIsEmpty, boolean totalPageIsEmpty) {
        super.onSuccess(model, curPageIsEmpty, totalPageIsEmpty);
    }
    @Override
    protected void clickDelete() {
        // Only reports the delete click through UTRecommandPage; nothing else happens in this
        // override.
        UTRecommandPage.clickDeleteCargo();
    }

    /**
     * 添加选中的offer到进货单中.
     */
    public void addSelectedOffersToCargo() {
        // Order follows the cart ids held in CargoStateWrapper, not the order of the displayed
        // item list.
        List<CargoItem> checkedCargoItems = getCheckedCargoItems();
        AddToCargoRequest request = new AddToCargoRequest();
        AddCargoOfferList list = new AddCargoOfferList();
        list.cargoList = convertToAddCargoOfferList(checkedCargoItems);
        // The offers are wrapped in an AddCargoOfferList and serialized with fastjson into the
        // request's jsonData string.
        request.jsonData = JSON.toJSONString(list);
        addOffersToCargo(request);
    }

    /**
     * 封装重试清空并添加进货单加入进货单的方法
     */
    public void addOffersToCargo(Object request) {
        // Stored before sending so that a failed call can be retried with the same object; a retry
        // stores that same object again.
        mLastRequest = request;
        // showLoading closes any progress dialog still open first, so back-to-back sends leave
        // only one visible.
        showLoading();
        mCompositeSubscription.add(RecommandCargoRepository.request(request).subscribe(new SubscriberAdapter<NetResult>() {
            @Override
            public void onNext(NetResult result) {
                try {
                    // Dismissed before the null check, so the progress dialog is closed even when
                    // the result is null.
                    dismissLoading();
                    if (result == null) {
                        return;
                    }
                    // Two flags are checked: isSuccess for the network call and isApiSuccess for
                    // the business result. A successful call with null jsonData shows no dialog at
                    // all.
                    if (result.isSuccess()) {
                        if (result.getJsonData() != null) {
                            AddToCargoReponse reponse = JSON.parseObject(result.getJsonData().toString(), AddToCargoReponse.class);
                            if (result.isApiSuccess()) {
                                // SUCCESS opens the success dialog, OVER_MAX_PURCHASE_CARGO_LIMIT
                                // opens the over-limit choice, and any other code shows its
                                // message as an error; a missing response or model shows nothing.
                                if (reponse != null && reponse.model != null && "SUCCESS".equals(reponse.model.code)) {
                                    popupAddToCargoSuccessDialog(reponse.model.message);
                                } else if (reponse != null && reponse.model != null && "OVER_MAX_PURCHASE_CARGO_LIMIT".equals(reponse.model.code)) {
                                    popupAddToCargoFailWhenOverLimitDialog(reponse.model.message);
                                } else if (reponse != null && reponse.model != null) {
                                    popupErrorDialog(reponse.model.message);
                                }
                            } else {
                                // Even when the API reports failure, the parsed body is used so
                                // the server's own message can be shown.
                                if (reponse != null && reponse.model != null) {
                                    popupErrorDialog(reponse.model.message);
                                }
                            }
                        }
                    } else {
                        popupErrorDialog(result.errDescription);
                    }
                } catch (Throwable t) {
                    // Any exception in this handler, such as a JSON parse failure, falls back to
                    // the generic system-error text because the message passed is null.
                    popupErrorDialog(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stream errors end here instead of in onNext; the dialog offered next resends
                // mLastRequest.
                super.onError(e);
                dismissLoading();
                showRetryClearAndAddAllDialog();
            }
        }));
    }

    /**
     * 显示重试添加进货单的对话框
     */
    private void showRetryClearAndAddAllDialog() {
        // Attached and online shows the retry dialog; offline shows a toast whether or not the
        // page is attached; attached-false but online shows nothing.
        if (isAttachToActivity() && NetworkUtil.isConnectInternet(AppUtil.getApplication())) {
            // This dialog is not stored in mLstAlertDialog, so destroy does not dismiss it.
            new LstAlertDialog.Builder(getView().getActivity())
                    .setTitle(AppUtil.getApplication().getResources().getString(R.string.cargo_recommand_prompt))
                    .setMessage(AppUtil.getApplication().getResources().getString(R.string.cargo_recommand_retry_text))
                    .setNegativeButton(AppUtil.getApplication().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(AppUtil.getApplication().getResources().getString(R.string.cargo_recommand_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Retry resends the earlier request object, so a clear-and-add
                            // request stays a clear-and-add request.
                            addOffersToCargo(mLastRequest);
                        }
                    }).create().show();
        } else if (!NetworkUtil.isConnectInternet(AppUtil.getApplication())) {
            ToastUtil.showToast(R.string.cargo_recommand_internet_disconnect);
        }
    }
    /**
     * 将CargoItem转换为AddCargoOffer.
     */
    private List<AddCargoOffer> convertToAddCargoOfferList(List<CargoItem> list) {
        List<AddCargoOffer> offers = new LinkedList<AddCargoOffer>();
        // A null list yields an empty offer list, not null.
        if (list != null) {
            for (CargoItem item : list) {
                AddCargoOffer offer = new AddCargoOffer();
                offer.offerId = item.offerId;
                offer.specId = item.specId;
                // A curNum of zero or less falls back to item.quantity: curNum 0 with quantity 5
                // sends 5, while curNum 3 sends 3.
                if (item.curNum <= 0) {
                    offer.quantity = item.quantity;
                } else {
                    offer.quantity = item.curNum;
                }
                offers.add(offer);
            }
        }
        return offers;
    }


    /**
     * 弹出错误信息的对话框.
     */
    private void popupErrorDialog(String errMsg) {
        if (!isAttachToActivity()) {
            return;
        }
        String msg = errMsg;
        // A null or empty message becomes the generic system-error string; TextUtils.isEmpty alone
        // already covers null.
        if (errMsg == null || TextUtils.isEmpty(errMsg)) {
            msg = AppUtil.getApplication().getResources().getString(R.string.cargo_recommand_systemerror_text);
        }
        // Kept in the field so destroy can dismiss it if the page closes while it is showing.
        mLstAlertDialog = new LstAlertDialog.Builder(getView().getActivity())
                .setTitle(AppUtil.getApplication().getResources().getString(R.string.cargo_recommand_prompt))
                .setMessage(msg)
                .setPositiveButton(AppUtil.getApplication().getResources().getString(R.string.cargo_recommand_button_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        mLstAlertDialog.show();
    }

    /**
     * 获取选中offer的信息.
     */
    private List<CargoItem> getCheckedCargoItems() {
        List<String> cartIds = CargoStateWrapper.getInstance(getCargoWay()).getCartIds();
        List<CargoItem> list = new LinkedList<>();
        // Each id is looked up in the current item list with findCargoItemById and the result is
        // added as returned, giving one entry per id.
        for (String cartId : cartIds) {
            list.add(findCargoItemById(getCargoItemList(), cartId));
        }
        return list;
    }

    /**
     * 显示等待窗口
     */
    private void showLoading() {
        if (!isAttachToActivity()) {
            return;
        }
        // The field tracks only one dialog, so an open one is closed before it is replaced.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = LstDialog.showProgress(getView().getActivity());
    }

    /**
     * 取消等待窗口
     */
    private void dismissLoading() {
        // The null check lets this run without a prior showLoading; the field is not cleared, so
        // later calls dismiss the same dialog again.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cancels in-flight requests so their onNext and onError no longer run after the presenter
        // is destroyed.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        if (mLstAlertDialog != null) {
            mLstAlertDialog.dismiss();
        }
        EasyRxBus.removeContext(getView());
    }

    /**
     * 加入进货单成功的提示框
     */
    private void popupAddToCargoSuccessDialog(String msg) {
        if (!isAttachToActivity()) {
            return;
        }
        // The negative button only closes the dialog; the positive button opens the cart page
        // through gotoCart.
        mLstAlertDialog = new LstAlertDialog.Builder(getView().getActivity())
                .setTitle(R.string.cargo_recommand_add_cargo_result)
                .setMessage(msg)
                .setNegativeButton(R.string.cargo_recommand_left_in_current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 留在当前页
                        if (mLstAlertDialog != null) {
                            mLstAlertDialog.dismiss();
                        }
                    }
                })
                .setPositiveButton(R.string.cargo_recommand_forward_cargo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 去进货单
                        gotoCart();
                    }
                })
                .create();
        mLstAlertDialog.show();
    }
    /**
     * 判断是否依附于未结束的Activity.
     */
    private boolean isAttachToActivity() {
        // A finishing activity counts as detached, so no dialog is built for an activity that is
        // closing.
        return getView() != null && getView().getActivity() != null && getView().getActivity().isFinishing() == false;
    }

    /**
     * 加入进货单失败，超过宝贝上限的提示框
     */
    private void popupAddToCargoFailWhenOverLimitDialog(String msg) {
        // One button leads to a clear confirmation, the other opens the cart so unneeded items can
        // be removed by hand.
        mLstAlertDialog = new LstAlertDialog.Builder(getView().getActivity())
                .setTitle(R.string.cargo_recommand_prompt)
                .setMessage(msg)
                .setNegativeButton(R.string.cargo_recommand_clear_cargo_and_add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 清空进货单并加入
                        if (mLstAlertDialog != null) {
                            mLstAlertDialog.dismiss();
                        }
                        // A second confirmation stands between this choice and the clear-and-add
                        // request.
                        popupAlertClearCargoDialog();
                    }
                })
                .setPositiveButton(R.string.cargo_recommand_manual_clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消并手动删除无用商品
                        if (mLstAlertDialog != null) {
                            mLstAlertDialog.dismiss();
                        }
                        gotoCart();
                    }
                })
                .create();
        mLstAlertDialog.show();
    }
    /**
     * 进入购物车页.
     */
    private void gotoCart() {
        // Uses the top activity from ActivityInfoProvider instead of the view's activity; if it is
        // null, that null is handed to the router.
        Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        ServiceManager.require(Router.class).gotoCartList(activity);
    }

    /**
     * 弹出清空购物车的提示框.
     */
    private void popupAlertClearCargoDialog() {
        mLstAlertDialog = new LstAlertDialog.Builder(getView().getActivity())
                .setTitle(R.string.cargo_recommand_prompt)
                .setMessage(R.string.cargo_recommand_alert_clear_cargo)
                .setNegativeButton(R.string.cargo_recommand_think_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 算了，我再想想
                        if (mLstAlertDialog != null) {
                            mLstAlertDialog.dismiss();
                        }
                    }
                })
                .setPositiveButton(R.string.cargo_recommand_clear_cargo_and_add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 清空并加入
                        if (mLstAlertDialog != null) {
                            mLstAlertDialog.dismiss();
                        }
                        // Only this button reaches clearCargoAndThenAddOffers, so a clear-and-add
                        // request is sent only after both dialogs are confirmed.
                        clearCargoAndThenAddOffers();
                    }
                })
                .create();
        mLstAlertDialog.show();
    }

    /**
     * 清空购物车，并将要加入的Offer加入进购物车.
     */
    private void clearCargoAndThenAddOffers() {
        List<CargoItem> checkedCargoItems = getCheckedCargoItems();
        // Same payload as addSelectedOffersToCargo; only the request class differs, and the object
        // goes to RecommandCargoRepository.request unchanged.
        ClearCargoesAndAddNewCargoesRequest request = new ClearCargoesAndAddNewCargoesRequest();
        AddCargoOfferList list = new AddCargoOfferList();
        list.cargoList = convertToAddCargoOfferList(checkedCargoItems);
        request.jsonData = JSON.toJSONString(list);
        addOffersToCargo(request);
    }
}
