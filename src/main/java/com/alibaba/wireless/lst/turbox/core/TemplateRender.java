/*
 * Runs a page template through an ordered list of renders that share this object as their host.
 * create hands the template to every render and keeps the first non-null view as the page view.
 * bind, unbind, onScrolled and onAppear pass through to each render in the order they were added,
 * so a render such as DataSourceRender can call host.bind to reach all the others.
 */
package com.alibaba.wireless.lst.turbox.core;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Renders a template through its renders (data source, components) and hands page data to them.
 */
public class TemplateRender {
    private final List<Render> mRenders = new ArrayList<>();
    private TemplateManangerImpl mTemplateManager;
    private TemplateModel mTemplate;

    public TemplateRender addRender(Render render) {
        // Set before the render is stored so it can already reach this host from its own create.
        render.host = this;
        mRenders.add(render);
        return this;
    }

    public TemplateManangerImpl getTemplateManager() {
        return mTemplateManager;
    }

    public void setTemplateManager(TemplateManangerImpl templateManager) {
        mTemplateManager = templateManager;
    }

    /** Renders the template the template manager gives at once; null without a manager or template. */
    public View create(Context context) {
        return create(context, mTemplateManager == null ? null : mTemplateManager.fetch(context, null));
    }

    public View create(Context context, TemplateModel template) {
        if (template == null) {
            return null;
        }
        // Kept before the renders run so getPageName and getSpm answer for it even if no render
        // returns a view.
        mTemplate = template;
        View root = null;
        // Iterates a copy so a render that adds renders to this host during the call does not
        // break the loop; such renders first run on the next call.
        for (Render render : new ArrayList<>(mRenders)) {
            View view = render.create(context, template);
            // Example: with DataSourceRender then ComponentRender added, the first returns null
            // and the RootContainer becomes the page view; every render still runs create.
            if (root == null) {
                root = view;
            }
        }
        return root;
    }

    /** Renders each template the observable gives, on the main thread; a template with no view is an error. */
    public Observable<View> create(final Context context, Observable<TemplateModel> templates) {
        return templates.observeOn(AndroidSchedulers.mainThread()).map(new Func1<TemplateModel, View>() {
            @Override
            public View call(TemplateModel template) {
                View view = create(context, template);
                if (view == null) {
                    // Thrown inside map, so the returned observable ends with onError instead of
                    // emitting a null view.
                    throw new IllegalStateException("template renders no view");
                }
                return view;
            }
        });
    }

    public void bind(Object data) {
        for (Render render : new ArrayList<>(mRenders)) {
            render.bind(data);
        }
    }

    public void unbind() {
        for (Render render : new ArrayList<>(mRenders)) {
            render.unbind();
        }
    }

    public void onScrolled() {
        for (Render render : mRenders) {
            render.onScrolled();
        }
    }

    public void onAppear(int index) {
        for (Render render : mRenders) {
            render.onAppear(index);
        }
    }

    public String getPageName() {
        return mTemplate == null ? null : mTemplate.pageName;
    }

    public String getSpm() {
        return mTemplate == null ? null : mTemplate.spm;
    }
}
