package com.alibaba.wireless.mmc.share;

/**
 * The first non-empty field of text, url and imagePath decides what ShareTool.share sends.
 */
public class ShareParams {

    public String cardTemplateId;
    public String cardDesc;

    public String text;
    public String url;
    public String title;
    public String description;
    public String image;
    public String imagePath;
    public String thumbPath;
    public String extra;
    public String shareKey;

    public String subTitle;
    public String templateId;
    public String templateParams;

    public ShareType shareType;
    public MiniProgramInfo miniProgramInfo;

    public enum ShareType {
        MINI_PROGRAM
    }

    /**
     * A WeChat mini program card: its page url for old clients, the program's user name and path.
     */
    public static class MiniProgramInfo {
        public String webpageUrl;
        public String userName;
        public String path;
        public boolean withShareTicket;
        public int miniprogramType;
    }
}
