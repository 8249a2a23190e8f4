/*
 * Lets URLs on a fixed host list skip the inherited mini-app URL permission check by answering
 * IGNORE. Every other URL goes through the inherited check.
 */
package com.alibaba.triver.inside.impl;

import android.net.Uri;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.permission.service.DefaultAuthenticationProxyImpl;

import java.util.HashSet;
import java.util.Set;

public class TriverAuthenticationProxyImp extends DefaultAuthenticationProxyImpl {

    private static final Set<String> TRIVER_WHITE_DOMAIN_SET = new HashSet<>();

    static {
        TRIVER_WHITE_DOMAIN_SET.add("hybrid.miniapp.taobao.com");
    }

    @Override
    public ApiPermissionCheckResult interceptUrlForTiny(String urlString, String server,
                                                        Page page, boolean headersSignature) {

        Uri uri = UrlUtils.parseUrl(urlString);

        if (uri != null) {
            String host = uri.getHost();

            // The match is on the exact host, so subdomains and other hosts still take the
            // inherited check, as do URLs that fail to parse or have no host.
            if (host != null && TRIVER_WHITE_DOMAIN_SET.contains(host)) {
                return ApiPermissionCheckResult.IGNORE;
            }
        }
        return super.interceptUrlForTiny(urlString, server, page, headersSignature);
    }
}
