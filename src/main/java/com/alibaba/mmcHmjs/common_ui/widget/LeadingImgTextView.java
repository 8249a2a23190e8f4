/*
 * Shows a text with zero or more images in front of it; images are fetched by URL and text is
 * shown at once and never waits for them. setTextAndImageUrls sets the plain text, then either
 * builds the image spans at once when every URL has a live entry in the shared bitmap cache, or
 * loads them through an Rx pipeline. Loaded bitmaps are scaled to the line height and passed to
 * setImageSpan, which prepends one space per image and covers each space with a MyImageSpan. A new
 * call cancels the previous load, so only the latest text gets images.
 */
package com.alibaba.mmcHmjs.common_ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.alibaba.wireless.service.net.RxTop;
import com.alibaba.mmcHmjs.common_ui.utils.UIUtils;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 在text前面展示图片
 * 如果加载图片失败则不展示，不影响文字展示
 */
public class LeadingImgTextView extends AppCompatTextView {

    /**
     * Name of the tracker event sent when an image URL is malformed or its stream fails to read.
     */
    private static final String PAGE = "LeadingImgText";

    /**
     * Text that setImageSpan decorates; it is reset on each setTextAndImageUrls call before any
     * load starts.
     */
    private SpannableString mSpannableString;
    /**
     * Subscription of the latest network load, kept so the next call can cancel it.
     */
    private CompositeSubscription mCompositeSubscription;

    private ImageSpanLoadCompleteListener mImageSpanLoadCompleteListener;

