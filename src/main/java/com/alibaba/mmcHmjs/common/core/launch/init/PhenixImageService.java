/*
 * Implements the app's ImageService on the Phenix image library. init configures decoders, the
 * HTTP loader, disk cache and schedulers, then builds Phenix. It also installs flow monitoring
 * that classifies mtop exceptions and registers the image URL strategy, whose WebP and
 * slow-network answers drive later URL rewriting. The bindImage overloads send a TUrlImageView
 * through its own URL setter and a plain ImageView through a Phenix load chain. The sized
 * overloads first rewrite the URL with ImageStrategyDecider. Many other interface methods are
 * empty or return null.
 */
package com.alibaba.mmcHmjs.common.core.launch.init;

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

/**
 * 图片服务实现
 *
 */
public class PhenixImageService implements ImageService {


    @Override
    public void init(Context context, ServiceConfig init) {
        // The loader, cache and scheduler are set up before build(). The decoder bytes pool is
        // taken from the built instance afterwards, and Pexode is prepared last.
        Pexode.installDecoder(new APngDecoder());
        Phenix.instance().with(context);
        TBNetwork4Phenix.setupHttpLoader(context);
        Alivfs4Phenix.setupDiskCache();
        TBScheduler4Phenix.setupScheduler(true, true);
        Phenix.instance().build();
        Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
        Pexode.prepare(context);

        // Failures are classified purely by mtop exception subclass. The key methods name the
        // fields that the monitor reads for CDN address, connect type, first data, CDN cache hit,
        // response code, send time and server time.
        StatMonitor4Phenix.setupFlowMonitor(context, new NetworkAnalyzer() {
            @Override
            public boolean isNoNetworkException(Throwable cause) {
                // Counts as "no network" only when an indifferent exception carries extra code
                // -200; other indifferent exceptions match only isIndifferentException.
                return (cause instanceof MtopIndifferentException) && (((MtopIndifferentException) cause).getExtraCode() == -200);
            }

            @Override
            public boolean isReadTimeoutException(Throwable cause) {
                return cause instanceof MtopReadTimeoutException;
            }

            @Override
            public boolean isCertificateException(Throwable cause) {
                return cause instanceof MtopCertificateException;
            }

            @Override
            public boolean isInvalidHostException(Throwable cause) {
                return cause instanceof MtopInvalidHostException;
            }

            @Override
            public boolean isConnectTimeoutException(Throwable cause) {
                return cause instanceof MtopConnectTimeoutException;
            }

            @Override
            public boolean isInvalidUrlException(Throwable cause) {
                return cause instanceof MtopInvalidUrlException;
            }

            @Override
            public boolean isIndifferentException(Throwable cause) {
                return cause instanceof MtopIndifferentException;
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
        // WebP support is checked once, at init, and requires both the plain and alpha variants.
        // The answer is captured in the final local that the strategy returns.
        boolean canWebP = Pexode.canSupport(DefaultMimeTypes.WEBP) && Pexode.canSupport(DefaultMimeTypes.WEBP_A);
        // Config strings come from OrangeConfig with the caller's default. The network counts as
        // slow only when Monitor reports NetworkSpeed.Slow.
        ImageInitBusinss.newInstance(AppUtil.getApplication(), new IImageStrategySupport() {
            @Override
            public String getConfigString(String nameSpace, String configName, String defaultValue) {
                return OrangeConfig.getInstance().getConfig(nameSpace, configName, defaultValue);
            }

            @Override
            public boolean isSupportWebP() {
                return canWebP;
            }

            @Override
            public boolean isNetworkSlow() {
                return Monitor.getNetworkSpeed() == NetworkSpeed.Slow;
            }
        });
        // Pushes the current configuration straight after the strategy is registered.
        ImageInitBusinss.getInstance().notifyConfigsChange();
        TUrlImageView.registerActivityCallback(AppUtil.getApplication());
        RxModel4Phenix.setUsePostAtFront(true);
        DefaultSchedulerSupplier.setUsePostFrontUI(true);

    }

    @Override
    public void bindImage(ImageView imageView, String key) {
        // A TUrlImageView loads the key itself; any other ImageView goes through Phenix with no
        // size limit.
        if (imageView instanceof TUrlImageView) {
            final TUrlImageView tUrlImageView = (TUrlImageView) imageView;
            tUrlImageView.setImageUrl(key);
        } else {
            Phenix.instance().load(key).into(imageView);
        }
    }

    @Override
    public void bindImage(ImageView imageView, String key, int loadFailDefaultResId, int width,
                          int height) {
        // Rewrites the key for the requested width and height before either branch uses it.
        String optKey = ImageStrategyDecider.decideUrl(key, width, height, null);
        if (imageView instanceof TUrlImageView) {
            final TUrlImageView tUrlImageView = (TUrlImageView) imageView;
            // Only a positive resource id is set as the error image, so the -1 from the
            // four-argument overload leaves the view's existing one. The Phenix branch passes the
            // id to error() whatever its value.
            if (loadFailDefaultResId > 0) {
                tUrlImageView.setErrorImageResId(loadFailDefaultResId);
            }
            tUrlImageView.setImageUrl(optKey);
        } else {
            //按照size生成指定大小缩略图的phenix取法
            Phenix.instance().load(optKey).limitSize(imageView, width, height).error(loadFailDefaultResId).into(imageView);
        }
    }

    @Override
    public void bindImage(ImageView imageView, String key, int width, int height) {
        // -1 means no fallback image on the TUrlImageView path.
        bindImage(imageView, key, -1, width, height);
    }

    /**
     * 远程加载图片并进行设置
     */
    @Override
    public void bindImage(ImageView imageView, String key, int width, int height, final ImageLoadedListener listener) {
        // The image load starts first. The listener is attached only for TUrlImageView, so a plain
        // ImageView never calls the listener.
        bindImage(imageView, key, width, height);
        if (imageView instanceof TUrlImageView) {
            final TUrlImageView tUrlImageView = (TUrlImageView) imageView;
            tUrlImageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succEvent) {
                    //更新父view背景
                    listener.updateParentBackground(succEvent.getDrawable().getBitmap());
                    // Passes the loaded bitmap to the caller's listener so it can update the
                    // parent view's background.
                    return true;
                }
            });
        }
    }


