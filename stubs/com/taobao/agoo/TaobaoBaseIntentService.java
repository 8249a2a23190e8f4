/* Stand-in for the Agoo push message service (outside SDK, not fetched): an intent it is started with is handed to onMessage. */
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {
    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    protected abstract void onRegistered(Context context, String token);

    protected abstract void onUnregistered(Context context, String token);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }
}
