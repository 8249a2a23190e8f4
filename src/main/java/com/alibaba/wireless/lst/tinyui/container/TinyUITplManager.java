/*
 * Runs a script-driven page. onCreate loads an Evaluator for a template path on an IO thread; on
 * the main thread it hands the script a layout bridge (mPageLayout) and a renderer bridge
 * (mRenderer), then calls the script's onCreate. The script then builds the page by adding cards
 * and pushing data through those bridges. Cards are kept in a Page model as TemplateItem lists
 * (header, body, footer, flow, plus one scrollable header), and every visible effect is forwarded
 * to the host's Callback. Host lifecycle calls map to the script functions onAppear, onDisappear
 * and onDestroy. recreate re-attaches a surviving Page to a new context and callback, rebuilding
 * card views from the stored data.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.tinyui.Debug;
import com.alibaba.wireless.lst.tinyui.TPM;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tinyui.dinamic.DXViewCreator;
import com.alibaba.wireless.lst.tinyui.script.ScriptManager;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance serves one page. onDestroy drops only the views, context and callback, and keeps
 * mPage and its evaluator, so the same instance can later be passed through recreate.
 */
public class TinyUITplManager {

    private static final String TAG = "TinyUI";

    /**
     * Set by onCreate and recreate, and nulled by onDestroy. invokeScriptFunction returns null
     * while it is null, so script calls made through it do nothing after destroy.
     */
    private Context mContext;

    /**
     * Host bridge for all UI work. onDestroy clears it, which is why most uses below check it for
     * null first.
     */
    private Callback mCallback;

    /**
     * Name of a script function, registered by the script through setOnScrollListenerClosure.
     * onScroll forwards scroll offsets only while it is non-null.
     */
    private String mOnScrollListenerClosure;

    /**
     * Created once and never replaced in this class. onCreate clears its lists, removeAllCards
     * resets them, and onDestroy only nulls their views, so cards and data outlive a destroy.
     */
    private Page mPage = new Page();

    /**
     * Creates and renders DX card views. It is shared with the host through onSetContentStyle and
     * onAddListItemTemplate, and released in onDestroy.
     */
    private DXViewCreator mDXViewCreator;

    /**
     * 是否执行过{@link #onSaveInstanceState()}， 执行过则代表Activity即将销毁并且可能会{@link #recreate(Context, Callback)}
     * 为true时，{@link #onDestroy()}则不会触发js的onDestroy方法
     * 任何被调中都需要把这个变量设置为false
     **/
    private boolean mSavedInstance = false;

    /**
     * Holds the evaluator-loading subscription. onCreate disposes any earlier one first, so a late
     * result from a previous template cannot overwrite mPage.evaluator.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Set when onResume arrives before the evaluator has loaded. The load consumer consumes it
     * with getAndSet(false) and fires onAppear once, after the script's onCreate. onPause clears
     * it, so a pause before loading finishes cancels that deferred onAppear.
     */
    private AtomicBoolean mNeedInvokeAppearWhenCreate = new AtomicBoolean(false);

    /**
     * Passes null so the other constructor creates its own DXViewCreator.
     */
    public TinyUITplManager() {
        this(null);
    }

    /**
     * The download listener reads mCallback when each event fires, not at construction. Loading
     * start and end therefore reach whichever callback is current, and they are dropped while none
     * is set.
     */
    public TinyUITplManager(DXViewCreator viewCreator) {
        if (viewCreator == null) {
            viewCreator = new DXViewCreator();
        }
        mDXViewCreator = viewCreator;
        mDXViewCreator.setDXViewCreatorListener(new DXViewCreator.DXViewCreatorListener() {
            @Override
            public void onStartDownload(String url) {
                if (mCallback != null) {
                    mCallback.onShowLoading(true);
                }
            }

            @Override
            public void onEndDownload(String url) {
                if (mCallback != null) {
                    mCallback.onShowLoading(false);
                }
            }
        });
    }

    public Evaluator getEvaluator() {
        return mPage != null ? mPage.evaluator : null;
    }

    /**
     * Returns null until the evaluator has loaded.
     */
    public String getEvaluatorId() {
        if (mPage != null && mPage.evaluator != null) {
            return mPage.evaluator.getId();
        }
        return null;
    }

    /**
     * Re-renders every stored card with the data it last recorded. Cards whose views were nulled
     * by clearViews are first rebuilt and re-added through onAddCard.
     */
    public void refresh() {
        if (mPage == null) {
            return;
        }
        forceRenderItemIfExistData(mPage.header);
        forceRenderItemIfExistData(mPage.body);
        forceRenderItemIfExistData(mPage.footer);
        forceRenderItemIfExistData(mPage.flow);
        forceRenderItemIfExistData(mPage.scrollableHeader);
    }

