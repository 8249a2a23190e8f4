package com.alibaba.ariver.app.api.activity;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): what the kernel hands a container it starts (app id, start token, start and scene params). */
public class StartClientBundle implements android.os.Parcelable {
    public java.lang.String appId;
    public android.os.Bundle startParams;
    public long startToken;
    public android.os.Bundle sceneParams;

    public StartClientBundle() {
    }

    public int describeContents() { return 0; }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeBundle(startParams);
        dest.writeLong(startToken);
        dest.writeBundle(sceneParams);
    }

    public static final Creator<StartClientBundle> CREATOR = new Creator<StartClientBundle>() {
        public StartClientBundle createFromParcel(android.os.Parcel in) {
            StartClientBundle bundle = new StartClientBundle();
            bundle.appId = in.readString();
            bundle.startParams = in.readBundle(StartClientBundle.class.getClassLoader());
            bundle.startToken = in.readLong();
            bundle.sceneParams = in.readBundle(StartClientBundle.class.getClassLoader());
            return bundle;
        }

        public StartClientBundle[] newArray(int size) { return new StartClientBundle[size]; }
    };
}
