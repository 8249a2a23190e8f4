/*
 * Builds and renders DinamicX template views for TinyUI, tagging each created root view with a
 * tiny-script Evaluator and an optional alias. A template the router can already fetch is created
 * directly. Otherwise a ShellView placeholder is returned at once and filled on the main thread
 * when the downloader delivers the item, and any data that render stored on the shell in the
 * meantime is then rendered. Once a name-plus-version key has taken the shell path, this instance
 * always takes it for that key. render and onAppear accept either a root view or the shell around
 * it, and release disposes the pending download subscriptions.
 */
package com.alibaba.wireless.lst.tinyui.dinamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyui.R;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tinyui.container.TinyUITplManager;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRemoteTimeInterface;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Widgets, parsers and event handlers registered through the static register methods
 * are applied to the engine of every instance created afterwards.
 */
public class DXViewCreator {

    /**
     * Notified with the requested URL when a download begins. It is notified again with the
     * delivered item's URL on success, or with the requested URL on error.
     */
    public interface DXViewCreatorListener {
        void onStartDownload(String url);

        void onEndDownload(String url);

    }

    /**
     * Static registries copied into the router of each new instance by register(). Entries added
     * after an instance is built do not reach that instance.
     */
    private static DXLongSparseArray<IDXBuilderWidgetNode> sWidgetNodeMap;
    private static DXLongSparseArray<IDXDataParser> sParserMap;
    private static DXLongSparseArray<IDXEventHandler> sEventHandlerMap;


    public static void registerWidget(long widgetId, IDXBuilderWidgetNode node) {
        if (sWidgetNodeMap == null) {
            sWidgetNodeMap = new DXLongSparseArray<>();
        }
        sWidgetNodeMap.put(widgetId, node);
    }

    public static void registerParser(long widgetId, IDXDataParser node) {
        if (sParserMap == null) {
            sParserMap = new DXLongSparseArray<>();
        }
        sParserMap.put(widgetId, node);
    }

    public static void registerEventHandler(long widgetId, IDXEventHandler node) {
        if (sEventHandlerMap == null) {
            sEventHandlerMap = new DXLongSparseArray<>();
        }
        sEventHandlerMap.put(widgetId, node);
    }



    /**
     * Placeholder returned while a template downloads. It later holds the DXRootView, which render
     * and onAppear look up through getDXRootView.
     */
    public static class ShellView extends FrameLayout {

        private DXRootView mDXRootView;

        public ShellView(Context context) {
            super(context);
        }

        public ShellView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ShellView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void addDXRootView(DXRootView dxRootView) {
            // Clears the minimum height that render may have set on an empty shell, so the real
            // view alone decides the size.
            setMinimumHeight(0);
            mDXRootView = dxRootView;
            addView(dxRootView);
        }

        public DXRootView getDXRootView() {
            return mDXRootView;
        }
    }

    /**
     * Keys that have already taken the download path. The set is only added to, so for this
     * instance those keys never try direct creation again.
     */
    private Set<String> mSetIfCreateShellView = new HashSet<>();

    private DinamicXEngineRouter mDinamicXEngineRouter;
    private DXTemplateDownloader mDXTemplateDownloader;

    /**
     * Holds only the most recent subscription, while mCompositeDisposable holds all of them.
     */
    private Disposable mDisposable;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private DXViewCreatorListener mDXViewCreatorListener;

    public DXViewCreator(){
        DXEngineConfig config = new DXEngineConfig.Builder(null)
                .withDowngradeType(1)
                .build();
        mDinamicXEngineRouter = new DinamicXEngineRouter(config);
        // The downloader registers its notification listener on this router, so downloads started
        // through it report back here.
        mDXTemplateDownloader = new DXTemplateDownloader(mDinamicXEngineRouter);
        if (mDinamicXEngineRouter != null) {
            DinamicXEngine dinamicXEngine = mDinamicXEngineRouter.getEngine();
            if (dinamicXEngine != null) {
                // Remote time comes from TinyUI's server-timestamp provider, and is 0 when none is
                // set.
                dinamicXEngine.registerDXRemoteTimeImpl(new DXRemoteTimeInterface() {
                    @Override
                    public long fetchRemoteTimeSync() {
                        TinyUI.IServerTimeStamp serverTimeStamp = TinyUI.getServerTimeStamp();
                        if (serverTimeStamp != null) {
                            return serverTimeStamp.getCurrentTimeStamp();
                        }
                        return 0;
                    }
                });
            }
        }

        register(mDinamicXEngineRouter);
    }

