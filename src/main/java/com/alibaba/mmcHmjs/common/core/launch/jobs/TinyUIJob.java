/*
 * Connects the host app's services to the TinyUI runtime at launch. start builds one adapter for
 * each of these TinyUI callback types: navigation, the loading view, a delayed loading dialog,
 * toast, image upload, tracking, Mtop requests, user info, A/B tests, DX templates and server
 * time. It also maps DX events to argument arrays and picks the web host, then hands the adapters
 * to TinyUI.init. After init it registers an "alert" function with the TinyScript singleton, so
 * scripts can open a native dialog and get the user's choice back through a closure. The static
 * helpers ut, getStringValue and convertArgs turn script-supplied tracking maps into LstTracker
 * events, with every value sent as a string.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.dxconfig.DXTemplatesConfigCenter;
import com.alibaba.lst.business.timestamp.TimeStampManager;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.lst.common.uploader.UploaderApi;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.EnvEnum;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.TinyScript;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.dpl.widgets.loading.LoadingView;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.mmc.mmc_dx.utils.Toasts;
import com.alibaba.wireless.lst.tinyui.dinamic.CommonEvent;
import com.alibaba.wireless.lst.turbox.ext.dinamic.event.NumChangeEvent;
import com.alibaba.wireless.lst.turbox.ext.dinamic.event.SpannableClickedEvent;
import com.alibaba.wireless.lst.turbox.ext.dinamic.event.TabSelectedEvent;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.net.support.convert.NetResultConvert;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.UserInfo;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.login4android.Login;
import com.taobao.tao.log.TLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class TinyUIJob implements IJob {

    /**
     * Used as the tag in the TLog line that reports which web host was chosen.
     */
    public final String TAG = TinyUIJob.class.getSimpleName();

    @Override
    public void start(final Application application) {
        //路由
        TinyUI.INavigatorCallback navigatorCallback = new TinyUI.INavigatorCallback() {

            private boolean isTinyUIPage(String url) {
                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                if (url.startsWith("router://tinyui")
                        || url.startsWith("router://tinysheet")
                        || url.startsWith("router://tinyfloat")
                        || url.startsWith("https://tinyui")
                        || url.startsWith("https://tinysheet")
                        || url.startsWith("https://tinyfloat")
                        ) {
                    return true;
                }

                return false;
            }

            @Override
            public void to(Context context, String url, JSONObject params, int requestCode) {
                // The builder keeps the url's own query, and appended keys never replace a key the
                // url already has, so the same name can appear twice.
                Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                Intent intent = new Intent();

                // Null or empty params leave both the URI and the intent untouched, so navigation
                // uses the url exactly as given.
                if (params != null && !params.isEmpty()) {
                    // TinyUI 页面的参数整体放入 intent extra，不写入 query
                    if (isTinyUIPage(url)) {
                        // For example params {"id":1} become the single string extra "{\"id\":1}",
                        // and the URI stays unchanged.
                        intent.putExtra("tiny_ui_intent_extra_key", params.toJSONString());
                    } else {
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            Object value = entry.getValue();
                            // Nested objects and arrays are written out as JSON text so each fits
                            // in one query value. For example key "ids" with [1,2] becomes
                            // ids=[1,2], which the builder URL-encodes. The same text is also
                            // added as a String extra, so the receiver can read the value from
                            // either place.
                            if (value instanceof JSONObject || value instanceof JSONArray) {
                                uriBuilder.appendQueryParameter(entry.getKey(), JSON.toJSONString(value));
                                intent.putExtra(entry.getKey(), JSON.toJSONString(value));
                            } else if (value != null) {
                                uriBuilder.appendQueryParameter(entry.getKey(), value.toString());
                                intent.putExtra(entry.getKey(), value.toString());
                            }
                        }
                    }
                }
                // The built URI, the intent carrying the extras and the requestCode go to Nav
                // together.
                Nav.from(context).to(uriBuilder.build(), intent, requestCode);
            }
        };

        //LoadingView
        TinyUI.ILoadingViewCallback loadingViewCallback = new TinyUI.ILoadingViewCallback() {

            @Override
            public View createView(Context context) {
                // Each call builds a new LoadingView. start and stop cast their argument back to
                // LoadingView, so they need a view that came from this method, or the cast throws.
                return new LoadingView(context);
            }

            @Override
            public void start(View loadingView) {
                ((LoadingView) loadingView).start(1000);
            }

            @Override
            public void stop(View loadingView) {
                ((LoadingView) loadingView).stop();
            }
        };

        //Loading，延迟弹出
        TinyUI.ILoadingDlgCallback loadingDlgCallback = new TinyUI.ILoadingDlgCallback() {
            // Held weakly so the pending runnable does not keep the Context alive. If the Context
            // has been collected by the time the runnable fires, no dialog is shown.
            private WeakReference<Context> mContextRef;
            // State shared by the runnable and hide. One instance serves every show call, so it
            // holds only the most recent dialog and context.
            private Dialog mDialog;
            // Bound to the main looper, so the dialog is created on the UI thread whichever thread
            // calls show.
            private Handler mHandler = new Handler(Looper.getMainLooper());
            private Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Dismisses any dialog still showing first, so a second show that fires does
                    // not stack two progress dialogs.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }

                    if (mContextRef != null) {
                        Context context = mContextRef.get();
                        if (context != null) {
                            mDialog = LstDialog.showProgress(context);
                        }
                    }
                }
            };

            @Override
            public void show(Context context) {
                mContextRef = new WeakReference<>(context);
                // Showing is delayed by 150 ms. If hide comes within that window, removeCallbacks
                // cancels the post and no dialog ever appears. For example, a load that ends after
                // 100 ms shows nothing. A second show replaces the stored context and posts again.
                mHandler.postDelayed(mRunnable, 150);
            }

            @Override
            public void hide() {
                // Removing the pending post comes first so a dialog cannot appear after hide.
                // mDialog is set to null so a later hide does not dismiss it again.
                mHandler.removeCallbacks(mRunnable);
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        };

        //Toast
        TinyUI.IToast toast = new TinyUI.IToast() {
            @Override
            public void toast(Context context, String msg) {
                // Always uses the long duration, whatever the message length.
                Toasts.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        };

        //图片上传，链接路径
        TinyUI.IImageUploaderCallback imageUploaderCallback = new TinyUI.IImageUploaderCallback() {
            @Override
            public void upload(List<String> urls, final Callback callback) {
                // Each local path is uploaded separately as "jpeg". flatMap merges the results as
                // they finish, so the URL order follows completion rather than input order. toList
                // waits for every upload, so an empty input delivers an empty list.
                Observable.from(urls).flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String url) {
                        return UploaderApi.asyncUpload(url, "jpeg");
                    }
                }).toList().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        // observeOn moves delivery to the main thread, so the callback can touch
                        // views.
                        callback.call(strings);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure in any single upload ends the whole batch, and the callback
                        // gets null instead of a partial list.
                        callback.call(null);
                    }
                });
            }
        };

        //UT
        TinyUI.IUTLog iutLog = new TinyUI.IUTLog() {
            @Override
            public void log(String eventName, Map<String, Object> args) {
                // Null maps are dropped here, before ut reads the keys.
                if (args == null) {
                    return;
                }

                ut(eventName, args);
            }

            @Override
            public void pageAppear(String pageName, String spmCnt, Map<String, Object> args) {
                // Both pageName and spmCnt must be non-empty, otherwise the event is skipped
                // without notice. appear and disappear both pass this adapter instance to
                // pageEventFromObject.
                if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(spmCnt)) {
                    LstTracker.pageEventFromObject(this)
                            .pageName(pageName)
                            .spmCnt(spmCnt)
                            .properties(convertArgs(args))
                            .appear();
                }
            }

            @Override
            public void pageDisappear(String pageName, String spmCnt, Map<String, Object> args) {
                if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(spmCnt)) {
                    LstTracker.pageEventFromObject(this)
                            .pageName(pageName)
                            .spmCnt(spmCnt)
                            .properties(convertArgs(args))
                            .disppear();
                }
            }
        };

        //Mtop
        TinyUI.IMtopCallback mtopCallback = new TinyUI.IMtopCallback() {
            @Override
            public void request(String api, JSONObject params, final Callback callback) {
                // VERSION, NEED_ECODE and NEED_SESSION are control keys. Each is read into the
                // request and removed from params before params are serialized as the request
                // data, so only the remaining keys become the payload. Their defaults are "1.0",
                // true and true.
                MtopRequest request = new MtopRequest();
                request.setApiName(api);

                if (params != null) {
                    //VERSION 单独解析下
                    String version = params.getString("VERSION");
                    if (!TextUtils.isEmpty(version)) {
                        request.setVersion(version);
                        // Removed only when non-empty, so an empty-string VERSION still falls back
                        // to "1.0" but stays in the data. Example: {"VERSION":"2.0","id":7} gives
                        // version 2.0 and data {"id":7}. The caller's JSONObject is changed in
                        // place.
                        params.remove("VERSION");
                    } else {
                        request.setVersion("1.0");
                    }

                    //NEED_ECODE 单独解析下
                    Boolean needEcode = params.getBoolean("NEED_ECODE");
                    // getBoolean gives null when the key is absent, which selects the default
                    // below.
                    if (needEcode != null) {
                        request.setNeedEcode(needEcode);
                        params.remove("NEED_ECODE");
                    } else {
                        request.setNeedEcode(true);
                    }

                    //NEED_SESSION 单独解析下
                    Boolean needSession = params.getBoolean("NEED_SESSION");
                    if (needSession != null) {
                        request.setNeedSession(needSession);
                        params.remove("NEED_SESSION");
                    } else {
                        request.setNeedSession(true);
                    }

                    request.setData(params.toJSONString());
                } else {
                    // With null params only the version is set. Ecode and session stay at the
                    // MtopRequest defaults, and no data is attached.
                    request.setVersion("1.0");
                }

                // The request is tied to the Mtop instance for this application and built with the
                // app's TTID.
                MtopBuilder builder = Mtop.instance(application).build(request, AliAppConfig.get().getTTID(application));
                // The connection and socket timeouts are each 5000 ms.
                builder.setConnectionTimeoutMilliSecond(5000);
                builder.setSocketTimeoutMilliSecond(5000);
                builder.addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent event, Object requestContext) {
                        try {
                            // No event or no response counts as a failure with a null payload. On
                            // failure the second argument can be null or the error object, so
                            // callers must accept both.
                            if (event == null || event.mtopResponse == null) {
                                callback.call(false, null); //请求错误
                                return;
                            }

                            NetResult result = (NetResult) new NetResultConvert().to(event.mtopResponse);

                            // The error details are collected for every response but passed on
                            // only on failure.
                            JSONObject errorObj = new JSONObject();
                            errorObj.put("responseCode", result.responseCode);
                            errorObj.put("errCode", result.errCode);
                            errorObj.put("errDescription", result.errDescription);

                            // Success needs both the API-level and the overall success flags. For
                            // example, a result whose isSuccess is true but whose isApiSuccess is
                            // false goes to the error branch.
                            if (result.isApiSuccess() && result.isSuccess()) {
                                org.json.JSONObject responseData = result.getJsonData();
                                if (responseData != null) {
                                    // The org.json data is turned into fastjson by going through
                                    // its string form. Success with no data gives an empty object,
                                    // so a success call never carries null.
                                    callback.call(true, JSON.parseObject(responseData.toString()));
                                } else {
                                    callback.call(true, new JSONObject());
                                }
                            } else {
                                callback.call(false, errorObj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder.reqMethod(MethodEnum.POST);
                // asyncRequest returns at once, and the listener above is called later with the
                // result.
                builder.asyncRequest();
            }
        };

        //UserInfo
        TinyUI.IUserInfoCallback userInfoCallback = new TinyUI.IUserInfoCallback() {
            @Override
            public JSONObject get() {
                // With no valid session, null is returned, so scripts see no user at all.
                if (!Login.checkSessionValid()) {
                    return null;
                }

                JSONObject userInfo = new JSONObject();
                userInfo.put("userId", Login.getUserId());
                userInfo.put("nickname", Login.getNick());

                // addressCode is added only when the member service and its user info both exist.
                // Otherwise the object holds just userId and nickname.
                AliMemberService aliMemberService = ServiceManager.get(AliMemberService.class);
                if (aliMemberService != null) {
                    UserInfo _userInfo = aliMemberService.getUserInfo();
                    if (_userInfo != null) {
                        userInfo.put("addressCode", _userInfo.getAddressCodePath());
                    }
                }

                return userInfo;
            }
        };

        TinyUI.IABTest abTestCallback = new TinyUI.IABTest() {
            @Override
            public String getVariation(String type, String module, String variableName, String defaultValue) {
                // Activates the experiment for the type and module, then reads one variable.
                // defaultValue is used only by getValueAsString.
                Variation variation = UTABTest.activate(type, module).getVariation(variableName);
                if (variation != null) {
                    return variation.getValueAsString(defaultValue);
                }

                return null;
            }

            @Override
            public void activateServer(String variableName) {
                // Empty or null names are ignored, so nothing is activated for them.
                if (!TextUtils.isEmpty(variableName)) {
                    UTABTest.activateServer(variableName);
                }
            }
        };

        TinyUI.IDXTemplates iDXTemplates = new TinyUI.IDXTemplates() {
            @Override
            public JSONObject getDXTemplates(String identifier, String version) {
                return DXTemplatesConfigCenter.get().getConfig(identifier, version);
            }
        };

        //远程时间
        TinyUI.IServerTimeStamp iServerTimeStamp = new TinyUI.IServerTimeStamp() {
            @Override
            public long getCurrentTimeStamp() {
                // Reads the application from AppUtil rather than from the parameter passed to
                // start.
                return TimeStampManager.instance(AppUtil.getApplication()).getCurrentTimeStamp();
            }
        };

        // Each handler turns a DX event into positional script arguments. For example a
        // NumChangeEvent becomes [quantity, min, max], so scripts read them by index in that
        // order.
        TinyUI.setCustomEventHandler(NumChangeEvent.class, new TinyUI.IDXEventHandler<NumChangeEvent>() {
            @Override
            public Object[] handleEvent(NumChangeEvent evt) {
                return new Object[]{evt.quantity, evt.min, evt.max};
            }
        });

        TinyUI.setCustomEventHandler(TabSelectedEvent.class, new TinyUI.IDXEventHandler<TabSelectedEvent>() {
            @Override
            public Object[] handleEvent(TabSelectedEvent evt) {
                return new Object[]{evt.index};
            }
        });

        TinyUI.setCustomEventHandler(SpannableClickedEvent.class, new TinyUI.IDXEventHandler<SpannableClickedEvent>() {
            @Override
            public Object[] handleEvent(SpannableClickedEvent evt) {
                return new Object[]{evt.link};
            }
        });

        TinyUI.setCustomEventHandler(CommonEvent.class, new TinyUI.IDXEventHandler<CommonEvent>() {
            @Override
            public Object[] handleEvent(CommonEvent evt) {
                return new Object[]{evt.data};
            }
        });

        // Environments other than online default to the pre host. The switch is read next and wins
        // in any environment whenever it holds a non-empty value.
        if (AliAppConfig.get().getEnvEnum() != EnvEnum.ONLINE) {
            TinyUI.WEB_HOST = "https://market.pre.example";
        }
        String webHost = OnlineSwitch.check("tinyui_web_host").getValue();
        if (!TextUtils.isEmpty(webHost)) {
            TinyUI.WEB_HOST = webHost;
        }

        // Logs the host finally chosen after both overrides.
        TLog.logd("TinyUI", TAG, "web_host: " + TinyUI.WEB_HOST);

        // Called after WEB_HOST and the custom event handlers are set. All twelve adapters are
        // passed by position.
        TinyUI.init(application, navigatorCallback, loadingViewCallback, loadingDlgCallback,
                imageUploaderCallback,
                userInfoCallback,
                mtopCallback,
                iutLog,
                toast,
                abTestCallback,
                iDXTemplates,
                iServerTimeStamp);

        //注册 ALERT 这个 API
        registerTSAlert();
    }

    /**
     * Registers "alert" with five parameters on the TinyScript singleton. The call returns null
     * right away. The user's choice reaches the script later when args[4]'s closure is invoked
     * with "Y", "N", "CANCEL" or "DISMISS".
     */
    private static void registerTSAlert() {
        TinyScript.singleInstance().registerFunction("alert", 5, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, Value[] args) {
                if (args == null) {
                    return null;
                }

                // Fewer than five arguments returns null and shows no dialog.
                if (args.length < 5) {
                    return null;
                }

                // type 为 -1 时视为空值
                final String title = args[0].type == Value.NULL ? null : args[0].toString();
                // Each of args 1–3 becomes a Java null when its type is Value.NULL, and text
                // through toString otherwise.
                final String msg = args[1].type == Value.NULL ? null : args[1].toString();
                final String btnOk = args[2].type == Value.NULL ? null : args[2].toString();
                final String btnCancel = args[3].type == Value.NULL ? null : args[3].toString();
                final String _title;
                final String _msg;
                // Supplies the closureId used for every answer sent back to the script.
                final Value alertCallback = args[4];
                // A title with no message is shown as the message with no title. For example
                // alert("Saved", null, "OK", null, cb) shows "Saved" in the body. Both null gives
                // the literal message "null", and a message alone is shown with no title.
                if (title != null && msg == null) {
                    _title = null;
                    _msg = title;
                } else {
                    _title = title;
                    _msg = msg == null && _title == null ? "null" : msg;
                }

                //确保在主线程
                TinyUI.runOnUiThread(evaluator, new TinyUI.UiThreadRunnable() {
                    @Override
                    public void run(Context activity) {
                        // Without a Context no dialog is built, and the closure is never called.
                        if (activity == null) {
                            return;
                        }

                        try {
                            LstAlertDialog.Builder builder = new LstAlertDialog.Builder(activity).setTitle(_title).setMessage(_msg);
                            // A button is added only when its label is non-null. With both labels
                            // null, the dialog has only its close button.
                            if (btnOk != null) {
                                builder.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // "Y" is sent only when the closure has a non-empty id.
                                        // The negative button below sends "N" under the same rule.
                                        if (!TextUtils.isEmpty(alertCallback.closureId)) {
                                            TinyUI.invoke(evaluator, alertCallback.closureId, new Args("Y"));
                                        }
                                    }
                                });
                            }

                            if (btnCancel != null) {
                                builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (!TextUtils.isEmpty(alertCallback.closureId)) {
                                            TinyUI.invoke(evaluator, alertCallback.closureId, new Args("N"));
                                        }
                                    }
                                });
                            }

                            // The close button reports "CANCEL", separately from the "DISMISS"
                            // sent by the dismiss listener.
                            builder.setCloseButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    TinyUI.invoke(evaluator, alertCallback.closureId, new Args("CANCEL"));
                                }
                            });

                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    //所有 DISMISS 事件的统一响应
                                    TinyUI.invoke(evaluator, alertCallback.closureId, new Args("DISMISS"));
                                }
                            });

                            // Building and showing happen inside the try, so an exception here is
                            // printed instead of thrown on the UI thread.
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Returns before the dialog appears, because the script gets its answer only
                // through the closure.
                return null;
            }
        });
    }

    /*
    元事件说明：
        page     页面名称，为空时不上报
        spm      spm码，可以为空
        arg1     区分纬度1
        arg2     区分纬度2
        arg3     区分纬度3
        args     附加参数，JSONObject 直接使用，其他值转成字符串放入 "v"
    */
    private static void ut(String eventName, Map<String, Object> args) {
        if (args == null) {
            return;
        }

        // Without a page value nothing is sent. Every other field is optional.
        String page = getStringValue(args, "page");
        if (TextUtils.isEmpty(page)) {
            return;
        }

        String spm = getStringValue(args, "spm");
        String arg1 = getStringValue(args, "arg1");
        String arg2 = getStringValue(args, "arg2");
        String arg3 = getStringValue(args, "arg3");
        JSONObject properties = null;
        Object argsObj = args.get("args");
        if (argsObj != null) {
            // A JSONObject is used as the properties directly. Any other value is wrapped, so args
            // 42 becomes {"v":"42"}.
            if (argsObj instanceof JSONObject) {
                properties = (JSONObject) argsObj;
            } else {
                properties = new JSONObject();
                properties.put("v", argsObj.toString());
            }
        }

        LstTracker.EventTrackerBuilder builder;
        // The literal comes first in equals, so a null eventName is safe and falls through to a
        // custom event.
        if ("click".equals(eventName)) {
            builder = LstTracker.newClickEvent(page);
        } else if ("expose".equals(eventName)) {
            builder = LstTracker.newExposeEvent(page);
        } else {
            //默认都走custom
            builder = LstTracker.newCustomEvent(page);
        }

        // Empty arguments and spm are left unset rather than sent as empty strings.
        if (!TextUtils.isEmpty(arg1)) {
            builder.arg1(arg1);
        }

        if (!TextUtils.isEmpty(arg2)) {
            builder.arg2(arg2);
        }

        if (!TextUtils.isEmpty(arg3)) {
            builder.arg3(arg3);
        }

        if (!TextUtils.isEmpty(spm)) {
            builder.spm(spm);
        }

        // When args had no "args" entry, properties is null and convertArgs passes null on to the
        // builder.
        builder.properties(convertArgs(properties));

        //发送！
        builder.send();
    }

    /**
     * Gives null for a null map, a null key or a missing or null value, and toString otherwise.
     * For example the Integer 12 becomes "12".
     */
    private static String getStringValue(Map<String, Object> map, String key) {
        if (map == null || key == null) {
            return null;
        }

        Object value = map.get(key);
        if (value != null) {
            return value.toString();
        }

        return null;
    }

    /**
     * Every non-null value is turned into its toString form, so 3 becomes "3"; null values are
     * skipped. A null map gives null.
     */
    private static Map<String, String> convertArgs(Map<String, Object> args) {
        if (args != null) {
            // A new HashMap is built on each call, so the input map is never changed.
            Map<String, String> _args = new HashMap<>();
            Iterator<Map.Entry<String, Object>> it = args.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();

                //转成字符串
                if (entry.getValue() != null) {
                    _args.put(entry.getKey(), entry.getValue().toString());
                }
            }

            return _args;
        }

        return null;
    }
}
