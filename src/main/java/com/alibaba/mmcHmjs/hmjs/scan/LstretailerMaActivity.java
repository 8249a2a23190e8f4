/*
 * Scanner screen that turns each decoded code into one action: it either returns the code to a
 * Flutter caller, opens a page through the router, starts a login, queues an update, or sends a
 * broadcast. handleMaResult publishes the text on the event bus and then calls handle. handle
 * first tries jsBridgeHandle, which takes every scan when the launch URI carried a scanBridge
 * mode. Otherwise it walks a fresh, ordered list of MaProcessImpl wrappers, and the first helper
 * whose verify accepts the result runs its process. Scans that no helper takes resume the camera.
 * The helpers read the shared isFromHuoYan flag and mCodeSubscription, and onDestroy cancels any
 * pending short-link lookup.
 */
package com.alibaba.mmcHmjs.hmjs.scan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.userconfig.UserConfigObserverable;
import com.alibaba.mmcHmjs.hmjs.share.TaoPasswordUtil;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.flutter.FlutterLstPluginHelper;
import com.alibaba.wireless.lst.page.barcodecargo.BarcodeCargoActivity;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.ma.MaUtil;
import com.alibaba.wireless.ma.QrCodeLoginActivity;
import com.alibaba.wireless.ma.mtop.ComTaobaoMtopLoginScanDiscernResponseData;
import com.alibaba.wireless.ma.mtop.TaobaoLoginScanRequestApi;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.V5RequestListener;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.StringUtil;
import com.alibaba.wireless.util.UrlUtil;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.update.datasource.UpdateDataSource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LstretailerMaActivity extends BarcodeCargoActivity {

    /**
     * Accepted values of the scanBridge query parameter; getJsBridgeType maps them to the
     * FROM*JSBRIDGE modes.
     */
    private static final String QR_SCAN = "qrScan";
    private static final String BAR_SCAN = "barScan";
    private static final String TAG = "LstretailerMaActivity";
    /**
     * Recomputed on every onResume from the launch intent; QR1688MaHelper reads it to choose
     * between broadcasting and parsing.
     */
    private boolean isFromHuoYan = false;

    /**
     * Holds the one in-flight short-link lookup, so that a new lookup or onDestroy can cancel it.
     */
    private Subscription mCodeSubscription = null;

    private final static int NOTFROMJSBRIDGE = 0;
    private final static int FROMBARJSBRIDGE = 1;
    private final static int FROMQRJSBRIDGE = 2;


    /**
     * Stays NOTFROMJSBRIDGE unless onCreate finds a recognised scanBridge value. Any other mode
     * makes jsBridgeHandle take every scan.
     */
    private int mFromJsBridge = NOTFROMJSBRIDGE;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                // For example, a launch URI ending in ?scanBridge=qrScan sets FROMQRJSBRIDGE. A
                // missing or unknown value leaves the normal helper chain in charge.
                String type = uri.getQueryParameter("scanBridge");
                mFromJsBridge = getJsBridgeType(type);
            }
        }
    }

    /**
     * Comparison is exact and case-sensitive, so "QRScan" falls through to NOTFROMJSBRIDGE.
     */
    private int getJsBridgeType(String type) {
        if (TextUtils.isEmpty(type)) {
            return NOTFROMJSBRIDGE;
        }
        if (TextUtils.equals(type, QR_SCAN)) {
            return FROMQRJSBRIDGE;
        }
        if (TextUtils.equals(type, BAR_SCAN)) {
            return FROMBARJSBRIDGE;
        }
        return NOTFROMJSBRIDGE;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeCamera();
        // 判断是否是货眼入口进来的
        Intent intent = getIntent();
        // A missing extra defaults to false.
        if (intent != null && intent.getBooleanExtra("action_barcode_decode", false)) {
            isFromHuoYan = true;
        } else {
            isFromHuoYan = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is tracked. An empty grantResults counts as a denial, and the event
        // is sent only if a permission name is available to report.
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (permissions.length > 0) {
                    LstTracker.newCustomEvent(TAG)
                            .control("PERMISSION_DENIED")
                            .property("permission", permissions[0])
                            .send();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected boolean enableLightStatusBar() {
        return false;
    }

    /**
     * One step of the dispatch chain. It returns true when it consumed the scan, which stops
     * handle from trying later steps.
     */
    interface IMaProcess {
        boolean handle(MaResult maResult);
    }

    /**
     * Pairs a matcher with an action. The chain builds both from separate instances of the same
     * helper class, and since those classes have no fields, either instance behaves the same.
     */
    class MaProcessImpl implements IMaProcess {
        private ICanHandle canHandle;
        private MaResult maResult;
        private IProcessMaCode maProcessCode;

        public MaProcessImpl(MaResult maResult, ICanHandle canHandle, IProcessMaCode maProcessCode) {
            this.canHandle = canHandle;
            this.maResult = maResult;
            this.maProcessCode = maProcessCode;
        }

        @Override
        public boolean handle(MaResult maResult) {
            // Rejects results with a null text or type before verify runs, so helpers may call
            // getText() without a null check.
            if (!isMaResultValid(maResult)) {
                return false;
            }
            if (canHandle.verify(maResult)) {
                maProcessCode.process(maResult);
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean handleMaResult(MaResult maResult) {
        if (maResult == null) {
            return false;
        }

        // Every non-null scan is published with the "easter_egg_history:" prefix before dispatch,
        // even scans that no helper takes.
        EasyRxBus.with(getApplicationContext())
                .publish(String.class, "easter_egg_history:" + maResult.getText());
        return handle(maResult);
    }

    /**
     * Returns true whenever bridge mode is set, even for an invalid result or a mismatched type.
     * In that case nothing is sent and handle resumes the camera to wait for the next scan.
     */
    private boolean jsBridgeHandle(MaResult maResult) {
        if (mFromJsBridge == NOTFROMJSBRIDGE) {
            return false;
        }
        if (isMaResultValid(maResult)) {
            Intent it = new Intent();
            HashMap<String, String> result = new HashMap<>(2);
            result.put("result", maResult.getText());
            it.putExtra("_flutter_result_", result);
            // The code type must match the requested mode. For example, a barcode scanned in
            // FROMQRJSBRIDGE mode is ignored rather than returned.
            if (maResult.getType() == MaType.QR && mFromJsBridge == FROMQRJSBRIDGE) {
                it.putExtra("type", "QRCode");
                it.putExtra("result", maResult.getText());
                result.put("type", "QRCode");
                // The result map reaches the Flutter caller through the plugin callback, and the
                // same text is also set as the activity result extras before the screen closes.
                FlutterLstPluginHelper.instance.callback(getIntent(), result);
                setResult(RESULT_OK, it);
                finish();
            } else if (maResult.getType() != MaType.QR && mFromJsBridge == FROMBARJSBRIDGE) {
                it.putExtra("type","GoodsBarcode");
                it.putExtra("result", maResult.getText());
                result.put("type", "GoodsBarcode");
                FlutterLstPluginHelper.instance.callback(getIntent(), result);
                setResult(RESULT_OK, it);
                finish();
            }
        }
        return true;

    }


    /**
     * Order matters: bridge mode is checked first, then the helper chain. The camera resumes after
     * a bridge scan and after an unhandled scan.
     */
    private boolean handle(MaResult maResult) {
        if (jsBridgeHandle(maResult)) {
            resumeCamera();
            return true;
        }
        // The list is rebuilt on every scan; iteration stops at the first helper that accepts.
        List<IMaProcess> maProcessCodes = getMaProcessImpl(maResult);
        for (IMaProcess iMaProcess : maProcessCodes) {
            if (iMaProcess.handle(maResult)) {
                return true;
            }
        }
        resumeCamera();
        return false;
    }

    /**
     * List order is priority. For example, a QR text starting with "https" that also contains one
     * of QR1688MaHelper's host strings goes to QR1688MaHelper, never to HttpMaHelper further down.
     */
    private List<IMaProcess> getMaProcessImpl(MaResult mResult) {
        List<IMaProcess> list = new LinkedList<>();
        list.add(new MaProcessImpl(mResult, new QR1688MaHelper(), new QR1688MaHelper()));
        list.add(new MaProcessImpl(mResult, new LoginMaHelper(), new LoginMaHelper()));
        list.add(new MaProcessImpl(mResult, new AtlasDeployMaHelper(), new AtlasDeployMaHelper()));
        list.add(new MaProcessImpl(mResult, new DetailMaHelper(), new DetailMaHelper()));
        list.add(new MaProcessImpl(mResult, new CargoMaHelper(), new CargoMaHelper()));
        list.add(new MaProcessImpl(mResult, new WingMaHelper(), new WingMaHelper()));
        list.add(new MaProcessImpl(mResult, new MvMaHelper(), new MvMaHelper()));
        list.add(new MaProcessImpl(mResult, new WxMaHelper(), new WxMaHelper()));
        list.add(new MaProcessImpl(mResult, new HttpMaHelper(), new HttpMaHelper()));
        list.add(new MaProcessImpl(mResult, new ExpressMaHelper(), new ExpressMaHelper()));
        list.add(new MaProcessImpl(mResult, new GEN3MaHelper(), new GEN3MaHelper()));
        list.add(new MaProcessImpl(mResult, new TinyUIWebSocketMaHelper(), new TinyUIWebSocketMaHelper()));
        return list;
    }

    interface ICanHandle {
        // 判断是否可以处理该解析结果
        boolean verify(MaResult maResult);
    }

    interface IProcessMaCode {
        // 具体最终处理
        void process(MaResult maResult);
    }

    /**
     * Catches QR codes whose text contains either of two fixed host strings.
     */
    class QR1688MaHelper implements ICanHandle, IProcessMaCode {

        @Override
        public boolean verify(MaResult maResult) {
            MaType maType = maResult.getType();
            String text = maResult.getText();
            return maType == MaType.QR && (text.contains("ma.m.1688.com") || text.contains("qr.1688.com"));
        }

        @Override
        public void process(MaResult maResult) {
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_TEXT, maResult.getText());
            setResult(RESULT_OK, intent);

            // From the isFromHuoYan entry, the text goes out as a broadcast with action
            // "action_barcode_decode". Otherwise the user config is refreshed and MaUtil parses
            // the code. Both paths set RESULT_OK with the text and then finish.
            if (isFromHuoYan) {
                Intent sendIntent = new Intent();
                sendIntent.putExtra("barcode_result", maResult.getText());
                sendIntent.setAction("action_barcode_decode");
                sendBroadcast(sendIntent);
            } else {
                UserConfigObserverable.getInstance().getRequestSubject().onNext(0L);
                MaUtil.startCaptureCodeParse(LstretailerMaActivity.this, maResult.getText());
            }

            finish();
        }
    }

    /**
     * Matches QR texts containing "/rl/". It asks the server to identify the code, then opens
     * QrCodeLoginActivity with the returned token.
     */
    class LoginMaHelper implements ICanHandle, IProcessMaCode {

        @Override
        public boolean verify(MaResult maResult) {
            MaType maType = maResult.getType();
            String text = maResult.getText();
            return maType == MaType.QR && text != null && text.contains("/rl/");
        }

        @Override
        public void process(MaResult maResult) {
            // The activity stays open while the request runs, and no failure callback is handled
            // here.
            TaobaoLoginScanRequestApi.requestDiscern(maResult.getText(), 0,
                    new V5RequestListener<ComTaobaoMtopLoginScanDiscernResponseData>() {
                        @Override
                        public void onUIDataArrive(Object o, ComTaobaoMtopLoginScanDiscernResponseData comTaobaoMtopLoginScanDiscernResponseData) {
                            String token = comTaobaoMtopLoginScanDiscernResponseData.getToken();
                            Intent intent = new Intent(LstretailerMaActivity.this, QrCodeLoginActivity.class);
                            intent.putExtra("token", token);
                            startActivityForResult(intent, 0);
                        }

                        @Override
                        public void onUIProgress(Object o, String s, int i, int i1) {

                        }
                    }
            );
        }
    }

    /**
     * Matches QR texts containing the dynamic-bundle host and path. The whole text is expected to
     * be a JSON object that holds dynamicdeploy.url.
     */
    class AtlasDeployMaHelper implements ICanHandle, IProcessMaCode {

        @Override
        public boolean verify(MaResult maResult) {
            MaType maType = maResult.getType();
            String text = maResult.getText();
            return maType == MaType.QR && null != text && text.contains("://mtl3.alibaba-inc.com/rpc/dynamicBundle");
        }

        @Override
        public void process(final MaResult maResult) {
            Handler_.getInstance().post(new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Invalid JSON is caught and only printed. The activity is not finished,
                        // whatever the parse outcome.
                        JSONObject atlas = JSON.parseObject(maResult.getText());
                        if (atlas.get("dynamicdeploy") != null) {
                            String deployUrl = atlas.getJSONObject("dynamicdeploy").getString("url");
                            // The nested URL is checked again on its own so that only that exact
                            // host and path are queued for an update.
                            if (isDynamicBundleUrl(deployUrl)) {
                                UpdateDataSource.getInstance().addUpdateInfo(deployUrl);
                                Log.d("ma", "-->dynamicdeploy");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        private boolean isDynamicBundleUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String path = uri.getPath();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && "mtl3.alibaba-inc.com".equalsIgnoreCase(uri.getHost())
                    && path != null && path.startsWith("/rpc/dynamicBundle");
        }
    }

    class DetailMaHelper implements ICanHandle, IProcessMaCode {
        @Override
        public boolean verify(MaResult maResult) {
            MaType maType = maResult.getType();
            String text = maResult.getText();
            return maType == MaType.QR && text != null && text.startsWith("detail://");
        }

        @Override
        public void process(MaResult maResult) {
            if (maResult.getText() == null || maResult.getText().length() <= 9) {
                resumeCamera();
                Log.e(TAG, "订单详情扫描异常");
            } else {
                Intent intent = new Intent();
                intent.putExtra("OFFER_ID", maResult.getText().substring(9));
                Services.router().to(null, Uri.parse("router://lst_page_mini_cargo"), intent);
                finish();
            }
        }
    }

    class CargoMaHelper implements ICanHandle, IProcessMaCode {

        @Override
        public boolean verify(MaResult maResult) {
            MaType maType = maResult.getType();
            return maType == MaType.QR && maResult.getText() != null && maResult.getText().startsWith("cargo://");
        }

        @Override
        public void process(MaResult maResult) {
            Services.router().to(null, Uri.parse("router://lst_page_cargo"));
            finish();
        }
    }

    /**
     * Matches QR texts ending in "#wing" and routes to the whole text as a URI.
     */
    class WingMaHelper implements ICanHandle, IProcessMaCode {
        @Override
        public boolean verify(MaResult maResult) {
            MaType maType = maResult.getType();
            String text = maResult.getText();
            return maType == MaType.QR && text.endsWith("#wing");
        }

        @Override
        public void process(MaResult maResult) {
            final String url = maResult.getText();
            Services.router().to(null, Uri.parse(url));
            finish();
        }
    }

    /**
     * Matches QR texts ending in "#wv" or containing the debug path, and routes to the whole text.
     */
    class MvMaHelper implements ICanHandle, IProcessMaCode {
        @Override
        public boolean verify(MaResult maResult) {
            MaType maType = maResult.getType();
            if (maType.equals(MaType.QR)) {
                String text = maResult.getText();
                // The text is non-null here because MaProcessImpl checked isMaResultValid before
                // calling verify.
                return text.endsWith("#wv") || text.contains("m.taobao.com/wv/debug/");
            }
            return false;
        }

        @Override
        public void process(MaResult maResult) {
            final String url = maResult.getText();
            Services.router().to(null, Uri.parse(url));
            finish();
        }
    }

    class WxMaHelper implements ICanHandle, IProcessMaCode {
        @Override
        public boolean verify(MaResult maResult) {
            if (isMaResultValid(maResult) && maResult.getType().equals(MaType.QR)) {
                String text = maResult.getText();
                return text.contains("wh_weex=true") || text.contains("_wx_tpl") || StringUtil.isStartWithIgnoreCase(text, "wx://") || text.endsWith("#wx");
            }
            return false;
        }

        @Override
        public void process(MaResult maResult) {
            final String url = maResult.getText();
            // Unlike most router-based helpers, this one does not call finish, so the scanner
            // activity is left open.
            Services.router().to(null, Uri.parse(url));
        }
    }

    class HttpMaHelper implements ICanHandle, IProcessMaCode {
        @Override
        public boolean verify(MaResult maResult) {
            MaType maType = maResult.getType();
            return maType == MaType.QR && (StringUtil.isStartWithIgnoreCase(maResult.getText(), "http") || maResult.getText().startsWith("router://"));
        }

        @Override
        public void process(MaResult maResult) {
            String url = maResult.getText();

            // The short-link prefix is 22 characters, so the code after "/sc/" is passed on for a
            // lookup. For example, a trailing "abc" is sent as "abc".
            if (url != null && url.startsWith("https://8.1688.com/sc/")) {
                shortUrlToLongUrl(url.substring(22));
            } else {
                // Other links get show_close=true appended, and the scanner is not finished on
                // this path.
                Services.router().to(null, Uri.parse(url).buildUpon().appendQueryParameter("show_close", "true").build());
            }
        }
    }

    class ExpressMaHelper implements ICanHandle, IProcessMaCode {
        @Override
        public boolean verify(MaResult maResult) {
            return false;
        }

        @Override
        public void process(MaResult maResult) {

        }
    }

    /**
     * Handles GEN3 codes with non-empty text by treating the text as a path on a fixed short-link
     * host.
     */
    class GEN3MaHelper implements ICanHandle, IProcessMaCode {

        @Override
        public boolean verify(MaResult maResult) {
            return maResult.getType().equals(MaType.GEN3) && !TextUtils.isEmpty(maResult.getText());
        }

        @Override
        public void process(MaResult maResult) {
            String url = "http://m.tb.cn/" + maResult.getText();
            Services.router().to(null, Uri.parse(url));
            finish();
        }
    }

    class TinyUIWebSocketMaHelper implements ICanHandle, IProcessMaCode {

        @Override
        public boolean verify(MaResult maResult) {
            if (maResult != null && maResult.getType() == MaType.QR) {
                String text = maResult.getText();
                if (!TextUtils.isEmpty(text) && text.startsWith("ws://") && text.contains(":8768")) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void process(MaResult maResult) {
            if (maResult != null) {
                String uri = maResult.getText();
                Intent intent = new Intent("action.broadcast.tinyui.debugger.ws");
                intent.putExtra("uri", uri);
                // Uses LocalBroadcastManager, so only receivers registered in this process get the
                // "uri" extra.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                finish();
            }
        }
    }

    /**
     * Resolves a short code to its full URL over the network and routes to it. Only the most
     * recent lookup is kept.
     */
    private void shortUrlToLongUrl(String shortUrl) {
        if (mCodeSubscription != null && !mCodeSubscription.isUnsubscribed()) {
            mCodeSubscription.unsubscribe();
        }
        // Runs the request on the io scheduler and delivers on the main thread. The map step also
        // runs on the main thread and yields the "content" field, or null when the response is
        // null.
        mCodeSubscription = Services.net()
                .api(QueryCodeApi.class)
                .queryUniqueUrl("lstWireless", shortUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, String>() {
                    @Override
                    public String call(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            return jsonObject.getString("content");
                        }
                        return null;
                    }
                })
                .subscribe(new Observer<String>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed lookup closes the scanner without routing anywhere.
                        finish();
                    }

                    @Override
                    public void onNext(String url) {
                        // The resolved URL goes through tracking, parameter extraction and spm
                        // replacement, then gets show_close=true before routing.
                        TaoPasswordUtil.sendTrackIfNeeded(url);

                        url = TaoPasswordUtil.getUrlParamIfNeed(url);
                        url = UrlUtil.replaceSpm(url, "a21b01.12805533.FromImg.1");
                        Services.router().to(null, Uri.parse(url).buildUpon().appendQueryParameter("show_close", "true").build());

                        finish();
                    }
                });
    }


    /**
     * The argument must not be null. handleMaResult checks for null before any path reaches this
     * method.
     */
    public static boolean isMaResultValid(MaResult result) {
        return result.getText() != null && result.getType() != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the subscription stops a late response from routing or calling finish on a
        // destroyed activity.
        if (mCodeSubscription != null && !mCodeSubscription.isUnsubscribed()) {
            mCodeSubscription.unsubscribe();
        }
        mCodeSubscription = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
