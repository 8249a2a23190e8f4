package com.alibaba.wireless.lst.tinyscript;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131886301;

        private string() {
        }
    }
}
