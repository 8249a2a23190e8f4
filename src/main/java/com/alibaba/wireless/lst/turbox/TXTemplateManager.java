/*
 * Fetches named page templates from the server and keeps each one in a static map for the life of
 * the process, shared by all instances. fetchAs always goes to the network. fetchAsFromCache uses
 * the map first. fetch is the synchronous lookup and tries the map, then the template given to
 * onChange, then the bundled asset. A fetch whose name equals this instance's template name also
 * updates the instance through onChange.
 */
package com.alibaba.wireless.lst.turbox;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.core.TemplateManangerImpl;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Templates published on the server by name (API mtop.lst.turbox.template.get). Each fetched
 * template is kept for the life of the process; fetchAsFromCache answers from there first.
 */
public class TXTemplateManager extends TemplateManangerImpl {
    public static final String API_TEMPLATE = "mtop.lst.turbox.template.get";

    /**
     * Keyed by template name. Only successful fetches are put here, so a failed request leaves any
     * earlier template in place.
     */
    private static final Map<String, TemplateModel> sTemplates = new ConcurrentHashMap<>();

    public TXTemplateManager() {
        // With no name, fetch has neither a cache key nor an asset to read, so it returns only
        // what onChange has set.
        super(null);
    }

    public TXTemplateManager(String templateName) {
        super(templateName);
    }

    /** Fetches the template from the server on the io scheduler. */
    public Observable<TemplateModel> fetchAs(Context context, final String name) {
        // fromCallable delays the request until subscription, and subscribeOn moves the blocking
        // syncConnect off the subscriber's thread.
        return Observable.fromCallable(new Callable<TemplateModel>() {
            @Override
            public TemplateModel call() {
                NetRequest request = new NetRequest(API_TEMPLATE, "1.0", Collections.singletonMap("name", name), JSONObject.class);
                NetResult result = Services.net().syncConnect(request);
                // Each problem is thrown inside the callable, so subscribers receive it through
                // onError.
                if (result == null) {
                    throw new MtopError.Error(MtopError.NOT_NET_RESULT);
                }
                if (!result.isApiSuccess() || result.getJsonData() == null) {
                    throw new MtopError.Error(result.getErrCode(), result.getErrDescription());
                }
                // The reply is re-parsed from its text and only the "template" object is read; a
                // reply without it counts as no data.
                JSONObject template = JSON.parseObject(result.getJsonData().toString()).getJSONObject("template");
                if (template == null) {
                    throw new MtopError.Error(MtopError.NO_DATA);
                }
                TemplateModel model = template.toJavaObject(TemplateModel.class);
                // The map is updated before onChange, so a fetch call made from onChange already
                // finds the new template.
                sTemplates.put(name, model);
                if (name.equals(mTemplateName)) {
                    onChange(model);
                }
                return model;
            }
        }).subscribeOn(Schedulers.io());
    }

    /** The template fetched before, else fetchAs. */
    public Observable<TemplateModel> fetchAsFromCache(Context context, String name) {
        TemplateModel model = name == null ? null : sTemplates.get(name);
        // A cached template is emitted at once on the subscriber's thread, without the io
        // scheduler.
        return model != null ? Observable.just(model) : fetchAs(context, name);
    }

    @Override
    public TemplateModel fetch(Context context, Object object) {
        // For a manager named "refund", a "refund" template fetched by any instance wins.
        // Otherwise the template from onChange is used, and after that assets/turbox/refund.json.
        TemplateModel model = mTemplateName == null ? null : sTemplates.get(mTemplateName);
        return model != null ? model : super.fetch(context, object);
    }
}
