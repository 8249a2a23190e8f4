/*
 * Keeps static state for setting up the DinamicX rendering engine once per process: the app
 * context, a debug flag, and optional caller-supplied maps of data parsers, event handlers and
 * widget builders. initDX builds three long-keyed arrays holding the built-in event handlers,
 * widget builders and data parsers, and merges the caller maps into them. It then hands the arrays
 * and the debug flag to AliDinamicX.init and marks itself done. The maps and the flag are read
 * only inside initDX, so the add and setDebugable calls must come before the first successful
 * init; later calls still change what the getters return but never reach the engine. Setup
 * failures are reported through LstTracker instead of being thrown to the caller.
 */
package com.alibaba.wireless.mmc.mmc_dx;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.tinyui.dinamic.DXEventHandlerTSCall;
import com.alibaba.wireless.lst.tinyui.dinamic.DXEventHandlerTSEvent;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.mmc.mmc_dx.action.DXDismissEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerActionsHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerCopyText;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerEvent;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerListExpose;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerOpenUrl;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerSet;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerToast;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerUTClick;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerUTExpose;
import com.alibaba.wireless.mmc.mmc_dx.action.DXLst_ut_clickEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXLst_ut_exposureEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXTXUpdateNotificationEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXUpdateLayoutOffsetEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXUtClickEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXUt_next_propertyEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserAddObject;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserArrayDel;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserConcat2;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserDateFmt;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserFormatTextNum;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserGetPageName;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserGetPageSpm;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserJsonString;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserJsonString2;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserList;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserLstArrayTextFormat;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserLstJson2RichText;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserLstParseToString;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserLstTextFormat;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserLst_remain_time;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserMap;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserPriceFmt;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserPrice_normalize;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserSpan;
import com.alibaba.wireless.mmc.mmc_dx.parser.DXDataParserTo_json_array;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXFlipRollViewWidgetNode;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXLSLottieWidgetNode;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXLSQRImageWidgetNode;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXLSTFlowLayoutWidgetNode;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXLSTMultiLineTextInputWidgetNode;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXLSTSpannableTextViewWidgetNode;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXLSTTabBarWidgetNode;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXLSTTextInputWidgetNode;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXLstPriceTextViewWidgetNode;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXLstRichTextViewWidgetNode;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXQuantityChosenViewWidgetNode;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXXIconFontViewWidgetNode;
import com.taobao.android.dinamicx.AliDinamicX;
import com.taobao.android.dinamicx.DXGlobalInitConfig;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.template.DXTemplateDBManager;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.Map;

public class TurboX {
    /**
     * Set by initDX before any other setup step and read back through getAppContext when calling
     * AliDinamicX.init. It is null until initDX first runs, and it keeps the new context even when
     * the setup after it fails.
     */
    private static Context mAppContext;
    /**
     * Passed to AliDinamicX.init as its debug argument, so it has to be set before the first
     * successful initDX; changing it afterwards only alters what isDebugable returns.
     */
    private static boolean isDebugable;

    public static Context getAppContext() {
        return mAppContext;
    }

    public static boolean isDebugable() {
        return isDebugable;
    }

    public static void setDebugable(boolean b) {
        isDebugable = b;
    }

    /**
     * Caller-supplied entries keyed by the same long ids as the built-ins below, merged in only
     * while initDX runs; each map stays null until its add method is called.
     */
    private static Map<Long, IDXDataParser> dataParserMap;
    private static Map<Long, IDXEventHandler> eventHandlerMap;
    private static Map<Long, IDXBuilderWidgetNode> widgetNodeMap;

    /**
     * Stores the given map reference in place of any earlier one rather than merging with it, so a
     * second call drops the first map's entries. Entries put into the same map object before
     * initDX runs are still picked up.
     */
    public static void addDataParser(Map<Long, IDXDataParser> dataParserMap) {
        TurboX.dataParserMap = dataParserMap;
    }

    public static void addEventHandler(Map<Long, IDXEventHandler> eventHandlerMap) {
        TurboX.eventHandlerMap = eventHandlerMap;
    }

    public static void addWidgetNode(Map<Long, IDXBuilderWidgetNode> widgetNodeMap) {
        TurboX.widgetNodeMap = widgetNodeMap;
    }

    public static Map<Long, IDXDataParser> getDataParserMap() {
        return dataParserMap;
    }

    public static Map<Long, IDXEventHandler> getEventHandlerMap() {
        return eventHandlerMap;
    }

    public static Map<Long, IDXBuilderWidgetNode> getWidgetNodeMap() {
        return widgetNodeMap;
    }

