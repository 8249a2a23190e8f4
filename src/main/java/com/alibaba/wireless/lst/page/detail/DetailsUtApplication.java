/*
 * Fills the IUTApplication interface with fixed defaults: no app version, channel, request
 * authentication or crash listener (all null), logging off, crash handler not disabled, and not an
 * Aliyun OS system. The DetailsModule passed in is only stored.
 */
package com.alibaba.wireless.lst.page.detail;

import com.ut.mini.IUTApplication;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

class DetailsUtApplication implements IUTApplication {

    final DetailsModule module;

    DetailsUtApplication(DetailsModule module) {
        this.module = module;
    }

    @Override
    public boolean isAliyunOsSystem() {
        return false;
    }

    @Override
    public String getUTAppVersion() {
        return null;
    }

    @Override
    public String getUTChannel() {
        return null;
    }

    @Override
    public boolean isUTLogEnable() {
        return false;
    }

    @Override
    public boolean isUTCrashHandlerDisable() {
        return false;
    }

    @Override
    public IUTRequestAuthentication getUTRequestAuthInstance() {
        return null;
    }

    @Override
    public IUTCrashCaughtListner getUTCrashCraughtListener() {
        return null;
    }
}
