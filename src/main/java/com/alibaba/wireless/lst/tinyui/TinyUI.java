/*
 * Bridges TinyScript page scripts to Android. init stores the host callbacks and registers named
 * script functions on the TinyScript singleton, and most of them look up the page layout,
 * renderer, Context or DinamicX runtime that the calling Evaluator carries as extras, then forward
 * their arguments there. Work that touches views is posted to the main looper through
 * runOnUiThread, and asynchronous results come back by invoking a script closure id on the
 * Evaluator, which is held weakly where the call can outlive the page. Script events travel as
 * local broadcasts that reach both script closures and native IEventReceiver objects kept per
 * Context, and activity destruction clears script listeners and plugins. init must run before
 * emitEvent, because both the broadcast registration and emitEvent use the application context
 * that init stores.
 */
package com.alibaba.wireless.lst.tinyui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.TinyScript;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.tinyui.container.ActivityDestroyListener;
import com.alibaba.wireless.lst.tinyui.container.TinyUIBaseActivity;
import com.alibaba.wireless.lst.tinyui.container.TinyUIItemDecoration;
import com.alibaba.wireless.lst.tinyui.container.TinyUIPluginManager;
import com.alibaba.wireless.lst.tinyui.container.TinyUIWVPluginManager;
import com.alibaba.wireless.lst.tinyui.dinamic.DXDataParserTSGet;
import com.alibaba.wireless.lst.tinyui.dinamic.DXEventHandlerTSCall;
import com.alibaba.wireless.lst.tinyui.dinamic.DXEventHandlerTSEvent;
import com.alibaba.wireless.lst.tinyui.dinamic.DXViewCreator;
import com.alibaba.wireless.lst.tinyui.script.HttpDownloader;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

public class TinyUI {
    /**
     * Application context captured once by init. LocalBroadcastManager is obtained through it both
     * when registering the event receiver and in emitEvent, so it has to be set before either of
     * those runs.
     */
    private static Context sApplicationContext;

    /**
     * Task handed to runOnUiThread. The Context it receives is resolved from the Evaluator only
     * when the task runs on the main thread, and it is null when neither a context extra nor a
     * DinamicX root view is available.
     */
    public interface UiThreadRunnable {
        void run(Context context);
    }

    public static final String KEY_TINY_UI_INTENT_EXTRA = "tiny_ui_intent_extra_key";

    /**
     * Custom DinamicX event handlers keyed by event class. setCustomEventHandler fills this map,
     * and getEventHandler hands the live map to callers instead of a copy.
     */
    private static HashMap<Class<? extends DXEvent>, IDXEventHandler> sDXEventHandler = new HashMap<>();
    /**
     * Native event receivers grouped by Context, each stored as a pair of event name and receiver.
     * Every read and write synchronizes on this map. The broadcast receiver in registerTSEvent
     * walks every entry and calls each pair whose name matches the event. A Context stays as a key
     * until unregisterEventReceiver empties its list.
     */
    private static HashMap<Context, List<Pair<String, IEventReceiver>>> sMapContext2EventReceiver = new HashMap<>();

    /**
     * Keys under which the hosting page stores objects as Evaluator extras. The getters below read
     * an extra back and check its type, so a missing extra or one of the wrong type yields null
     * rather than an exception.
     */
    public static final String KEY_JS_PATH = "tiny_ui_js_path";
    public static final String KEY_CONTEXT = "tiny_ui_context";
    public static final String KEY_LAYOUT = "tiny_ui_layout";
    public static final String KEY_DX_RUNTIME_CONTEXT = "tiny_ui_dx_runtime_context";
    public static final String KEY_RENDERER = "tiny_ui_renderer";
    public static final String KEY_RESULT_CLOSURE_ID = "tiny_ui_result_closure_id";
    /**
     * Name of the SharedPreferences file that the script functions writeCache, readCache and
     * removeCache use when the memory flag is not set.
     */
    public static final String SHAREPREFERENCES_KEY_TINYUI_FILE = "sharepreferences_key_tinyui_file";
    public static String WEB_HOST = "https://market.m.taobao.com";

    /**
     * Action and extra names for the local broadcast. emitEvent writes the event name and the data
     * as JSON text, and the receiver registered in registerTSEvent parses that text back into a
     * JSONObject.
     */
    public static final String BROADCAST_EVENT_ACTION = "tinyui_broadcast_event_action";
    public static final String BROADCAST_EVENT_KEY_NAME = "broadcast_event_key_name";
    public static final String BROADCAST_EVENT_KEY_DATA = "broadcast_event_key_data";

    public interface IUserInfoCallback {
        JSONObject get();
    }

    public interface IEventReceiver {
        void onReceive(JSONObject data);
    }

    /**
     * Handler for one DinamicX event class, registered through setCustomEventHandler and looked up
     * by that class.
     */
    public interface IDXEventHandler<T extends DXEvent> {
        Object[] handleEvent(T event);
    }

    public interface INavigatorCallback {
        void to(Context ctx, String path, JSONObject args, int requestCode);
    }

    /**
     * Page container surface that the layout script functions drive. Each function in
     * registerTSLayout calls one of these methods after finding the implementation stored under
     * KEY_LAYOUT.
     */
    public interface ILayout {
        /**
         * The args field sits on the shared enum constant itself. setContentStyle writes the
         * script's options into it just before passing the constant on, so the options read from a
         * constant are those of the latest call that chose it.
         */
        enum ContentStyle {
            LINEAR,
            SCROLL,
            LIST,
            PAGER;

            public JSONObject args;
        }

        /**
         * Card description filled positionally by getCardParams from script values: name, url,
         * version, then a JSON args object. Any field the script leaves out or passes as NULL
         * stays null.
         */
        class CardParam {
            public String name;
            public String url;
            public String version;
            public JSONObject args;

            @Override
            public String toString() {
                return "name: " + name + " url: " + url + " version: " + version;
            }
        }

        void setContentStyle(ContentStyle style);
        void setTitle(String title);
        void setTitleBackgroundColor(String color);
        void setTitleBarMenu(ArrayList<String> menus);
        void setStatusBarStyle(String style);
        void setBackgroundColor(String color);
        void setListBackgroundColor(String color);
        void addHeaderCard(CardParam cp);
        void addFooterCard(CardParam cp);

        void addListCard(CardParam cp);
        void addContentCard(CardParam cp);

        void setScrollableHeader(CardParam cp);
        void removeScrollableHeader();
        void addFlowCard(CardParam cp);

        void addPage(String name, JSONObject data);
        void removeCard(String cardId);
        void removeCardByAlias(String alias);
        void removeAllCards();
        void setOnScrollListenerClosure(String closure);
        JSONObject getHeaderCardPosition(int id);
        JSONObject getContentCardPosition(int id);
        JSONObject getListItemPositionOnScreen(int id);

        void setSpm(String spmA, String spmB, Map<String, Object> spmC);
    }

    /**
     * Native plugin run through TinyUIPluginManager. The Callback result is turned into a script
     * closure call with a true or false first argument. Plugins are released when their activity
     * is destroyed.
     */
    public interface Plugin {
        interface Callback {
            void onSuccess(Object data);
            void onError(String message);
        }
        void execute(Context ctx, String name, String action, Callback cb);
        void release();
    }

    /**
     * Rendering surface stored under KEY_RENDERER. The functions in registerTSRender map script
     * arguments onto these methods and do nothing when no renderer is attached to the evaluator.
     */
    public interface IRenderer {
        void render(String template, JSONObject cardData, JSONObject dxData);
        void renderByAlias(String alias, JSONObject cardData, JSONObject data);
        void renderScrollableHeader(JSONObject data);
        void addListItem(int pos, JSONObject template, int count, JSONArray items);
        void addListItemWithArray(int pos, JSONArray templates, int count, JSONArray items);
        void addListItemToCache(JSONObject item, int count);
        void addListItemWithArrayToCache(JSONArray items, int count);
        void updateListItem(int index, JSONObject item, boolean refresh);
        void synchronizeListItemCache(boolean refresh);
        JSONObject getCardData(String name);
        JSONObject getListItem(int index);
        JSONArray getListItems();
        void addListHeader(int type, TinyUIItemDecoration.Header h);
        void setListDivider(TinyUIItemDecoration.Divider divider);
        void removeListItem(int start, int count);
        void refresh();
        void scrollTo(int index);
        void setCurrentPage(int index, boolean smooth);
        void loading(boolean show);
        void renderError(String error);
    }

    public interface ILogAdapter {
        void log(String data);
    }

