package com.alibaba.triver.embed.video.video;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class VideoModel {
    public int duration;
    public java.lang.String apFilePath;
    public java.lang.Object width;
    public java.lang.Object height;
    public int size;
}