    /**
     * Requires an evaluator from an earlier onCreate; otherwise it returns without changing any
     * state. The script's onCreate is not run again. Instead the stored content style and page are
     * replayed to the new host, and every card is rebuilt, because onDestroy nulled their views.
     */
    public void recreate(Context context, Callback callback) {
        Log.d(TAG, "TinyUITplManager recreate");
        if (callback == null || mPage == null || mPage.evaluator == null) {
            return;
        }
        mContext = context;
        mCallback = callback;
        mCompositeDisposable = new CompositeDisposable();
        // Only the context extra is replaced. The layout and renderer extras set in
        // invokeOnCreateFunction already point at this instance's bridges, which now see the new
        // mCallback.
        mPage.evaluator.putExtra("tiny_ui_context", context);
        // Failures in the host callbacks or in view creation go to onException instead of
        // propagating to the caller.
        try {
            mCallback.onSetContentStyle(mPage.config.contentStyle, mDXViewCreator);
            mCallback.onPageCreated(mPage);
            forceRenderItemIfExistData(mPage.header);
            forceRenderItemIfExistData(mPage.body);
            forceRenderItemIfExistData(mPage.footer);
            forceRenderItemIfExistData(mPage.flow);
            forceRenderItemIfExistData(mPage.scrollableHeader);
        } catch (Exception e) {
            mCallback.onException(e);
        }
    }

    /**
     * A null list is ignored. Items are rebuilt and rendered in list order, so onAddCard calls
     * keep that order.
     */
    private void forceRenderItemIfExistData(List<TemplateItem> items) {
        Log.d(TAG, "TinyUITplManager forceRenderItemIfExistData");
        if (items == null) {
            return;
        }
        for (TemplateItem t : items) {
            forceRenderItemIfExistData(t);
        }
    }

    /**
     * The scrollable header also comes through this overload as a single item. A null item is
     * skipped.
     */
    private void forceRenderItemIfExistData(TemplateItem templateItem) {
        if (templateItem == null) {
            return;
        }
        // The view is only missing after clearViews, or when the item was created without one. The
        // stored long version is narrowed to int for this create call.
        if (templateItem.view == null) {
            templateItem.view = mDXViewCreator.create(mContext,
                    templateItem.template.name,
                    templateItem.template.templateUrl,
                    (int) templateItem.template.version,
                    templateItem.getAlias(),
                    mPage.evaluator);
            if (mCallback != null) {
                mCallback.onAddCard(templateItem.view, templateItem.position, templateItem.args);
            }
        }
        // The view receives a shallow copy of the stored data, or an empty object when none was
        // recorded, always at index 0.
        JSONObject jsonObject = new JSONObject();
        if (templateItem.data != null) {
            jsonObject.putAll(templateItem.data);
        }

        mDXViewCreator.render(templateItem.view, jsonObject, 0);
    }

    /**
     * Does nothing without a callback. The card lists and the scrollable header are cleared before
     * the script starts, but mPage.config is not reset, so title, content style and UT values from
     * an earlier run remain.
     */
    public void onCreate(final Context context, final String tpl, final JSONObject data, final Callback callback) {
        Log.d(TAG, "TinyUITplManager onCreate");
        if (callback == null) {
            return;
        }

        mContext = context;
        mCallback = callback;
        mPage.header.clear();
        mPage.body.clear();
        mPage.footer.clear();
        mPage.flow.clear();
        mPage.scrollableHeader = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        mCompositeDisposable = new CompositeDisposable();
        // The evaluator is built on the IO scheduler and delivered on the main thread, so the
        // script's onCreate and all card views it creates run on the UI thread.
        mCompositeDisposable.add(
                ScriptManager.getObservableForEvaluator(mContext, tpl)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Evaluator>() {
                            @Override
                            public void accept(Evaluator evaluator) throws Exception {
                                // Order matters: the evaluator must be stored in mPage before the
                                // script's onCreate runs, because the layout bridge creates card
                                // views with mPage.evaluator. onPageCreated then receives a page
                                // that the script has already populated.
                                mCallback.onEvaluatorCreated(evaluator);
                                mPage.evaluator = evaluator;
                                mPage.evaluator.putExtraString("tiny_ui_js_path", tpl);
                                // TPM.start and TPM.end bracket the script's onCreate call, and
                                // the atom from start is passed to end. If onCreate throws, RxJava
                                // routes the exception to the error consumer below, so end,
                                // onPageCreated and any deferred onAppear are skipped.
                                TPM.Atom mainThread = TPM.start(tpl, null, "onCreate-Start");
                                invokeOnCreateFunction(context, data);
                                TPM.end(tpl, null, "onCreate-End", mainThread);
                                Log.d(TAG, "call onPageConfig");
                                mCallback.onPageCreated(mPage);

                                // A deferred onAppear uses the data given to onCreate, not the
                                // data passed to the earlier onResume.
                                if (mNeedInvokeAppearWhenCreate.getAndSet(false)) {
                                    invokeOnAppearFunction(data);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) {
                                // Handles loading failures and, through RxJava, exceptions thrown
                                // by the consumer above.
                                mCallback.onException(e);
                                Debug.showDebugException(mContext, tpl, e);
                            }
                        })
        );
    }

    /**
     * Clears mSavedInstance because the activity is active again. If the script has not loaded
     * yet, onAppear is deferred by the flag instead of being called now.
     */
    public void onResume(JSONObject data) {
        mSavedInstance = false;
        if (mPage == null || mPage.evaluator == null) {
            mNeedInvokeAppearWhenCreate.set(true);
            return;
        }
        invokeOnAppearFunction(data);
    }

