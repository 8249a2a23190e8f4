/*
 * Resolves short links and rewrites destinations into one container URL. getRealUrl makes a single
 * GET with redirects off and takes the Location header of a 301 or 302 as the target.
 * getRealUrlAsync runs that blocking call on the IO scheduler and delivers the result on the
 * Android main thread. generateDestUrl works on its own, mapping any input to the home link, an
 * https link, or the container URL.
 */
package com.alibaba.wireless.nav.util

import android.net.Uri
import android.text.TextUtils

import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ShortLinkUtils {
    private fun isShortUrl(url: String): Boolean {
        try {
            val parse = Uri.parse(url)
            val host = parse.host
            if (host != null) {
                if (host.contains(".tb.cn")) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    @JvmStatic
    fun getRealUrl(shortUrl: String): String {
        if (!isShortUrl(shortUrl)) {
            return shortUrl
        }
        val url: URL
        var conn: HttpURLConnection? = null
        var result = shortUrl
        try {
            url = URL(shortUrl)
            conn = url.openConnection() as HttpURLConnection
            conn!!.requestMethod = "GET"
            // Redirects stay unfollowed so that the first hop's Location header can be read
            // instead of the final page.
            conn!!.instanceFollowRedirects = false
            conn!!.connect()
            val code = conn!!.responseCode
            if (code == 302 || code == 301) {
                result = conn!!.getHeaderField("Location")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any connection or parse failure returns the input unchanged.
            return shortUrl
        } finally {
            conn?.disconnect()
        }

        return result
    }

    @JvmStatic
    fun getRealUrlAsync(shortUrl: String): Observable<String> {
        return Observable.create(Observable.OnSubscribe<String> { subscriber ->
            val realUrl = getRealUrl(shortUrl)
            try {
                subscriber.onNext(realUrl)
                subscriber.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun generateDestUrl(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return "mmc://lst_page_home"
        }
        return try {
            var destUrl: String? = url
            if (url.startsWith("https://pathbanner.hemamax")) {
                val uri = Uri.parse(url)
                destUrl = uri?.getQueryParameter("path") ?: return "mmc://lst_page_home"
            } else if (url.startsWith("https")) { //其他 https 链接直接返回
                return url
            }
            "https://m.duanqu.com?_ariver_appid=APP_ID_PLACEHOLDER&_mp_code=tb&page=" + URLEncoder.encode(destUrl, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            //编码异常，返回首页
            "mmc://lst_page_home"
        }
    }
}
