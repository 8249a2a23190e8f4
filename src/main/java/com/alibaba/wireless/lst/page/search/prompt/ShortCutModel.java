/*
 * Data for a shortcut answer: its title, type, target url, begin and end times, and image.
 */
package com.alibaba.wireless.lst.page.search.prompt;

public class ShortCutModel {
     public String title;//ShortCut标题
     public String type;//ShortCut类型
     public String url;
     public String beginTime;
     public String endTime;
     public String img;
}
