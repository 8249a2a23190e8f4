/*
 * Boots the app with HandlerBoot, stores a value in the persisted cache and reads it back. The
 * cache comes from the CacheService looked up through ServiceManager, and that lookup happens only
 * after the boot. Before the write, the test grants the external-storage write permission, so the
 * cache is exercised as it would run for a user who allowed storage.
 */
package com.alibaba.wireless.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.cache.PersistedCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheServiceTest {

    @Test
    public void thePersistedCacheKeepsWhatIsPutOnceTheUserGrantsStorage() throws Exception {
        Application app = HandlerBoot.boot();
        // the user grants the storage the app asks for; a phone grants only what the manifest declares
        if (Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        PersistedCache cache = ServiceManager.get(CacheService.class).getPersistedCache();
        // putCache reports success as a boolean; asserting it first makes a failed write fail here
        // instead of showing up as a mismatch on the read.
        assertTrue(cache.putCache("addressCode", "330106"));
        assertEquals("330106", cache.getCache("addressCode"));
    }
}
