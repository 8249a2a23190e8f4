/*
 * Loads a template's page data from the network API named in its dataSource and hands it to the
 * host TemplateRender, which binds every render with it. create keeps the data source and the
 * page's Activity, subscribes once to RefreshDataSourceEvent on the bus and starts the first
 * fetch. refresh runs the request on an io thread and delivers the result or the error on the main
 * thread. Each refresh cancels the one before it, and unbind cancels both the request and the bus
 * subscription.
 */
package com.alibaba.wireless.lst.turbox.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.turbox.core.common.utils.ViewUtils;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicUtil;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fetches the page data named by the template's "dataSource" and binds the whole page with it;
 * fetches again on each RefreshDataSourceEvent. The refresh callback sees each result before it is
 * bound, the error callback each failure.
 */
public class DataSourceRender extends Render {
    /**
     * Called with each fetched result before the page is bound with it; its return value is not
     * used.
     */
    private Func1 mRefreshCallback;
    private Func1 mErrorCallback;
    private JSONObject mDataSource;
    private Activity mActivity;
    /**
     * The fetch in flight, if any; unsubscribed before each new fetch so only the latest result
     * gets bound.
     */
    private Subscription mRequest;
    /**
     * Checked in create so repeated creates do not subscribe twice; unbind resets it to null so a
     * later create subscribes again.
     */
    private Subscription mRefreshEvents;

    public void setRefreshCallback(Func1 refreshCallback) {
        mRefreshCallback = refreshCallback;
    }

    public void setErrorCallback(Func1 errorCallback) {
        mErrorCallback = errorCallback;
    }

    @Override
    public View create(Context context, TemplateModel model) {
        mDataSource = model.dataSource;
        // Null when the context does not belong to an Activity; params then finds no launch
        // values.
        mActivity = ViewUtils.getActivityOrNull(context);
        if (mDataSource != null) {
            if (mRefreshEvents == null) {
                mRefreshEvents = EasyRxBus.getDefault().subscribe(RefreshDataSourceEvent.class, new SubscriberAdapter<RefreshDataSourceEvent>() {
                    @Override
                    public void onNext(RefreshDataSourceEvent event) {
                        super.onNext(event);
                        refresh();
                    }
                });
            }
            refresh();
        }
        // Never supplies the page view, so TemplateRender takes its page view from a later render.
        return null;
    }

    public void refresh() {
        if (mDataSource == null) {
            return;
        }
        if (mRequest != null) {
            mRequest.unsubscribe();
        }
        // Built here on the calling thread, so the "${key}" params are read from the intent when
        // refresh is called, not when the request runs.
        final NetRequest request = new NetRequest(mDataSource.getString("api"), mDataSource.getString("version"), params(), JSONObject.class);
        mRequest = Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                NetResult result = Services.net().syncConnect(request);
                if (result == null) {
                    throw new MtopError.Error(MtopError.NOT_NET_RESULT);
                }
                if (!result.isApiSuccess() || result.getJsonData() == null) {
                    throw new MtopError.Error(result.getErrCode(), result.getErrDescription());
                }
                String path = mDataSource.getString("dataPath");
                // Parsed again from its text into a fastjson JSONObject; with a dataPath only the
                // value at that path is bound.
                JSONObject data = JSON.parseObject(result.getJsonData().toString());
                return path == null ? data : DinamicUtil.getValue(path, data);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object data) {
                if (mRefreshCallback != null) {
                    mRefreshCallback.call(data);
                }
                // host is set by TemplateRender.addRender; without it the result reaches only the
                // refresh callback.
                if (host != null) {
                    host.bind(data);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Without an error callback a failure is dropped and the page keeps the data it
                // last had.
                if (mErrorCallback != null) {
                    mErrorCallback.call(e);
                }
            }
        });
    }

    /** The data source's params; a value "${key}" is the page's launch URI query value or string extra. */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        JSONObject given = mDataSource.getJSONObject("params");
        if (given == null) {
            return params;
        }
        Intent intent = mActivity == null ? null : mActivity.getIntent();
        Uri uri = intent == null ? null : intent.getData();
        for (Map.Entry<String, Object> entry : given.entrySet()) {
            String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());
            // Example: params {"id":"${itemId}","type":"a"} on a page launched with a URI whose
            // query has itemId=42 give {"id":"42","type":"a"}.
            if (value != null && value.startsWith("${") && value.endsWith("}")) {
                String key = value.substring(2, value.length() - 1);
                // Opaque URIs such as mailto: have no query and getQueryParameter throws on them,
                // so they are skipped; the query wins over a string extra with the same key.
                value = uri == null || uri.isOpaque() ? null : uri.getQueryParameter(key);
                if (value == null && intent != null) {
                    value = intent.getStringExtra(key);
                }
            }
            // A key found in neither place, or a null value, is left out of the request rather
            // than sent empty.
            if (value != null) {
                params.put(entry.getKey(), value);
            }
        }
        return params;
    }

    @Override
    public void unbind() {
        if (mRequest != null) {
            mRequest.unsubscribe();
        }
        if (mRefreshEvents != null) {
            mRefreshEvents.unsubscribe();
            mRefreshEvents = null;
        }
    }
}
