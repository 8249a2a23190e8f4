package com.alibaba.wireless.lst.wc.utils;

/** Scripts the container runs in a loaded page. */
public class WebviewUtil {

    /** Script whose value is a JSON object of the page's meta tags, name to content. */
    public static String getMetaDataScript() {
        return "(function(){var r={};var m=document.getElementsByTagName('meta');"
                + "for(var i=0;i<m.length;i++){var n=m[i].getAttribute('name');"
                + "if(n){r[n]=m[i].getAttribute('content');}}return JSON.stringify(r);})()";
    }
}