    /**
     * Cancels a deferred onAppear first. The UT disappear logging can still run without an
     * evaluator, while the script call then returns null.
     */
    public void onPause() {
        mNeedInvokeAppearWhenCreate.set(false);
        invokeOnDisappearFunction();
    }

    /**
     * Only an OK result for request code 25353 that carries an Intent is passed to ParamsHelper
     * along with the evaluator. Every other result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        if (mPage == null || mPage.evaluator == null || mContext == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 25353 && data != null) {
            Log.d(TAG, "get script value");
            ParamsHelper.invokeResultClosure(mPage.evaluator, data);
        }
    }

    public void onSaveInstanceState() {
        mSavedInstance = true;
    }

    /**
     * The script's onDestroy is skipped when state was saved, and the flag is reset either way.
     * The script call must come before mContext is nulled, because invokeScriptFunction returns
     * early without a context. The pending load is then disposed, context and callback are dropped
     * and card views are nulled, while mPage and its evaluator stay for recreate.
     */
    public void onDestroy() {
        if (!mSavedInstance) {
            invokeScriptFunction("onDestroy", null);
        }
        mSavedInstance = false;

        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        mContext = null;
        mCallback = null;
        if (mPage != null) {
            mPage.clearViews();
        }
        if (mDXViewCreator != null) {
            mDXViewCreator.release();
        }
    }

    /**
     * Converts the vertical pixel offset to density-independent units by dividing by the screen
     * density and truncating. For example, y = 300 at density 3.0 gives 100. x is not used.
     */
    public void onScroll(int x, int y) {
        if (mOnScrollListenerClosure != null) {
            invokeScriptFunction(mOnScrollListenerClosure, new Args((int) (y / DXScreenTool.getDensity(mContext))));
        }
    }

    /**
     * True whenever the script's onBackPressed returned any non-null Value. The result is false
     * when there is no evaluator or context, or when the call threw.
     */
    public boolean onBackPressed() {
        return invokeOnBackPressedFunction();
    }

    /**
     * Unlike invokeScriptFunction, this lets the script's exceptions propagate, so they reach the
     * subscription's error consumer. The three extras must be set before onCreate runs, because
     * the script uses them to build the page.
     */
    private void invokeOnCreateFunction(Context context, JSONObject data) throws Exception {
        if (mPage != null && mPage.evaluator != null) {
            mPage.evaluator.putExtra("tiny_ui_layout", mPageLayout);
            mPage.evaluator.putExtra("tiny_ui_context", context);
            mPage.evaluator.putExtra("tiny_ui_renderer", mRenderer);
            mPage.evaluator.invoke("onCreate", new Args(data));
        }
    }

    /**
     * UT page-appear logging runs only when a logger is registered and setSpm has supplied a
     * non-empty page and spm. The script's onAppear is called regardless.
     */
    private void invokeOnAppearFunction(JSONObject data) {
        TinyUI.IUTLog utLog = TinyUI.getUTLog();
        if (utLog != null && mPage != null && mPage.config != null
                && mPage.config.ut != null
                && !TextUtils.isEmpty(mPage.config.ut.page)
                && !TextUtils.isEmpty(mPage.config.ut.spm)) {
            utLog.pageAppear(mPage.config.ut.page,
                    mPage.config.ut.spm,
                    mPage.config.ut.args);
        }
        invokeScriptFunction("onAppear", new Args(data));
    }

    /**
     * Mirrors invokeOnAppearFunction, and the script's onDisappear receives no arguments.
     */
    private void invokeOnDisappearFunction() {
        TinyUI.IUTLog utLog = TinyUI.getUTLog();
        if (utLog != null && mPage != null && mPage.config != null
                && mPage.config.ut != null
                && !TextUtils.isEmpty(mPage.config.ut.page)
                && !TextUtils.isEmpty(mPage.config.ut.spm)) {
            utLog.pageDisappear(mPage.config.ut.page,
                    mPage.config.ut.spm,
                    mPage.config.ut.args);
        }
        invokeScriptFunction("onDisappear", null);
    }

    private boolean invokeOnBackPressedFunction() {
        Value value = invokeScriptFunction("onBackPressed", null);
        return value != null;
    }

    /**
     * Returns null when there is no evaluator or context, and when the call throws. Exceptions
     * from the listed lifecycle and event names are swallowed silently. Any other name, such as
     * the scroll closure, has its stack trace printed and is shown through Debug.
     */
    public Value invokeScriptFunction(String fun, Args args) {
        if (mPage == null || mPage.evaluator == null || mContext == null) {
            return null;
        }
        try {
            return mPage.evaluator.invoke(fun, args);
        } catch (Exception e) {
            if (!"onAppear".equals(fun)
                    && !"onDisappear".equals(fun)
                    && !"onDestroy".equals(fun)
                    && !"onBackPressed".equals(fun)
                    && !"onRefresh".equals(fun)
                    && !"onLoadMore".equals(fun)
                    && !"onPageChanged".equals(fun)
                    && !"onData".equals(fun)
                    && !"onAttached".equals(fun)
                    && !"onDetached".equals(fun)
                    && !"onPageChanged".equals(fun)) {
                e.printStackTrace();
                Debug.showDebugException(mPage.evaluator, e);
            }
        }
        return null;
    }