    public interface IToast {
        void toast(Context ctx, String msg);
    }

    public interface ILoadingDlgCallback {
        void show(Context ctx);
        void hide();
    }

    /**
     * Network request bridge used by the script function mtop. The callback's success flag and
     * JSON data are passed unchanged to the script closure.
     */
    public interface IMtopCallback {
        interface Callback {
            void call(boolean success, JSONObject data);
        }
        void request(String api, JSONObject data, Callback cb);
    }

    public interface ILoadingViewCallback {
        View createView(Context context);
        void start(View view);
        void stop(View view);
    }

    /**
     * Image upload bridge. It is handed the local paths and calls back with the uploaded URLs.
     */
    public interface IImageUploaderCallback {
        interface Callback {
            void call(List<String> ret);
        }
        void upload(List<String> urls, Callback cb);
    }

    public interface IDXTemplates {
        JSONObject getDXTemplates(String name, String version);
    }

    public interface IUTLog {
        void log(String type, Map<String, Object> data);
        void pageDisappear(String pageName, String target, Map<String, Object> pageProps);
        void pageAppear(String pageName, String target, Map<String, Object> pageProps);
    }

    public interface IABTest {
        String getVariation(String moduleName, String variableName, String defaultValue, String extra);
        void activateServer(String moduleName);
    }

    /**
     * Host callbacks set by init and exposed through the static getters below. They stay null
     * until init has run.
     */
    private static ILoadingViewCallback sLoadingView;
    private static IUTLog sUTLog;
    private static IServerTimeStamp sIServerTimeStamp;

    public static ILoadingViewCallback getLoadingViewCallback() { return sLoadingView; }
    public static IUTLog getUTLog() { return sUTLog; }
    public static IServerTimeStamp getServerTimeStamp() { return sIServerTimeStamp; }

    public interface IServerTimeStamp {
        long getCurrentTimeStamp();
    }

    /**
     * Wires every host callback into script functions. The static fields and the application
     * context are set first, because the event registration that follows needs them. After that
     * come the function groups, the call interceptor, the OrangeConfig listener for forced script
     * updates, and the DinamicX handlers for the script call, event and data bindings. The
     * callbacks are captured by the registered functions, so later calls to the getters do not
     * change functions that were already registered.
     */
    public static void init(Context context, INavigatorCallback navigatorCallback, ILoadingViewCallback loadingView, ILoadingDlgCallback loadingDlg, IImageUploaderCallback imageUploader, IUserInfoCallback userInfo, IMtopCallback mtopCallback, IUTLog utLog, IToast toast, IABTest abTest, IDXTemplates dxTemplates, IServerTimeStamp serverTimeStampCallback) {
        sLoadingView = loadingView;
        sUTLog = utLog;
        sIServerTimeStamp = serverTimeStampCallback;
        // This has to come before registerTSEvent, which registers its broadcast receiver through
        // sApplicationContext and adds a destroy callback to ActivityDestroyListener.
        ActivityDestroyListener.init(sApplicationContext = context.getApplicationContext());
        registerTSEvent(context);

        registerTSLayout();
        registerTSRender();
        registerTSError();
        registerTSGetData();
        registerTSOpenUrl(navigatorCallback);
        registerTSExit();
        registerTSStartAnimation();
        registerTSAlert();
        registerTSLog();

        registerUTLog(utLog);
        registerUtClick(utLog);
        registerUtExpose(utLog);

        registerTSSleep();
        registerTSClipboard();
        registerTSTimestamp();
        registerTSToast(toast);
        registerTSMtop(mtopCallback);
        registerTSSleep();
        registerTSSetTimeout();
        registerTSLoading(loadingDlg);
        registerTSGetUserInfo(userInfo);

        registerTSSysApi();
        registerTSABTestApi(abTest);

        registerTSExecutePlugin();
        registerTSExecuteWVPlugin();
        registerTSDXTemplates(dxTemplates);

        // The interceptor is consulted for script calls by name. When the evaluator's activity is
        // finishing it reports an intercept, so callbacks that arrive late cannot touch a page
        // that is going away.
        TinyScript.singleInstance().setCallInterceptor(new TinyScript.CallInterceptor() {
            @Override
            public boolean onInterceptCall(Evaluator evaluator, String name, Value[] args) {
                // These four logging names are never intercepted. Every other name is intercepted
                // only while the resolved activity is finishing, and calls whose evaluator has no
                // resolvable activity always pass.
                if ("log".equals(name) || "UTLog".equals(name) || "UTClick".equals(name) || "UTExpose".equals(name)) {
                    return false;
                }
                return isActivityFinishing(evaluator);
            }
        });

        // Watches the config namespace whose entries map a script path to a version string.
        // mSyncVersion holds the snapshot recorded from the last update that came from the cache,
        // and each network update is compared against it.
        OrangeConfig.getInstance().registerListener(new String[] {SYNC_ORANGE_KEY}, new OConfigListener() {
            private Map<String, String> mSyncVersion;
            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                // The full current map under SYNC_ORANGE_KEY is re-read here rather than relying
                // on the listener's map argument, which is only consulted for its fromCache flag.
                Map<String, String> newSyncVersion = OrangeConfig.getInstance().getConfigs(SYNC_ORANGE_KEY);

                boolean forceUpdate = false;
                if ("true".equals(map.get("fromCache"))) {
                    // from cache: only record the versions, no force update.
                    mSyncVersion = newSyncVersion;
                    Log.d("TinyUIForceUpdate", "from cache");
                } else {
                    // A path is downloaded again when no snapshot exists, when the snapshot lacks
                    // it, or when its version string differs. For example, with a cached snapshot
                    // of {a: 1} and a new map of {a: 2, b: 1}, both a and b are downloaded; a new
                    // map of {a: 1} downloads nothing.
                    for (String tinyUiPath : newSyncVersion.keySet()) {
                        if (mSyncVersion != null && mSyncVersion.containsKey(tinyUiPath) && newSyncVersion.get(tinyUiPath).equals(mSyncVersion.get(tinyUiPath))) {
                            continue;
                        } else {
                            Log.d("TinyUIForceUpdate", "force update tinyscript: " + tinyUiPath);
                            TPM.utLog("TinyUIForceUpdate", tinyUiPath, null, null);

                            forceUpdate = true;
                            // The forced download is started with an empty subscribe, so its
                            // result and errors are not observed here. The flag is already true at
                            // this point for every path that reaches this call.
                            HttpDownloader.getObservableForHttp(sApplicationContext, tinyUiPath, forceUpdate).subscribe();
                        }
                    }
                }
            }
        }, true);

