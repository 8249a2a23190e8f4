package com.alibaba.ariver.tools;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int api_error_no_storage_permission = 2131886300;
        public static final int app_name = 2131886301;
        public static final int ariver_engine_api_authorization_error = 2131886305;
        public static final int ariver_engine_api_forbidden_error = 2131886306;
        public static final int ariver_engine_api_user_not_grant = 2131886308;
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
        public static final int tiny_apologize_for_the_delay = 2131887291;
        public static final int tiny_being_init_authorization_panel = 2131887292;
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

    public static final class dimen {
        public static final int ariver_title_height = 2131165350;

        private dimen() {
        }
    }

    public static final class raw {
        public static final int rvtools_inject_js = 2131820572;

        private raw() {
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
}
