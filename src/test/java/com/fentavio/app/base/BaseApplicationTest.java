package com.fentavio.app.base;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.DaoSession;
import com.mob.MobSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The Application the manifest declares starts, its static accessors reach it, and initSdks()
 * readies what the screens use later: Fresco, the greenDAO session and the share SDK's context.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void manifestApplicationStartsAndInitSdksReadiesTheSdks() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("manifest application is " + app.getClass().getName(), app instanceof BaseApplication);
        assertSame(app, BaseApplication.getInstance());
        assertSame(app, BaseApplication.get());
        assertSame(app, BaseApplication.a());
        assertNotNull(BaseApplication.getContext());
        assertSame(BaseApplication.getContext(), BaseApplication.appContext);

        // Ready from onCreate, before any consent.
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(Fresco.newDraweeControllerBuilder());
        DaoSession session = DatabaseManager.getInstance().getDaoSession();
        assertNotNull(session);
        session.getSteamLoginBeanDao().count();

        BaseApplication.getInstance().initSdks();
        BaseApplication.getInstance().initSdks();
        assertTrue(BaseApplication.getInstance().isSdksReady());
        assertNotNull(MobSDK.getContext());
    }
}
