/*
 * Router target for short links whose host contains ".tb.cn": it resolves each one to its real URL
 * asynchronously and routes the result through the shared Router. Results are cached per original
 * URL in an instance map, so a repeat navigation routes the cached URL at once without a new
 * lookup. The match check also reads that map, so once a link has resolved to itself this target
 * stops claiming it and routing cannot loop.
 */
package com.alibaba.wireless.lst.common.router;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.common.router.utils.ShortLinkUtils;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

import rx.Subscriber;

public class ShortLinkNavTarget implements NavTarget {

    /**
     * Maps an original short link to its resolved URL; it lives as long as this target instance,
     * and matching and call both use it.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    @Nullable
    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder().matchAction(new Matchable() {
            @Override
            public boolean matchable(String s, MatchRuleEntry matchRuleEntry) {
                if (!TextUtils.isEmpty(s)) {
                    Uri uri = Uri.parse(s);
                    String host = uri.getHost();

                    // Looks up the cached result for this very string; if a link once resolved to
                    // itself, s equals that result and the match fails.
                    String mResultUri = mHashMap.get(s);
                    return !TextUtils.isEmpty(host) && host.contains(".tb.cn") && !s.equals(mResultUri);
                }

                return false;
            }
        }).build();
    }

    @Override
    public Void call(RoutingModel routingModel) {

        String mOriginUri = routingModel.uri;

        if (!TextUtils.isEmpty(mOriginUri)) {

            // A cached result skips the network; the route always uses the application context,
            // not the caller's.
            String mResultUri = mHashMap.get(mOriginUri);

            if (!TextUtils.isEmpty(mResultUri)) {
                Router.getInstance().route(AppInfo.INSTANCE.application(), mResultUri);
            } else {
                // The lookup is asynchronous, so call returns before navigation happens; on error
                // nothing is routed and the link is not cached.
                ShortLinkUtils.getRealUrlAsync(mOriginUri).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        this.unsubscribe();
                    }

                    @Override
                    public void onNext(String uri) {
                        // Caches before routing, so a resolved URL that is itself a short link is
                        // seen by the matcher with its own mapping.
                        mHashMap.put(mOriginUri, uri);
                        Router.getInstance().route(AppInfo.INSTANCE.application(), uri);
                        this.unsubscribe();

                    }
                });
            }

        }

        return null;
    }
}
