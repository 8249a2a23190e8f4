/*
 * Supplies two device fields: the performance level reported by RVCommonAbilityProxy, and the
 * total size of the internal data partition as a formatted string. Both are written through the
 * putStaticValues hook of StaticFieldGroup.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.core.util.AOMPDeviceUtils;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.StaticFieldGroup;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static Fields for onSystemInfo
 */

public class DeviceFieldGroup extends StaticFieldGroup {

    private static final String TAG = "CommonAbility#DeviceFieldGroup";
    private static final String PERFORMANCE = "performance";
    private static final String STORAGE = "storage";


    @Override
    public List<String> getFieldNames() {
        List<String> names = new ArrayList<>(2);
        names.add(PERFORMANCE);
        names.add(STORAGE);
        return names;
    }

    @Override
    protected void putStaticValues(Context context,  App app, Map<String, Object> msg) {
        msg.put(PERFORMANCE, getPerformanceLevel());
        msg.put(STORAGE, getInternalMemorySize());
    }


    private static String getPerformanceLevel() {
        // The performance level is whatever string the registered RVCommonAbilityProxy returns.
        return RVProxy.get(RVCommonAbilityProxy.class).getDevicePerformance();
    }

    private static String getInternalMemorySize() {
        // getBlockSizeLong and getBlockCountLong need API 18, so older devices report an empty
        // string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return "";
        }

        try {
            File dataDir = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataDir.getPath());
            long blockSize = statFs.getBlockSizeLong();
            long totalBlocks = statFs.getBlockCountLong();
            // Total capacity is block size times block count, e.g. 4096 × 1,000,000 =
            // 4,096,000,000 bytes before formatting. Free space is not considered.
            return AOMPDeviceUtils.formatFileSize(blockSize *totalBlocks);
        } catch (Throwable e) {
            RVLogger.e(TAG, "getInternalMemorySize...", e);
        }

        return "";
    }

}
