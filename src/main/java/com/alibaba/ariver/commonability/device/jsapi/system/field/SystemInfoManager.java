/*
 * Collects system information into one JSON object by handing each request to a fixed list of
 * field groups. init builds the single shared instance with double-checked locking. The
 * constructor calls every group's onCreate with the application context and keeps that context for
 * later value lookups. getValues fills the result either from every group or only from the groups
 * that declare a requested key. getInstance returns null until init has been called with a
 * non-null context.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.FieldGroup;
import com.alibaba.ariver.commonability.device.jsapi.system.field.group.AppPropFieldGroup;
import com.alibaba.ariver.commonability.device.jsapi.system.field.group.BatteryFieldGroup;
import com.alibaba.ariver.commonability.device.jsapi.system.field.group.DeviceFieldGroup;
import com.alibaba.ariver.commonability.device.jsapi.system.field.group.EnvironmentFieldGroup;
import com.alibaba.ariver.commonability.device.jsapi.system.field.group.PermissionFieldGroup;
import com.alibaba.ariver.commonability.device.jsapi.system.field.group.SettingFieldGroup;
import com.alibaba.ariver.commonability.device.jsapi.system.field.group.SystemPropFieldGroup;
import com.alibaba.ariver.commonability.device.jsapi.system.field.group.ViewPropFieldGroup;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A tool to get all fields in onSystemInfo
 */
public class SystemInfoManager {
    /**
     * Volatile so that the unlocked reads in init and getInstance see the instance only after it
     * is fully constructed.
     */
    private static volatile SystemInfoManager sInstance = null;
    private Context mContext;
    private List<FieldGroup> mFields = new ArrayList<>();

    private SystemInfoManager(Context applicationContext) {
        mFields.add(new DeviceFieldGroup());

        mFields.add(new BatteryFieldGroup());

        mFields.add(new SystemPropFieldGroup());

        mFields.add(new EnvironmentFieldGroup());

        mFields.add(new SettingFieldGroup());

        mFields.add(new ViewPropFieldGroup());

        mFields.add(new AppPropFieldGroup());

        mFields.add(new PermissionFieldGroup());

        // onCreate runs in list order, which is also the order in which groups later write into
        // the result.
        for (FieldGroup f: mFields) {
            f.onCreate(applicationContext);
        }

        mContext = applicationContext;
    }


    /**
     * A null or empty key array falls through to the full collection from every group.
     */
    public JSONObject getValues(App context, String[] keys) {
        if (keys == null || keys.length == 0) {
            return getValues(context);
        } else {
            JSONObject msg = createJSONObject();
            for (FieldGroup fieldGroup : mFields) {
                for (String key : keys) {
                    // A group's putFieldValues writes all of its fields, not just the matched key,
                    // so the result can hold more than was asked for. The containsKey check stops
                    // the group from being called again for a key it already wrote. For example,
                    // keys {"screenHeight","screenWidth"} call ViewPropFieldGroup once, because
                    // the first call already writes both. Keys that no group declares are ignored.
                    if (fieldGroup.getFieldNames().contains(key) && !msg.containsKey(key) ) {
                        fieldGroup.putFieldValues(mContext, context, msg);
                    }
                }
            }
            return msg;
        }
    }



    private JSONObject getValues(App context) {
        JSONObject msg = createJSONObject();
        for (FieldGroup fieldGroup : mFields) {
            // Each group is timed separately, and its field names and cost in milliseconds are
            // logged at debug level.
            long startTime = System.currentTimeMillis();
            fieldGroup.putFieldValues(mContext, context, msg);
            RVLogger.d("CommonAbility#systemInfo",JSON.toJSONString(fieldGroup.getFieldNames()) + " cost time:" + (System.currentTimeMillis() - startTime));
        }
        return msg;
    }



    private static JSONObject createJSONObject() {
        return new JSONObject();
    }


    /**
     * Returns null until init has succeeded.
     */
    public static SystemInfoManager getInstance() {
        return sInstance;
    }




    /**
     * Get built-in device information
     */
    public static void init(Context applicationContext) {
        // This unlocked fast path skips the lock once the instance exists. A null context leaves
        // the instance unset, so a later call can still create it.
        if (sInstance != null) {
            return;
        }

        if (applicationContext == null) {
            return;
        }

        synchronized (SystemInfoManager.class) {
            if (sInstance == null) {
                sInstance = new SystemInfoManager(applicationContext);
            }
        }
    }

}
