package com.alibaba.lst.business.cookie;

import android.webkit.CookieManager;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.login4android.session.cookies.HttpDateTime;

/**
 * Parses Set-Cookie strings and writes Cookie objects into the WebView cookie store.
 */
public class CookieUtils {

    private static final char   WHITE_SPACE    = ' ';
    private static final char   QUOTATION      = '"';
    private static final char   SEMICOLON      = ';';
    private static final char   COMMA          = ',';
    private static final char   EQUAL          = '=';
    private static final char   QUESTION_MARK  = '?';
    private static final char   PERIOD         = '.';
    private static final char   PATH_DELIM     = '/';

    private static final String HTTP_ONLY      = "httponly";
    private static final int    HTTP_ONLY_LENGTH = 8;
    private static final String SECURE         = "secure";

    private static final int      SECURE_LENGTH   = 6;

    private static final String   HTTPS           = "https";

    private static final String   DOMAIN          = "domain";
    private static final String   PATH            = "path";
    private static final String   MAX_AGE         = "max-age";
    private static final String   EXPIRES         = "expires";
    private static final int      MAX_COOKIE_LENGTH = 4096;

    /**
     * Constructing a {@link Cookie} from a <code>String</code>, the
     * <code>String</code> is usually from the <code>Set-Cookie</code> in the
     * <code>HTTP</code> header, e.g.
     *
     * <pre>
     * Set-cookie: ASPSESSIONIDQGGGKLVT=MBOLEGACPFFOPJACADIEIMNP; path=/
     * Set-cookie: NAME1=VALUE1; expires=Wednesday, 09-Nov-06 23:12:40 GMT
     * Set-cookie: SSOUserCookie=SessionId=C6387B653CC0&IP=10.10.10.10; path=/; domain=ecitic.com; secure
     * </pre>
     */
    public static Cookie parseCookie(String data) {
        // Only the first cookie is parsed, e.g. "a=1; path=/x; secure" gives name a, value 1, path
        // /x, secure. Returns null for empty or all-space data and for an unclosed quote after
        // '='.
        Cookie cookie;
        int comma_offset;
        int new_offset;

        int offset = 0;
        final int length = data.length();
        while (offset >= 0 && offset < length) {
            // ignore white space
            if (data.charAt(offset) == WHITE_SPACE) {
                offset++;
                continue;
            }

            // get the offset of semicolon
            int semicolon_offset = data.indexOf(SEMICOLON, offset);
            // get the offset of the equal sign
            int equal_offset = data.indexOf(EQUAL, offset);

            cookie = new Cookie();
            // Name=value only when '=' comes before any ';'. Otherwise, as in "flag; path=/", the
            // name is bare and the value null.
            if (((semicolon_offset == -1) || (semicolon_offset >= equal_offset)) && (equal_offset != -1)) {
                cookie.name = data.substring(offset, equal_offset);

                offset = equal_offset;
                // quotation works
                if ((offset < (length - 1)) && (data.charAt(offset + 1) == QUOTATION)) {
                    // move to the closing quotation
                    offset = data.indexOf(QUOTATION, offset + 2);
                    if (offset == -1) {
                        return null;
                    }
                }

                semicolon_offset = data.indexOf(SEMICOLON, offset);
                if (semicolon_offset == -1) {
                    // there is no SEMICOLON
                    semicolon_offset = length;
                }
                // truncate overly long values
                if ((semicolon_offset - equal_offset) > MAX_COOKIE_LENGTH) {
                    cookie.value = data.substring(equal_offset + 1, equal_offset + 1 + MAX_COOKIE_LENGTH);
                } else {
                    if (((equal_offset + 1) == semicolon_offset) || (semicolon_offset < equal_offset)) {
                        cookie.value = "";
                    } else {
                        cookie.value = data.substring(equal_offset + 1, semicolon_offset);
                    }
                }

                offset = semicolon_offset;
            } else {
                // key1=value1; key2=value2; key3
                if (semicolon_offset == -1) {
                    comma_offset = length;
                } else {
                    comma_offset = semicolon_offset;
                }

                cookie.name = data.substring(offset, comma_offset);
                cookie.value = null;

                offset = semicolon_offset;
            }

            // check the rest of the attributes, eg. path, expire, domain, secure ...
            while ((offset >= 0) && (offset < length)) {
                // if we move over whitespace or SEMICOLON
                if ((data.charAt(offset) == WHITE_SPACE) || (data.charAt(offset) == SEMICOLON)) {
                    offset += 1;
                    continue;
                }

                // A comma between attributes ends this cookie, and anything after it is ignored.
                if (data.charAt(offset) == COMMA) {
                    // If we see comma, we are done
                    return cookie;
                }

                // Matched case-insensitively as a prefix. HttpOnly is recognised and skipped but
                // not stored.
                if (((length - offset) >= SECURE_LENGTH) &&
                        (data.substring(offset, offset + SECURE_LENGTH).equalsIgnoreCase(SECURE))) {
                    offset += SECURE_LENGTH;
                    cookie.secure = true;
                    if (offset == length) return cookie;
                    if (data.charAt(offset) == EQUAL) offset += 1; else continue;
                } else if (((length - offset) >= HTTP_ONLY_LENGTH) &&
                        (data.substring(offset, offset + HTTP_ONLY_LENGTH))
                        .equalsIgnoreCase(HTTP_ONLY)) {
                    offset += HTTP_ONLY_LENGTH;
                    if (offset == length) return cookie;
                    if (data.charAt(offset) == EQUAL) offset += 1; else continue;
                } else {
                    // else the name/value pair
                    equal_offset = data.indexOf(EQUAL, offset);
                    // With no further '=', attribute parsing stops.
                    if (equal_offset <= 0) {
                        offset = length;
                        continue;
                    }
                    // A bare attribute ends before the '=' found, so move on to its separator.
                    new_offset = data.indexOf(SEMICOLON, offset);
                    comma_offset = data.indexOf(COMMA, offset);
                    if ((new_offset == -1) || ((comma_offset != -1) && (comma_offset < new_offset))) new_offset = comma_offset;
                    if ((new_offset != -1) && (new_offset < equal_offset)) {
                        offset = new_offset;
                        continue;
                    }

                    String name = data.substring(offset, equal_offset).toLowerCase();
                    // The old date form has a comma after the weekday, e.g. "expires=Wed,
                    // 09-Nov-06 23:12:40 GMT". A comma within 10 chars of '=' is skipped, so the
                    // date is not cut there.
                    if (name.equals(EXPIRES)) {
                        // version 0, the rest is the expired date
                        comma_offset = data.indexOf(COMMA, equal_offset);
                        if ((comma_offset != -1) && ((comma_offset - equal_offset) <= 10)) {
                            // it is version 0, skip the comma after the weekday
                            offset = comma_offset + 1;
                        }
                    }

                    // get semicolon offset, get COMMA offset, return the least of those.
                    semicolon_offset = data.indexOf(SEMICOLON, offset);
                    comma_offset     = data.indexOf(COMMA, offset);

                    if ((semicolon_offset == -1) && (comma_offset == -1)) {
                        // Well, there is no SEMICOLON nor COMMA that is left
                        // assign new_offset to length of the data
                        semicolon_offset = length;
                    } else if (semicolon_offset != -1) {
                        // If there is SEMICOLON, there may not be COMMA
                        // return the least of the two
                        if (comma_offset != -1) semicolon_offset = Math.min(semicolon_offset, comma_offset);
                    } else {
                        // only a COMMA is left
                        semicolon_offset = comma_offset;
                    }
                    // Use the only offset we have already got.
                    new_offset = semicolon_offset;

                    // new_offset points to either to SEMICOLON, COMMA
                    //       or the length of the data
                    String value = data.substring(equal_offset + 1, new_offset);
                    // Surrounding quotes are stripped, so "/x" in quotes becomes /x.
                    if ((value.length() > 2) && (value.charAt(0) == '"')) {
                        semicolon_offset = value.indexOf('"', 1);
                        if (semicolon_offset > 0) value = value.substring(1, semicolon_offset);
                    }

                    if (name.equals(EXPIRES)) {
                        try {
                            // An unparseable date is only logged, and expires keeps its earlier
                            // value (0 if unset).
                            cookie.expires = HttpDateTime.parse(value);
                         } catch (IllegalArgumentException e) {
                             Log.e("cookie", "illegal format for expires: " + value);
                         }
                    } else if (name.equals(MAX_AGE)) {
                        try {
                            long currentTime = System.currentTimeMillis();
                            long maxage = Long.parseLong(value);
                            // max-age is in seconds: 3600 gives now + 3,600,000 ms. Whichever of
                            // expires or max-age comes later in the string wins.
                            cookie.expires = currentTime + maxage * 1000L;
                        } catch (NumberFormatException e) {
                            Log.e("cookie", "illegal format for max-age: " + value);
                        }
                    } else if (name.equals(PATH)) {
                        if (value.length() > 0) cookie.path = value;
                    } else if (name.equals(DOMAIN) && (value.length() > 0)) {
                        offset = value.lastIndexOf(PERIOD);
                        if (offset == 0) {
                            cookie.domain = null;
                        } else {
                            try {
                                Integer.parseInt(value.substring(offset + 1));
                            } catch(NumberFormatException e) {
                                value = value.toLowerCase();
                                if (value.charAt(0) != PERIOD) value = PERIOD + value;
                                cookie.domain = value;
                            }
                        }
                    }

                    offset = new_offset;
                }
            }

            // The outer loop only repeats for leading spaces. The first cookie found is returned.
            return cookie;
        }

        return null;
    }

