/*
 * Stand-in for security guard (outside SDK, not fetched; no security engine here). Its store keeps
 * values in the app's preferences ("security_guard_store"); its "encryption" only Base64-encodes,
 * so values round-trip but are not protected.
 */
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;

import java.nio.charset.StandardCharsets;

public class SecurityGuardManager {
    private static volatile SecurityGuardManager sInstance;
    private final SharedPreferences prefs;

    private SecurityGuardManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("security_guard_store", Context.MODE_PRIVATE);
    }

    public static SecurityGuardManager getInstance(Context context) {
        if (sInstance == null && context != null) {
            synchronized (SecurityGuardManager.class) {
                if (sInstance == null) {
                    sInstance = new SecurityGuardManager(context);
                }
            }
        }
        return sInstance;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return new IDynamicDataStoreComponent() {
            @Override
            public String getStringDDpEx(String key, int flag) {
                return prefs.getString(key, null);
            }

            @Override
            public boolean putStringDDpEx(String key, String value, int flag) {
                // The flag is ignored, and the value is kept as plain text in app preferences,
                // unlike the real Security Guard store, which keeps values encrypted.
                prefs.edit().putString(key, value).apply();
                return true;
            }

            @Override
            public void removeStringDDpEx(String key, int flag) {
                prefs.edit().remove(key).apply();
            }
        };
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncryptDDp(String text) {
                return text == null ? null
                        : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            }

            @Override
            public String dynamicDecryptDDp(String text) throws SecException {
                try {
                    return text == null ? null : new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    throw new SecException("not encoded by this store");
                }
            }
        };
    }
}
