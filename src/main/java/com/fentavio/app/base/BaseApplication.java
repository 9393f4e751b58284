package com.fentavio.app.base;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.util.Config;
import com.igexin.sdk.PushManager;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * The application declared in the manifest. It is reached from everywhere through its static
 * accessors, which all return the running instance.
 * <p>
 * onCreate readies what every screen needs from the first frame on: the Fresco image pipeline
 * (SimpleDraweeView can only be inflated after it) and the greenDAO session over the app database.
 * The third-party SDKs that collect data (push, share, crash reports) start only through
 * initSdks(), which the splash screen calls once the user accepts the service terms; on later
 * starts, when the terms were accepted before, onCreate calls it directly.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    /**
     * The application context, set in onCreate.
     */
    public static Context appContext;

    private volatile boolean sdksReady;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();

        Fresco.initialize(this);
        DatabaseManager.getInstance().init(this);

        if (Config.getUserService()) {
            initSdks();
        }
    }

    /**
     * Starts the push, share and crash-report SDKs. Safe to call from a worker thread, as the
     * splash screen does, and more than once: only the first call does the work.
     */
    public void initSdks() {
        synchronized (this) {
            if (sdksReady) {
                return;
            }
            sdksReady = true;
        }
        Context context = getApplicationContext();
        // Fresco and the database are already up from onCreate; these calls return at once then.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
        DatabaseManager.getInstance().init(context);
        // Share: MobSDK.getContext() is what the share dialog shows on.
        MobSDK.init(context);
        // Push: the client id arrives in GetuiIntentService, which stores it in Config.
        PushManager.getInstance().initialize(context);
        // Crash reports: the app id is read from the manifest meta-data BUGLY_APPID.
        CrashReport.initCrashReport(context);
    }

    /**
     * True once initSdks() has run.
     */
    public boolean isSdksReady() {
        return sdksReady;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication get() {
        return instance;
    }

    public static BaseApplication a() {
        return instance;
    }

    public static BaseApplication instance() {
        return instance;
    }

    public static BaseApplication getApplication() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
