/*
 * Carries title, icon URL, slogan and extra JSON through a Parcel, written and read back in one
 * fixed order.
 */
package com.alibaba.ariver.app.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for the Ariver kernel's app entry info (outside host program, not fetched): title, icon and slogan shown while an app loads. */
public class EntryInfo implements Parcelable {
    public String title;
    public String iconUrl;
    public String slogan;
    public JSONObject extraInfo;

    public EntryInfo() {
    }

    protected EntryInfo(Parcel in) {
        title = in.readString();
        iconUrl = in.readString();
        slogan = in.readString();
        String extra = in.readString();
        extraInfo = extra == null ? null : JSONObject.parseObject(extra);
    }

    public int describeContents() { return 0; }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(slogan);
        dest.writeString(extraInfo == null ? null : extraInfo.toJSONString());
    }

    public static final Creator<EntryInfo> CREATOR = new Creator<EntryInfo>() {
        public EntryInfo createFromParcel(Parcel in) { return new EntryInfo(in); }
        public EntryInfo[] newArray(int size) { return new EntryInfo[size]; }
    };
}
