package com.alibaba.wireless.lst.api;

public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_launcher_background = 2131231162;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131886301;
    }
}
