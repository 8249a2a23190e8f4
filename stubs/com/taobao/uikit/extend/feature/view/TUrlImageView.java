// Stand-in for the UI kit's URL image view (outside SDK, not fetched): an ImageView that loads
// its URL through the Phenix stand-in (local images shown, remote ones not fetched) with the
// placeholder/error images and features it is given.
package com.taobao.uikit.extend.feature.view;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

public class TUrlImageView extends ImageView {
    private final List<AbsFeature> features = new ArrayList<>();
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private int placeholderResId;
    private int errorResId;
    private String imageUrl;
    private Drawable placeHoldForeground;
    private boolean autoRelease;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void registerActivityCallback(Application application) {
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        if (url == null) {
            setImageDrawable(null);
            return;
        }
        if (placeHoldForeground != null) {
            setImageDrawable(placeHoldForeground);
        }
        PhenixCreator creator = Phenix.instance().with(getContext()).load(url)
                .placeholder(placeholderResId).error(errorResId);
        if (succListener != null) {
            creator.succListener(succListener);
        }
        if (failListener != null) {
            creator.failListener(failListener);
        }
        creator.into(this);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public TUrlImageView succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }

    public TUrlImageView failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return this;
    }

    public void setPlaceHoldImageResId(int resId) {
        placeholderResId = resId;
    }

    /** Drawable shown while a URL loads. */
    public void setPlaceHoldForeground(Drawable drawable) {
        placeHoldForeground = drawable;
    }

    /** Images are never resized to the view here, so there is nothing to skip. */
    public void setSkipAutoSize(boolean skip) {
    }

    /** Drops the image when detached from the window and loads it again when attached. */
    public void setAutoRelease(boolean release) {
        autoRelease = release;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRelease && getDrawable() == null && imageUrl != null) {
            setImageUrl(imageUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoRelease) {
            setImageDrawable(null);
        }
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    @SuppressWarnings("unchecked")
    public boolean addFeature(AbsFeature feature) {
        if (feature == null) {
            return false;
        }
        feature.setHost(this);
        return features.add(feature);
    }

    public AbsFeature findFeature(Class<? extends AbsFeature> clazz) {
        for (AbsFeature f : features) {
            if (clazz.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    public boolean removeFeature(Class<? extends AbsFeature> clazz) {
        AbsFeature f = findFeature(clazz);
        return f != null && features.remove(f);
    }
}
