// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): picker settings.
package com.taobao.android.pissarro.external;

public class Config {
    public final boolean multiple;
    public final int maxSelectCount;
    public final boolean enableClip;
    public final boolean enableFilter;
    public final boolean enableGraffiti;
    public final boolean enableMosaic;
    public final String bizCode;
    public final int maxStickerCount;
    public final int facing;
    public final AspectRatio aspectRatio;
    public final BitmapSize bitmapSize;

    private Config(Builder b) {
        multiple = b.multiple;
        maxSelectCount = b.maxSelectCount;
        enableClip = b.enableClip;
        enableFilter = b.enableFilter;
        enableGraffiti = b.enableGraffiti;
        enableMosaic = b.enableMosaic;
        bizCode = b.bizCode;
        maxStickerCount = b.maxStickerCount;
        facing = b.facing;
        aspectRatio = b.aspectRatio;
        bitmapSize = b.bitmapSize;
    }

    public static class Builder {
        private boolean multiple;
        private int maxSelectCount = 1;
        private boolean enableClip;
        private boolean enableFilter;
        private boolean enableGraffiti;
        private boolean enableMosaic;
        private String bizCode;
        private int maxStickerCount;
        private int facing;
        private AspectRatio aspectRatio;
        private BitmapSize bitmapSize;

        public Builder setMultiple(boolean v) {
            multiple = v;
            return this;
        }

        public Builder setMaxSelectCount(int v) {
            maxSelectCount = v;
            return this;
        }

        public Builder setEnableClip(boolean v) {
            enableClip = v;
            return this;
        }

        public Builder setEnableFilter(boolean v) {
            enableFilter = v;
            return this;
        }

        public Builder setEnableGraffiti(boolean v) {
            enableGraffiti = v;
            return this;
        }

        public Builder setEnableMosaic(boolean v) {
            enableMosaic = v;
            return this;
        }

        public Builder setBizCode(String v) {
            bizCode = v;
            return this;
        }

        public Builder setMaxStickerCount(int v) {
            maxStickerCount = v;
            return this;
        }

        public Builder setFacing(int v) {
            facing = v;
            return this;
        }

        public Builder setAspectRatio(AspectRatio v) {
            aspectRatio = v;
            return this;
        }

        public Builder setBitmapSize(BitmapSize v) {
            bitmapSize = v;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
