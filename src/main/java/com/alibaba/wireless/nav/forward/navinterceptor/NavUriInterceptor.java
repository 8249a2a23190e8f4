/*
 * Rewrites a URL that matches a configured NavUri rule into the rule's component name and starts a
 * fresh navigation to it. The rule is looked up through prepareWithPattern, and regex groups from
 * the original URL fill the target. Query parameters from both addresses are merged into the model
 * before the new URI is rebuilt. Each rewrite increments redirectTimes, and a model past 8
 * redirects is refused, which bounds chains of rules that map to each other.
 */
package com.alibaba.wireless.nav.forward.navinterceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.nav.forward.Forward;
import com.alibaba.wireless.nav.forward.NavInterceptor;
import com.alibaba.wireless.nav.forward.helper.UrlMatchHelper;
import com.alibaba.wireless.nav.forward.helper.UrlPatternHelper;
import com.alibaba.wireless.nav.forward.model.NavUri;
import com.alibaba.wireless.nav.util.StrSubstitutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ModuleName: Forward - Interceptor
 * @Description: 路由地址修改拦截器
 */
public class NavUriInterceptor implements NavInterceptor {

    /**
     * Prefix of the substitution keys: group i of the rule's pattern is stored as v5nav_i.
     */
    private static final String NAV_MATHER_PARA = "v5nav_";

    @Override
    public RoutingModel call(RoutingModel routingModel) {
        int ret = intercept(routingModel);
        if (ret == 1
                || ret == -1) {
            return null;
        }
        return routingModel;
    }

    @Override
    public int intercept(RoutingModel routingModel) {
        if (TextUtils.isEmpty(routingModel.uri)) {
            return -1;
        }
        if (routingModel.redirectTimes > 8) {
            return -1;
        }
        NavUri navUri = prepareWithPattern(routingModel.uri, Forward.navUris);
        if (navUri != null) {
            Map<String, String> matchs = new HashMap<>();
            Pattern p = Pattern.compile(navUri.getUri());
            Matcher m = p.matcher(routingModel.uri);

            // Each find overwrites the same keys, so when the pattern occurs several times the
            // groups of the last occurrence are kept.
            while (m.find()) {
                int c = m.groupCount();
                for (int i = 1; i <= c; i++) {
                    matchs.put(NAV_MATHER_PARA + i, m.group(i));
                }
            }

            Uri original = Uri.parse(routingModel.uri);
            if (!matchs.isEmpty()) {
                StrSubstitutor sub = new StrSubstitutor(matchs);
                routingModel.uri = sub.replace(navUri.getComponentName());
            } else {
                // With no groups, or no occurrence found, the component name is used unchanged.
                routingModel.uri = navUri.getComponentName();
            }

            // 合并原地址与映射地址的参数,映射地址中没有的参数追加到新地址上
            Uri mapped = Uri.parse(routingModel.uri);
            if (mapped.getScheme() != null) {
                Uri.Builder tmpUri = mapped.buildUpon();
                Set<String> originParams = original.getQueryParameterNames();
                if (originParams != null) {
                    for (String key : originParams) {
                        // Original parameters go in first, and the mapped URI's parameters
                        // overwrite them, so the target's own values win on conflicts.
                        routingModel.queryParams().put(key, original.getQueryParameter(key));
                    }
                }

                Set<String> mappedParam = mapped.getQueryParameterNames();
                if (mappedParam != null) {
                    for (String key : mappedParam) {
                        routingModel.queryParams().put(key, mapped.getQueryParameter(key));
                    }
                }

                Iterator<Map.Entry<String, String>> iter = routingModel.queryParams().entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    if (mapped.getQueryParameter(entry.getKey()) == null) {
                        tmpUri.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                routingModel.uri = tmpUri.toString();
            }

            routingModel.redirectTimes++;
            Nav.from(routingModel.getContext()).to(routingModel);
            // The model has been handed to a new Nav call, so -1 stops the current pass.
            return -1;
        }
        return 0;
    }

    public NavUri prepareWithPattern(String url, Map<String, NavUri> navUris) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, Object> resMap = UrlMatchHelper.fixUrlSchemeWithUri(Uri.parse(url));
        if (resMap != null) {
            boolean urlStatus = (Boolean)resMap.get(UrlMatchHelper.URL_STATUS);
            Uri urlTarget = (Uri)resMap.get(UrlMatchHelper.URL_TARGET);

            if (urlStatus && urlTarget != null) {
                // Only URLs whose resulting scheme is http, https or wireless1688 are looked up,
                // and the lookup uses the original url, not urlTarget.
                return UrlPatternHelper.getUrlRuleWithUrl(url, navUris);
            }
        }
        return null;
    }

}
