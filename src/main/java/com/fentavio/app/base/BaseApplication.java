package com.fentavio.app.base;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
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
 * (SimpleDraweeView can only be inflated after it). initSdks() opens the greenDAO session over the
 * app database and starts the third-party SDKs that collect data (push, share, crash reports); the
 * splash screen calls it once the user accepts the service terms, and on later starts, when the
 * terms were accepted before, onCreate calls it directly. (DatabaseManager also opens the database
 * on its first use, should a screen need it earlier.) WorkManager, which the library's start-up provider would start
 * and this manifest does not have, starts once from this application's configuration on its first use.
 */
public class BaseApplication extends Application implements Configuration.Provider {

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

        initFresco(this);
        // The emoji list (name and unicode hex) that the reaction pickers and chips read ships as an asset.
        try (okio.BufferedSource source = okio.Okio.buffer(okio.Okio.source(getAssets().open("emoji.json")))) {
            Config.setEmotionList(source.readUtf8());
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

        if (Config.getUserService()) {
            initSdks();
        }
    }

    /**
     * Opens the app database and starts the push, share and crash-report SDKs. Safe to call from
     * a worker thread, as the splash screen does, and more than once: only the first call does the
     * work.
     */
    public void initSdks() {
        synchronized (this) {
            if (sdksReady) {
                return;
            }
            sdksReady = true;
        }
        Context context = getApplicationContext();
        // Fresco is already up from onCreate; this returns at once then.
        if (!Fresco.hasBeenInitialized()) {
            initFresco(context);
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
     * Fresco on Java heap buffers with the platform decoders, so it needs none of its native
     * libraries (decoding and memory pools work the same on every device and under test).
     */
    private static void initFresco(Context context) {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setDownsampleEnabled(true)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(context, config, null, false);
    }

    /** WorkManager's configuration (its work runs in the app's one process, named by the package), read once on its first use. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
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
