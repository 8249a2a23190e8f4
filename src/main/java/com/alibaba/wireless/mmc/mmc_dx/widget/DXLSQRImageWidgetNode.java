/*
 * Shows a QR code encoded from the qrUrl string attribute inside an image view. The attribute is
 * stored on the node, copied across clones, and written to a view tag on each render. Each
 * attached view gets its own global layout listener, which reads that tag after layout so the view
 * has a real size. The listener encodes a square bitmap on an RxJava io thread and applies it on
 * the main thread. Detaching removes the listener and cancels any encoding still running.
 */
package com.alibaba.wireless.mmc.mmc_dx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.wireless.mmc.mmc_dx.R;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.xcode.szxing.qrcode.QRCodeWriter;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DXLSQRImageWidgetNode extends DXImageWidgetNode {
    /**
     * 扫码url
     */
    public static final long DXLSQRIMAGEWIDGETNODE_QRURL = 19194165949563l;
    /**
     * Url text from the template. It reaches the listener only through the tag set in
     * onRenderView, since the listener holds the view and not the node.
     */
    private String qrUrl;

    /**
     * One listener exists per attached view. It encodes the QR code on a layout pass and stops
     * once a bitmap for the current url has been applied.
     */
    private class QRCodeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private LstImageView mView;

        public QRCodeListener(LstImageView view) {
            mView = view;
        }

        /**
         * The encoding in flight, kept so that a later layout pass or destroy() can cancel it.
         */
        private Subscription mSubscription = null;
        /**
         * Set together with mDoneUrl only after a bitmap is applied. A different url in the tag
         * starts a new encode even when this flag is true.
         */
        private boolean mIsQRCodeSetDone = false;
        private String mDoneUrl = null;

        @Override
        public void onGlobalLayout() {
            // Returns at once after destroy() has cleared mView, or after a bitmap for the same url
            // was applied, so later layout passes do no work.
            if (mView == null) return;

            final String url = (String) mView.getTag(R.id.tag_qrcode_url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (mIsQRCodeSetDone && url.equals(mDoneUrl)) {
                return;
            }

            // Cancels an earlier encode so its bitmap cannot be applied after the one for a newer
            // url.
            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }

            mSubscription = Observable.fromCallable(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    // The code side is the smaller of width and height, for example 200 pixels for
                    // a 300 by 200 view.
                    return QRCodeWriter.encode2Bitmap(url, mView.getWidth() < mView.getHeight() ? mView.getWidth() : mView.getHeight());
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Bitmap bitmap) {
                    mView.setImageBitmap(bitmap);
                    mIsQRCodeSetDone = true;
                    mDoneUrl = url;
                }
            });
        }

        public void destroy() {
            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
            mView = null;
        }
    }

    public DXLSQRImageWidgetNode() {

    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        // Nodes of any other type are ignored, so nothing is copied from them, not even base
        // attributes.
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXLSQRImageWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, b);
        this.qrUrl = ((DXLSQRImageWidgetNode) dxWidgetNode).qrUrl;
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new DXLSQRImageWidgetNode();
    }

    @Override
    protected View onCreateView(Context context) {
        final LstImageView view = new LstImageView(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Keeps one listener per view: a listener already recorded in the tag is kept.
                if (view.getTag(R.id.tag_qrcode_listener) == null) {
                    QRCodeListener listener = new QRCodeListener(view);
                    view.setTag(R.id.tag_qrcode_listener, listener);
                    // 在布局完成后生成二维码，保证 view 大小可获取
                    ViewTreeObserver observer = view.getViewTreeObserver();
                    observer.addOnGlobalLayoutListener(listener);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Object tag = view.getTag(R.id.tag_qrcode_listener);
                if (tag instanceof QRCodeListener) {
                    // Before API 16, only the older removeGlobalOnLayoutListener name exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener((QRCodeListener) tag);
                    } else {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener((QRCodeListener) tag);
                    }
                    ((QRCodeListener) tag).destroy();
                }
                // Clearing the tag lets the next attach create a fresh listener, since destroy()
                // leaves the old one without a view.
                view.setTag(R.id.tag_qrcode_listener, null);
            }
        });
        return view;
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // Runs on each render, so a changed url is picked up on the next layout pass.
        view.setTag(R.id.tag_qrcode_url, qrUrl);
    }

    @Override
    protected void onBindEvent(Context context,View view,long eventId){
        super.onBindEvent(context,view,eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSetStringAttribute(long key, String value) {
        if (key == DXLSQRIMAGEWIDGETNODE_QRURL) {
            this.qrUrl = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object returnType) {
            return new DXLSQRImageWidgetNode();
        }
    }

}
