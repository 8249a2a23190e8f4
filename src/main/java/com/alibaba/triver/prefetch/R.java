package com.alibaba.triver.prefetch;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        @SuppressWarnings("unused")
        public static final int app_name = 2131886301;
    }

}
