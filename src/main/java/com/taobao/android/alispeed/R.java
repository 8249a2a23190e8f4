package com.taobao.android.alispeed;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int tbrest_test = 2131034119;

        private bool() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886301;

        private string() {
        }
    }
}