    /**
     * Layout bridge given to the script as "tiny_ui_layout". It records page settings and cards
     * into mPage so refresh and recreate can replay them, and forwards the visible changes to
     * mCallback.
     */
    private TinyUI.ILayout mPageLayout = new TinyUI.ILayout() {
        @Override
        public void setTitle(String title) {
            Log.d(TAG, "setTitle: " + title);
            // The title is kept in config even when no callback is attached.
            mPage.config.title = title;
            if (mCallback != null) {
                mCallback.onSetTitle(title);
            }
        }

        @Override
        public void setTitleBackgroundColor(String color) {
            if (mCallback != null) {
                mCallback.onSetTitleBackgroundColor(color);
            }
        }

        @Override
        public void setTitleBarMenu(ArrayList<String> menus) {
            if (mCallback != null) {
                mCallback.onSetTitleBarMenu(menus);
            }
        }

        @Override
        public void setStatusBarStyle(String style) {
            if (mCallback != null) {
                mCallback.onSetStatusBarStyle(style);
            }
        }

        @Override
        public void setBackgroundColor(String color) {
            // The background color is stored in config before the host is told.
            mPage.config.backgroundColor = color;
            if (mCallback != null) {
                mCallback.onSetBackgroundColor(color);
            }
        }

        @Override
        public void setListBackgroundColor(String color) {
            if (mCallback != null) {
                mCallback.onSetListBackgroundColor(color);
            }
        }

        // Stores UT values only. They take effect at the next onAppear or onDisappear logging
        // call.
        @Override
        public void setSpm(String page, String spm, Map<String, Object> args) {
            Log.d(TAG, "setSpm: page = " + page + " spm: " + spm);
            mPage.config.ut.page = page;
            mPage.config.ut.spm = spm;
            mPage.config.ut.args = args;
        }

        @Override
        public void setContentStyle(ContentStyle style) {
            Log.d(TAG, "setContentStyle: " + style.name());
            // Stored so recreate can replay it with onSetContentStyle.
            mPage.config.contentStyle = style;
            if (mCallback != null) {
                mCallback.onSetContentStyle(style, mDXViewCreator);
            }
        }

        @Override
        public void addHeaderCard(CardParam param) {
            Log.d(TAG, "addHeaderCard: " + param.url + " ver = " + param.version);
            // createViewForTemplateItem returns null for a null param, and that null is still
            // added to the list.
            mPage.header.add(createViewForTemplateItem(param, TemplateItem.Position.HEADER));
        }

        @Override
        public void addContentCard(CardParam param) {
            Log.d(TAG, "addContentCard: " + param.url + " ver = " + param.version);
            mPage.body.add(createViewForTemplateItem(param, TemplateItem.Position.BODY));
        }

        @Override
        public void addFooterCard(CardParam param) {
            Log.d(TAG, "addFooterCard: " + param.url + " ver = " + param.version);
            mPage.footer.add(createViewForTemplateItem(param, TemplateItem.Position.FOOTER));
        }

        @Override
        public void setScrollableHeader(CardParam param) {
            // Replaces any earlier scrollable header without notifying the host. Only
            // removeScrollableHeader calls onRemoveCard for it.
            mPage.scrollableHeader = createViewForTemplateItem(param, TemplateItem.Position.SCROLLABLE_HEADER);
        }

        @Override
        public void removeScrollableHeader() {
            // The host is notified before the reference is dropped, so onRemoveCard still receives
            // the item.
            if (mPage != null && mPage.scrollableHeader != null) {
                if (mCallback != null) {
                    mCallback.onRemoveCard(mPage.scrollableHeader);
                }
                mPage.scrollableHeader = null;
            }
        }

        // List item templates are not recorded in mPage. The host gets the creator and param
        // directly, so refresh and recreate do not rebuild them.
        @Override
        public void addListCard(CardParam param) {
            if (mCallback != null) {
                Log.d(TAG, "call onAddListItemTemplate");
                mCallback.onAddListItemTemplate(mDXViewCreator, param);
            }
        }

        @Override
        public void addFlowCard(CardParam param) {
            Log.d(TAG, "addLayerCard: " + param.url + " ver = " + param.version);
            mPage.flow.add(createViewForTemplateItem(param, TemplateItem.Position.FLOW));
        }

        @Override
        public void addPage(String name, JSONObject data) {
            if (mCallback != null) {
                Log.d(TAG, "call onAddPage: " + name);
                mCallback.onAddPage(name, data);
            }
        }

        @Override
        public JSONObject getHeaderCardPosition(int index) {
            if (mCallback != null) {
                Log.d(TAG, "call getHeaderCardPosition");
                return mCallback.getHeaderCardPosition(index);
            }
            return null;
        }

        @Override
        public JSONObject getContentCardPosition(int index) {
            if (mCallback != null) {
                Log.d(TAG, "call getContentCardPosition: " + index);
                return mCallback.getContentCardPosition(index);
            }
            return null;
        }

        @Override
        public JSONObject getListItemPositionOnScreen(int index) {
            if (mCallback != null) {
                Log.d(TAG, "call getListItemPositionOnScreen: " + index);
                return mCallback.getListItemPositionOnScreen(index);
            }
            return null;
        }

        @Override
        public void setOnScrollListenerClosure(String closure) {
            // A null closure stops onScroll from forwarding.
            mOnScrollListenerClosure = closure;
        }

        // Removes every card with this template name from the four lists. The scrollable header is
        // not searched.
        @Override
        public void removeCard(String cardName) {
            TinyUITplManager.this.removeCard(mPage.header, cardName);
            TinyUITplManager.this.removeCard(mPage.body, cardName);
            TinyUITplManager.this.removeCard(mPage.footer, cardName);
            TinyUITplManager.this.removeCard(mPage.flow, cardName);
        }

        // Removes every card whose args alias matches, across the same four lists.
        @Override
        public void removeCardByAlias(String alias) {
            TinyUITplManager.this.removeCardByAlias(mPage.header, alias);
            TinyUITplManager.this.removeCardByAlias(mPage.body, alias);
            TinyUITplManager.this.removeCardByAlias(mPage.footer, alias);
            TinyUITplManager.this.removeCardByAlias(mPage.flow, alias);
        }

        // Clears all lists and the scrollable header, then sends one onRemoveAllCards. No per-card
        // onRemoveCard calls are made.
        @Override
        public void removeAllCards() {
            TinyUITplManager.this.removeAllCards();
        }

        // Builds the item, where a version string such as "3" becomes 3L, and creates its view
        // right away. Without a callback the view is created but neither added nor rendered, and
        // no data is recorded, so a later refresh renders it with an empty object.
        private TemplateItem createViewForTemplateItem(CardParam param, TemplateItem.Position position) {
            if (param == null) {
                return null;
            }
            TemplateItem templateItem = new TemplateItem(position, param.name, param.url, param.version, param.args);
            templateItem.view = mDXViewCreator.create(mContext,
                    param.name,
                    param.url,
                    param.version,
                    templateItem.getAlias(),
                    mPage.evaluator);
            if (mCallback != null) {
                // The first card added with no content style set defaults the page to SCROLL, and
                // the host is told about the style before onAddCard.
                if (mPage.config.contentStyle == null) {
                    mPage.config.contentStyle = ContentStyle.SCROLL;
                    mCallback.onSetContentStyle(mPage.config.contentStyle, mDXViewCreator);
                }
                mCallback.onAddCard(templateItem.view, position, param.args);
                // args.data becomes the card's stored data, which refresh, recreate and
                // getCardData reuse, and is also its first render. Without it the view is rendered
                // with an empty object and data stays null.
                if (templateItem.args != null) {
                    JSONObject data = templateItem.args.getJSONObject("data");
                    if (data != null) {
                        templateItem.data = data;
                        mDXViewCreator.render(templateItem.view, data, 0);
                    } else {
                        mDXViewCreator.render(templateItem.view, new JSONObject(), 0);
                    }
                } else {
                    mDXViewCreator.render(templateItem.view, new JSONObject(), 0);
                }
            }
            return templateItem;
        }
    };

