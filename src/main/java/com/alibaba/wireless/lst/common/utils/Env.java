/*
 * Wraps the three base environments so callers here read app key, ACCS, MTOP, login and Orange
 * settings through this type. getEnv maps the base class's current environment to one of the three
 * wrappers by index.
 */
package com.alibaba.wireless.lst.common.utils;

import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.orange.OConstant;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * The server environment chosen at start (com.alibaba.wireless.Env), as these callers read it.
 */
public class Env {

    public static final Env releaseEnv = new Env(com.alibaba.wireless.Env.releaseEnv.INSTANCE);
    public static final Env preEnv = new Env(com.alibaba.wireless.Env.preEnv.INSTANCE);
    public static final Env testEnv = new Env(com.alibaba.wireless.Env.testEnv.INSTANCE);

    public static final EnvHolder Companion = new EnvHolder();

    private final com.alibaba.wireless.Env env;

    private Env(com.alibaba.wireless.Env env) {
        this.env = env;
    }

    public static Env getEnv() {
        int index = com.alibaba.wireless.Env.Companion.getEnv().getIndex();
        // Only the test and pre indices are matched; any other index yields releaseEnv.
        return index == testEnv.getIndex() ? testEnv : index == preEnv.getIndex() ? preEnv : releaseEnv;
    }

    public int getIndex() {
        return env.getIndex();
    }

    public String getAppKey() {
        return env.getAppKey();
    }

    public int getAccsEnv() {
        return env.getAccsEnv();
    }

    public EnvModeEnum getMtopEnv() {
        return env.getMtopEnv();
    }

    public LoginEnvType getLoginEnv() {
        return env.getLoginEnv();
    }

    public OConstant.ENV getOrangeEnv() {
        return env.getOrangeEnv();
    }

    public static class EnvHolder {
        public Env getEnv() {
            return Env.getEnv();
        }
    }
}
