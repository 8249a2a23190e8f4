/*
 * Initialises real-person verification with the RPEnv that matches the app's current Env index.
 */
package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.security.realidentity.RPEnv;
import com.alibaba.security.realidentity.RPVerify;
import com.alibaba.wireless.Env;
import com.alibaba.wireless.lst.initengine.job.IJob;

public class RPVerifyJob implements IJob {


    @Override
    public void start(Application application) {
        int enviromenState = Env.Companion.getEnv().getIndex();
        // Index 1 selects PRE and index 2 DAILY; every other index, including 0, falls back to
        // ONLINE.
        switch (enviromenState) {
            case 1:
                RPVerify.init(application, RPEnv.PRE);
                break;
            case 2:
                RPVerify.init(application, RPEnv.DAILY);
                break;
            default:
                RPVerify.init(application, RPEnv.ONLINE);
                break;
        }
    }

}
