/*
 * A DinamicX image node that plays a Lottie animation whose JSON is fetched from a URL. jsonUrl is
 * set through onSetStringAttribute and copied in onClone. onRenderView downloads the file on the
 * io scheduler and turns the bytes into a string. On the main thread it then loads that string
 * into the LottieAnimationView and starts playback. The last subscription is kept so that a new
 * render cancels a download still in progress.
 */
package com.alibaba.wireless.mmc.mmc_dx.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.NetResult;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DXLSLottieWidgetNode extends DXImageWidgetNode {
    public static final long DXLSLOTTIEWIDGETNODE_JSONURL = 4991369220069624564L;
    private String jsonUrl;
    private Subscription subscription;

    @Override
    public DXWidgetNode build(Object param) {
        return new DXLSLottieWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oriWidgetNode, boolean isDeepClone) {
        if (oriWidgetNode == null || !(oriWidgetNode instanceof DXLSLottieWidgetNode)) {
            return;
        }
        super.onClone(oriWidgetNode, isDeepClone);
        DXLSLottieWidgetNode lottieWidgetNode = (DXLSLottieWidgetNode) oriWidgetNode;
        jsonUrl = lottieWidgetNode.jsonUrl;
    }

    @Override
    protected View onCreateView(Context context) {
        return new LottieAnimationView(context);
    }

    @Override
    protected void onRenderView(Context context, final View view) {
        super.onRenderView(context, view);
        // Only values starting with "http" (which includes https) are fetched. For any other value
        // the view is left as it is.
        if (jsonUrl == null || !jsonUrl.startsWith("http")) {
            return;
        }
        if (view == null) {
            return;
        }
        // Unsubscribing means an older, slower download can no longer replace the newer animation.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                NetResult netResult = Services.net().download(jsonUrl);
                Log.d("turbox", "lottie json download: " + netResult.isApiSuccess());
                if (netResult.isApiSuccess()) {
                    // Decodes using the platform's default charset.
                    return new String(netResult.getBytedata());
                }
                // A failed download gives null, which onNext skips.
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<String>() {
                    @Override
                    public void onNext(String o) {
                        super.onNext(o);
                        if (o == null) {
                            return;
                        }
                        // The cast relies on the view being the LottieAnimationView made in
                        // onCreateView.
                        LottieAnimationView temView = (LottieAnimationView) view;
                        temView.setAnimationFromJson(o);
                        temView.playAnimation();
                    }
                });
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSetStringAttribute(long key, String value) {
        if (key == DXLSLOTTIEWIDGETNODE_JSONURL) {
            jsonUrl = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object param) {
            return new DXLSLottieWidgetNode();
        }
    }
}