    /**
     * An expires in the past or unset (0) becomes now + 4 h (14,400,000 ms). Future values are
     * kept.
     */
    static void adjustExpiresTime(Cookie cookie) {
        long currentTime = System.currentTimeMillis();
        if (currentTime > cookie.expires) {
            // add 4 hrs
            cookie.expires = currentTime + 1000L * 60 * 60 * 4;
        }
    }

    /**
     * @param cookie
     *            The cookie whose domain is used; a leading '.' is dropped.
     * @return The domain string with http:// prefix, eg "http://abc.com"
     */
    static String getHttpDomin(Cookie cookie) {
        String dm = cookie.domain;

        String str = "http://";

        if (dm.startsWith(".")) {
            dm = dm.substring(1);
        }

        return str + dm;
    }

    /**
     * Adds the cookie to the WebView cookie store under its http domain.
     *
     * @param cookie
     *            the cookie object
     */
    public static void addCookie(Cookie cookie) {
        // Any exception, including a null cookie or domain, is tracked instead of thrown.
        // cookie.expires may be changed in place.
        try {
            String httpDomain = getHttpDomin(cookie);
            // set cookie store
            adjustExpiresTime(cookie);

            Log.d("cookie", "add session cookie:" + httpDomain+ ",cook:" + cookie.name);
            CookieManager.getInstance().setCookie(httpDomain, cookie.toString());
        }catch (Exception e) {
            LstTracker.newCustomEvent("cookie")
                    .control("addCookie")
                    .property("trace", Log.getStackTraceString(e))
                    .send();
        }


    }
}
