// Stand-in for the network channel library (outside SDK, not fetched): connection sessions; this stand-in pools none.
package anet.channel;

import android.content.Context;

public class SessionCenter {
    private static final SessionCenter INSTANCE = new SessionCenter();

    public static SessionCenter getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Context context, String key) {
        // sessions are not pooled by this stand-in
    }
}
