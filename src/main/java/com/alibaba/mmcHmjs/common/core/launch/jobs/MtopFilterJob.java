/*
 * Watches every Mtop response through an after-filter. When a response with retCode
 * BIZ_ERROR_SERVICE_LST_ADDRESS_INACCURACY comes back for one of five purchase/cargo APIs, it
 * posts to the main thread to show an alert dialog. The dialog's title, message and buttons come
 * from the online-switch value under that same key, parsed as JSON into DialogModel, then
 * DialogConfig, then ButtonConfig. The handler and the last built dialog are shared state between
 * the filter callback, showDialog and the button listeners.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.util.AppUtil;

import java.util.List;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.mtop.intf.Mtop;

public class MtopFilterJob implements IJob {

    /**
     * Bound to the main looper in the constructor, so showDialog runs on the UI thread even when
     * doAfter is called from another thread.
     */
    private Handler mHandler;
    /**
     * Last dialog created. showDialog checks it to skip while it is still showing, and the button
     * listeners use it to dismiss it.
     */
    private LstAlertDialog mLstAlertDialog;

    public MtopFilterJob() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void start(Application app) {
        init(app);
    }

    public void init(Application app) {
        Mtop.instance(app).getMtopConfig().filterManager.addAfter(new IAfterFilter() {
            @Override
            public String doAfter(MtopContext mtopContext) {
                // A null context, request or response skips the check. The filter returns CONTINUE
                // on every path, including this one.
                if (mtopContext != null  && mtopContext.mtopRequest != null && mtopContext.mtopResponse != null) {
                    String retCode = mtopContext.mtopResponse.getRetCode();
                    String apiName = mtopContext.mtopRequest.getApiName();
                    if ("BIZ_ERROR_SERVICE_LST_ADDRESS_INACCURACY".equals(retCode)
                            && isMatch(apiName)) {
                        // Posted rather than run inline because the dialog must be built and shown
                        // on the main thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showDialog();
                            }
                        });
                    }
                }
                return "CONTINUE";
            }

            @Override
            public String getName() {
                return "MtopFilterJob";
            }
        });
    }

    private DialogConfig getConfig() {
        // Expected shape is {"confirm":{"title","message","actions":[{"title","link"}]}}. A parse
        // exception is swallowed and leaves model null, and then no dialog is shown.
        String json = OnlineSwitch.check("BIZ_ERROR_SERVICE_LST_ADDRESS_INACCURACY").getValue();
        DialogModel model = null;
        try {
            model = JSON.parseObject(json, DialogModel.class);
        } catch (Exception e) {

        }
        if (model != null) {
            return model.confirm;
        }
        return null;
    }

    private void showDialog() {
        Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        if (activity == null) {
            return;
        }
        // A later matching response is dropped while the previous dialog is still on screen, so
        // matches don't stack dialogs.
        if (mLstAlertDialog != null && mLstAlertDialog.isShowing()) {
            return;
        }
        final DialogConfig config = getConfig();
        if (config == null) {
            return;
        }
        ButtonConfig negativeConfig = null;
        ButtonConfig positiveConfig = null;

        // One action fills only the positive button, and two fill positive then negative. Zero,
        // null or three or more actions leave both configs null, so both buttons get empty text
        // and no link.
        if (config.actions != null && config.actions.size() == 1) {
            positiveConfig = config.actions.get(0);
        } else if (config.actions != null && config.actions.size() == 2) {
            positiveConfig = config.actions.get(0);
            negativeConfig = config.actions.get(1);
        }

        String negativeBtnText = negativeConfig == null ? "" : negativeConfig.title;
        final String negativeButtonLink = negativeConfig == null ? "" : negativeConfig.link;
        String positiveBtnText = positiveConfig == null ? "" : positiveConfig.title;
        final String positiveButtonLink = positiveConfig == null ? "" : positiveConfig.link;

        // Each button listener dismisses the dialog first, then routes to its link through Router
        // only when the link is non-empty.
        mLstAlertDialog = new LstAlertDialog.Builder(activity)
                .setTitle(config.title)
                .setOutsideTouchable(false)
                .setMessage(config.message)
                .setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mLstAlertDialog != null) {
                            mLstAlertDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(negativeButtonLink)) {
                            Router.getInstance().route(AppUtil.getApplication(), negativeButtonLink);
                        }
                    }
                }).setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mLstAlertDialog != null) {
                            mLstAlertDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(positiveButtonLink)) {
                            Router.getInstance().route(AppUtil.getApplication(), positiveButtonLink);
                        }
                    }
                }).create();
        mLstAlertDialog.show();
    }

    /**
     * True only for the five listed API names. A null or empty name and every other API give
     * false.
     */
    private boolean isMatch(String apiName) {
        boolean isMatch = true;
        if (TextUtils.isEmpty(apiName)) {
            isMatch = false;
            return isMatch;
        }

        if ("mtop.lst.purchase.union.cart.calc".equals(apiName)
                || "mtop.lst.purchase.category.add".equals(apiName)
                || "mtop.lst.purchase.offer.add".equals(apiName)
                || "mtop.1688.lstm.purchase.addcargo".equals(apiName)
                || "mtop.1688.lstm.recommend.addcargo".equals(apiName)) {
            return isMatch;
        }

        return false;
    }

    /**
     * JSON root of the switch value; only its confirm object is read.
     */
    private static class DialogModel {
        public DialogConfig confirm;
    }

    private static class DialogConfig {
        public String title;
        public String message;
        public List<ButtonConfig> actions;
    }

    private static class ButtonConfig {
        public String title;
        public String link;
    }

}
