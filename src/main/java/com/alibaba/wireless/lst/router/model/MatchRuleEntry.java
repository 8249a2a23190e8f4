/*
 * Decides whether a RoutingModel's uri fits a rule and, for pattern rules, stores the named path
 * segments on the model. A Matchable, when set, decides alone; otherwise scheme, host and path
 * pattern are each checked only if non-null. The Builder fills one entry in place.
 */
package com.alibaba.wireless.lst.router.model;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.router.base.Matchable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page rule: either a Matchable, or a scheme, host and path pattern whose ":name" segments
 * become path params.
 */
public class MatchRuleEntry {
    private Matchable matchAction;
    private String scheme;
    private String host;
    private String pathPattern;

    public static Builder builder() {
        return new Builder();
    }

    public boolean match(RoutingModel model) {
        // An empty or null uri never matches, even with a Matchable.
        if (TextUtils.isEmpty(model.uri)) {
            return false;
        }
        if (matchAction != null) {
            // Scheme, host and pattern are ignored in this case.
            return matchAction.matchable(model.uri, this);
        }
        Uri uri = Uri.parse(model.uri);
        // Exact, case-sensitive comparisons; a null field accepts any value.
        if (scheme != null && !scheme.equals(uri.getScheme())) {
            return false;
        }
        if (host != null && !host.equals(uri.getHost())) {
            return false;
        }
        if (pathPattern != null) {
            List<String> segments = uri.getPathSegments();
            // Slashes at the ends are trimmed and runs of slashes split once, so
            // "/ma/:param/:param2" gives ["ma", ":param", ":param2"].
            String[] patterns = pathPattern.replaceAll("^/+|/+$", "").split("/+");
            // Segment counts must be equal; there is no wildcard for extra segments.
            if (segments.size() != patterns.length) {
                return false;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < patterns.length; i++) {
                if (patterns[i].startsWith(":")) {
                    params.put(patterns[i].substring(1), segments.get(i));
                } else if (!patterns[i].equals(segments.get(i))) {
                    return false;
                }
            }
            // Put only after every segment matched, so a failed rule leaves the model's path
            // params unchanged.
            model.pathParams().putAll(params);
        }
        return true;
    }

    public static class Builder {
        private final MatchRuleEntry entry = new MatchRuleEntry();

        public Builder matchAction(Matchable matchable) {
            entry.matchAction = matchable;
            return this;
        }

        public Builder scheme(String scheme) {
            entry.scheme = scheme;
            return this;
        }

        public Builder host(String host) {
            entry.host = host;
            return this;
        }

        public Builder pathPattern(String pathPattern) {
            entry.pathPattern = pathPattern;
            return this;
        }

        public MatchRuleEntry build() {
            // Returns the builder's own entry, not a copy, so setters called after build still
            // change it.
            return entry;
        }
    }
}
