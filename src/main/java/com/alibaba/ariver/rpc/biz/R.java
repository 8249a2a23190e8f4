package com.alibaba.ariver.rpc.biz;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int ariver_tabbar_item_badge = 2131362078;
        public static final int ariver_tabbar_item_dot_view = 2131362079;
        public static final int ariver_tabbar_item_text = 2131362080;
        public static final int remote_debug_exit = 2131363756;
        public static final int remote_debug_text = 2131363757;

        private id() {
        }
    }

    public static final class string {
        public static final int api_error_no_storage_permission = 2131886300;
        public static final int app_name = 2131886301;
        public static final int ariver_engine_api_authorization_error = 2131886305;
        public static final int ariver_engine_api_forbidden_error = 2131886306;
        public static final int ariver_engine_api_user_not_grant = 2131886308;
        public static final int ariver_jsapi_appinfo_mepty = 2131886309;
        public static final int ariver_jsapi_cancel = 2131886310;
        public static final int ariver_jsapi_choosedate = 2131886311;
        public static final int ariver_jsapi_choosetime = 2131886312;
        public static final int ariver_jsapi_date_longterm = 2131886313;
        public static final int ariver_jsapi_datecancel = 2131886314;
        public static final int ariver_jsapi_datevalid = 2131886315;
        public static final int ariver_jsapi_download_fail = 2131886316;
        public static final int ariver_jsapi_install_fail = 2131886317;
        public static final int ariver_jsapi_invalid_api_params = 2131886318;
        public static final int ariver_jsapi_ok = 2131886319;
        public static final int ariver_jsapi_page_exited = 2131886320;
        public static final int ariver_jsapi_page_exited_render_is_empty = 2131886321;
        public static final int ariver_jsapi_push_window_in_trans_window = 2131886322;
        public static final int ariver_jsapi_unauthorized_user_info = 2131886323;
        public static final int ariver_jsapi_websocket_already_exist = 2131886324;
        public static final int ariver_resource_download_error = 2131886325;
        public static final int ariver_resource_network_is_dismatch = 2131886326;
        public static final int ariver_resource_none_subpackage_mode = 2131886327;
        public static final int ariver_resource_parse_error = 2131886328;
        public static final int ariver_websocket_already_connected = 2131886329;
        public static final int ariver_websocket_cannot_send_until_connection_is_open = 2131886330;
        public static final int ariver_websocket_connection_timeout = 2131886331;
        public static final int ariver_websocket_error_writing_to_stream = 2131886332;
        public static final int ariver_websocket_invalid_sec_ws_accept_resp = 2131886333;
        public static final int ariver_websocket_not_wss = 2131886334;
        public static final int ariver_websocket_placeholder = 2131886335;
        public static final int ariver_websocket_server_spec_sec_ws_proto_not_req = 2131886336;
        public static final int ariver_websocket_ssl_handshake_error = 2131886337;
        public static final int ariver_websocket_unable_alloc_mem_to_read = 2131886338;
        public static final int ariver_websocket_unknow_error = 2131886339;
        public static final int ariver_websocket_url_empty = 2131886340;
        public static final int ariver_websocket_url_invalid = 2131886341;
        public static final int console_toggle_button_text = 2131886517;
        public static final int remote_debug_exit = 2131887182;
        public static final int tiny_apologize_for_the_delay = 2131887291;
        public static final int tiny_being_init_authorization_panel = 2131887292;
        public static final int tiny_remote_debug_connect_interrupt = 2131887295;
        public static final int tiny_remote_debug_connected = 2131887296;
        public static final int tiny_remote_debug_connecting = 2131887297;
        public static final int tiny_remote_debug_disconnected = 2131887298;
        public static final int tiny_remote_debug_exit_cancel = 2131887299;
        public static final int tiny_remote_debug_exit_confirm = 2131887300;
        public static final int tiny_remote_debug_exit_dialog_title = 2131887301;
        public static final int tiny_remote_debug_hit_break_point = 2131887302;
        public static final int tiny_remote_debug_no_network = 2131887303;
        public static final int tiny_request_bluetooth_permission = 2131887304;
        public static final int tiny_request_camera_permission = 2131887305;
        public static final int tiny_request_clipboard_permission = 2131887306;
        public static final int tiny_request_contact_permission = 2131887307;
        public static final int tiny_request_location_permission = 2131887308;
        public static final int tiny_request_maincity_permission = 2131887309;
        public static final int tiny_request_photo_permission = 2131887310;
        public static final int tiny_request_record_permission = 2131887311;
        public static final int tiny_server_busy_error = 2131887312;
        public static final int tiny_user_cancel_authorization = 2131887323;

        private string() {
        }
    }

    public static final class styleable {
        public static final int H5TabLayout_tabBackground = 0;
        public static final int H5TabLayout_tabIndicatorColor = 1;
        public static final int H5TabLayout_tabIndicatorHeight = 2;
        public static final int H5TabLayout_tabIndicatorScrollable = 3;
        public static final int H5TabLayout_tabMaxWidth = 4;
        public static final int H5TabLayout_tabMinWidth = 5;
        public static final int H5TabLayout_tabPadding = 6;
        public static final int H5TabLayout_tabSelectedTextColor = 7;
        public static final int H5TabLayout_tabTextAppearance = 8;
        public static final int H5TabLayout_tabTextColor = 9;
        public static final int RVTabDotView_dotColor = 0;
        public static final int[] H5TabLayout = {R.attr.tabBackground, R.attr.tabIndicatorColor, R.attr.tabIndicatorHeight, R.attr.tabIndicatorScrollable, R.attr.tabMaxWidth, R.attr.tabMinWidth, R.attr.tabPadding, R.attr.tabSelectedTextColor, R.attr.tabTextAppearance, R.attr.tabTextColor};
        public static final int[] RVTabDotView = {R.attr.dotColor};

        private styleable() {
        }
    }

    public static final class drawable {
        public static final int ariver_tabbar_badge = 2131230896;
        public static final int ariver_tabbar_default_img = 2131230897;
        public static final int remote_debug_exit_btn_bg = 2131231516;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int ariver_tabbar_height = 2131165347;
        public static final int ariver_tabbar_tab_icon = 2131165348;
        public static final int ariver_tabbar_tab_large_icon = 2131165349;
        public static final int ariver_title_height = 2131165350;

        private dimen() {
        }
    }

    public static final class color {
        public static final int console_container_background = 2131099902;
        public static final int console_toggle_button_background = 2131099903;
        public static final int default_remote_debug_modal_bg_color = 2131099915;
        public static final int remote_debug_state_exit_button_color = 2131100168;

        private color() {
        }
    }

    public static final class attr {
        public static final int dotColor = 2130969003;
        public static final int tabBackground = 2130969759;
        public static final int tabIndicatorColor = 2130969767;
        public static final int tabIndicatorHeight = 2130969770;
        public static final int tabIndicatorScrollable = 2130969771;
        public static final int tabMaxWidth = 2130969773;
        public static final int tabMinWidth = 2130969774;
        public static final int tabPadding = 2130969776;
        public static final int tabSelectedTextColor = 2130969782;
        public static final int tabTextAppearance = 2130969784;
        public static final int tabTextColor = 2130969785;

        private attr() {
        }
    }

    public static final class layout {
        public static final int ariver_tabbar_item = 2131558511;
        public static final int remote_debug_modal = 2131559046;

        private layout() {
        }
    }

    public static final class anim {
        public static final int ariver_fragment_translate_in_left_default = 2130771996;
        public static final int ariver_fragment_translate_in_right_default = 2130771998;
        public static final int ariver_fragment_translate_out_left_default = 2130772000;
        public static final int ariver_fragment_translate_out_right_default = 2130772002;

        private anim() {
        }
    }

    public static final class raw {
        public static final int rvtools_inject_js = 2131820572;

        private raw() {
        }
    }
}