    /**
     * Becomes true only after AliDinamicX.init returns; an exception earlier leaves it false, so
     * the next call repeats the whole setup from the start.
     */
    private static boolean INITED = false;

    /** The name the pages and TurboXJob call: sets up the DX engine the templates render with. */
    public static void init(Context context) {
        initDX(context);
    }

    public static void initDX(Context context) {
        // After one successful setup every later call returns here, so a new context, debug flag
        // or caller map passed at that point has no effect on the engine.
        if (INITED) {
            return;
        }
        try {
            mAppContext = context;
            // The template database is initialised under the name "dinamicx" before the engine
            // configuration is assembled.
            DXTemplateDBManager.getInstance().init(context, "dinamicx");
            DXGlobalInitConfig.Builder b = new DXGlobalInitConfig.Builder();
            // step 1. 注册所有的自定义事件处理器和控件
            DXLongSparseArray dsEventHandlerArray = new DXLongSparseArray(10);
            // Each handler is stored under the long id the engine looks it up by; the initial
            // capacity of 10 only sizes the array, which grows as more entries are put.
            dsEventHandlerArray.put(5363056673641001577L, new DXEventHandlerTSCall());
            dsEventHandlerArray.put(6766935377353808496L, new DXEventHandlerTSEvent());

            dsEventHandlerArray.put(-8053491455135314494L, new DXEventHandlerOpenUrl());
            dsEventHandlerArray.put(7532476064482811112L, new DXEventHandlerCopyText());
            dsEventHandlerArray.put(17468903157255L, new DXEventHandlerEvent());
            dsEventHandlerArray.put(7062561434371384406L, new DXEventHandlerUTClick());
            dsEventHandlerArray.put(526909383L, new DXEventHandlerSet());
            dsEventHandlerArray.put(-4790707899880601027L, new DXEventHandlerActionsHandler());
            dsEventHandlerArray.put(4449171802169051878L, new DXEventHandlerToast());
            dsEventHandlerArray.put(-3765539277089161266L, new DXEventHandlerUTExpose());
            dsEventHandlerArray.put(-3756822370948931239L, new DXEventHandlerListExpose());

            dsEventHandlerArray.put(3882981494769417913L, new DXDismissEventHandler());
            dsEventHandlerArray.put(4564415311301848186L, new DXUpdateLayoutOffsetEventHandler());
            dsEventHandlerArray.put(-8321827733889954038L, new DXTXUpdateNotificationEventHandler());
            dsEventHandlerArray.put(-4501966506631929684L, new DXUtClickEventHandler());
            dsEventHandlerArray.put(-3350878659816456828L, new DXLst_ut_exposureEventHandler());
            dsEventHandlerArray.put(6482719666753916428L, new DXLst_ut_clickEventHandler());
            dsEventHandlerArray.put(-6726683075517188613L, new DXUt_next_propertyEventHandler());

            // Caller entries are put after the built-ins, so for an id already used above the
            // caller's handler is the one put last. Entries with a null key are skipped, while
            // null values are put as given. The loop is passed over when CollectionUtils reports
            // the map as empty.
            if (!CollectionUtils.isEmpty(eventHandlerMap)) {
                for (Map.Entry<Long, IDXEventHandler> handlerEntry : eventHandlerMap.entrySet()) {
                    if (handlerEntry.getKey() != null) {
                        dsEventHandlerArray.put(handlerEntry.getKey(), handlerEntry.getValue());
                    }
                }
            }

            DXLongSparseArray dxWidgetNodeArray = new DXLongSparseArray(10);
            dxWidgetNodeArray.put(3307414197001491560L, new DXLSTTabBarWidgetNode.Builder());
            // Some widget ids are computed here by DXHashUtil.hash from a name string instead of
            // being written as long literals; both kinds share one array.
            dxWidgetNodeArray.put(DXHashUtil.hash("XIconFont"), new DXXIconFontViewWidgetNode.Builder());
            dxWidgetNodeArray.put(DXHashUtil.hash("LSLottie"), new DXLSLottieWidgetNode.Builder());
            dxWidgetNodeArray.put(DXHashUtil.hash("LSQRImage"), new DXLSQRImageWidgetNode.Builder());
            dxWidgetNodeArray.put(-676474610327601642L, new DXLSTFlowLayoutWidgetNode.Builder());
            dxWidgetNodeArray.put(-6858840903790594708L, new DXQuantityChosenViewWidgetNode.Builder());
            dxWidgetNodeArray.put(444773404280587444L, new DXLSTTextInputWidgetNode.Builder());
            dxWidgetNodeArray.put(-4465011186249855797L, new DXFlipRollViewWidgetNode.Builder());
            dxWidgetNodeArray.put(3307414197001491560L, new DXLSTTabBarWidgetNode.Builder());
            dxWidgetNodeArray.put(-4694842846400260528L, new DXLSTMultiLineTextInputWidgetNode.Builder());
            dxWidgetNodeArray.put(753635364417813512L, new DXLstRichTextViewWidgetNode.Builder());
            dxWidgetNodeArray.put(5788905532784996315L, new DXLSTSpannableTextViewWidgetNode.Builder());
            dxWidgetNodeArray.put(-2859518159474911626L, new DXLstPriceTextViewWidgetNode.Builder());

            // Merged in the same way as the event handlers: caller builders come after the
            // built-ins, and null keys are skipped.
            if (!CollectionUtils.isEmpty(widgetNodeMap)) {
                for (Map.Entry<Long, IDXBuilderWidgetNode> nodeEntry : widgetNodeMap.entrySet()) {
                    if (nodeEntry.getKey() != null) {
                        dxWidgetNodeArray.put(nodeEntry.getKey(), nodeEntry.getValue());
                    }
                }
            }
            // step 2. 注册所有的自定义函数解析器
            DXLongSparseArray dxDataParserArray = new DXLongSparseArray(10);
            dxDataParserArray.put(4730602580214849585L, new DXDataParserConcat2());
            dxDataParserArray.put(2034719065983598412L, new DXDataParserDateFmt());
            dxDataParserArray.put(-632784335579724350L, new DXDataParserPriceFmt());
            dxDataParserArray.put(523333449L, new DXDataParserMap());
            dxDataParserArray.put(3822203794210074490L, new DXDataParserJsonString());
            dxDataParserArray.put(-2551057843602058579L, new DXDataParserJsonString2());
            dxDataParserArray.put(37901723414L, new DXDataParserSpan());
            dxDataParserArray.put(35873965760L, new DXDataParserList());
            dxDataParserArray.put(-3390819002142334329L, new DXDataParserTo_json_array());
            dxDataParserArray.put(7201529884942804344L, new DXDataParserLstParseToString());
            dxDataParserArray.put(-7430158076636684727L, new DXDataParserGetPageName());
            dxDataParserArray.put(-1385689483008418569L, new DXDataParserGetPageSpm());
            dxDataParserArray.put(-3868911591858555995L, new DXDataParserArrayDel());
            dxDataParserArray.put(-5950180124142862199L, new DXDataParserAddObject());
            dxDataParserArray.put(-4288096152859993237L, new DXDataParserFormatTextNum());
            dxDataParserArray.put(4783895106239938126L, new DXDataParserLstTextFormat());
            dxDataParserArray.put(3521874935911495258L, new DXDataParserLstJson2RichText());
            dxDataParserArray.put(4581911100739723602L, new DXDataParserPrice_normalize());
            dxDataParserArray.put(7757824387432672843L, new DXDataParserLst_remain_time());
            dxDataParserArray.put(1837410704715657042L, new DXDataParserLstArrayTextFormat());

            // Same merge rule again: caller parsers are put after the built-in ones, and entries
            // with a null key never reach the array.
            if (!CollectionUtils.isEmpty(dataParserMap)) {
                for (Map.Entry<Long, IDXDataParser> dataParserEntry : dataParserMap.entrySet()) {
                    if (dataParserEntry.getKey() != null) {
                        dxDataParserArray.put(dataParserEntry.getKey(), dataParserEntry.getValue());
                    }
                }
            }
            // The arrays go into the builder only after every merge has finished, so caller maps
            // must be set before initDX runs for their entries to count.
            b.withDxWidgetMap(dxWidgetNodeArray);
            b.withDxEventHandlerMap(dsEventHandlerArray);
            b.withDxDataParserMap(dxDataParserArray);
            //step 3.init dinamic x
            AliDinamicX.init(getAppContext(), b, isDebugable());
            INITED = true;
        } catch (Exception e) {
            // Any Exception thrown by the steps above is swallowed here and sent as a
            // "TurboXHelper" custom event with control "init_error" and the full stack trace as a
            // string. Throwables that are not Exceptions are not caught and propagate to the
            // caller.
            LstTracker.newCustomEvent("TurboXHelper").control("init_error").property("exception", Log.getStackTraceString(e)).send();
        }
    }
}
