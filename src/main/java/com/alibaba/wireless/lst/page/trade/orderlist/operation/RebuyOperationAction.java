/*
 * Runs the "buy again" operation for an order. go records the order id and the context, then calls
 * addAll. addAll sends a rebuy request off the main thread and, back on the main thread, shows a
 * dialog chosen by the msgCode the server returns. When the server answers purchase_quantity_over,
 * the user goes through a clear-cart prompt and a confirmation to clearAndAddAll, which sends the
 * same request with cleanUp=true. The retryClear flag is set at the start of each request, so the
 * retry button in the network-failure dialog repeats the request that failed. Both requests share
 * one loading dialog, and no dialog is built while the stored context is null.
 */
package com.alibaba.wireless.lst.page.trade.orderlist.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.Router;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;
import com.alibaba.wireless.util.ActivityInfoProvider;

import mtopsdk.mtop.domain.IMTOPDataObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 再次购买的控制器
 */
public class RebuyOperationAction extends DefaultOperationAction {

    /**
     * Stored by go and used to build the loading dialog and every alert; each dialog method
     * returns early while it is null.
     */
    private Context context;

    /**
     * Sent to the server as groupId; go fills it with the order id.
     */
    private String groupId;

    /**
     * True while the last request sent was the clear-then-add one; the retry button reads it to
     * decide which request to repeat.
     */
    private boolean retryClear;

   /**
    * Request object for mtop.lst.buyer.rebuy. Its only payload is lstRebuyParam, a JSON string
    * built in the constructor.
    */
   public class RebuyRequest implements IMTOPDataObject{
        public String API_NAME = "mtop.lst.buyer.rebuy";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        public String lstRebuyParam;

        /**
         * Builds lstRebuyParam with keys groupId and cleanUp. For example, group "123" with
         * cleanup false serialises both values as a JSON object string.
         */
        public RebuyRequest(String groupId, boolean cleanup) {
            JSONObject jsnObj = new JSONObject();
            jsnObj.put("groupId", groupId);
            jsnObj.put("cleanUp", cleanup);
            this.lstRebuyParam = jsnObj.toJSONString();
        }
    }

    /**
     * Filled by praseResult from data.model. The counts are kept as strings and are not read
     * anywhere in this class.
     */
    public class RebuyResult implements IMTOPDataObject {
        public String msgCode;
        public String msgInfo;
        public String totalCount;
        public String typeCount;
    }

    @Override
    public void go(Context context, OperationModel operation, String orderId) {
        super.go(context, operation, orderId);
        // The order id becomes the rebuy group id. The context must be stored before addAll,
        // because showLoading and the result dialogs use it.
        groupId = orderId;
        this.context = context;
        addAll();
    }

    /**
     * These three overrides only delegate to the parent and add no behaviour.
     */
    @Override
    protected boolean isInDetail() {
        return super.isInDetail();
    }

    @Override
    protected void preCheck(Context context, OperationModel operation) {
        super.preCheck(context, operation);
    }

    @Override
    protected void action(Context context, OperationModel operation) {
        super.action(context, operation);
    }

    /**
     * Walks data.model in the raw response. A missing data or model object makes getJSONObject
     * return null, so the next call throws. Malformed JSON also throws. Both callers catch this
     * and show the generic error dialog.
     */
    private RebuyResult praseResult(String data) throws Exception {
        JSONObject jsnObj = JSONObject.parseObject(data);
        jsnObj = jsnObj.getJSONObject("data").getJSONObject("model");
        RebuyResult result = new RebuyResult();
        result.msgCode = jsnObj.getString("msgCode");
        result.msgInfo = jsnObj.getString("msgInfo");
        result.totalCount = jsnObj.getString("totalCount");
        result.typeCount = jsnObj.getString("typeCount");
        return result;
    }

