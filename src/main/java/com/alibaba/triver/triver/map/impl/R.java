package com.alibaba.triver.triver.map.impl;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int triver_amap_bus = 2131231739;
        public static final int triver_amap_car = 2131231740;
        public static final int triver_amap_end = 2131231741;
        public static final int triver_amap_man = 2131231742;
        public static final int triver_amap_start = 2131231743;
        public static final int triver_bg_map_info_window = 2131231766;
        public static final int triver_ic_map_location_point = 2131231771;

        private drawable() {
        }
    }

    public static final class id {
        public static final int desc = 2131362469;
        public static final int title = 2131364198;

        private id() {
        }
    }

    public static final class layout {
        public static final int triver_map_default_info_window = 2131559160;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886301;

        private string() {
        }
    }
}