    /**
     * Static, so shared by every instance: maps URL to the decoded bitmap before scaling, capped
     * at 1024*1024 bytes measured by getBitmapsize, so one 100x100 ARGB_8888 image counts 40000.
     */
    private static LruCache<String,Bitmap> sLruCache = new LruCache<String, Bitmap>(1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return getBitmapsize(value);
        }
    };

    public LeadingImgTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null text becomes empty; a null or empty URL list leaves plain text with no images.
     */
    public void setTextAndImageUrls(CharSequence text, List<String> imageUrlList){
        if (text == null)
            text = "";
        // Cancel first, so a load started for earlier text cannot add its images to this text.
        stopLoadImageSpanFromNetWork();

        mSpannableString = new SpannableString(text);
        setText(mSpannableString);

        if (CollectionUtils.isEmpty(imageUrlList))
            return;
        if (loadImageSpanFromCache(imageUrlList))
            return;

        loadImageSpanFromNetWork(imageUrlList);
    }

    private void loadImageSpanFromNetWork(final List<String> imageUrlList) {
        // Held in a local as well as the field: the worker and onNext check this instance, so
        // cancelling it stops only this load even after the field points to a newer one.
        final CompositeSubscription subscription = new CompositeSubscription();
        mCompositeSubscription = subscription;
        subscription.add(
                RxTop.from(Observable.create(new Observable.OnSubscribe<List<Bitmap>>() {

                    @Override
                    public void call(Subscriber<? super List<Bitmap>> subscriber) {
                        List<Bitmap> lb = new LinkedList<Bitmap>();
                        for (String url: imageUrlList) {
                            // Checked between URLs so a cancelled load stops fetching early and
                            // emits no list.
                            if (subscription.isUnsubscribed()){
                                subscriber.onCompleted();
                                return;
                            }
                            Bitmap b = loadBitmap(url);
                            // Failed or undecodable images are dropped, so the list keeps URL
                            // order minus failures and may be empty.
                            if (b != null)
                                lb.add(b);
                        }
                        subscriber.onNext(lb);
                        subscriber.onCompleted();
                    }
                })).subscribe(new SubscriberAdapter<List<Bitmap>>() {
                    @Override
                    public void onNext(List<Bitmap> bitmaps) {
                        // A result that arrives after a newer call cancelled this load is
                        // discarded.
                        if (subscription.isUnsubscribed())
                            return;
                        setImageSpan(bitmaps);
                    }
                })
        );
    }

    private void stopLoadImageSpanFromNetWork(){
        if (mCompositeSubscription != null)
            mCompositeSubscription.unsubscribe();
    }

    private boolean loadImageSpanFromCache(List<String> imageUrlList) {
        // Returns false when any URL is missing or recycled, and the caller then fetches them all
        // from the network.
        if(!allLoadImageInCache(imageUrlList))
            return false;
        List<Bitmap> lb = new LinkedList<Bitmap>();
        for (String url: imageUrlList) {
            Bitmap b = sLruCache.get(url);
            if (b == null || b.isRecycled())
                return false;
            lb.add(scaleBitmap(b));
        }
        setImageSpan(lb);
        return true;

    }

    /**
     * Prepends one space per bitmap and covers space i with image i; text "abc" with two bitmaps
     * becomes two spaces then "abc", spans [0,1) and [1,2), the second marked last. An empty list
     * leaves the text and listener untouched.
     */
    private void setImageSpan(List<Bitmap> bitmaps) {
        if (CollectionUtils.isEmpty(bitmaps))
            return;

        CharSequence charSequence = mSpannableString.subSequence(0, mSpannableString.length());
        for (int i = 0; i < bitmaps.size(); i++) {
            charSequence = " " + charSequence;
        }

        mSpannableString = new SpannableString(charSequence);

        int index = 0;
        Iterator<Bitmap> iterator = bitmaps.iterator();
        while (iterator.hasNext()) {
            Bitmap bitmap = iterator.next();
            // The last flag lets the span widen itself to leave a gap before the text.
            ImageSpan span = new MyImageSpan(bitmap, index, index == bitmaps.size() - 1);
            mSpannableString.setSpan(span, index, index++ + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (mSpannableString != null){
            setText(mSpannableString);
            // The listener fires only when spans were actually set, after setText.
            if (mImageSpanLoadCompleteListener != null)
                mImageSpanLoadCompleteListener.onImageSpanLoadComplete();
        }
    }

    private boolean allLoadImageInCache(List<String> images) {
        for (String s: images) {
            Bitmap b = sLruCache.get(s);
            if (b != null && !b.isRecycled()) {
                continue;
            }
            return false;
        }
        return true;
    }

    /** the memory size of a bitmap */
    private static int getBitmapsize(Bitmap value) {
        // getByteCount needs API 12; older devices get rowBytes times height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
            return value.getByteCount();
        // Pre HC-MR1
        return value.getRowBytes()*value.getHeight();
    }

    /**
     * Runs on the Rx worker; returns a scaled copy, or null on any read or decode failure.
     */
    private Bitmap loadBitmap(String linkUrl) {
        try {
            Bitmap b = sLruCache.get(linkUrl);
            if (b == null || b.isRecycled()) {
                URL url = new URL(linkUrl);
                InputStream in = url.openStream();
                try {
                    b = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // undecodable data: skip this image
                if (b == null)
                    return null;
                // The unscaled original is cached, so a later view can scale it to its own line
                // height.
                sLruCache.put(linkUrl, b);
            }
            return scaleBitmap(b);

        } catch (MalformedURLException e) {
            // Failure is reported with the exception message and the image is skipped.
            LstTracker.newCustomEvent(PAGE).property("exception", e.getLocalizedMessage()).send();
            return null;
        } catch (IOException e) {
            LstTracker.newCustomEvent(PAGE).property("exception", e.getLocalizedMessage()).send();
            return null;
        }
    }

    /**
     * Scales uniformly to the line height minus 4dp; with a 60px line and 4dp = 12px, the target
     * is 48, so a 200x96 bitmap becomes 100x48.
     */
    private Bitmap scaleBitmap(Bitmap b) {
        float bitmapHeight = b.getHeight();
        float textHeight = getLineHeight();
        Matrix m = new Matrix();
        float t = textHeight - UIUtils.dp(AppInfo.INSTANCE.application(), 4);
        float s = t / bitmapHeight;
        m.postScale(s, s);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    /**
     * Called after the image spans have been applied to the text.
     */
    public void setImageSpanLoadedListener(ImageSpanLoadCompleteListener imageSpanLoadCompleteListener){
        mImageSpanLoadCompleteListener = imageSpanLoadCompleteListener;
    }

    public static interface ImageSpanLoadCompleteListener {
        void onImageSpanLoadComplete();
    }

    /**
     * Spaces images apart: for three spans the first keeps its width, the second gains 5dp and
     * draws 5dp further right, the third gains 10dp so 5dp also separates it from the text.
     */
    static class MyImageSpan extends ImageSpan
    {
        private static final int OFFSET = 5;
        private int mIndex = 0;
        private boolean mIsLastSpan;

        public MyImageSpan(Bitmap bitmap, int index, boolean isLast)
        {
            super(bitmap);
            this.mIndex = index;
            mIsLastSpan = isLast;
        }

        public void draw(@NonNull Canvas canvas, CharSequence charSequence, int start, int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint)
        {
            // Shifting drawing by OFFSET leaves the extra width from getSize as a gap before this
            // image.
            x = mIndex < 1 ? x : x + UIUtils.dp(AppInfo.INSTANCE.application(), OFFSET);
            super.draw(canvas, charSequence, start, end, x, top, y, bottom, paint);
        }

        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
        {
            //如果不是头部图片,宽度再加OFFSET
            int offset = mIndex > 0 ? UIUtils.dp(AppInfo.INSTANCE.application(), OFFSET) : 0;
            // A lone image is both first and last, so it gains only the trailing 5dp.
            if (mIsLastSpan)
                offset += UIUtils.dp(AppInfo.INSTANCE.application(), OFFSET);
            return super.getSize(paint, text, start, end, fm) + offset;
        }


    }

}
