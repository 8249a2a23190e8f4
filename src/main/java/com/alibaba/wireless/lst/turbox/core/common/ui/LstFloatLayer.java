/*
 * Shows a TurboX template as a sheet at the bottom of a dimmed screen. onCreate builds the layout,
 * reads the template id and adds a DataSourceRender and a ComponentRender. It then renders the
 * template the manager gives, adds its view to the scrolling sheet and binds the "json" extra if
 * there is one. A missing id or a failed render closes the screen. onDestroy cancels the render
 * and unbinds, which also stops the data source's request and bus subscription.
 */
package com.alibaba.wireless.lst.turbox.core.common.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.turbox.TXTemplateManager;
import com.alibaba.wireless.lst.turbox.core.ComponentRender;
import com.alibaba.wireless.lst.turbox.core.ComponentResolverFactory;
import com.alibaba.wireless.lst.turbox.core.DataSourceRender;
import com.alibaba.wireless.lst.turbox.core.TemplateRender;

import rx.Subscription;

/**
 * A layer over the page that shows the TurboX template named by "tx_id" (intent extra or launch URI
 * query), bound to the JSON in the "json" extra and to its data source. A tap on the dimmed part
 * closes it.
 */
public class LstFloatLayer extends BaseActivity {
    private final TemplateRender mTemplateRender = new TemplateRender();
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // ARGB with a partial alpha over black, so the screen below shows through dimmed.
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ScrollView content = new ScrollView(this);
        content.setBackgroundColor(Color.WHITE);
        // Clickable so taps on the sheet are used up there and never reach the root's closing
        // listener.
        content.setClickable(true);
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        // The extra wins over the launch URI; opaque URIs are skipped because getQueryParameter
        // throws on them.
        String txId = getIntent().getStringExtra("tx_id");
        Uri uri = getIntent().getData();
        if (TextUtils.isEmpty(txId) && uri != null && !uri.isOpaque()) {
            txId = uri.getQueryParameter("tx_id");
        }
        if (TextUtils.isEmpty(txId)) {
            finish();
            return;
        }
        final String json = getIntent().getStringExtra("json");
        // DataSourceRender goes first and returns no view, so the page view is the
        // ComponentRender's container.
        mTemplateRender.addRender(new DataSourceRender()).addRender(new ComponentRender(ComponentResolverFactory.create()));
        mSubscription = mTemplateRender.create(this, new TXTemplateManager(txId).fetchAsFromCache(this, txId))
                .subscribe(new SubscriberAdapter<View>() {
                    @Override
                    public void onNext(View view) {
                        super.onNext(view);
                        content.addView(view);
                        if (json != null) {
                            // When the template has a data source, its result is delivered later
                            // on the main thread and binds again over this data.
                            mTemplateRender.bind(JSON.parseObject(json));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure, such as a template that renders no view, closes the screen.
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mTemplateRender.unbind();
    }
}