    /**
     * Copies each static widget, parser and event-handler registration into the given router,
     * visiting entries by index in each sparse array.
     */
    private void register(DinamicXEngineRouter dinamicXEngineRouter) {
        int mapSize;
        //register widget begin
        if (sWidgetNodeMap != null) {
            mapSize = sWidgetNodeMap.size();
            for (int index = 0; index < mapSize; index++) {
                long key = sWidgetNodeMap.keyAt(index);
                dinamicXEngineRouter.registerWidget(key,
                        sWidgetNodeMap.get(key));
            }
        }

        if (sParserMap != null) {
            mapSize = sParserMap.size();
            for (int index = 0; index < mapSize; index++) {
                long key = sParserMap.keyAt(index);
                dinamicXEngineRouter.registerDataParser(key, sParserMap.get(key));
            }
        }

        if (sEventHandlerMap != null) {
            mapSize = sEventHandlerMap.size();
            for (int index = 0; index < mapSize; index++) {
                long key = sEventHandlerMap.keyAt(index);
                dinamicXEngineRouter.registerEventHandler(key, sEventHandlerMap.get(key));
            }
        }

    }

    public void setDXViewCreatorListener(DXViewCreatorListener listener) {
        mDXViewCreatorListener = listener;
    }

    public View create(final Context context, String bizName, String downUrl, int version) {
        return create(context, bizName, downUrl, version, null, null);
    }

