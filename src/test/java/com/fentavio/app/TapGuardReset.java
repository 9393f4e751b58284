package com.fentavio.app;

import com.fentavio.app.util.Util;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Before each test (in the sandbox, so on the same Util class the app reads) puts the app's double-tap guard
 * (Util.lastClickTime) back to its start value. Robolectric keeps the app's statics from test to test but starts its
 * clock again, so without this a test's first tap is dropped or not by where an earlier test's last tap fell.
 * Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class TapGuardReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field gap = Util.class.getDeclaredField("DOUBLE_CLICK_MS");
            Field last = Util.class.getDeclaredField("lastClickTime");
            gap.setAccessible(true);
            last.setAccessible(true);
            last.setLong(null, -gap.getLong(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
