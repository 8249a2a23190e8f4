package com.taobao.video;


/** Stand-in for the Taobao video player SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Constants {
    public static enum CONTENT_KEY {
        BIZ_GROUP_NAME, VIDEO_PLAY_SCENES, PAGE_URL, HIDE_HIS_WORKS_TIP, CONTENT_OFFSET_TOP, I_WND_WIDTH, I_WND_HEIGHT, MUTE_BY_DEFAULT_FLAG, SHOW_MUTE_BUTTON;
    }
    public static enum MORE_ACTION_PANEL {
        POPUP_TYPE;
    }
    public static enum SLIDE_PAGE {
        SLIDE_PAGE_DISABLED_FLAG;
    }
}
