package com.velviria.android.debug.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.alibaba.wireless.lst.initengine.InitEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * The environment the program's start picks: the Application from the manifest registers DebugJob
 * among its key jobs, and consent (InitEngine.authorize, as the privacy alert calls it) runs them.
 * Native graphics puts this class in the sandbox of the program's other start (StartTest).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnvTest {

    private static Env startWithStored(int index) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("lst_pda_env_sp", Context.MODE_PRIVATE).edit().putInt("lst_pda_env_key", index).commit();
        InitEngine.authorize();
        return Env.Companion.getEnv();
    }

    @Test
    public void theStartPicksTheStoredEnvironment() {
        Env env = startWithStored(1);
        assertSame(Env.preEnv.INSTANCE, env);
        assertEquals(EnvModeEnum.PREPARE, env.getMtopEnv());
    }

    @Test
    public void anUnknownIndexStartsOnlineAndAChangeWaitsForTheNextStart() {
        assertSame(Env.releaseEnv.INSTANCE, startWithStored(9));
        Env.Companion.changeEnv(1);
        assertSame(Env.releaseEnv.INSTANCE, Env.Companion.getEnv());
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("lst_pda_env_sp", Context.MODE_PRIVATE).getInt("lst_pda_env_key", 0));
    }
}
