/*
 * Shows a page whose content is a template fetched by id and rendered at runtime. onCreate reads a
 * template id and a JSON params object from the intent, builds a render chain, and starts the
 * fetch. The fetch subscription delivers the template on the main thread, where it is rendered and
 * added to a content container. Tracker events record exposure, close taps and each failure.
 * Several failures close the page, as does a tap on the parent view. The subscription is shared
 * between the fetch method and onDestroy, which cancels it.
 */
package com.alibaba.mmcHmjs.hmjs.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmcHmjs.R;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.TXTemplateManager;
import com.alibaba.wireless.mmc.mmc_dx.TurboX;
import com.alibaba.wireless.lst.turbox.core.ComponentRender;
import com.alibaba.wireless.lst.turbox.core.ComponentResolverFactory;
import com.alibaba.wireless.lst.turbox.core.DataSourceRender;
import com.alibaba.wireless.lst.turbox.core.TemplateRender;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.taobao.tao.log.TLog;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class TaoPasswordActivity extends BaseActivity {

    /**
     * Built in onCreate rather than here so that its refresh callback can reach the activity and
     * close it.
     */
    private DataSourceRender mDataSourceRender;
    /**
     * Holds the renders added in onCreate and is released in onDestroy through unbind.
     */
    private TemplateRender mTemplateRender = new TemplateRender();
    private TXTemplateManager mTemplateManager = new TXTemplateManager();
    private String mTemplateId;
    private ViewGroup mContentView;
    /**
     * Tracks the template fetch that is in flight so that a refetch or onDestroy can cancel it.
     */
    private Subscription mSubscription = null;
    /**
     * Stays null if there is no intent or parsing fails, so every read from it here is guarded by
     * a null check.
     */
    private JSONObject mParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ling_password);

        mContentView = findViewById(R.id.ling_password_content);
        // Runs before the fetch and the renders below use TurboX.
        TurboX.init(getApplicationContext());

        mDataSourceRender = new DataSourceRender();
        mDataSourceRender.setRefreshCallback(new Func1() {
            @Override
            public Object call(Object o) {
                // Only an empty JSONObject closes the page. A non-empty object or a value of
                // another type falls through, and the callback returns null in every case.
                if (o instanceof JSONObject && ((JSONObject) o).isEmpty()) {
                    LstTracker.newCustomEvent("Page_LST_sharemodule")
                            .control("errorDinamicData")
                            .property("templateId", mTemplateId)
                            .property("url", mParams == null ? "" : mParams.getString("url"))
                            .property("msg", "empty data")
                            .property("way", "recall")
                            .send();
                    Toasts.makeText(TaoPasswordActivity.this, R.string.recall_data_empty, Toast.LENGTH_SHORT).show();
                    finish();
                }
                return null;
            }
        });

        // The data-source render is added before the component render, so it comes first in the
        // chain.
        mTemplateRender
                .addRender(mDataSourceRender)
                .addRender(new ComponentRender(ComponentResolverFactory.create()));

        Intent intent = getIntent();
        if (intent != null) {
            try {
                mTemplateId = intent.getStringExtra("templateId");
                // A malformed "params" string throws here. The catch logs it, reports the stack
                // trace and finishes the activity.
                mParams = JSONObject.parseObject(intent.getStringExtra("params"));
            } catch (Exception e) {
                TLog.loge("Main_TaoPasswordActivity", "onCreate... parse intent extra fail. ", e);
                LstTracker.newCustomEvent(getPageName()).control("start_activity_fail")
                        .property("error", Log.getStackTraceString(e)).send();
                finish();
            }
        }

        // Tapping the outer layout closes the page. When params exist, it first sends a click
        // event carrying the password, biz, url, owner and pasteboard fields.
        findViewById(R.id.ling_password_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mParams != null) {
                    LstTracker.newClickEvent(getPageName())
                            .control("ClickClose").spm(getSpm() + ".ClickClose.1")
                            .property("password", mParams.getString("password"))
                            .property("bizId", mParams.getString("bizId"))
                            .property("url", mParams.getString("url"))
                            .property("taopwdOwnerId", mParams.getString("taopwdOwnerId"))
                            .property("pasteboardText", mParams.getString("pasteboardText"))
                            .send();
                }
                finish();
            }
        });

        fetchAndRendTemplate();
    }

    private void fetchAndRendTemplate() {
        // Cancels any earlier fetch so that two results cannot both add a view to the container.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Results are moved to the main thread because onNext adds views and finish touches the
        // activity.
        mSubscription = mTemplateManager.fetchAs(getApplicationContext(), mTemplateId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TemplateModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LstTracker.newCustomEvent("Page_LST_sharemodule")
                                .control("errorDinamicData")
                                .property("templateId", mTemplateId)
                                .property("url", mParams == null ? "" : mParams.getString("url"))
                                .property("msg", e == null ? "" : e.getMessage())
                                .property("way", "recall")
                                .send();
                        finish();
                    }

                    @Override
                    public void onNext(TemplateModel templateModel) {
                        // This path only records "null template" and returns without finishing.
                        // The page stays open with no rendered content.
                        if (templateModel == null) {
                            LstTracker.newCustomEvent("Page_LST_sharemodule")
                                    .control("errorDinamicData")
                                    .property("templateId", mTemplateId)
                                    .property("url", mParams == null ? "" : mParams.getString("url"))
                                    .property("msg", "null template")
                                    .property("way", "recall")
                                    .send();
                            return;
                        }

                        // A null result means rendering failed. It is handled in the else branch,
                        // which records "null remote view" and closes the page.
                        View remoteView = mTemplateRender.create(TaoPasswordActivity.this, templateModel);
                        if (remoteView != null) {
                            mContentView.addView(remoteView);

                            if (mParams != null) {
                                // An exposure event is sent only after the view has been added. It
                                // carries the same fields as the close click, plus type and
                                // extendInfo.
                                LstTracker.newExposeEvent(getPageName()).control("Exp").spm(getSpm())
                                        .property("password", mParams.getString("password"))
                                        .property("bizId", mParams.getString("bizId"))
                                        .property("url", mParams.getString("url"))
                                        .property("taopwdOwnerId", mParams.getString("taopwdOwnerId"))
                                        .property("pasteboardText", mParams.getString("pasteboardText"))
                                        .property("type", mParams.getString("type"))
                                        .property("extendInfo", mParams.getString("extendInfo"))
                                        .send();
                            }
                        } else {
                            LstTracker.newCustomEvent("Page_LST_sharemodule")
                                    .control("errorDinamicData")
                                    .property("templateId", mTemplateId)
                                    .property("url", mParams == null ? "" : mParams.getString("url"))
                                    .property("msg", "null remote view")
                                    .property("way", "recall")
                                    .send();
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here stops the subscriber from adding views to, or finishing, an activity
        // that is already destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;

        // Releases whatever the render chain bound while creating the view.
        mTemplateRender.unbind();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition. Every close path in this
        // class calls finish, so all of them skip the animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public String getPageName() {
        // This is the page name used for the close-click and exposure events, and for the
        // intent-parse failure event.
        return "Page_LSTShare_LingPasswordRecall";
    }

    @Override
    public String getSpm() {
        // Click events append ".ClickClose.1" to this value. Exposure events use it unchanged.
        return "a21b01.12805533";
    }
}