    /**
     * 执行一次一键回购逻辑
     */
    private void addAll() {
        // Reset here so the flag describes this call and not an earlier clearAndAddAll.
        retryClear = false;
        // showLoading first dismisses any loading dialog still open, so repeated retries never
        // stack spinners.
        showLoading();
        // syncConnect blocks the thread until the response arrives. The subscribeOn below moves
        // this body onto the io scheduler, and the result is then emitted once.
        Observable<NetResult> observable = RxTop.from(new Observable.OnSubscribe<NetResult>() {
            @Override
            public void call(Subscriber<? super NetResult> subscriber) {
                NetService netService = (NetService) ServiceManager.get(NetService.class);
                RebuyRequest request = new RebuyRequest(groupId, false);
                NetRequest netRequest = new NetRequest(request, null);
                NetResult result = netService.syncConnect(netRequest);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }, 7);
        // The work runs on io, and the callbacks run on the Android main thread because they show
        // dialogs.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NetResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // The retry button repeats the request that failed, so a retry after addAll
                // keeps cleanUp=false.
                showRetryClearAndAddAllDialog();
            }

            @Override
            public void onNext(NetResult netResult) {
                dismissLoading();
                // An API-level failure passes null, so the dialog shows the default system-error
                // text instead of a server message.
                if (!netResult.isApiSuccess()) {

                    showErrorDialog(null);
                    return;
                }
                try{
                    String data = new String(netResult.bytedata);
                    RebuyResult result = praseResult(data);
                    // success and part_success both show the server message with a go-to-cart
                    // option. purchase_quantity_over opens the clear-cart prompt. Any other code
                    // shows the server message, or the default text when that message is empty.
                    if ("success".equals(result.msgCode)) {
                        showSuccessDialog(result.msgInfo);
                    } else if ("part_success".equals(result.msgCode)) {
                        showSuccessDialog(result.msgInfo);
                    } else if ("purchase_quantity_over".equals(result.msgCode)) {
                        showClearCartDialog(result.msgInfo);
                    } else {
                        showErrorDialog(result.msgInfo);
                    }
                }catch (Exception e) {
                    // Reached when parsing fails, including a response that lacks data or model.
                    showErrorDialog(null);
                }
            }
        });
    }

    /**
     * 清空购物车后执行一键回购逻辑
     */
    private void clearAndAddAll() {
        // Set so that a retry after a network failure clears the cart again instead of falling
        // back to a plain add.
        retryClear = true;
        showLoading();
        Observable<NetResult> observable = RxTop.from(new Observable.OnSubscribe<NetResult>() {
            @Override
            public void call(Subscriber<? super NetResult> subscriber) {
                NetService netService = (NetService) ServiceManager.get(NetService.class);
                // cleanUp=true asks the server to empty the cart before adding the order's items.
                RebuyRequest request = new RebuyRequest(groupId, true);
                NetRequest netRequest = new NetRequest(request, null);
                NetResult result = netService.syncConnect(netRequest);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }, 7);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NetResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                showRetryClearAndAddAllDialog();
            }

            @Override
            public void onNext(NetResult netResult) {
                dismissLoading();
                if (!netResult.isApiSuccess()) {
                    showErrorDialog(null);
                    return;
                }
                try{
                    String data = new String(netResult.bytedata);
                    RebuyResult result = praseResult(data);
                    if ("success".equals(result.msgCode)) {
                        showSuccessDialog(result.msgInfo);
                    } else if ("part_success".equals(result.msgCode)) {
                        showSuccessDialog(result.msgInfo);
                    } else if ("purchase_quantity_over".equals(result.msgCode)) {
                        // After clearing, an over-limit answer only shows the generic error, so
                        // the clear-cart prompt is not offered a second time.
                        showErrorDialog(null);
                    } else {
                        showErrorDialog(result.msgInfo);
                    }
                }catch (Exception e) {
                    showErrorDialog(null);
                }
            }
        });
    }

    /**
     * 网络失败后的弹框
     */
    private void showRetryClearAndAddAllDialog() {
        // Without a context no dialog can be built, so the failure passes silently.
        if (context == null) {
            return;
        }
        LstAlertDialog.Builder builder = new LstAlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.rebuy_dialog_title), Gravity.CENTER);
        builder.setMessage(context.getResources().getString(R.string.rebuy_retry_text));
        builder.setNegativeButton(context.getResources().getString(R.string.rebuy_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(context.getResources().getString(R.string.rebuy_button_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // retryClear was set by whichever request last started, so the retry repeats that
                // request and its cleanUp value.
                if (retryClear) {
                    clearAndAddAll();
                } else {
                    addAll();
                }
            }
        });
        builder.create().show();
    }

    /**
     * 清理购物车的弹框
     */
    private void showClearCartDialog(final String contextText) {
        if (context == null) {
            return;
        }
        CharSequence message = contextText;
        // The first outermost bracketed part of the server text is shown in red, with its brackets
        // removed.
        final String destination = getValueFromStr(contextText);
        if(destination != null){
            // Pattern.quote makes "[destination]" a literal, so brackets and other regex
            // characters in the value match themselves. For example, "Limit hit for [Item A],
            // clear?" gives before "Limit hit for " and after ", clear?". Because split drops
            // trailing empty strings, a text ending in "[Item A]" yields one element, and after
            // stays empty.
            String[] array = contextText.split(Pattern.quote("["+destination+"]"));
            String before = "";
            String after = "";
            if(array.length == 1){
                before = array[0];
            }else if(array.length == 2){
                before = array[0];
                after =  array[1];
            }
            SpannableString ss = new SpannableString(before+destination+after);
            // The span starts where destination begins in the rebuilt string and ends at its last
            // character. 0XFFFF0000 is opaque red in ARGB.
            ss.setSpan(new ForegroundColorSpan(0XFFFF0000), before.length(),before.length()+destination.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            message = ss;
        }
        LstAlertDialog.Builder builder = new LstAlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.rebuy_dialog_title));
        builder.setMessage(message);
        // The clear-and-add choice goes through a confirmation dialog first. The other button
        // opens the cart so the user can remove items themselves.
        builder.setNegativeButton(context.getResources().getString(R.string.rebuy_button_clearadd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The original server text is passed along so that backing out of the confirmation
                // can rebuild this same prompt.
                showComfirmClearCart(contextText);
            }
        });
        builder.setPositiveButton(context.getResources().getString(R.string.rebuy_button_clearbyuser), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gotoCart();
            }
        });
        builder.create().show();
    }

    /**
     * 确认清空购物车的弹框
     */
    private void showComfirmClearCart(final String contextText) {
        if (context == null) {
            return;
        }
        LstAlertDialog.Builder builder = new LstAlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.rebuy_dialog_title));
        builder.setMessage(context.getResources().getString(R.string.rebuy_confirm_clear));
        builder.setNegativeButton(context.getResources().getString(R.string.rebuy_button_letmesee), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // "Let me see" returns to the clear-cart prompt, which is rebuilt from the same
                // text.
                showClearCartDialog(contextText);
            }
        });
        builder.setPositiveButton(context.getResources().getString(R.string.rebuy_button_clearadd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only this confirmed path triggers the request that empties the cart.
                clearAndAddAll();
            }
        });
        builder.create().show();
    }

    /**
     * 成功一键回购后的弹框
     */
    private void showSuccessDialog(String msg) {
        if (context == null) {
            return;
        }
        LstAlertDialog.Builder builder = new LstAlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.rebuy_dialog_title));
        builder.setMessage(msg);
        builder.setNegativeButton(context.getResources().getString(R.string.rebuy_button_stayhere), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(context.getResources().getString(R.string.rebuy_button_tocart), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gotoCart();
            }
        });
        builder.create().show();
    }

    /**
     * 回购失败的弹框
     */
    private void showErrorDialog(String msg) {
        if (context == null) {
            return;
        }
        String content;
        // A null or empty message falls back to the localized system-error text, so the dialog
        // never shows a blank body.
        if (msg == null || msg.length() == 0) {
            content = context.getResources().getString(R.string.rebuy_systemerror_text);
        } else {
            content = msg;
        }

        LstAlertDialog.Builder builder = new LstAlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.rebuy_dialog_title_notice));
        builder.setMessage(content);
        builder.setPositiveButton(context.getResources().getString(R.string.rebuy_button_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * @desc 去购物车
     */
    private void gotoCart() {
        // Navigation starts from the activity currently on top, not from the stored context.
        Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        Router router = ServiceManager.require(Router.class);
        router.gotoCartList(activity);
    }

    /**
     * 取出第一对最外层方括号中的内容，没有则返回 null
     */
    private String getValueFromStr(String source) {
        // Counts brackets and returns at the first ']' that balances the '[' count. star is
        // updated only for a '[' that opens a new outermost level. For "a[b[c]d]e": the '[' at 1
        // sets star=1, the '[' at 3 does not, and the ']' at 5 leaves 1 against 2. The ']' at 7
        // balances, so the result is substring(2,7)="b[c]d". A string with no balancing ']'
        // returns null.
        int leftBrankNum = 0;
        int rightBrankNum = 0;
        int star = 0, end = 0;
        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) == '[') {
                leftBrankNum++;
                if (leftBrankNum == rightBrankNum + 1) {
                    star = i;
                }
            } else {
                if (source.charAt(i) == ']') {
                    rightBrankNum++;
                    if (rightBrankNum == leftBrankNum) {
                        end = i;
                        return source.substring(star + 1, end);
                    }
                }
            }
        }
        return null;
    }

    /**
     * One loading dialog is shared by both requests; showLoading replaces whatever it held.
     */
    private Dialog loadingDialog;
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = LstDialog.showProgress(context);

    }
    /**
     * The reference is kept after dismissal, and the next showLoading dismisses it again before
     * replacing it.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