        // Fixed DinamicX ids bind the TinyScript call, event and data expressions to their native
        // implementations. These ids must match the ones the templates use.
        registerEventHandler(5363056673641001577L, new DXEventHandlerTSCall());
        registerEventHandler(6766935377353808496L, new DXEventHandlerTSEvent());
        registerDataParser(10225042528938380L, new DXDataParserTSGet());
    }

    /**
     * Thin pass-throughs that let the host add its own DinamicX widgets, data parsers and event
     * handlers to the registry that DXViewCreator keeps.
     */
    public static void registerWidget(long id, IDXBuilderWidgetNode widget) {
        DXViewCreator.registerWidget(id, widget);
    }

    public static void registerDataParser(long id, IDXDataParser parser) {
        DXViewCreator.registerParser(id, parser);
    }

    public static void registerEventHandler(long id, com.taobao.android.dinamicx.IDXEventHandler handler) {
        DXViewCreator.registerEventHandler(id, handler);
    }

    public static void setLogAdapter(ILogAdapter adapter) {
        sLogAdapter = adapter;
    }

    private static ILogAdapter sLogAdapter;

    /**
     * In-process key/value store shared by the static writeCache and by the script cache functions
     * when their memory flag is true. Its contents last only as long as the process.
     */
    private static HashMap<String, String> sMemoryCache = new HashMap<String, String>();
    public static void writeCache(String key, String value) {
        sMemoryCache.put(key, value);
    }

    /**
     * Sends the event through LocalBroadcastManager, which delivers it later on the main thread
     * rather than during this call. When data is null the data extra is omitted, and both script
     * listeners and native receivers then get null data.
     */
    public static void emitEvent(String event, JSONObject data) {
        Intent intent = new Intent(BROADCAST_EVENT_ACTION);
        intent.putExtra(BROADCAST_EVENT_KEY_NAME, event);
        if (data != null) {
            intent.putExtra(BROADCAST_EVENT_KEY_DATA, data.toJSONString());
        }
        LocalBroadcastManager.getInstance(sApplicationContext).sendBroadcast(intent);
    }

    /**
     * Appends without checking for duplicates, so registering the same event and receiver twice
     * makes each broadcast call it twice.
     */
    public static void registerEventReceiver(Context context, String event, IEventReceiver receiver) {
        synchronized (sMapContext2EventReceiver) {
            List<Pair<String, IEventReceiver>> l = sMapContext2EventReceiver.get(context);
            if (l == null) {
                l = new ArrayList<>();
                sMapContext2EventReceiver.put(context, l);
            }
            l.add(new Pair<>(event, receiver));
        }
    }

    /**
     * Removes every receiver of the named event for this Context and then drops the Context key
     * once its list is empty. An unknown Context does nothing.
     */
    public static void unregisterEventReceiver(Context context, String event) {
        synchronized (sMapContext2EventReceiver) {
            List<Pair<String, IEventReceiver>> l = sMapContext2EventReceiver.get(context);
            if (l != null) {
                Iterator<Pair<String, IEventReceiver>> iterator = l.iterator();
                while (iterator.hasNext()) {
                    if (event.equals(iterator.next().first)) {
                        iterator.remove();
                    }
                }
                if (l.isEmpty()) {
                    sMapContext2EventReceiver.remove(context);
                }
            }
        }
    }

    public static void registerPlugin(String name, Class<? extends Plugin> plugin) {
        TinyUIPluginManager.register(name, plugin);
    }

    /**
     * Returns the DinamicX runtime context stored as an extra, or null when the evaluator is null
     * or the extra is missing or of another type.
     */
    public static DXRuntimeContext getDXRuntimeContext(Evaluator evaluator) {
        Object o = null;
        if (evaluator != null && (o = evaluator.getExtra(KEY_DX_RUNTIME_CONTEXT)) instanceof DXRuntimeContext) {
            return (DXRuntimeContext) o;
        }
        return null;
    }

    /**
     * Resolves a Context in two steps: first an explicit KEY_CONTEXT extra, then the context of
     * the DinamicX root view. It returns null when neither is available, and many functions here
     * treat that null as a reason to do nothing.
     */
    public static Context getContext(Evaluator evaluator) {
        Object o = null;
        if (evaluator != null && (o = evaluator.getExtra(KEY_CONTEXT)) instanceof Context) {
            return (Context) o;
        }
        DXRuntimeContext dxRuntimeContext = getDXRuntimeContext(evaluator);
        if (dxRuntimeContext != null) {
            View rootView = dxRuntimeContext.getRootView();
            if (rootView != null) {
                return rootView.getContext();
            }
        }
        return null;
    }

    public static ILayout getPageLayout(Evaluator evaluator) {
        Object o = null;
        if (evaluator != null && (o = evaluator.getExtra(KEY_LAYOUT)) instanceof ILayout) {
            return (ILayout) o;
        }
        return null;
    }

    public static IRenderer getRenderer(Evaluator evaluator) {
        Object o = null;
        if (evaluator != null && (o = evaluator.getExtra(KEY_RENDERER)) instanceof IRenderer) {
            return (IRenderer) o;
        }
        return null;
    }

    public static String getJSPath(Evaluator evaluator) {
        if (evaluator != null) {
            return evaluator.getExtraString(KEY_JS_PATH);
        }
        return null;
    }

    // 在主线程执行，并传入当前上下文
    public static void runOnUiThread(Evaluator evaluator, UiThreadRunnable runnable) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                runnable.run(getContext(evaluator));
            }
        });
    }

    /**
     * Replaces any handler already stored for the same event class.
     */
    public static <T extends DXEvent> void setCustomEventHandler(Class<T> eventClass, IDXEventHandler<T> handler) {
        sDXEventHandler.put(eventClass, handler);
    }

    /**
     * Runs a script closure by id. A null evaluator or an empty closure id makes this a no-op. An
     * exception from the script is printed and passed to Debug.showDebugException instead of being
     * thrown, so a failing closure does not break the native caller.
     */
    public static void invoke(Evaluator evaluator, String closure, Args args) {
        if (evaluator != null && !TextUtils.isEmpty(closure)){
            try {
                evaluator.invoke(closure, args);
            } catch (Exception e) {
                e.printStackTrace();
                Debug.showDebugException(evaluator, e);
            }
        }
    }

    public static HashMap<Class<? extends DXEvent>, IDXEventHandler> getEventHandler() {
        return sDXEventHandler;
    }

    /**
     * Returns the data object of the DinamicX runtime context, or null outside a DinamicX-hosted
     * evaluator.
     */
    private static JSONObject getDXData(Evaluator evaluator) {
        DXRuntimeContext dxContext = getDXRuntimeContext(evaluator);
        if (dxContext != null) {
            return dxContext.getData();
        }
        return null;
    }

    /**
     * Maps up to four positional script values onto a CardParam. The first three take their string
     * form and the fourth its JSON object. For example, values ["banner", NULL] give name "banner"
     * and leave url, version and args null.
     */
    private static ILayout.CardParam getCardParams(Value[] values) {
        ILayout.CardParam cp = new ILayout.CardParam();
        if (values.length > 0) {
            if (values[0].type == Value.NULL) {
                cp.name = null;
            } else {
                cp.name = values[0].toString();
            }
        }

        if (values.length > 1) {
            if (values[1].type == Value.NULL) {
                cp.url = null;
            } else {
                cp.url = values[1].toString();
            }
        }

        if (values.length > 2) {
            if (values[2].type == Value.NULL) {
                cp.version = null;
            } else {
                cp.version = values[2].toString();
            }
        }

        if (values.length > 3) {
            if (values[3].type == Value.NULL) {
                cp.args = null;
            } else {
                cp.args = values[3].jsonVal;
            }
        }
        return cp;
    }

    /**
     * Every layout function finds the ILayout stored on the calling evaluator. When there is no
     * layout or too few arguments it returns null to the script without acting.
     */
    private static void registerTSLayout() {
        TinyScript.singleInstance().registerFunction("setTitle", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values.length > 0) {
                    layout.setTitle(values[0].stringVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setTitleBackgroundColor", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values.length > 0) {
                    layout.setTitleBackgroundColor(values[0].stringVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setTitleBarMenu", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values.length > 0) {
                    // Only an array argument is applied, and each element is read as a string. Any
                    // other type leaves the current menu unchanged.
                    JSONArray arr = values[0].jsonArray;
                    if (arr != null) {
                        ArrayList<String> menus = new ArrayList<>();
                        for (int i = 0; i < arr.size(); i++) {
                            menus.add(arr.getString(i));
                        }
                        layout.setTitleBarMenu(menus);
                    }
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setStatusBarStyle", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values.length > 0) {
                    layout.setStatusBarStyle(values[0].toString());
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setBackgroundColor", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values.length > 0) {
                    layout.setBackgroundColor(values[0].toString());
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setListBackgroundColor", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values.length > 0) {
                    layout.setListBackgroundColor(values[0].toString());
                }
                return null;
            }
        });

        // The third value's JSON object is passed as the spmC map, so a non-object argument
        // arrives as whatever jsonVal holds for that value.
        TinyScript.singleInstance().registerFunction("setSpm", 3, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values.length > 2) {
                    layout.setSpm(values[0].toString(), values[1].toString(), values[2].jsonVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setContentStyle", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values != null && values.length > 1) {
                    String s = values[0].stringVal;
                    // Any string other than linear, list or pager, including null, falls back to
                    // SCROLL. For example, "grid" selects SCROLL and still carries the second
                    // argument as its args.
                    ILayout.ContentStyle style = ILayout.ContentStyle.SCROLL;
                    if ("linear".equals(s)) {
                        style = ILayout.ContentStyle.LINEAR;
                    } else if ("list".equals(s)) {
                        style = ILayout.ContentStyle.LIST;
                    } else if ("pager".equals(s)) {
                        style = ILayout.ContentStyle.PAGER;
                    }
                    style.args = values[1].jsonVal;
                    layout.setContentStyle(style);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("addHeaderCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null) {
                    layout.addHeaderCard(getCardParams(values));
                }
                return null;
            }
        });
        // addBodyCard and addContentCard both route to addContentCard, and registerListCard below
        // matches addListCard, so scripts can use either name.
        TinyScript.singleInstance().registerFunction("addBodyCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null) {
                    layout.addContentCard(getCardParams(values));
                }
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("addContentCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null) {
                    layout.addContentCard(getCardParams(values));
                }
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("addFooterCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null) {
                    layout.addFooterCard(getCardParams(values));
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("addListCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null) {
                    layout.addListCard(getCardParams(values));
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("registerListCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null) {
                    layout.addListCard(getCardParams(values));
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("setScrollableHeader", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null) {
                    layout.setScrollableHeader(getCardParams(values));
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("removeScrollableHeader", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null) {
                    layout.removeScrollableHeader();
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("addFlowCard", 5, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null) {
                    layout.addFlowCard(getCardParams(values));
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("addPage", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values != null && values.length > 1) {
                    layout.addPage(values[0].toString(), values[1].jsonVal);
                }
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("removeCard", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values != null && values.length > 0) {
                    layout.removeCard(values[0].toString());
                }
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("removeCardByAlias", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values != null && values.length > 0) {
                    layout.removeCardByAlias(values[0].toString());
                }
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("removeAllCards", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null) {
                    layout.removeAllCards();
                }
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("getHeaderCardPosition", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values != null && values.length > 0) {
                    // The script's number is narrowed from long to int before the lookup. When no
                    // layout is available the script gets 0 instead of a position object.
                    return new Value(layout.getHeaderCardPosition((int) values[0].intVal));
                }
                return new Value(0);
            }
        });
        TinyScript.singleInstance().registerFunction("getContentCardPosition", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values != null && values.length > 0) {
                    return new Value(layout.getContentCardPosition((int) values[0].intVal));
                }
                return new Value(0);
            }
        });
        TinyScript.singleInstance().registerFunction("getListItemPositionOnScreen", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values != null && values.length > 0) {
                    return new Value(layout.getListItemPositionOnScreen((int) values[0].intVal));
                }
                return new Value(0);
            }
        });
        TinyScript.singleInstance().registerFunction("setOnScrollListener", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                ILayout layout = getPageLayout(evaluator);
                if (layout != null && values != null && values.length > 0) {
                    // Only the closure id is stored. The layout is responsible for invoking it on
                    // scroll events.
                    layout.setOnScrollListenerClosure(values[0].closureId);
                }
                return null;
            }
        });
    }

    /**
     * Request code passed to the navigator on every openUrl, so result handling can recognize
     * pages opened from a script.
     */
    public static final int REQUEST_CODE = 25353;

    /**
     * Expects four arguments: url, a JSON object of parameters, an optional result closure and a
     * boolean that closes the current page. A closure id is stored on the evaluator under
     * KEY_RESULT_CLOSURE_ID. A later openUrl with a closure replaces it, while one without a
     * closure leaves the earlier id in place.
     */
    private static void registerTSOpenUrl(INavigatorCallback navigatorCallback) {
        TinyScript.singleInstance().registerFunction("openUrl", 4, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                if (params == null || params.length < 4) {
                    return null;
                }
                String url = params[0].toString();
                JSONObject json = params[1].jsonVal;
                Log.d(TAG, "call openUrl: url = " + url);
                if (params[2].type == Value.CLOSURE) {
                    Log.d(TAG, "save closureId: " + params[2].closureId);
                    evaluator.putExtraString(KEY_RESULT_CLOSURE_ID, params[2].closureId);
                }

                runOnUiThread(evaluator, new UiThreadRunnable() {
                    @Override
                    public void run(Context context) {
                        // The current activity is finished before navigating, and its context is
                        // still the one passed to the navigator.
                        if (params[3] != null && params[3].boolVal) {
                            // 先关闭当前页面
                            Activity activity = getActivityByContext(context);
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                        navigatorCallback.to(context, url, json, REQUEST_CODE);
                    }
                });
                return null;
            }
        });
    }

    private static void registerTSExit() {
        // Finishes the page only when the resolved activity is a TinyUIBaseActivity; any other
        // context does nothing. A non-NULL argument becomes a RESULT_OK intent whose "type" extra
        // names the value type and one typed extra holds the value. For example, exit(42) sets
        // type INT and "int" to 42, while exit(NULL) finishes without setting a result.
        TinyScript.singleInstance().registerFunction("exit", 1, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] params) {
                if (params == null || params.length < 1) {
                    return null;
                }
                runOnUiThread(evaluator, new UiThreadRunnable() {
                    @Override
                    public void run(Context context) {
                        Activity activity = getActivityByContext(context);
                        if (activity instanceof TinyUIBaseActivity) {
                            if (params[0].type != Value.NULL) {
                                Intent intent = new Intent();
                                intent.putExtra("type", params[0].type);
                                // A value type not listed here still sets "type" and RESULT_OK,
                                // but it carries no value extra.
                                switch (params[0].type) {
                                    case Value.INT:
                                        intent.putExtra("int", params[0].intVal);
                                        break;
                                    case Value.FLOAT:
                                        intent.putExtra("float", params[0].floatVal);
                                        break;
                                    case Value.STRING:
                                        intent.putExtra("string", params[0].stringVal);
                                        break;
                                    case Value.OBJECT:
                                        intent.putExtra("json", params[0].jsonVal.toJSONString());
                                        break;
                                    case Value.BOOL:
                                        intent.putExtra("bool", params[0].boolVal);
                                        break;
                                    case Value.ARRAY:
                                        intent.putExtra("array", params[0].jsonArray.toJSONString());
                                        break;
                                }
                                activity.setResult(Activity.RESULT_OK, intent);
                            }
                            activity.finish();
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Looks up the animation handler registered in the DinamicX runtime under a fixed id and
     * passes every script argument as a string. Without a runtime context nothing happens.
     */
    private static void registerTSStartAnimation() {
        TinyScript.singleInstance().registerFunction("startAnimation", 3, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                if (params == null || params.length < 3) {
                    return null;
                }
                runOnUiThread(evaluator, new UiThreadRunnable() {
                    @Override
                    public void run(Context context) {
                        DXRuntimeContext runtimeContext = getDXRuntimeContext(evaluator);
                        if (runtimeContext != null) {
                            com.taobao.android.dinamicx.IDXEventHandler animationHandler = runtimeContext.getEventHandlerWithId(1454898448112604731L);
                            Object[] objects = null;
                            if (params != null && params.length > 0) {
                                objects = new Object[params.length];
                                for (int i = 0; i < params.length; i++) {
                                    objects[i] = params[i].toString();
                                }
                            }
                            animationHandler.handleEvent(new DXEvent(18903999933159l), objects, runtimeContext);
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Arguments are the template name, card data and DinamicX data, forwarded unchanged. Fewer
     * than three arguments do nothing.
     */
    private static void registerTSRender() {
        TinyScript.singleInstance().registerFunction("render", 3, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 3) {
                    return null;
                }
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    renderer.render(values[0].toString(), values[1].jsonVal, values[2].jsonVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("renderByAlias", 3, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 3) {
                    return null;
                }
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    renderer.renderByAlias(values[0].toString(), values[1].jsonVal, values[2].jsonVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("renderScrollableHeader", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    renderer.renderScrollableHeader(values[0].jsonVal);
                }
                return null;
            }
        });

        // Accepts two shapes. If the first argument is an object or array of templates, it is
        // (templates, count, items) and the position passed is -1. If the first is an integer, it
        // is (position, templates, count, items). For example, addListItem(3, {…}, 2, [a, b])
        // calls addListItem(3, obj, 2, arr). An integer followed by neither an object nor an array
        // does nothing; any other first type sends (-1, null, 0, null).
        TinyScript.singleInstance().registerFunction("addListItem", 4, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 4) {
                    return null;
                }

                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    if (values[0].type == Value.OBJECT) {
                        renderer.addListItem(-1, values[0].jsonVal, (int)values[1].intVal, values[2].jsonArray);
                    } else if (values[0].type == Value.ARRAY) {
                        renderer.addListItemWithArray(-1, values[0].jsonArray, (int)values[1].intVal, values[2].jsonArray);
                    } else if (values[0].type == Value.INT) {
                        if (values[1].type == Value.OBJECT) {
                            renderer.addListItem((int)values[0].intVal, values[1].jsonVal, (int)values[2].intVal, values[3].jsonArray);
                        } else if (values[1].type == Value.ARRAY) {
                            renderer.addListItemWithArray((int)values[0].intVal, values[1].jsonArray, (int)values[2].intVal, values[3].jsonArray);
                        }
                    } else {
                        renderer.addListItem(-1, null, 0, null);
                    }
                }
                return null;
            }
        });

        // An object is cached as one item and an array as several; the second argument is the
        // count. Other types are ignored.
        TinyScript.singleInstance().registerFunction("addListItemToCache", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return null;
                }

                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    if (values[0].type == Value.OBJECT) {
                        renderer.addListItemToCache(values[0].jsonVal, (int)values[1].intVal);
                    } else if (values[0].type == Value.ARRAY) {
                        renderer.addListItemWithArrayToCache(values[0].jsonArray, (int)values[1].intVal);
                    }
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("synchronizeListItemCache", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    renderer.synchronizeListItemCache(values[0].boolVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("updateListItem", 3, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return null;
                }
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    // The refresh flag is true when the third value is null or of NULL type;
                    // otherwise it is that value's boolean.
                    renderer.updateListItem(
                            (int)values[0].intVal,
                            values[1].jsonVal,
                            values[2] == null || values[2].type == Value.NULL || values[2].boolVal);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("getCardData", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    return new Value(renderer.getCardData(values[0].stringVal));
                }
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("getListItem", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    return new Value(renderer.getListItem((int) values[0].intVal));
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("getListItems", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    JSONArray arr = renderer.getListItems();
                    if (arr != null) {
                        // The list is returned to the script as JSON text through the two-argument
                        // Value constructor rather than as an array value.
                        return new Value(arr.toJSONString(), 1);
                    }
                }
                return null;
            }
        });

        // The first argument is the header type and the second a style object. Sizes go through
        // ScreenTool.getPx, and colors through Color.parseColor with 0 on failure. textGravity
        // must name a Gravity constant exactly. Otherwise, or when it is missing, the exception is
        // printed and the header keeps its default gravity while still being added.
        TinyScript.singleInstance().registerFunction("addListHeader", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return null;
                }
                IRenderer renderer = getRenderer(evaluator);
                Context context = getContext(evaluator);
                if (renderer != null && context != null) {
                    JSONObject json = values[1].jsonVal;
                    TinyUIItemDecoration.Header h = new TinyUIItemDecoration.Header();
                    h.height = getPxFromJson(context, json, "height");
                    h.backgroundColor = getColorFromJson(json, "backgroundColor");
                    h.text = json == null ? null : json.getString("text");
                    h.textColor = getColorFromJson(json, "textColor");
                    h.textSize = getPxFromJson(context, json, "textSize");
                    h.paddingLeft = getPxFromJson(context, json, "paddingLeft");
                    h.paddingTop = getPxFromJson(context, json, "paddingTop");
                    h.paddingRight = getPxFromJson(context, json, "paddingRight");
                    h.paddingBottom = getPxFromJson(context, json, "paddingBottom");
                    try {
                        h.textGravity = TinyUIItemDecoration.Header.Gravity.valueOf(json.getString("textGravity"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    renderer.addListHeader((int)values[0].intVal, h);
                }
                return null;
            }
        });

        // The divider style object supplies height, color and left and right padding, converted
        // the same way as list headers. A missing object yields zero for every field.
        TinyScript.singleInstance().registerFunction("setListDivider", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                IRenderer renderer = getRenderer(evaluator);
                Context context = getContext(evaluator);
                if (renderer != null && context != null) {
                    TinyUIItemDecoration.Divider divider = new TinyUIItemDecoration.Divider();
                    JSONObject json = values[0].jsonVal;
                    divider.height = getPxFromJson(context, json, "height");
                    divider.color = getColorFromJson(json, "color");
                    divider.paddingLeft = getPxFromJson(context, json, "paddingLeft");
                    divider.paddingRight = getPxFromJson(context, json, "paddingRight");
                    renderer.setListDivider(divider);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("removeListItem", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    // A missing or non-integer start or count becomes 0. For example,
                    // removeListItem(5) removes from index 5 with a count of 0.
                    renderer.removeListItem(values.length > 0 && values[0].type == Value.INT ? (int)values[0].intVal : 0,
                            values.length > 1 && values[1].type == Value.INT ? (int)values[1].intVal : 0);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("refresh", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    renderer.refresh();
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("scrollTo", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null && values != null && values.length > 0) {
                    renderer.scrollTo((int) values[0].intVal);
                }
                return null;
            }
        });


        // Animation defaults to true unless the second argument is a boolean. A call with a single
        // argument does nothing, because the page index is only applied inside the length check.
        TinyScript.singleInstance().registerFunction("setCurrentPage", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null && values != null) {
                    boolean animate = true;
                    if (values.length > 1) {
                        if (values[1].type == Value.BOOL) {
                            animate = values[1].boolVal;
                        }
                        renderer.setCurrentPage((int) values[0].intVal, animate);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Shows the script's message through the renderer's error view. A call without a renderer or
     * without an argument does nothing.
     */
    private static void registerTSError() {
        TinyScript.singleInstance().registerFunction("error", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    renderer.renderError(values[0].stringVal);
                }
                return null;
            }
        });
    }

    /**
     * Returns the DinamicX data bound to the evaluator as an object, or null when the evaluator is
     * not hosted in DinamicX.
     */
    private static void registerTSGetData() {
        TinyScript.singleInstance().registerFunction("getData", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                JSONObject json = getDXData(evaluator);
                if (json != null) {
                    return new Value(json);
                }
                return null;
            }
        });
    }

    private static void registerTSTimestamp() {
        TinyScript.singleInstance().registerFunction("timestamp", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                // Returns the current time in milliseconds when arguments are missing or the first
                // is NULL. Otherwise the first value is parsed with the second as a
                // SimpleDateFormat pattern. A bad pattern or text returns 0.
                if (values == null || values.length < 2 || values[0].type == Value.NULL) {
                    return new Value(System.currentTimeMillis());
                } else if (values.length >= 2) {
                    try {
                        Date date = new SimpleDateFormat(values[1].stringVal).parse(values[0].toString());
                        return new Value(date.getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return new Value(0);
            }
        });

        // The first value must be a decimal count of epoch milliseconds, and the second is the
        // SimpleDateFormat pattern. On any failure the script receives the number 0 instead of a
        // string.
        TinyScript.singleInstance().registerFunction("formatTime", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return null;
                }
                try {
                    SimpleDateFormat ft = new SimpleDateFormat(values[1].stringVal);
                    return new Value(ft.format(new Timestamp(Long.parseLong(values[0].toString()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new Value(0);
            }
        });
    }

    /**
     * Blocks the calling thread for the given number of milliseconds. An interrupt ends the wait
     * early, and the exception is printed without being passed on.
     */
    private static void registerTSSleep() {
        TinyScript.singleInstance().registerFunction("sleep", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                // checkParams returns true when the arguments are insufficient, so a true result
                // means reject the call.
                if (checkParams(values, 1)) {
                    return null;
                }
                try {
                    Thread.sleep(values[0].intVal);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * The Handler, the id-to-task map and the id counter are created once at registration and
     * shared by every setTimeout and clearTimeout call. Ids start at 0 and grow by one per timer
     * across all pages.
     */
    private static void registerTSSetTimeout() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final SparseArray<Runnable> handlerSparseArray = new SparseArray<>();
        final AtomicInteger timerIdGenerator = new AtomicInteger();
        TinyScript.singleInstance().registerFunction("setTimeout", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                if (params == null || params.length < 2) {
                    return null;
                }

                // The first argument must be a closure and the second an integer delay in
                // milliseconds. Otherwise no timer is scheduled and the script gets null instead
                // of an id.
                if (params[0].type != Value.CLOSURE || params[1].type != Value.INT) {
                    return null;
                }

                // Only a weak reference is kept, so a pending timer does not keep a closed page's
                // evaluator alive. A collected evaluator or a finishing activity makes the task
                // return without invoking.
                final WeakReference<Evaluator> ref = new WeakReference<>(evaluator);
                final int timerId = timerIdGenerator.getAndIncrement();
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // The task removes its own id first, so a clearTimeout after the timer
                        // fires finds nothing and does nothing.
                        synchronized (handlerSparseArray) {
                            handlerSparseArray.remove(timerId);
                        }
                        Evaluator evaluator = ref.get();
                        if (isActivityFinishing(evaluator)) {
                            return;
                        }
                        if (evaluator != null) {
                            invoke(evaluator, params[0].closureId, null);
                        }
                    }
                };
                synchronized (handlerSparseArray) {
                    handlerSparseArray.put(timerId, task);
                }
                handler.postDelayed(task, params[1].intVal);
                return new Value(timerId);
            }
        });

        // Cancels a pending timer by the id setTimeout returned. Unknown ids, ids that have
        // already fired and non-integer arguments are ignored.
        TinyScript.singleInstance().registerFunction("clearTimeout", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values.length > 0 && values[0].type == Value.INT) {
                    synchronized (handlerSparseArray) {
                        Runnable task = handlerSparseArray.get((int)values[0].intVal);
                        if (task != null) {
                            handlerSparseArray.remove((int)values[0].intVal);
                            handler.removeCallbacks(task);
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * The text is used as both the clip label and its content. Returns true after setting the
     * clip, and false when no context or clipboard service is available.
     */
    private static void registerTSClipboard() {
        TinyScript.singleInstance().registerFunction("setClipboardText", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (checkParams(values, 1)) {
                    return null;
                }
                Context context;
                if ((context = getContext(evaluator)) != null) {
                    ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        String text = values[0].toString();
                        ClipData clip = ClipData.newPlainText(text, text);
                        clipboard.setPrimaryClip(clip);
                        return new Value(true);
                    }
                }
                return new Value(false);
            }
        });
    }

    /**
     * Goes to the host log adapter when one is set with setLogAdapter, otherwise to Logcat under
     * the tag tinyui. Either way the script gets null.
     */
    private static void registerTSLog() {
        TinyScript.singleInstance().registerFunction("log", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] _args) {
                if (checkParams(_args, 1)) {
                    return null;
                }
                if (sLogAdapter != null) {
                    sLogAdapter.log(_args[0].toString());
                } else {
                    Log.d("tinyui", _args[0].toString());
                }
                return null;
            }
        });
    }

    /**
     * The first argument's JSON object is sent to the UT log under the type click. UTExpose and
     * UTLog below do the same with expose and log.
     */
    private static void registerUtClick(final IUTLog utLog) {
        TinyScript.singleInstance().registerFunction("UTClick", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] _args) {
                if (_args.length > 0) {
                    utLog.log("click", _args[0].jsonVal);
                }
                return null;
            }
        });
    }

    private static void registerUtExpose(final IUTLog utLog) {
        TinyScript.singleInstance().registerFunction("UTExpose", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] _args) {
                if (_args.length > 0) {
                    utLog.log("expose", _args[0].jsonVal);
                }
                return null;
            }
        });
    }

    private static void registerUTLog(final IUTLog utLog) {
        TinyScript.singleInstance().registerFunction("UTLog", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] _args) {
                if (_args.length > 0) {
                    utLog.log("log", _args[0].jsonVal);
                }
                return null;
            }
        });
    }

    /**
     * The renderer is looked up on the calling thread, and loading is then toggled on the main
     * thread with the first argument's boolean.
     */
    private static void registerTSLoading(final ILoadingDlgCallback loadingDlg) {
        TinyScript.singleInstance().registerFunction("loading", 1, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] params) {
                if (params == null || params.length < 1) {
                    return null;
                }
                final IRenderer renderer = getRenderer(evaluator);
                if (renderer != null) {
                    runOnUiThread(evaluator, new UiThreadRunnable() {
                        @Override
                        public void run(Context context) {
                            renderer.loading(params[0].boolVal);
                        }
                    });
                }
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("loadingDlg", 1, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] params) {
                if (params == null || params.length < 1) {
                    return null;
                }
                runOnUiThread(evaluator, new UiThreadRunnable() {
                    @Override
                    public void run(Context context) {
                        // Hiding first means repeated show requests never stack dialogs; a false
                        // argument just hides. Nothing happens when no context can be resolved.
                        if (context != null) {
                            loadingDlg.hide();
                            if (params[0].boolVal) {
                                loadingDlg.show(context);
                            }
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * The message is the string form of the first argument, shown on the main thread through the
     * host toast. Nothing happens without a context.
     */
    private static void registerTSToast(final IToast toastCallback) {
        TinyScript.singleInstance().registerFunction("toast", 1, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] params) {
                if (params == null || params.length == 0) {
                    return null;
                }

                runOnUiThread(evaluator, new UiThreadRunnable() {
                    @Override
                    public void run(Context context) {
                        if (context != null) {
                            toastCallback.toast(context, params[0].toString());
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Arguments are title, message, positive label, negative label and a closure. A NULL label
     * leaves that button out. With only a title, the title is shown as the message. With neither,
     * the literal text null is shown.
     */
    private static void registerTSAlert() {
        TinyScript.singleInstance().registerFunction("alert", 5, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, Value[] values) {
                if (checkParams(values, 5)) {
                    return null;
                }

                String __title;
                String __message;
                String __positive;
                String __negative;
                if (values[0].type != Value.NULL) {
                    __title = values[0].toString();
                } else {
                    __title = null;
                }
                if (values[1].type != Value.NULL) {
                    __message = values[1].toString();
                } else {
                    __message = null;
                }
                if (values[2].type != Value.NULL) {
                    __positive = values[2].toString();
                } else {
                    __positive = null;
                }
                if (values[3].type != Value.NULL) {
                    __negative = values[3].toString();
                } else {
                    __negative = null;
                }
                // 只有标题时作为内容显示
                if (__title != null) {
                    if (__message == null) {
                        __message = __title;
                        __title = null;
                    }
                }
                if (__title == null && __message == null) {
                    __message = "null";
                }

                final String title = __title;
                final String message = __message;
                final String positive = __positive;
                final String negative = __negative;
                final Value alertCallback = values[4];

                runOnUiThread(evaluator, new UiThreadRunnable() {
                    @Override
                    public void run(Context context) {
                        if (context != null) {
                            try {
                                // Any failure while building or showing the dialog, for example
                                // with a context that cannot host a window, is printed and
                                // swallowed.
                                AlertDialog.Builder b = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_MinWidth)
                                        .setTitle(title)
                                        .setMessage(message);
                                if (positive != null) {
                                    b.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // A button click invokes the closure with Y or N, and
                                            // the dialog is then dismissed, so the closure also
                                            // receives DISMISS afterwards. Cancelling with back
                                            // gives CANCEL followed by DISMISS.
                                            if (!TextUtils.isEmpty(alertCallback.closureId)) {
                                                invoke(evaluator, alertCallback.closureId, new Args("Y"));
                                            }
                                        }
                                    });
                                }
                                if (negative != null) {
                                    b.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (!TextUtils.isEmpty(alertCallback.closureId)) {
                                                invoke(evaluator, alertCallback.closureId, new Args("N"));
                                            }
                                        }
                                    });
                                }
                                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        invoke(evaluator, alertCallback.closureId, new Args("CANCEL"));
                                    }
                                });
                                b.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        invoke(evaluator, alertCallback.closureId, new Args("DISMISS"));
                                    }
                                });
                                b.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Arguments are the API name, a JSON parameter object and a closure. The evaluator is held
     * weakly while the request is pending, and results are dropped when it has been collected or
     * its activity is finishing. Otherwise the closure is invoked on the main thread with the
     * success flag and the data.
     */
    private static void registerTSMtop(final IMtopCallback mtop) {
        TinyScript.singleInstance().registerFunction("mtop", 3, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, Value[] values) {
                if (checkParams(values, 3)) {
                    return null;
                }

                String api = values[0].toString();
                JSONObject params = values[1].jsonVal;
                final String closureId = values[2].closureId;
                final WeakReference<Evaluator> ref = new WeakReference<>(evaluator);

                mtop.request(api, params, new IMtopCallback.Callback() {
                    @Override
                    public void call(final boolean success, final JSONObject data) {
                        final Evaluator eval = ref.get();
                        if (eval == null) {
                            return;
                        }
                        if (isActivityFinishing(eval)) {
                            return ;
                        }
                        runOnUiThread(eval, new UiThreadRunnable() {
                            @Override
                            public void run(Context context) {
                                try {
                                    if (!TextUtils.isEmpty(closureId)) {
                                        eval.invoke(closureId, new Args(success, data));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Debug.showDebugException(eval, e);
                                }
                            }
                        });
                    }
                });
                return null;
            }
        });
    }

    /**
     * Keeps two maps captured by the closures below. One maps an activity to the evaluators that
     * registered listeners from it; the other maps an event name to pairs of a weakly held
     * evaluator and a closure id. The activity map lets every listener of a page be removed when
     * ActivityDestroyListener reports its destruction.
     */
    private static void registerTSEvent(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_EVENT_ACTION);

        final Map<Activity, Set<Evaluator>> mapActivity2Evaluator = new HashMap<>();
        final Map<String, List<Pair<WeakReference<Evaluator>, String>>> mapEventName2Evaluator = new HashMap<>();

        ActivityDestroyListener.addCallback(new ActivityDestroyListener.Callback() {
            @Override
            public void onDestroy(Activity activity) {
                unregisterEvent(activity, null, mapActivity2Evaluator, mapEventName2Evaluator);
            }
        });

        // 接收事件
        LocalBroadcastManager.getInstance(sApplicationContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String event = intent.getStringExtra(BROADCAST_EVENT_KEY_NAME);
                if (event == null) {
                    return;
                }
                JSONObject eventData = null;
                String data = intent.getStringExtra(BROADCAST_EVENT_KEY_DATA);
                if (!TextUtils.isEmpty(data)) {
                    eventData = JSON.parseObject(data);
                }
                synchronized (mapEventName2Evaluator) {
                    List<Pair<WeakReference<Evaluator>, String>> l = mapEventName2Evaluator.get(event);
                    if (l != null) {
                        // Iteration runs over a copy so that stale entries can be removed from the
                        // live list inside the loop. Entries whose evaluator has been collected
                        // are pruned lazily here.
                        Iterator<Pair<WeakReference<Evaluator>, String>> iterator = new ArrayList<>(l).iterator();
                        while (iterator.hasNext()) {
                            Pair<WeakReference<Evaluator>, String> p = iterator.next();
                            final Evaluator evaluator = p.first.get();
                            if (evaluator == null) {
                                l.remove(p);
                                continue;
                            }
                            invoke(evaluator, p.second, new Args(eventData));
                        }
                    }
                }

                // Receivers run inside the loop over the live lists while this lock is held, so
                // registering or unregistering receivers from within onReceive would change a list
                // as it is being walked.
                synchronized (sMapContext2EventReceiver) {
                    for (Map.Entry<Context, List<Pair<String, IEventReceiver>>> en : sMapContext2EventReceiver.entrySet()) {
                        List<Pair<String, IEventReceiver>> l = en.getValue();
                        if (l != null) {
                            for (Pair<String, IEventReceiver> p : l) {
                                if (event.equals(p.first)) {
                                    p.second.onReceive(eventData);
                                }
                            }
                        }
                    }
                }
            }
        }, filter);

        // Arguments are the event name and a closure id. Registering the same pair twice makes the
        // closure run twice per event. When an activity is resolved, the evaluator is also
        // recorded under it so it can be cleared on destroy; otherwise its entry only goes away
        // once the evaluator is collected.
        TinyScript.singleInstance().registerFunction("registerEventListener", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                synchronized (mapEventName2Evaluator) {
                    if (values != null && values.length > 1) {
                        String event = values[0].toString();
                        List<Pair<WeakReference<Evaluator>, String>> l = mapEventName2Evaluator.get(event);
                        if (l == null) {
                            l = new ArrayList<>();
                            mapEventName2Evaluator.put(event, l);
                        }
                        WeakReference<Evaluator> ref = new WeakReference<Evaluator>(evaluator);
                        l.add(new Pair<WeakReference<Evaluator>, String>(ref, values[1].toString()));

                        Activity activity = getActivityByContext(getContext(evaluator));
                        if (activity != null) {
                            Set<Evaluator> setEvaluators = mapActivity2Evaluator.get(activity);
                            if (setEvaluators == null) {
                                setEvaluators = new HashSet<>();
                                mapActivity2Evaluator.put(activity, setEvaluators);
                            }
                            if (!setEvaluators.contains(evaluator)) {
                                setEvaluators.add(evaluator);
                            }
                        }
                    }
                    return null;
                }
            }
        });
        // Removes the named event's listeners for every evaluator recorded under the caller's
        // activity, not only the caller's own. Nothing happens when no activity can be resolved.
        TinyScript.singleInstance().registerFunction("unregisterEventListener", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 1) {
                    return null;
                }
                Activity activity = getActivityByContext(getContext(evaluator));
                if (activity != null) {
                    unregisterEvent(activity, values[0].toString(), mapActivity2Evaluator, mapEventName2Evaluator);
                }
                return null;
            }
        });

        // 发送事件
        TinyScript.singleInstance().registerFunction("emitEvent", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values != null && values.length > 1) {
                    emitEvent(values[0].stringVal, values[1].jsonVal);
                }
                return null;
            }
        });
    }

    /**
     * With an empty or null eventName, every listener of the activity's evaluators is removed
     * across all events. With a name, only that event's list is pruned. For example, a destroy
     * with evaluators E1 and E2 removes all their pairs. In both modes the activity entry is
     * dropped afterwards.
     */
    private static void unregisterEvent(Activity activity, String eventName, Map<Activity, Set<Evaluator>> mapActivity2Evaluator, Map<String, List<Pair<WeakReference<Evaluator>, String>>> mapEventName2Evaluator) {
        if (mapActivity2Evaluator.containsKey(activity)) {
            Set<Evaluator> setEvaluators = mapActivity2Evaluator.get(activity);
            if (setEvaluators != null) {
                for (Evaluator evaluator : setEvaluators) {
                    for (Map.Entry<String, List<Pair<WeakReference<Evaluator>, String>>> entry : mapEventName2Evaluator.entrySet()) {
                        List<Pair<WeakReference<Evaluator>, String>> listEventClosure = entry.getValue();
                        if (listEventClosure == null) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(eventName)) {
                            if (!eventName.equals(entry.getKey())) {
                                continue;
                            } else {
                                Iterator<Pair<WeakReference<Evaluator>, String>> iterator = listEventClosure.iterator();
                                while (iterator.hasNext()) {
                                    Pair<WeakReference<Evaluator>, String> p = iterator.next();
                                    Evaluator e = p.first.get();
                                    if (evaluator == e) {
                                        iterator.remove();
                                    }
                                }
                            }
                        } else {
                            Iterator<Pair<WeakReference<Evaluator>, String>> iterator = listEventClosure.iterator();
                            while (iterator.hasNext()) {
                                Pair<WeakReference<Evaluator>, String> p = iterator.next();
                                Evaluator e = p.first.get();
                                if (evaluator == e) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            }
            mapActivity2Evaluator.remove(activity);
        }
    }

    /**
     * Returns an empty Value rather than null when no user info callback was supplied.
     */
    private static void registerTSGetUserInfo(final IUserInfoCallback userInfo) {
        TinyScript.singleInstance().registerFunction("getUserInfo", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                if (userInfo != null) {
                    return new Value(userInfo.get());
                }
                return new Value();
            }
        });
    }

    private static void registerTSABTestApi(final IABTest iabTest) {
        TinyScript.singleInstance().registerFunction("getABVariationValue", 4, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                if (params == null || params.length < 4) {
                    return null;
                }
                // Arguments are the module, variable, default value and extra string, passed to
                // the host A/B test as given. The variation string it returns goes back to the
                // script.
                return new Value(iabTest.getVariation(params[0].stringVal, params[1].stringVal, params[2].stringVal, params[3].stringVal));
            }
        });
        TinyScript.singleInstance().registerFunction("activateServer", 4, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                if (iabTest != null && params != null && params.length >= 1) {
                    iabTest.activateServer(params[0].stringVal);
                }
                return null;
            }
        });
    }

    private static void registerTSSysApi() {
        TinyScript.singleInstance().registerFunction("callNative", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("exitSpot", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("interceptOnBack", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("getUUID", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                return new Value(UUID.randomUUID().toString());
            }
        });
        TinyScript.singleInstance().registerFunction("encodeUrl", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                try {
                    return new Value(URLEncoder.encode(params[0].toString(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("decodeUrl", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                try {
                    return new Value(URLDecoder.decode(params[0].toString(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        TinyScript.singleInstance().registerFunction("getScreenSize", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                Context context = getContext(evaluator);
                if (context != null) {
                    JSONObject json = new JSONObject();
                    // Pixel sizes are divided by density and truncated, so the script sees
                    // density-independent units. For example, 1080 pixels at density 3.0 gives
                    // 360.
                    json.put("width", (int) (DXScreenTool.getScreenWidth(context) / DXScreenTool.getDensity(context)));
                    json.put("height", (int) (DXScreenTool.getScreenHeight(context) / DXScreenTool.getDensity(context)));
                    return new Value(json);
                }
                return null;
            }
        });

        TinyScript.singleInstance().registerFunction("topSafeAreaHeight", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                return new Value(0);
            }
        });
        TinyScript.singleInstance().registerFunction("getStatusBarHeight", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                return new Value(25);
            }
        });


        TinyScript.singleInstance().registerFunction("bottomSafeAreaHeight", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                return new Value(0);
            }
        });

        TinyScript.singleInstance().registerFunction("getSysEnv", 0, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                Context context = getContext(evaluator);
                if (context == null) {
                    return null;
                }

                // os is always present. If the package lookup fails, appVersion is the first put
                // to throw, so appID and noticeState are then missing from the returned object.
                JSONObject json = new JSONObject();
                json.put("os", "android");
                try {
                    json.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                    json.put("appID", context.getPackageName());
                    json.put("noticeState", NotificationManagerCompat.from(context).areNotificationsEnabled() ? "open" : "close");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return new Value(json);
            }
        });



        // Arguments are key, value and a memory flag, and both key and value are stored as text.
        // With the flag true the pair goes to sMemoryCache. Otherwise it goes to the preferences
        // file through apply, which writes to disk in the background. The script gets true once
        // the write is issued.
        TinyScript.singleInstance().registerFunction("writeCache", 3, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                if (params == null || params.length < 3) {
                    return new Value(false);
                }
                if (params[2].type == Value.BOOL && params[2].boolVal) {
                    // 内存缓存
                    sMemoryCache.put(params[0].toString(), params[1].toString());
                    return new Value(true);
                }
                Context context = getContext(evaluator);
                if (context == null) {
                    return new Value(false);
                }
                SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCES_KEY_TINYUI_FILE, Context.MODE_PRIVATE);
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    if (editor != null) {
                        editor.putString(params[0].toString(), params[1].toString());
                        editor.apply();
                        return new Value(true);
                    }
                }
                return new Value(false);
            }
        });
        // The second argument selects the memory store when it is boolean true. An absent key
        // returns null from memory and the preferences default of null from disk.
        TinyScript.singleInstance().registerFunction("readCache", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                if (params == null || params.length < 2) {
                    return null;
                }
                if (params[1].type == Value.BOOL && params[1].boolVal) {
                    // 非持久化存储
                    if (sMemoryCache.containsKey(params[0].toString())) {
                        return new Value(sMemoryCache.get(params[0].toString()));
                    }
                    return null;
                }
                Context context = getContext(evaluator);
                if (context == null) {
                    return null;
                }
                SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCES_KEY_TINYUI_FILE, Context.MODE_PRIVATE);
                if (sp != null) {
                    return new Value(sp.getString(params[0].toString(), null));
                }
                return null;
            }
        });
        // Removes the key from the store chosen by the memory flag; removing an absent key has no
        // effect. The script always gets null.
        TinyScript.singleInstance().registerFunction("removeCache", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                if (params == null || params.length < 2) {
                    return null;
                }
                if (params[1].type == Value.BOOL && params[1].boolVal) {
                    // 非持久化存储
                    if (sMemoryCache.containsKey(params[0].toString())) {
                        sMemoryCache.remove(params[0].toString());
                    }
                    return null;
                }
                Context context = getContext(evaluator);
                if (context == null) {
                    return null;
                }
                SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCES_KEY_TINYUI_FILE, Context.MODE_PRIVATE);
                if (sp != null) {
                    sp.edit().remove(params[0].toString()).apply();
                }
                return null;
            }
        });
        // Returns the gzip-compressed string form of the first argument, encoded as Base64 text.
        TinyScript.singleInstance().registerFunction("gzip", 1, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] params) {
                return new Value(gzipCompress(params[0].toString()));
            }
        });
    }

    /**
     * Plugins created through the manager are released when their activity is destroyed. The
     * registration adds this destroy callback once.
     */
    private static void registerTSExecutePlugin() {
        ActivityDestroyListener.addCallback(new ActivityDestroyListener.Callback() {
            @Override
            public void onDestroy(Activity activity) {
                TinyUIPluginManager.release(activity);
            }
        });

        TinyScript.singleInstance().registerFunction("executePlugin", 4, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] params) {
                // Arguments are plugin name, action, an argument string and a closure. Success
                // invokes the closure with (true, data) and errors with (false, message); a
                // non-closure fourth argument ignores the result.
                TinyUIPluginManager.execute(getContext(evaluator), params[0].stringVal, params[1].stringVal, params[2].toString(), new Plugin.Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (params[3].type == Value.CLOSURE) {
                            invoke(evaluator, params[3].closureId, new Args(true, o));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (params[3].type == Value.CLOSURE) {
                            invoke(evaluator, params[3].closureId, new Args(false, msg));
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Same contract as executePlugin, but routed to TinyUIWVPluginManager, whose per-activity
     * state is cleared on destroy.
     */
    private static void registerTSExecuteWVPlugin() {
        ActivityDestroyListener.addCallback(new ActivityDestroyListener.Callback() {
            @Override
            public void onDestroy(Activity activity) {
                TinyUIWVPluginManager.onDestroy(activity);
            }
        });

        TinyScript.singleInstance().registerFunction("executeWVPlugin", 4, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, final Value[] params) {
                TinyUIWVPluginManager.execute(getContext(evaluator), params[0].stringVal, params[1].stringVal, params[2].toString(), new Plugin.Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (params[3].type == Value.CLOSURE) {
                            invoke(evaluator, params[3].closureId, new Args(true, o));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (params[3].type == Value.CLOSURE) {
                            invoke(evaluator, params[3].closureId, new Args(false, msg));
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Passes the template name and version as strings, or null for a null value, to the host and
     * returns whatever JSON object it gives back.
     */
    private static void registerTSDXTemplates(final IDXTemplates dxTemplates) {
        TinyScript.singleInstance().registerFunction("getDXTemplates", 2, new TinyScript.Callable() {
            @Override
            public Value call(Evaluator evaluator, Value[] values) {
                if (values == null || values.length < 2) {
                    return null;
                }
                String name = values[0] == null ? null : values[0].toString();
                String version = values[1] == null ? null : values[1].toString();
                return new Value(dxTemplates.getDXTemplates(name, version));
            }
        });
    }


    private static void uploadPhoto(final ILoadingDlgCallback loadingDlg, final IImageUploaderCallback uploader, final Evaluator evaluator, final String closureId, Context context, ArrayList<String> images) {
        if (images == null) {
            return;
        }
        loadingDlg.show(context);
        final WeakReference<Evaluator> ref = new WeakReference<>(evaluator);
        uploader.upload(images, new IImageUploaderCallback.Callback() {
            @Override
            public void call(List<String> imgUrls) {
                final Evaluator extraEval = ref.get();
                if (extraEval != null) {
                    if (isActivityFinishing(extraEval)) {
                        return;
                    }
                    loadingDlg.hide();
                    if (imgUrls != null) {
                        JSONArray a = new JSONArray();
                        a.addAll(imgUrls);
                        invoke(extraEval, closureId, new Args(a));
                    }
                }
            }
        });
    }

    /**
     * Returns true when the arguments are missing or too few, so callers return early on true.
     */
    private static boolean checkParams(Value[] params, int size) {
        if (params == null || params.length < size) {
            return true;
        }
        return false;
    }

    /**
     * A null style object gives 0. Otherwise the raw value under the key is converted by
     * ScreenTool.getPx, with 0 as its fallback.
     */
    private static int getPxFromJson(Context context, JSONObject json, String key) {
        if (json == null) {
            return 0;
        }
        int px = ScreenTool.getPx(context, json.get(key), 0);
        return px;
    }

    /**
     * Any string Color.parseColor rejects, including a missing key, yields 0, which is a fully
     * transparent color. For example, "#FF0000" gives opaque red.
     */
    private static int getColorFromJson(JSONObject json, String key) {
        if (json == null) {
            return 0;
        }
        String textColorStr = json.getString(key);
        int textColor = 0;
        try {
            textColor = Color.parseColor(textColorStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textColor;
    }

    /**
     * Null or empty input is returned unchanged rather than compressed. The stream is closed
     * before the bytes are read, because the gzip trailer is written on close. Base64.DEFAULT
     * inserts line breaks into longer output.
     */
    private static String gzipCompress(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. It returns null for a null context
     * or for a chain that ends without an Activity, such as the application context.
     */
    private static Activity getActivityByContext(Context _ctx) {
        Context ctx = _ctx;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /**
     * Reports false whenever no activity can be resolved, so pages hosted without an activity are
     * never treated as finishing.
     */
    private static boolean isActivityFinishing(Evaluator evaluator) {
        Context context = getContext(evaluator);
        Activity activity = null;
        if (context != null && (activity = getActivityByContext(context)) != null) {
            if (activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    private static final String TAG = "TinyUI";
    /**
     * OrangeConfig namespace holding the script path to version entries watched by init.
     */
    private static final String SYNC_ORANGE_KEY = "sync_tinyscript";
}
