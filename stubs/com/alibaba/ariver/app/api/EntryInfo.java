package com.alibaba.ariver.app.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class EntryInfo implements android.os.Parcelable {
    public com.alibaba.fastjson.JSONObject extraInfo;
    public java.lang.CharSequence title;
    public java.lang.CharSequence iconUrl;
    public java.lang.CharSequence slogan;
    public java.lang.Object appName;
    public java.lang.Object appLogo;
    public java.lang.Object desc;
    public java.lang.Object frameType;
    public java.lang.Object appType;
    public java.lang.Object loadingType;
    public java.lang.Object subBizType;
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel p0, int p1) { }
}
