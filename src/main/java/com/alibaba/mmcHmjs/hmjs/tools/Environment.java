/*
 * Defines three fixed API endpoint sets, each with a plain-HTTP base URL, an HTTPS base URL and a
 * display name. PRE, TEST and ONLINE are shared constant instances of the three implementations.
 */
package com.alibaba.mmcHmjs.hmjs.tools;

public interface Environment {
    /**
     * Every base URL ends with "?", so a query string can be appended directly without a
     * separator.
     */
    String getApiBaseUrl();

    /**
     * Same host and path as getApiBaseUrl, but over HTTPS.
     */
    String getApiSecureBaseUrl();

    /**
     * Human-readable label for the environment.
     */
    String getName();

    Environment PRE = new Pre();
    Environment TEST = new Test();
    Environment ONLINE = new Online();

    class Pre implements Environment {
        @Override
        public String getApiBaseUrl() {
            return "http://api.wapa.taobao.com/rest/api3.do?";
        }

        @Override
        public String getApiSecureBaseUrl() {
            return "https://api.wapa.taobao.com/rest/api3.do?";
        }

        @Override
        public String getName() {
            return "预发";
        }
    }

    class Test implements Environment {

        @Override
        public String getApiBaseUrl() {
            return "http://api.waptest.taobao.com/rest/api3.do?";
        }

        @Override
        public String getApiSecureBaseUrl() {
            return "https://api.waptest.taobao.com/rest/api3.do?";
        }

        @Override
        public String getName() {
            return "日常";
        }
    }

    class Online implements Environment {

        @Override
        public String getApiBaseUrl() {
            return "http://api.m.taobao.com/rest/api3.do?";
        }

        @Override
        public String getApiSecureBaseUrl() {
            return "https://api.m.taobao.com/rest/api3.do?";
        }

        @Override
        public String getName() {
            return "线上";
        }
    }
}
