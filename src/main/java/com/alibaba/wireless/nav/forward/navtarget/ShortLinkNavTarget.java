/*
 * Routes short links whose host contains ".tb.cn" by resolving each one to its real URL and
 * routing that instead. mHashMap caches every resolved pair, so a second visit to the same short
 * link routes at once without a network lookup. The matcher and call() share this cache.
 */
package com.alibaba.wireless.nav.forward.navtarget;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.alibaba.wireless.nav.util.ShortLinkUtils;
import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;

import rx.Subscriber;

public class ShortLinkNavTarget implements NavTarget {

    /**
     * Maps each short URL to the real URL it resolved to. It is filled only in onNext and read by
     * both the matcher and call().
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder()
                .matchAction(new Matchable() {
                    @Override
                    public boolean matchable(String url, MatchRuleEntry matchRuleEntry) {
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            String host = uri.getHost();
                            // If a short link resolved to itself, this lookup returns the same
                            // string. The match then fails, so routing the resolved URL does not
                            // send it back to this target endlessly.
                            String cachedUrl =mHashMap.get(url);
                            if (!TextUtils.isEmpty(host) && host.contains(".tb.cn") && !url.equals(cachedUrl)) {
                                return true;
                            }
                        }

                        return false;
                    }
                })
                .build();
    }

    @Override
    public Void call(final RoutingModel model) {
        final String shortUrl= model.uri;
        if(!TextUtils.isEmpty(shortUrl)){
            // A cached entry skips the async lookup and routes the stored URL directly.
            final String url=mHashMap.get(shortUrl);
            if(!TextUtils.isEmpty(url)){
                Router.getInstance().route(AppUtil.getApplication(),url);
            }else{
                // On a cache miss, the real URL is resolved asynchronously and routed in onNext.
                // call() returns before that happens.
                ShortLinkUtils.getRealUrlAsync(shortUrl).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup is only logged, so nothing is routed for that link. The
                        // next call retries, since nothing was cached.
                        e.printStackTrace();
                        unsubscribe();
                    }

                    @Override
                    public void onNext(String s) {
                        // The result is cached before routing, so the matcher already sees it if
                        // the route comes back here.
                        mHashMap.put(shortUrl,s);
                        Router.getInstance().route(AppUtil.getApplication(),s);
                        unsubscribe();
                    }
                });
            }
        }
        return null;
    }

}
