/*
 * Carries one HTTP prefetch request description plus an optional page, and offers that description
 * as the prefetch key. Instances come only from the make factories, and the page can be given
 * there or later through setPage. HttpPrefetchOptionData holds the URL, headers, method, body,
 * timeout and data type. It defines value equality over all six fields, so equal requests find the
 * same cache entry, and byte[] bodies are compared by content.
 */
package com.alibaba.triver.prefetch.http;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.triver.prefetch.core.IPrefetchOption;

import java.util.Arrays;

/**
 * http 预取 option
 */
public class HttpPrefetchOption implements IPrefetchOption<HttpPrefetchOption.HttpPrefetchOptionData> {
    private HttpPrefetchOptionData mOptionData;
    /**
     * Null unless supplied; the page-data cache paths in HttpPrefetchManager return early without
     * it.
     */
    private Page page;

    private HttpPrefetchOption(HttpPrefetchOptionData data) {
        mOptionData = data;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public static HttpPrefetchOption make(HttpPrefetchOptionData data) {
        return new HttpPrefetchOption(data);
    }

    public static HttpPrefetchOption make(HttpPrefetchOptionData data, Page page) {
        HttpPrefetchOption option = new HttpPrefetchOption(data);
        option.setPage(page);
        return option;
    }

    @Override
    public HttpPrefetchOptionData getPrefetchKey() {
        // Returns the held data object itself, so changing its fields changes the key it is cached
        // under.
        return mOptionData;
    }

    public static class HttpPrefetchOptionData {
        private String url;
        private Object headers;
        private String method;
        private Object data;
        private int    timeout;
        private String dataType;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Object getHeaders() {
            return headers;
        }

        public void setHeaders(Object headers) {
            this.headers = headers;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        @Override
        public String toString() {
            return "HttpPrefetchOptionData{" +
                    "url='" + url + '\'' +
                    ", headers=" + headers +
                    ", method='" + method + '\'' +
                    ", data=" + data +
                    ", timeout=" + timeout +
                    ", dataType='" + dataType + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            // Every field takes part in equality, with timeout compared as a plain int.
            HttpPrefetchOptionData that = (HttpPrefetchOptionData) o;

            if (timeout != that.timeout) {
                return false;
            }
            // isSame compares byte[] values by content and everything else by equals.
            if (!isSame(headers, that.headers)) {
                return false;
            }
            if (!isSame(url, that.url)) {
                return false;
            }
            if (!isSame(method, that.method)) {
                return false;
            }
            if (!isSame(dataType, that.dataType)) {
                return false;
            }
            if (!isSame(this.data, that.data)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the same six fields that equals compares, using the usual multiplier of 31.
            int result = url != null ? url.hashCode() : 0;
            result = 31 * result + (headers != null ? headers.hashCode() : 0);
            result = 31 * result + (method != null ? method.hashCode() : 0);
            // byte[] bodies are hashed by content to match isSame. For example, two separate
            // arrays {1, 2} hash alike here, while their identity hash codes would usually differ.
            result = 31 * result + (data instanceof byte[] ? Arrays.hashCode((byte[]) data):(data != null ? data.hashCode() : 0));
            result = 31 * result + timeout;
            result = 31 * result + (dataType != null ? dataType.hashCode() : 0);
            return result;
        }

        /**
         * The same reference, including two nulls, counts as equal. A null paired with a non-null
         * does not, in either order: a null a returns false, and a null b fails both the byte[]
         * test and equals.
         */
        private static boolean isSame(Object a,Object b) {
            if (a == b) {
                return true;
            }
            if (a != null) {
                if(a instanceof byte[]) {
                    return b instanceof byte[] && Arrays.equals((byte[]) a,(byte[]) b);
                } else {
                    return a.equals(b);
                }
            }
            return false;
        }
    }
}
