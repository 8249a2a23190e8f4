/*
 * Resolves short links to where they redirect, and rewrites URLs into a mini-program page link.
 * getRealUrl does the blocking work: it checks the host, sends a GET that does not follow
 * redirects, and returns the Location header on a 301 or 302; otherwise it returns the input.
 * getRealUrlAsync runs that same call on the IO scheduler and delivers the result on the main
 * thread. generateDestUrl is separate from the other two and falls back to the home page URL from
 * the login module.
 */
package com.alibaba.wireless.lst.common.router.utils

import android.net.Uri
import android.text.TextUtils

import com.alibaba.wireless.lst.common.loign.getHomePageURL

import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ShortLinkUtils {

    private fun isShortUrl(url: String): Boolean {
        return try {
            val uri = Uri.parse(url)
            // This is a substring match, so any host containing ".tb.cn" counts, such as
            // "m.tb.cn"; a URL without a host gives null, which compares false.
            uri.host?.contains(".tb.cn") == true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 解析 URL 是淘宝的短链识别出短链的跳转地址
     * @param shortUrl : 短链接
     * @return 真实 URL
     */
    @JvmStatic
    fun getRealUrl(shortUrl: String): String {
        // Links that are not short skip the network and come back unchanged.
        if (!isShortUrl(shortUrl)) {
            return shortUrl
        }

        // Declared outside the try so that finally can disconnect even when connect or
        // responseCode throws.
        var openedConnection: HttpURLConnection? = null
        return try {
            val url = URL(shortUrl)
            val connection = url.openConnection() as HttpURLConnection
            openedConnection = connection
            connection.apply {
                requestMethod = "GET"
                // Redirects are not followed because the Location header of the first response is
                // the result; following them would return the final page instead.
                instanceFollowRedirects = false
                connect()
            }

            val responseCode = connection.responseCode

            if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                // Only the first hop is returned, so a short link that redirects to another short
                // link is not resolved further.
                connection.getHeaderField("Location")
            } else if (responseCode == HttpURLConnection.HTTP_OK) {
                shortUrl
            } else {
                shortUrl
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Network or parse failures fall back to the original link.
            shortUrl
        } finally {
            openedConnection?.disconnect()
        }
    }

    /**
     * @see [getRealUrl]
     */
    @JvmStatic
    fun getRealUrlAsync(shortUrl: String): Observable<String>? {
        // The blocking request runs inside the subscription, so it runs on an io thread and is
        // repeated for every subscriber.
        return Observable.create<String> {
            val realUrl = getRealUrl(shortUrl)
            try {
                it.onNext(realUrl)
                it.onCompleted()
            } catch (e: Exception) {
                it.onError(e)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * @param url : 原始 URL
     * @return 转换后的 URL
     */
    @JvmStatic
    fun generateDestUrl(url: String): String? {
        if (!TextUtils.isEmpty(url)) {
            try {
                // There are three cases: a pathbanner link gives its "path" query parameter (or
                // the home page if that parameter is missing), any other https link is returned
                // unchanged, and anything else is used as the page path itself.
                val path = if (url.startsWith("https://pathbanner.hemamax")) {
                    // pathbanner 链接，取 path 参数
                    Uri.parse(url)?.getQueryParameter("path") ?: return getHomePageURL()
                } else if (url.startsWith("https")) {
                    return url
                } else {
                    url
                }
                // The path is URL-encoded into the page parameter; for example, "pages/index?id=1"
                // becomes "pages%2Findex%3Fid%3D1".
                return "https://m.duanqu.com?_ariver_appid=YOUR_ARIVER_APP_ID&_mp_code=tb&page=${URLEncoder.encode(
                    path, "UTF-8"
                )}"
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
        // Reached for empty input or when encoding fails.
        return getHomePageURL()
    }
}
