// Stand-in for the DinamicX engine (outside renderer, not fetched): no template is downloaded or
// drawn. It keeps its own and the global widgets, event handlers and template functions, makes a
// plain DXRootView per template, keeps the data rendered into it, and calls the registered
// handlers/functions as the renderer would (dispatchEvent / evalDataParser). A template whose file
// the server replacement holds (seed "dinamicxTemplateFiles", by the template's URL: a root widget's
// id and, by attribute id, the data key or dotted path each attribute is bound to) gets that registered widget,
// built with the rendered data, as the root view's content. An attribute the file gives a list of
// {text} instead of a data key takes that list, each ${key} (or ${path}) in a text filled from the data (the
// template's own words and the data's). A file binds its node's events (event id: the handler id and its
// arguments, filled from the data as attributes are); a card of several controls lists its nodes
// ("nodes"), each with its widget, attributes and events, drawn one under another; a list's node
// ("items") is drawn for each item of the list, bound to it, and its handlers get the item as their
// subData; an attribute's path holding ${key} is filled from the item and read from the card's data.
// A tap on a node's view, or the widget's own event, posts the bound event to its handler.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.DXTemplateDBManager;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DinamicXEngine {
    private static Context applicationContext;

    private final DXEngineConfig config;
    private final DXLongSparseArray<IDXEventHandler> eventHandlers = new DXLongSparseArray<>();
    private final DXLongSparseArray<IDXDataParser> dataParsers = new DXLongSparseArray<>();
    private final DXLongSparseArray<IDXBuilderWidgetNode> widgets = new DXLongSparseArray<>();
    private final List<IDXNotificationListener> listeners = new ArrayList<>();
    private DXRemoteTimeInterface remoteTime;

    public DinamicXEngine(DXEngineConfig config) {
        this.config = config;
    }

    public static void initialize(Context context, DXGlobalInitConfig config) {
        applicationContext = context == null ? null : context.getApplicationContext();
        if (config != null) {
            copy(config.eventHandlers, DXGlobalCenter.getGlobalEventHandlerMap());
            copy(config.dataParsers, DXGlobalCenter.getGlobalDataParserMap());
            copy(config.widgets, DXGlobalCenter.getGlobalWidgetMap());
        }
    }

    private static <E> void copy(DXLongSparseArray<E> from, DXLongSparseArray<E> to) {
        for (int i = 0; from != null && i < from.size(); i++) {
            to.put(from.keyAt(i), from.valueAt(i));
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public DXEngineConfig getConfig() {
        return config;
    }

    public boolean registerEventHandler(long id, IDXEventHandler handler) {
        eventHandlers.put(id, handler);
        return handler != null;
    }

    public boolean registerDataParser(long id, IDXDataParser parser) {
        dataParsers.put(id, parser);
        return parser != null;
    }

    public boolean registerWidget(long id, IDXBuilderWidgetNode widget) {
        widgets.put(id, widget);
        return widget != null;
    }

    public IDXEventHandler getEventHandler(long id) {
        IDXEventHandler h = eventHandlers.get(id);
        return h != null ? h : DXGlobalCenter.getGlobalEventHandlerMap().get(id);
    }

    public IDXDataParser getDataParser(long id) {
        IDXDataParser p = dataParsers.get(id);
        return p != null ? p : DXGlobalCenter.getGlobalDataParserMap().get(id);
    }

    public IDXBuilderWidgetNode getWidget(long id) {
        IDXBuilderWidgetNode w = widgets.get(id);
        return w != null ? w : DXGlobalCenter.getGlobalWidgetMap().get(id);
    }

    public void registerDXRemoteTimeImpl(DXRemoteTimeInterface remoteTime) {
        this.remoteTime = remoteTime;
    }

    public long getRemoteTime() {
        return remoteTime == null ? System.currentTimeMillis() : remoteTime.fetchRemoteTimeSync();
    }

    public void registerNotificationListener(IDXNotificationListener listener) {
        listeners.add(listener);
    }

    /** the template as the engine holds it, or null before it is downloaded */
    public DXTemplateItem fetchTemplate(DXTemplateItem item) {
        return DXTemplateDBManager.getInstance().find(item);
    }

    /** templates are not fetched (the renderer draws nothing); each becomes held and is reported finished */
    public void downLoadTemplates(List<DXTemplateItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        final DXNotificationResult result = new DXNotificationResult();
        for (DXTemplateItem item : items) {
            if (item != null && item.name != null) {
                DXTemplateDBManager.getInstance().store(item);
                result.finishedTemplateItems.add(item);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IDXNotificationListener l : new ArrayList<>(listeners)) {
                    l.onNotificationListener(result);
                }
            }
        });
    }

    public DXResult<DXRootView> createView(Context context, ViewGroup parent, DXTemplateItem item) {
        DXRootView rootView = new DXRootView(context);
        rootView.setDxTemplateItem(item);
        DXRuntimeContext runtimeContext = new DXRuntimeContext(this, context);
        runtimeContext.setRootView(rootView);
        runtimeContext.setNativeView(rootView);
        rootView.setRuntimeContext(runtimeContext);
        return new DXResult<>(rootView);
    }

    public DXResult<DXRootView> renderTemplate(DXRootView rootView, JSONObject data) {
        if (rootView != null) {
            rootView.setData(data);
            if (rootView.getRuntimeContext() != null) {
                rootView.getRuntimeContext().setSubData(data);
            }
            renderRootWidget(rootView, data);
        }
        return new DXResult<>(rootView);
    }

    private void renderRootWidget(DXRootView rootView, JSONObject data) {
        DXTemplateItem item = rootView.getDxTemplateItem();
        JSONObject file = item == null ? null : localgateway.Gateway.getInstance().store().object("dinamicxTemplateFiles")
                .getJSONObject(item.templateUrl);
        if (file == null) {
            return;
        }
        JSONArray files = file.containsKey("nodes") ? file.getJSONArray("nodes") : new JSONArray().fluentAdd(file);
        List<DXWidgetNode> nodes = new ArrayList<>();
        for (Object f : files) {
            // a list's node ("items": the list's path) is drawn for each item, bound to it, in a context whose subData is the item
            boolean list = ((JSONObject) f).containsKey("items");
            Object items = list ? bound(((JSONObject) f).get("items"), data) : new JSONArray().fluentAdd(data);
            for (Object each : items instanceof JSONArray ? (JSONArray) items : new JSONArray()) {
                DXRuntimeContext context = rootView.getRuntimeContext();
                if (list) {
                    context = new DXRuntimeContext(this, rootView.getContext());
                    context.setRootView(rootView);
                    context.setSubData(each);
                }
                DXWidgetNode node = buildNode((JSONObject) f, (JSONObject) each, context);
                if (node == null) {
                    return;
                }
                nodes.add(node);
            }
        }
        DXWidgetNode root = nodes.size() == 1 ? null : new DXWidgetNode();
        for (DXWidgetNode node : root == null ? new ArrayList<DXWidgetNode>() : nodes) {
            root.addChild(node);
        }
        rootView.getRuntimeContext().setWidgetNode(root != null ? root : nodes.get(0));
        rootView.removeAllViews();
        final View view;
        if (root == null) {
            view = nodes.get(0).createView(rootView.getContext());
        } else { // a card of several controls: its nodes one under another
            LinearLayout column = new LinearLayout(rootView.getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            for (DXWidgetNode node : nodes) {
                column.addView(node.createView(rootView.getContext()));
            }
            view = column;
        }
        rootView.addView(view);
        if (rootView.isLaidOut()) { // rendered again, maybe while its parents are laid out (a list binding a row): laid out at once and after
            view.measure(View.MeasureSpec.makeMeasureSpec(rootView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.post(view::requestLayout);
        }
    }

    /** a node of the file: its registered widget, its attributes and its events (event id: handler id, then its arguments) */
    private DXWidgetNode buildNode(JSONObject file, JSONObject data, DXRuntimeContext runtimeContext) {
        IDXBuilderWidgetNode builder = getWidget(file.getLongValue("widget"));
        if (builder == null) {
            return null;
        }
        DXWidgetNode node = builder.build(null);
        node.setDXRuntimeContext(runtimeContext);
        JSONObject attributes = file.getJSONObject("attributes");
        for (String id : attributes.keySet()) { // a path holding ${key} is filled from the node's data (a list's item), then read from the card's data
            Object a = attributes.get(id);
            node.setAttribute(Long.parseLong(id), a instanceof String && ((String) a).contains("${")
                    ? bound(fill(new JSONArray().fluentAdd(new JSONObject().fluentPut("text", a)), data).getJSONObject(0).getString("text"), runtimeContext.getRootView().getData())
                    : bound(a, data));
        }
        JSONObject events = file.getJSONObject("events");
        for (String id : events == null ? new ArrayList<String>() : events.keySet()) {
            JSONArray binding = events.getJSONArray(id);
            Object[] args = new Object[binding.size() - 1];
            for (int i = 0; i < args.length; i++) { // "${path}" is the data there, a text holding ${key} is filled, others are as written
                Object arg = binding.get(i + 1);
                String text = arg instanceof String ? (String) arg : null;
                args[i] = text == null || !text.contains("${") ? arg
                        : text.matches("\\$\\{[\\w.]+}") ? bound(text.substring(2, text.length() - 1), data)
                        : fill(new JSONArray().fluentAdd(new JSONObject().fluentPut("text", text)), data).getJSONObject(0).getString("text");
            }
            node.bindEvent(Long.parseLong(id), binding.getLongValue(0), args);
        }
        return node;
    }

    /** an attribute's value: a list of {text} filled from the data, or the data at a key or dotted path */
    private static Object bound(Object bound, JSONObject data) {
        if (bound instanceof JSONArray) {
            return fill((JSONArray) bound, data);
        }
        Object value = data;
        for (String key : String.valueOf(bound).split("\\.")) { // a data path: keys of nested objects
            value = value instanceof JSONObject ? ((JSONObject) value).get(key) : null;
        }
        return value;
    }

    private static JSONArray fill(JSONArray texts, JSONObject data) {
        JSONArray filled = new JSONArray();
        for (Object t : texts) {
            JSONObject text = (JSONObject) ((JSONObject) t).clone();
            Matcher m = Pattern.compile("\\$\\{([\\w.]+)}").matcher(text.getString("text"));
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                Object value = bound(m.group(1), data);
                m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
            }
            filled.add(text.fluentPut("text", m.appendTail(sb).toString()));
        }
        return filled;
    }

    public void onRootViewAppear(DXRootView rootView, int position) {
    }

    /** calls the handler registered under handlerId, as the renderer does for a bound event */
    public boolean dispatchEvent(long handlerId, DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        IDXEventHandler handler = getEventHandler(handlerId);
        if (handler == null) {
            return false;
        }
        handler.prepareBindEventWithArgs(args, runtimeContext);
        handler.handleEvent(event, args, runtimeContext);
        return true;
    }

    /** calls the template function registered under parserId, as the renderer does for an expression */
    public Object evalDataParser(long parserId, Object[] args, DXRuntimeContext runtimeContext) {
        IDXDataParser parser = getDataParser(parserId);
        return parser == null ? null : parser.evalWithArgs(args, runtimeContext);
    }
}
