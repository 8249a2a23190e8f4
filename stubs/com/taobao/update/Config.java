/* Stand-in for the app-update SDK's settings (outside SDK, not fetched). */
package com.taobao.update;

import android.content.Context;

public class Config {
    public final Context context;
    public String ttid;
    public String group;
    public String appName;
    public int logoResourceId;
    public boolean autoStart;
    public boolean foregroundRequest;
    public boolean popDialogBeforeInstall;
    public boolean forceInstallAfaterDownload;
    public boolean isOutApk;

    public Config(Context context) {
        this.context = context;
    }
}