    /**
     * Renderer bridge given to the script as "tiny_ui_renderer". Card renders are resolved by name
     * or alias across header, body, footer and flow, while list operations and other requests are
     * forwarded to mCallback.
     */
    private TinyUI.IRenderer mRenderer = new TinyUI.IRenderer() {
        @Override
        public void render(String name, JSONObject data, JSONObject args) {
            Log.d(TAG, "TinyUITplManager render: " + name);
            List<TemplateItem> list = findTemplateItemByName(name);
            if (args != null) {
                setLayoutParams(list, args);
            }
            renderTemplateItemList(list, data);
        }

        @Override
        public void renderByAlias(String alias, JSONObject data, JSONObject args) {
            Log.d(TAG, "TinyUITplManager renderByAlias: " + alias);
            List<TemplateItem> list = findTemplateItemByAlias(alias);
            if (args != null) {
                setLayoutParams(list, args);
            }
            renderTemplateItemList(list, data);
        }

        @Override
        public void renderScrollableHeader(JSONObject data) {
            // This data is not stored on the item, so refresh and recreate re-render the
            // scrollable header with the data it got from its args.
            if (mDXViewCreator != null && mPage != null && mPage.scrollableHeader != null) {
                mDXViewCreator.render(mPage.scrollableHeader.view, data, 0);
            }
        }

        @Override
        public void addListItemToCache(JSONObject widgetData, int position) {
            if (mCallback != null) {
                mCallback.onAddListDataToCache(widgetData, position);
            }
        }

        @Override
        public void addListItemWithArrayToCache(JSONArray widgetDataList, int position) {
            if (mCallback != null) {
                mCallback.onAddListDataToCache(widgetDataList, position);
            }
        }

        @Override
        public void synchronizeListItemCache(boolean replace) {
            if (mCallback != null) {
                mCallback.onSynchronizeListItemCache(replace);
            }
        }

        @Override
        public void addListItem(int position, JSONObject data, int spanCount, JSONArray settings) {
            if (mCallback != null) {
                mCallback.onAddListData(position, data, spanCount, settings);
            }
        }

        @Override
        public void addListItemWithArray(int position, JSONArray dataList, int spanCount, JSONArray settings) {
            if (mCallback != null) {
                mCallback.onAddListData(position, dataList, spanCount, settings);
            }
        }

        @Override
        public void updateListItem(int position, JSONObject data, boolean animation) {
            if (mCallback != null) {
                mCallback.onUpdateListData(position, data, animation);
            }
        }

        @Override
        public void addListHeader(int position, TinyUIItemDecoration.Header header) {
            if (mCallback != null) {
                mCallback.onAddListHeader(position, header);
            }
        }

        @Override
        public void setListDivider(TinyUIItemDecoration.Divider divider) {
            if (mCallback != null) {
                mCallback.onSetListDivider(divider);
            }
        }

        @Override
        public void removeListItem(int position, int count) {
            if (mCallback != null) {
                mCallback.onRemoveListData(position, count);
            }
        }

        @Override
        public void refresh() {
            if (mCallback != null) {
                mCallback.onRefresh();
            }
        }

        @Override
        public void scrollTo(int position) {
            if (mCallback != null) {
                mCallback.onScrollTo(position);
            }
        }

        @Override
        public void setCurrentPage(int index, boolean animation) {
            if (mCallback != null) {
                mCallback.onSetCurrentPage(index, animation);
            }
        }

        // Returns the stored data of the first match, searching header, body, footer and flow in
        // that order. The result is null when nothing matches or when that card never recorded
        // data.
        @Override
        public JSONObject getCardData(String name) {
            List<TemplateItem> templateItems = findTemplateItemByName(name);
            if (templateItems != null && !templateItems.isEmpty()) {
                return templateItems.get(0).data;
            } else {
                return null;
            }
        }

        @Override
        public JSONObject getListItem(int position) {
            if (mCallback != null) {
                return mCallback.getListItem(position);
            }
            return null;
        }

        @Override
        public JSONArray getListItems() {
            if (mCallback != null) {
                return mCallback.getListItems();
            }
            return null;
        }

        @Override
        public void renderError(String tag) {
            Log.d(TAG, "TinyUITplManager renderError: " + tag);
            if (mCallback != null) {
                mCallback.onError(tag);
            }
        }

        @Override
        public void loading(boolean visible) {
            if (mCallback != null) {
                mCallback.onShowLoading(visible);
            }
        }

        // Delegates to ScreenTool.getPx with mContext and a third argument of 0. The value may be
        // whatever type the script placed in args.
        private int getPx(Object value) {
            return ScreenTool.getPx(mContext, value, 0);
        }

        // Merges args into the first matching item's args, so later alias lookups see any "alias"
        // key passed here. The view's layout params are then adjusted in place, and requestLayout
        // applies the change.
        private void setLayoutParams(List<TemplateItem> list, JSONObject args) {
            if (list == null || list.isEmpty() || args == null) {
                return;
            }
            TemplateItem templateItem = list.get(0);
            if (templateItem.args == null) {
                // When the item had no args, the caller's object itself is kept, so later merges
                // modify that same object.
                templateItem.args = args;
            } else {
                templateItem.args.putAll(args);
            }
            if (templateItem.view != null) {
                ViewGroup.LayoutParams layoutParams = templateItem.view.getLayoutParams();
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams fLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                    // Maps one of nine names to Gravity flags, for example "leftTop" gives
                    // TOP|LEFT and "centerBottom" gives CENTER_HORIZONTAL|BOTTOM. An unknown name
                    // leaves gravity unchanged.
                    if (args.containsKey("gravity")) {
                        String gravity = args.getString("gravity");
                        if ("leftTop".equals(gravity)) {
                            fLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                        } else if ("rightTop".equals(gravity)) {
                            fLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                        } else if ("leftBottom".equals(gravity)) {
                            fLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        } else if ("rightBottom".equals(gravity)) {
                            fLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        } else if ("center".equals(gravity)) {
                            fLayoutParams.gravity = Gravity.CENTER;
                        } else if ("leftCenter".equals(gravity)) {
                            fLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                        } else if ("rightCenter".equals(gravity)) {
                            fLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                        } else if ("centerTop".equals(gravity)) {
                            fLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        } else if ("centerBottom".equals(gravity)) {
                            fLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        }
                    }
                }
                // FrameLayout.LayoutParams is a MarginLayoutParams, so a frame-hosted card can get
                // both gravity and margins from one call. Only the margin keys present in args are
                // changed.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    if (args.containsKey("marginLeft")) {
                        mParams.leftMargin = getPx(args.get("marginLeft"));
                    }
                    if (args.containsKey("marginTop")) {
                        mParams.topMargin = getPx(args.get("marginTop"));
                    }
                    if (args.containsKey("marginRight")) {
                        mParams.rightMargin = getPx(args.get("marginRight"));
                    }
                    if (args.containsKey("marginBottom")) {
                        mParams.bottomMargin = getPx(args.get("marginBottom"));
                    }
                }
                templateItem.view.requestLayout();
            }
        }
    };

    /**
     * A null data becomes one empty object shared by every match. Each item with a view stores
     * this same object, not a copy, and is rendered with its index in the combined list. Items
     * without a view are skipped but still count toward the index.
     */
    private void renderTemplateItemList(List<TemplateItem> list, JSONObject data) {
        Log.d(TAG, "TinyUITplManager renderTemplateItemList");
        if (list != null) {
            if (data == null) {
                data = new JSONObject();
            }
            for (int i = 0; i < list.size(); i++) {
                TemplateItem t = list.get(i);
                if (t.view != null) {
                    t.data = data;
                    mDXViewCreator.render(t.view, data, i);
                }
            }
        }
    }

    /**
     * Concatenates matches from header, body, footer and flow in that order, and excludes the
     * scrollable header. The result is an empty list for an empty name, and null only when mPage
     * is null.
     */
    private List<TemplateItem> findTemplateItemByName(String name) {
        if (mPage == null) {
            return null;
        }
        List<TemplateItem> result = new ArrayList<>();
        List<TemplateItem> headerItems = findTemplateItemByName(name, mPage.header);
        List<TemplateItem> bodyItems = findTemplateItemByName(name, mPage.body);
        List<TemplateItem> footerItems = findTemplateItemByName(name, mPage.footer);
        List<TemplateItem> flowItems = findTemplateItemByName(name, mPage.flow);
        if (headerItems != null && !headerItems.isEmpty()) {
            result.addAll(headerItems);
        }
        if (bodyItems != null && !bodyItems.isEmpty()) {
            result.addAll(bodyItems);
        }
        if (footerItems != null && !footerItems.isEmpty()) {
            result.addAll(footerItems);
        }
        if (flowItems != null && !flowItems.isEmpty()) {
            result.addAll(flowItems);
        }
        return result;
    }

    private List<TemplateItem> findTemplateItemByAlias(String alias) {
        if (mPage == null) {
            return null;
        }
        List<TemplateItem> result = new ArrayList<>();
        List<TemplateItem> headerItems = findTemplateItemByAlias(alias, mPage.header);
        List<TemplateItem> bodyItems = findTemplateItemByAlias(alias, mPage.body);
        List<TemplateItem> footerItems = findTemplateItemByAlias(alias, mPage.footer);
        List<TemplateItem> flowItems = findTemplateItemByAlias(alias, mPage.flow);
        if (headerItems != null && !headerItems.isEmpty()) {
            result.addAll(headerItems);
        }
        if (bodyItems != null && !bodyItems.isEmpty()) {
            result.addAll(bodyItems);
        }
        if (footerItems != null && !footerItems.isEmpty()) {
            result.addAll(footerItems);
        }
        if (flowItems != null && !flowItems.isEmpty()) {
            result.addAll(flowItems);
        }
        return result;
    }

    /**
     * Returns null for a null list or an empty name. Items whose template is null are skipped.
     */
    private List<TemplateItem> findTemplateItemByName(String name, List<TemplateItem> items) {
        if (items == null || TextUtils.isEmpty(name)) {
            return null;
        }
        List<TemplateItem> result = new ArrayList<>();
        for (TemplateItem t : items) {
            if (t.template != null && name.equals(t.template.name)) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * A match needs a non-null template as well as an equal alias, and items without args never
     * match.
     */
    private List<TemplateItem> findTemplateItemByAlias(String alias, List<TemplateItem> items) {
        if (items == null || TextUtils.isEmpty(alias)) {
            return null;
        }
        List<TemplateItem> result = new ArrayList<>();
        for (TemplateItem t : items) {
            if (t.template != null && alias.equals(t.getAlias())) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * Removes every match, not only the first, through the iterator so the list can be changed
     * during the loop. The host hears about each card before it leaves the list. A null name or
     * list is ignored.
     */
    private void removeCard(List<TemplateItem> items, String cardName) {
        Log.d(TAG, "removeCard: " + cardName);
        if (items == null || cardName == null) {
            return;
        }
        Iterator<TemplateItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            TemplateItem t = iterator.next();
            if (t != null && t.template != null && cardName.equals(t.template.name)) {
                if (mCallback != null) {
                    Log.d(TAG, "call onRemoveCard");
                    mCallback.onRemoveCard(t);
                }
                iterator.remove();
            }
        }
    }

    private void removeAllCards() {
        Log.d(TAG, "removeAllCards");
        if (mPage != null) {
            // The lists are emptied before the host is told, so a host reading the Page inside
            // onRemoveAllCards sees no cards.
            mPage.reset();
            if (mCallback != null) {
                Log.d(TAG, "call onRemoveAllCards");
                mCallback.onRemoveAllCards();
            }
        }
    }

    /**
     * Unlike removeCard, no template check is made. A non-null alias never matches a card without
     * args, because getAlias returns null for those.
     */
    private void removeCardByAlias(List<TemplateItem> items, String alias) {
        Log.d(TAG, "removeCardByAlias: " + alias);
        if (items == null || alias == null) {
            return;
        }
        Iterator<TemplateItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            TemplateItem t = iterator.next();
            if (t != null && alias.equals(t.getAlias())) {
                if (mCallback != null) {
                    Log.d(TAG, "call onRemoveCard");
                    mCallback.onRemoveCard(t);
                }
                iterator.remove();
            }
        }
    }

    /**
     * One card: where it sits on the page, the args it was added with (which may carry "alias" and
     * "data"), its DX template, its current view (null after clearViews until rebuilt) and the
     * data it was last rendered with.
     */
    public static class TemplateItem {

        public enum Position {
            HEADER, BODY, FOOTER, SCROLLABLE_HEADER, FLOW
        }

        public Position position;

        public JSONObject args;
        public DXTemplateItem template;
        public View view;
        public JSONObject data;

        /**
         * The alias is the "alias" key of args, and null when there are no args.
         */
        public String getAlias() {
            if (args == null) {
                return null;
            }
            return args.getString("alias");
        }

        /**
         * Leaves position and args null, so getAlias returns null.
         */
        public TemplateItem() {
            template = new DXTemplateItem();
        }

        public TemplateItem(Position position, String name, String url, String version, JSONObject args) {
            template = new DXTemplateItem();
            template.name = name;
            template.templateUrl = url;
            try {
                // Long.parseLong rejects decimals too, so "1.2" also leaves the version at its
                // default.
                template.version = Long.parseLong(version);
            } catch (Exception e) {
                // a non-numeric version leaves the default in place
            }
            this.position = position;
            this.args = args;
        }
    }

    /**
     * Page-level settings written by the script through mPageLayout. onCreate does not reset them,
     * so they carry over between runs on the same instance.
     */
    public static class Config {
        /**
         * Written only by setSpm. The appear and disappear logging requires non-empty page and
         * spm.
         */
        public static class UT {
            String page;
            String spm;
            Map<String, Object> args;
        }

        public String appVersion;
        public String title;
        public String backgroundColor;
        public TinyUI.ILayout.ContentStyle contentStyle;
        public UT ut = new UT();
    }

    /**
     * The page model shared with the host through onPageCreated. reset drops the cards themselves,
     * while clearViews keeps the cards and their data but nulls their views so they can be
     * rebuilt.
     */
    public static class Page {
        public Config config = new Config();
        public List<TemplateItem> header = new ArrayList<>();
        public List<TemplateItem> body = new ArrayList<>();
        public List<TemplateItem> footer = new ArrayList<>();
        public List<TemplateItem> flow = new ArrayList<>();
        public TemplateItem scrollableHeader;
        public Evaluator evaluator;

        public void reset() {
            header.clear();
            body.clear();
            footer.clear();
            flow.clear();
            scrollableHeader = null;
        }

        public void clearViews() {
            deleteView(header);
            deleteView(body);
            deleteView(footer);
            deleteView(flow);
            if (scrollableHeader != null) {
                scrollableHeader.view = null;
            }
        }

        @Override
        public String toString() {
            // flow and scrollableHeader are not included in this text.
            return "header: " + header.toString() + " body: " + body.toString() + " footer: " + footer.toString();
        }

        private void deleteView(List<TemplateItem> list) {
            if (list == null) {
                return;
            }
            Iterator<TemplateItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                TemplateItem t = iterator.next();
                t.view = null;
            }
        }
    }

    /**
     * Implemented by the host screen. Every visible change requested by the script, and every
     * lifecycle notification from this class, reaches the host through it.
     */
    public interface Callback {
        void onShowLoading(boolean isShow);

        void onSetTitle(String title);

        void onSetTitleBackgroundColor(String color);

        void onSetTitleBarMenu(ArrayList<String> menus);

        void onSetStatusBarStyle(String style);

        /**
         * Can arrive several times: from setContentStyle, from the first card added when no style
         * is set, and from recreate.
         */
        void onSetContentStyle(TinyUI.ILayout.ContentStyle style, DXViewCreator viewCreator);

        void onSetBackgroundColor(String color);

        void onSetListBackgroundColor(String color);

        void onSetListDivider(TinyUIItemDecoration.Divider divider);

        void onRemoveAllCards();

        void onRemoveCard(TemplateItem item);

        void onScrollTo(int position);

        void onSetCurrentPage(int index, boolean animation);

        /**
         * position tells the host which section the card belongs to, and args are the card's
         * original arguments.
         */
        void onAddCard(View view, TemplateItem.Position position, JSONObject args);

        /**
         * Receives the shared creator so the host can build list item views itself.
         */
        void onAddListItemTemplate(DXViewCreator viewCreator, TinyUI.ILayout.CardParam param);

        void onAddListData(int position, JSONObject data, int spanCount, JSONArray settings);

        void onAddListData(int position, JSONArray dataList, int spanCount, JSONArray settings);

        void onAddListDataToCache(JSONObject widgetData, int position);

        void onAddListDataToCache(JSONArray values, int position);

        /**
         * Called by the script after it has filled the cache through the two onAddListDataToCache
         * overloads.
         */
        void onSynchronizeListItemCache(boolean replace);

        void onUpdateListData(int position, JSONObject data, boolean animation);

        void onRemoveListData(int position, int count);

        void onAddListHeader(int position, TinyUIItemDecoration.Header header);

        void onAddPage(String page, JSONObject data);

        JSONObject getHeaderCardPosition(int position);

        JSONObject getContentCardPosition(int position);

        JSONObject getListItemPositionOnScreen(int position);

        JSONObject getListItem(int position);

        JSONArray getListItems();

        void onRefresh();

        /**
         * Called before the evaluator is stored and before the script's onCreate runs.
         */
        void onEvaluatorCreated(Evaluator evaluator);

        /**
         * Called after the script's onCreate has populated the page, and again on recreate with
         * the surviving page.
         */
        void onPageCreated(Page page);

        /**
         * Receives evaluator-loading errors, exceptions from the script's onCreate, and failures
         * during recreate.
         */
        void onException(Throwable throwable);

        /**
         * Receives the tag the script passed to renderError.
         */
        void onError(String error);
    }
}
