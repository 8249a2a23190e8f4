package com.alibaba.triver.kernel;

public final class R {

    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int previous_error_view = 2131363560;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131886301;
        public static final int triver_ai_no_app_info = 2131887392;
        public static final int triver_ai_rpc_error = 2131887393;
        public static final int triver_ai_timeout = 2131887394;
        public static final int triver_appinfo_bad_app_config = 2131887395;
        public static final int triver_appinfo_empty_request_app = 2131887396;
        public static final int triver_appinfo_invalid_app_url = 2131887397;
        public static final int triver_appinfo_invalid_operation = 2131887398;
        public static final int triver_appinfo_jsc_init_timeout = 2131887399;
        public static final int triver_appinfo_launcher_common_error = 2131887400;
        public static final int triver_appinfo_param_error = 2131887401;
        public static final int triver_appx_check_fail = 2131887403;
        public static final int triver_cl_widget_page_error = 2131887416;
        public static final int triver_ctn_engine_init_fail = 2131887431;
        public static final int triver_ctn_launch_no_url = 2131887432;
        public static final int triver_kit_close_page = 2131887446;
        public static final int triver_kit_refresh_page = 2131887457;
        public static final int triver_pkg_plugin_req_error = 2131887474;
        public static final int triver_pkg_plugin_unzip_error = 2131887475;
        public static final int triver_pkg_req_error = 2131887476;
        public static final int triver_pkg_req_timeout = 2131887477;
        public static final int triver_pkg_unzip_error = 2131887478;
        public static final int triver_system_error = 2131887491;
        public static final int triver_system_error_and_retry = 2131887492;
        public static final int triver_update_tip = 2131887498;
        public static final int triver_wait_tip = 2131887526;
        public static final int triver_wait_tip2 = 2131887527;
        public static final int triver_wait_title = 2131887528;
    }
}