    /**
     * 异步预取imageurl图片数据
     */
    @Override
    @Deprecated
    public void asynDownloadImageData(String imageUrl) {
        // Loads the image through Phenix without a target view, so nothing is displayed.
        Phenix.instance().load(imageUrl).fetch();
    }

    /**
     * Does nothing; the listener is never called.
     */
    @Override
    @Deprecated
    public void asynDownloadImageData(String imageUrl, ImageDataListener imageLoadMsg) {
    }

    @Deprecated
    @Override
    public byte[] syncDownloadImageData(String imageUrl) {
        // Always returns null; no data is downloaded.
        return null;
    }

    @Override
    @Deprecated
    public Bitmap syncDownloadBitmap(String url) {
        // Always returns null; no bitmap is loaded.
        return null;
    }

    /**
     * stop, resume and destory are no-ops; nothing else is torn down or paused here.
     */
    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destory() {

    }

    @Override
    @Deprecated
    public String optimizeUrl(String url, int width, int height, ImageView imageView) {
        // Returns null rather than an optimised URL; the sized bindImage overloads use
        // ImageStrategyDecider instead.
        return null;
    }

    @Override
    @Deprecated
    public void setStragegyConfig(ImageConfig config) {

    }

    @Override
    @Deprecated
    public void setStrategyMode(int mode) {

    }

    @Override
    @Deprecated
    public ImageConfig getStrategyConfig() {
        // Always null, since setStragegyConfig stores nothing.
        return null;
    }

    /**
     * All setup happens eagerly in init, so this is empty.
     */
    @Override
    public void lazyInit() {

    }

}
