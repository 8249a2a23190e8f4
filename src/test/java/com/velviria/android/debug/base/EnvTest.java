package com.velviria.android.debug.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.alibaba.mmcHmjs.common.core.launch.jobs.DebugJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mtopsdk.mtop.domain.EnvModeEnum;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvTest {

    private static Env startWithStored(int index) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("lst_pda_env_sp", Context.MODE_PRIVATE).edit().putInt("lst_pda_env_key", index).commit();
        new DebugJob().start(app);
        return Env.Companion.getEnv();
    }

    @Test
    public void theDebugJobPicksTheStoredEnvironment() {
        Env env = startWithStored(1);
        assertSame(Env.preEnv.INSTANCE, env);
        assertEquals(EnvModeEnum.PREPARE, env.getMtopEnv());
    }

    @Test
    public void aChangedOrUnknownIndexTakesEffectAtTheNextStart() {
        startWithStored(2);
        Env.Companion.changeEnv(1);
        assertSame(Env.testEnv.INSTANCE, Env.Companion.getEnv());
        new DebugJob().start(RuntimeEnvironment.getApplication());
        assertSame(Env.preEnv.INSTANCE, Env.Companion.getEnv());
        assertSame(Env.releaseEnv.INSTANCE, startWithStored(9));
    }
}
