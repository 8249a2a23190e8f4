package com.alibaba.triver.triver_render;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int barWeight = 2130968670;
        public static final int centreColor = 2130968746;
        public static final int connectingLineColor = 2130968840;
        public static final int connectingLineWeight = 2130968841;
        public static final int editBarColor = 2130969029;
        public static final int progress_dot_margin = 2130969579;
        public static final int progress_dot_size = 2130969580;
        public static final int ringColor = 2130969616;
        public static final int ringProgressColor = 2130969617;
        public static final int ringWidth = 2130969618;
        public static final int thumbColorNormal = 2130969845;
        public static final int thumbColorPressed = 2130969846;
        public static final int thumbImageNormal = 2130969848;
        public static final int thumbImagePressed = 2130969849;
        public static final int thumbRadius = 2130969850;
        public static final int tickCount = 2130969859;
        public static final int tickHeight = 2130969860;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165286;
        public static final int activity_vertical_margin = 2131165287;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int seekbar = 2131231647;
        public static final int seekbar_thumb = 2131231651;
        public static final int triver_progress_view_bg = 2131231809;
        public static final int triver_progress_view_bg_white = 2131231815;
        public static final int triver_progressbar = 2131231816;
        public static final int triver_refresh_arrow = 2131231821;
        public static final int triver_refresh_arrow_gray = 2131231822;
        public static final int triver_tools_refresh_header_loading_black1 = 2131231841;
        public static final int triver_tools_refresh_header_loading_black2 = 2131231842;
        public static final int triver_tools_refresh_header_loading_white1 = 2131231843;
        public static final int triver_tools_refresh_header_loading_white2 = 2131231844;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_dot1 = 2131363637;
        public static final int progress_dot2 = 2131363638;
        public static final int progress_dot3 = 2131363639;
        public static final int triver_icon = 2131364315;
        public static final int triver_progress = 2131364320;
        public static final int triver_tip = 2131364347;
        public static final int triver_webview_id = 2131364351;

        private id() {
        }
    }

    public static final class layout {
        public static final int triver_open_refresh_header = 2131559169;
        public static final int triver_tools_refresh_header = 2131559180;
        public static final int triver_view_progress_dot = 2131559188;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int seek_bkg = 2131689500;
        public static final int seekbar_thumb_normal = 2131689501;
        public static final int seekbar_thumb_pressed = 2131689502;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int component = 2131820547;

        private raw() {
        }
    }

    public static final class string {
        public static final int triver_open_pullrefresh_tip = 2131887469;
        public static final int triver_open_refresh_tip = 2131887470;
        public static final int triver_open_releaserefresh_tip = 2131887471;
        public static final int triver_tools_refresh_tip = 2131887497;

        private string() {
        }
    }

    public static final class style {
        public static final int Triver_ProgressBar = 2131952411;
        public static final int Widget_SeekBar_Normal = 2131952637;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ProgressView_progress_dot_margin = 0;
        public static final int ProgressView_progress_dot_size = 1;
        public static final int ProgressView_triver_dot_color = 2;
        public static final int ProgressView_triver_dot_margin = 3;
        public static final int ProgressView_triver_dot_size = 4;
        public static final int RangeBar_barWeight = 0;
        public static final int RangeBar_connectingLineColor = 1;
        public static final int RangeBar_connectingLineWeight = 2;
        public static final int RangeBar_editBarColor = 3;
        public static final int RangeBar_thumbColorNormal = 4;
        public static final int RangeBar_thumbColorPressed = 5;
        public static final int RangeBar_thumbImageNormal = 6;
        public static final int RangeBar_thumbImagePressed = 7;
        public static final int RangeBar_thumbRadius = 8;
        public static final int RangeBar_tickCount = 9;
        public static final int RangeBar_tickHeight = 10;
        public static final int RoundProgressBar_centreColor = 0;
        public static final int RoundProgressBar_ringColor = 1;
        public static final int RoundProgressBar_ringProgressColor = 2;
        public static final int RoundProgressBar_ringWidth = 3;
        public static final int[] ProgressView = {2130969579, 2130969580, 2130969939, 2130969940, 2130969941};
        public static final int[] RangeBar = {2130968670, 2130968840, 2130968841, 2130969029, 2130969845, 2130969846, 2130969848, 2130969849, 2130969850, 2130969859, 2130969860};
        public static final int[] RoundProgressBar = {2130968746, 2130969616, 2130969617, 2130969618};

        private styleable() {
        }
    }
}
