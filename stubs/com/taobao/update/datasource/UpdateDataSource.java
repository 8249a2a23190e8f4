/* Stand-in for the app-update check (outside SDK, not fetched; no update server here): a check finds no update; pushed update infos are kept. */
package com.taobao.update.datasource;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateDataSource {
    private static final UpdateDataSource INSTANCE = new UpdateDataSource();
    private final List<String> updateInfos = new CopyOnWriteArrayList<>();

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public void startUpdate(boolean background, boolean silent) {
        Log.i("Update", "no update server: no update found");
    }

    public void addUpdateInfo(String info) {
        updateInfos.add(info);
    }
}