    /**
     * The version must parse as an int. Input such as "v2" throws NumberFormatException, and the
     * caller then gets an empty ShellView with no download started, the same as for any exception
     * from the inner create.
     */
    public View create(final Context context, String bizName, String downUrl, String version, String alias, Evaluator evaluator) {
        try {
            return create(context, bizName, downUrl, Integer.parseInt(version), alias, evaluator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ShellView(context);
    }

    public View create(final Context context, String bizName, final String downUrl, int version, final String alias, final Evaluator evaluator) {
        if (mDinamicXEngineRouter == null && mDXTemplateDownloader == null) {
            return null;
        }

        // Key for mSetIfCreateShellView, made by concatenation: name "card" and version 12 give
        // "card12".
        String uniqueId = bizName + version;
        final TinyUITplManager.TemplateItem templateItem = new TinyUITplManager.TemplateItem();
        templateItem.template.name = bizName;
        templateItem.template.templateUrl = downUrl;
        templateItem.template.version = version;

        //fetchTemplate
        if (!mSetIfCreateShellView.contains(uniqueId) && mDinamicXEngineRouter.fetchTemplate(templateItem.template) != null) {
            //createView
            DXResult<DXRootView> resultDXResult = mDinamicXEngineRouter.createView(context, null, templateItem.template);
            // The direct view is returned only when creation succeeds and an evaluator is given.
            // Otherwise control continues to the shell path below and starts a download.
            if (resultDXResult != null && resultDXResult.result != null && evaluator != null) {
                resultDXResult.result.setTag(R.id.dx_tag_for_tiny_evaluator, evaluator);

                if (!TextUtils.isEmpty(alias)) {
                    resultDXResult.result.setTag(R.id.dx_tag_for_tiny_template_alias, alias);
                }

                return resultDXResult.result;
            }
        }

        // Fall back to a placeholder that receives the template view once it is downloaded
        mSetIfCreateShellView.add(uniqueId);
        // Returned immediately and empty, until the subscription below attaches the downloaded
        // view.
        final ShellView shellView = new ShellView(context);
        // Held weakly, so the pending subscription does not keep the evaluator alive. If it has
        // been collected before delivery, the view gets no evaluator tag.
        final WeakReference<Evaluator> ref = new WeakReference<>(evaluator);

        if (mDXViewCreatorListener != null) {
            mDXViewCreatorListener.onStartDownload(downUrl);
        }

        // Every subscription is kept, and release() disposes all of them.
        mDisposable= mDXTemplateDownloader.getObservableForDownload(templateItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DXTemplateItem>() {
                    @Override
                    public void accept(DXTemplateItem dxTemplateItem) {
                        // A delivered item is used to create the view, attach it to the shell and
                        // render any data already stored there.
                        if (dxTemplateItem == null) {
                            return;
                        }
                        if (mDXViewCreatorListener != null) {
                            mDXViewCreatorListener.onEndDownload(dxTemplateItem.templateUrl);
                        }

                        // Creation uses the delivered item, which comes from the router's
                        // notification rather than the template object requested above.
                        DXResult<DXRootView> resultDXResult = mDinamicXEngineRouter.createView(context, null, dxTemplateItem);
                        if (resultDXResult != null && resultDXResult.result != null) {
                            Evaluator obj = ref.get();
                            if (obj != null) {
                                resultDXResult.result.setTag(R.id.dx_tag_for_tiny_evaluator, obj);
                            }

                            if (!TextUtils.isEmpty(alias)) {
                                resultDXResult.result.setTag(R.id.dx_tag_for_tiny_template_alias, alias);
                            }

                            shellView.addDXRootView(resultDXResult.result);

                            // Data passed to render before the download finished was stored on the
                            // shell, and is rendered now. Without it, the view waits for the next
                            // render call, which finds it through getDXRootView.
                            Object object = shellView.getTag(R.id.data_tag_for_list_item_view);
                            if (object instanceof JSONObject) {
                                mDinamicXEngineRouter.renderTemplate(resultDXResult.result, (JSONObject) object);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // On error the listener is still told the download ended, using the requested
                    // URL, and the shell stays empty.
                    @Override
                    public void accept(Throwable throwable) {
                        if (mDXViewCreatorListener != null) {
                            mDXViewCreatorListener.onEndDownload(downUrl);
                        }
                    }
                });
        // Every subscription is collected, so release can dispose all of them and not only the
        // last one.
        mCompositeDisposable.add(mDisposable);
        return shellView;
    }

    /**
     * Renders with position 0.
     */
    public void render(View view, JSONObject data) {
        render(view, data, 0);
    }

    /*
    position start at 0
     */
    public void render(View view, JSONObject data, int position) {
        // Null data does nothing at all, so for an empty shell no data is stored for later.
        if (mDinamicXEngineRouter == null || data == null) {
            return;
        }

        DXRootView dxRootView = null;
        if (view instanceof DXRootView) {
            dxRootView = (DXRootView) view;
        } else if (view instanceof ShellView) {
            ShellView shellView = (ShellView) view;
            dxRootView = shellView.getDXRootView();
            // A shell with layout params is set to wrap content in both directions. Without params
            // it gets a 50dp minimum height, for example 150 px at density 3.
            ViewGroup.LayoutParams layoutParams = shellView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                shellView.setMinimumHeight(ScreenTool.dip2px(shellView.getContext(), 50));
            }

            // With no root view yet, the data is parked on the shell for the download callback. A
            // later call replaces it, so only the latest data is rendered.
            if (dxRootView == null) {
                view.setTag(R.id.data_tag_for_list_item_view, data);
            }
        }

        if (dxRootView != null) {
            mDinamicXEngineRouter.renderTemplate(dxRootView, data);

            // The appear notification fires only for non-empty data; an empty JSONObject is
            // rendered but not reported.
            if (data != null && data.size() > 0) {
                onAppear(dxRootView, position);
            }
        }

    }

    /**
     * Tells the engine that the DXRootView at or under the given view appeared at the given
     * position. Nothing happens if no such view is found.
     */
    public void onAppear(View view, int position) {
        if (mDinamicXEngineRouter == null) {
            return;
        }

        DinamicXEngine dinamicXEngine = mDinamicXEngineRouter.getEngine();
        if (dinamicXEngine == null) {
            return;
        }

        // The search lets callers pass a shell or any wrapper, not just the root view itself.
        DXRootView rootView = findChild(DXRootView.class, view);
        if (rootView != null) {
            dinamicXEngine.onRootViewAppear(rootView, position);
        }
    }

    /**
     * Depth-first, pre-order search: it returns the view itself if it matches, otherwise the first
     * match in child order, or null if nothing under it matches.
     */
    private <T> T findChild(final Class<T> clazz, final View view) {
        if (clazz.isInstance(view)) {
            final T result = clazz.cast(view);
            return result;
        } else {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int index = 0, size = viewGroup.getChildCount(); index < size; ++index) {
                    final View itemView = viewGroup.getChildAt(index);
                    final T result = findChild(clazz, itemView);
                    if (result != null) {
                        return result;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Stops every pending download from reaching its ShellView.
     */
    public void release() {
        // The last subscription is also in the composite, so it is disposed by both calls.
        // Clearing the composite disposes every subscription and leaves it usable for later create
        // calls, but mSetIfCreateShellView is left unchanged.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mCompositeDisposable.clear();
    }
}
