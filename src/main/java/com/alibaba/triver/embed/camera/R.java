package com.alibaba.triver.embed.camera;

public final class R {
    private R() {

    }

    public static final class id {
        public static final int backend = 2131362102;
        public static final int gl_texture_view = 2131362725;
        public static final int texture_view = 2131364187;
        public static final int total = 2131364258;
        private id() {
        }

    }

    public static final class layout {
        public static final int triver_gl_texture_view = 2131559151;
        public static final int triver_texture_view = 2131559178;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886301;

        private string() {
        }
    }
}
