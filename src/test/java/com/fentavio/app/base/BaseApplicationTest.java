package com.fentavio.app.base;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fentavio.app.steam.database.DatabaseManager;
import com.mob.MobSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The Application the manifest declares starts, and initSdks() readies what the screens use later. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void manifestApplicationStartsAndInitSdksReadiesTheSdks() {
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        assertTrue(Fresco.hasBeenInitialized());

        BaseApplication.getInstance().initSdks();
        DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().count();
        assertNotNull(MobSDK.getContext());
    }
}
