/*
 * Adapts the app's ImageService interface to the Phenix image library. init wires Phenix and the
 * Pexode decoder layer together once: network loader, disk cache, scheduler, a shared byte pool,
 * flow and network-quality monitoring, and URL strategy support. The bindImage overloads then load
 * URLs into views. TUrlImageView instances use their own URL setters, while plain ImageViews go
 * through a Phenix load chain. The sized overloads funnel into the five-argument bindImage, which
 * rewrites the URL for the requested size first. Of the deprecated members, only the one-argument
 * asynDownloadImageData does any work.
 */
package com.alibaba.wireless.dpl.widgets.phenix;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.service.ImageService;
import com.alibaba.wireless.service.image.ImageConfig;
import com.alibaba.wireless.service.image.ImageDataListener;
import com.alibaba.wireless.service.image.ImageLoadedListener;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.chain.DefaultSchedulerSupplier;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.TBNetwork4Phenix;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.compat.mtop.MtopCertificateException;
import com.taobao.phenix.compat.mtop.MtopConnectTimeoutException;
import com.taobao.phenix.compat.mtop.MtopIndifferentException;
import com.taobao.phenix.compat.mtop.MtopInvalidHostException;
import com.taobao.phenix.compat.mtop.MtopInvalidUrlException;
import com.taobao.phenix.compat.mtop.MtopReadTimeoutException;
import com.taobao.phenix.compat.stat.NetworkAnalyzer;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.rxm.common.RxModel4Phenix;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class PhenixImageService implements ImageService {
    @Override
    public void init(Context context, ServiceConfig serviceConfig) {

        // The APNG decoder is registered before Pexode.prepare is called further down.
        Pexode.installDecoder(new APngDecoder());

        // Phenix gets the context first; the loader, disk cache and scheduler are then configured
        // before build() is called below.
        Phenix.instance().with(context);
        // setup http loader
        TBNetwork4Phenix.setupHttpLoader(context);
        //setup disk cache
        Alivfs4Phenix.setupDiskCache();
        TBScheduler4Phenix.setupScheduler(true, true);
        // phenix startup
        Phenix.instance().build();
        // share Phenix's bytes pool with Pexode
        Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());

        // Called after the decoder install and the byte pool share above, so both are in place
        // when Pexode is prepared.
        Pexode.prepare(context);

        // The analyzer maps mtop exception types onto the flow monitor's failure categories and
        // supplies the string keys for per-request extras; the trailing 20 is passed through as
        // given.
        StatMonitor4Phenix.setupFlowMonitor(context, new NetworkAnalyzer() {
            @Override
            public boolean isNoNetworkException(Throwable throwable) {
                // No-network has no exception type of its own: it is an MtopIndifferentException
                // whose extra code is -200, so such a throwable also matches
                // isIndifferentException below.
                return throwable instanceof MtopIndifferentException && ((MtopIndifferentException) throwable).getExtraCode() == -200;
            }

            @Override
            public boolean isReadTimeoutException(Throwable throwable) {
                return throwable instanceof MtopReadTimeoutException;
            }

            @Override
            public boolean isCertificateException(Throwable throwable) {
                return throwable instanceof MtopCertificateException;
            }

            @Override
            public boolean isInvalidHostException(Throwable throwable) {
                return throwable instanceof MtopInvalidHostException;
            }

            @Override
            public boolean isConnectTimeoutException(Throwable throwable) {
                return throwable instanceof MtopConnectTimeoutException;
            }

            @Override
            public boolean isInvalidUrlException(Throwable throwable) {
                return throwable instanceof MtopInvalidUrlException;
            }

            @Override
            public boolean isIndifferentException(Throwable throwable) {
                return throwable instanceof MtopIndifferentException;
            }

            @Override
            public String keyOfCdnIpPort() {
                return "mtop_extra_ip_port";
            }

            @Override
            public String keyOfConnectType() {
                return "mtop_extra_connect_type";
            }

            @Override
            public String keyOfFirstData() {
                return "mtop_extra_first_data";
            }

            @Override
            public String keyOfHitCdnCache() {
                return "mtop_extra_hit_cdn_cache";
            }

            @Override
            public String keyOfResponseCode() {
                return "mtop_extra_response_code";
            }

            @Override
            public String keyOfSendBefore() {
                return "mtop_extra_send_before";
            }

            @Override
            public String keyOfServerRt() {
                return "mtop_extra_server_rt";
            }
        }, 20);

        TBNetwork4Phenix.setupQualityChangedMonitor();
        UnitedLog.i("TBNetwork4Phenix", "network quality monitor setup");

        // Computed once here, after Pexode.prepare, and captured by the strategy callback below,
        // so WebP is reported only when both plain and alpha WebP can be decoded.
        final boolean isWebPSupported = Pexode.canSupport(DefaultMimeTypes.WEBP) && Pexode.canSupport(DefaultMimeTypes.WEBP_A);

        // Gives the URL strategy remote config lookups, WebP support and network speed;
        // isNetworkSlow is re-read from Monitor on every call, unlike the fixed WebP flag.
        ImageInitBusinss.newInstance(AppUtil.getApplication(), new IImageStrategySupport() {

            @Override
            public String getConfigString(String key1, String key2, String key3) {
                return OrangeConfig.getInstance().getConfig(key1, key2, key3);
            }

            @Override
            public boolean isSupportWebP() {
                return isWebPSupported;
            }

            @Override
            public boolean isNetworkSlow() {
                return Monitor.getNetworkSpeed() == NetworkSpeed.Slow;
            }
        });
        ImageInitBusinss.getInstance().notifyConfigsChange();
        TUrlImageView.registerActivityCallback(AppUtil.getApplication());
        RxModel4Phenix.setUsePostAtFront(true);
        DefaultSchedulerSupplier.setUsePostFrontUI(true);
    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void bindImage(ImageView view, String url) {
        // TUrlImageView loads the URL itself; any other ImageView gets a plain Phenix load with no
        // size limit or error image.
        if (view instanceof TUrlImageView) {
            ((TUrlImageView) view).setImageUrl(url);
        } else {
            Phenix.instance()
                    .load(url)
                    .into(view);
        }
    }

    @Override
    public void bindImage(ImageView view, String url, int defaultResId, int width, int height) {

        // The URL is rewritten for the target width and height before either branch, so both view
        // kinds load the resized URL.
        String resizeUrl = ImageStrategyDecider.decideUrl(url, width, height, null);
        if (view instanceof TUrlImageView) {
            // Only positive resource ids are applied, so the -1 passed by the four-argument
            // overload leaves the view's error image unchanged.
            if (defaultResId > 0)
                ((TUrlImageView) view).setErrorImageResId(defaultResId);
            ((TUrlImageView) view).setImageUrl(resizeUrl);
        } else {
            // Plain views also have the load limited to width by height and receive defaultResId
            // through error().
            Phenix.instance()
                    .load(resizeUrl)
                    .limitSize(view, width, height)
                    .error(defaultResId)
                    .into(view);
        }

    }

    @Override
    public void bindImage(ImageView view, String url, int width, int height) {
        // Delegates with -1 as the default resource id, which the TUrlImageView branch treats as
        // no error image.
        bindImage(view, url, -1, width, height);
    }

    @Override
    public void bindImage(ImageView view, String url, int width, int height, final ImageLoadedListener listener) {
        // The image is bound first and the success listener attached afterwards; only
        // TUrlImageView gets a listener, so for any other ImageView the ImageLoadedListener is
        // never called.
        bindImage(view, url, width, height);

        if (view instanceof TUrlImageView) {
            ((TUrlImageView) view).succListener(new IPhenixListener<SuccPhenixEvent>() {

                @Override
                public boolean onHappen(SuccPhenixEvent succEvent) {
                    // Passes the loaded drawable's bitmap on to the caller's listener.
                    listener.updateParentBackground(succEvent.getDrawable().getBitmap());
                    return true;
                }
            });
        }
    }

    @Override
    @Deprecated
    public byte[] syncDownloadImageData(String url) {
        return null;
    }

    @Override
    @Deprecated
    public Bitmap syncDownloadBitmap(String url) {
        return null;
    }

    @Override
    @Deprecated
    public void asynDownloadImageData(String url) {
        // Starts a Phenix fetch with no target view; nothing is returned or reported to the
        // caller.
        Phenix.instance()
                .load(url)
                .fetch();
    }

    @Override
    @Deprecated
    public void asynDownloadImageData(String url, ImageDataListener listener){
    }

    @Override
    @Deprecated
    public String optimizeUrl(String srcImgUrl, int imgMaxSize, int maxSideSize, ImageView imageView) {
        return null;
    }

    @Override
    @Deprecated
    public void setStrategyMode(int mode) {

    }

    @Override
    @Deprecated
    public void setStragegyConfig(ImageConfig config) {

    }

    @Override
    @Deprecated
    public ImageConfig getStrategyConfig() {
        return null;
    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destory() {

    }
}
