// Stand-in for one Phenix load request (outside SDK, not fetched): local images (res://,
// file://, asset://) are decoded and processed; remote URLs are not fetched and end in the fail
// listener with the error image, if any.
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

import java.io.InputStream;

public class PhenixCreator {
    public static final int NOT_FETCHED = 404;

    private final Context context;
    private final String url;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private BitmapProcessor[] processors = new BitmapProcessor[0];
    private int placeholderResId;
    private int errorResId;

    PhenixCreator(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return this;
    }

    public PhenixCreator bitmapProcessors(BitmapProcessor... processors) {
        this.processors = processors == null ? new BitmapProcessor[0] : processors;
        return this;
    }

    /**
     * Width, height and view are ignored in this stub, unlike Phenix, which uses a size limit to
     * downscale the decoded image.
     */
    public PhenixCreator limitSize(View view, int width, int height) {
        return this;
    }

    public PhenixCreator limitSize(View view) {
        return this;
    }

    public PhenixCreator placeholder(int resId) {
        placeholderResId = resId;
        return this;
    }

    public PhenixCreator error(int resId) {
        errorResId = resId;
        return this;
    }

    public PhenixTicket fetch() {
        return into(null);
    }

    public PhenixTicket into(ImageView view, float scaleFromLarge) {
        return into(view);
    }

    public PhenixTicket into(ImageView view) {
        Context ctx = view != null ? view.getContext() : context;
        if (view != null && placeholderResId > 0) {
            view.setImageResource(placeholderResId);
        }
        Bitmap bitmap = ctx == null ? null : decodeLocal(ctx);
        if (bitmap == null) {
            if (view != null && errorResId > 0) {
                view.setImageResource(errorResId);
            }
            if (failListener != null) {
                failListener.onHappen(new FailPhenixEvent(url, NOT_FETCHED));
            }
            return new PhenixTicket(url, false);
        }
        for (BitmapProcessor p : processors) {
            bitmap = p.process(url, new BitmapProcessor.BitmapSupplier() {
                @Override
                public Bitmap get(int width, int height, Bitmap.Config config) {
                    return Bitmap.createBitmap(width, height, config == null ? Bitmap.Config.ARGB_8888 : config);
                }
            }, bitmap);
        }
        BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), bitmap);
        if (succListener == null || !succListener.onHappen(new SuccPhenixEvent(url, drawable))) {
            if (view != null) {
                view.setImageDrawable(drawable);
            }
        }
        return new PhenixTicket(url, true);
    }

    private Bitmap decodeLocal(Context ctx) {
        if (url == null) {
            return null;
        }
        try {
            if (url.startsWith(SchemeInfo.RES)) {
                return BitmapFactory.decodeResource(ctx.getResources(), Integer.parseInt(url.substring(SchemeInfo.RES.length())));
            }
            if (url.startsWith(SchemeInfo.FILE)) {
                return BitmapFactory.decodeFile(url.substring(SchemeInfo.FILE.length()));
            }
            if (url.startsWith(SchemeInfo.ASSET)) {
                try (InputStream in = ctx.getAssets().open(url.substring(SchemeInfo.ASSET.length()))) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            if (url.startsWith("/")) {
                return BitmapFactory.decodeFile(url);
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
