/*
 * Keeps one shared SteamClient in a static field and runs its connection and event polling on a
 * worker thread. getClient creates the client once; doTask then starts a new thread running a
 * ThreadTask, and does nothing while the client is still null. The task connects, subscribes six
 * event types on a fresh CallbackManager, and polls it about once a second for 30 seconds on that
 * thread's looper. Each event is handed to whichever Listener is set at that moment. stop cancels
 * the timer, quits the looper and drops the task, under the same lock the task uses before
 * starting its timer.
 */
package com.fentavio.app.steam.connect;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Looper;

import com.fentavio.app.steam.callback.LoggedOffEvent;
import com.fentavio.app.steam.callback.LogOnEvent;
import com.fentavio.app.steam.callback.LoginKeyEvent;
import com.fentavio.app.steam.callback.NonceEvent;
import com.fentavio.app.steam.utils.CallbackManager;
import com.fentavio.app.util.LogUtil;

public class SteamClientService {

    /**
     * Steam client 全局实例
     * <p>
     * 在子线程中连接并监听连接结果
     */
    private static SteamClient client;

    /**
     * Replaced with the newest CallbackManager each time a ThreadTask runs.
     */
    private static CallbackManager router;

    /**
     * Listener, timer, task and looper belong to each builder, while the client is static and
     * shared by all builders.
     */
    public static class SteamClientBuilder {

        private Listener listener;
        private Context context;
        private CountDownTimer timer;

        private ThreadTask task;
        private Looper looper;
        private boolean enabled = true;

        public SteamClientBuilder() {

        }

        public SteamClientBuilder(Context context) {
            this.context = context;
        }

        /**
         * Creates the client on the first call and returns that same instance on every later call,
         * from any builder.
         */
        public SteamClient getClient() {
            if (client == null) {
                client = new SteamClient();
                LogUtil.getInstance().e("SteamClient create() " + "开始创建");
            }
            return client;
        }

        /**
         * Returns the client even when nothing is started, so it is null if getClient was never
         * called. A repeated call reuses the stored task, so the new thread passes the task check
         * in run and quits the looper saved by the older thread. Errors from starting the thread
         * are printed and swallowed.
         */
        public SteamClient doTask() {
            if (client != null){
                try {
                    LogUtil.getInstance().e("SteamClient doTask()  threadTask =" + task);
                    if (task == null) {
                        task = new ThreadTask();
                    }
                    Thread thread = new Thread(task);
                    thread.start();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtil.getInstance().e("SteamClient " + " doTask()" + " 开始监听连接结果");
            }

            return client;
        }



        public SteamClientBuilder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * After clearing, events that still arrive are logged by the task and not forwarded.
         */
        public SteamClientBuilder clearListener() {
            LogUtil.getInstance().e("mListener!= null " + (listener != null));
            if (listener != null) {
                listener = null;
            }
            return this;
        }

        /**
         * Cancels the timer, which ends callback polling, quits the polling thread's looper and
         * drops the task reference. A thread that has already started is not interrupted here.
         */
        public synchronized SteamClientBuilder stop() {
            LogUtil.getInstance().e("threadTask!= null " + (task != null));
            LogUtil.getInstance().e("timer!= null " + (timer != null));
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (looper != null) {
                looper.quit();
                looper = null;
            }
            if (task != null) {
                task = null;
            }

            return this;
        }

        /**
         * An inner class, so it reads and writes the enclosing builder's listener, timer, task and
         * looper fields directly.
         */
        class ThreadTask implements Runnable {
            @Override
            public void run() {
                LogUtil.getInstance().e("ThreadTask run， "+
                        "steamClient=" + client);
                if (client != null){
                    LogUtil.getInstance().e("steamClient 开启链接");
                    client.connect();
                }
                final CallbackManager manager = new CallbackManager(client);
                router = manager;

                // Each subscription forwards to a private method below, which reads listener at
                // dispatch time.
                manager.subscribe(ConnectedEvent.class, connected -> onConnected(connected));

                manager.subscribe(DisconnectedEvent.class, disconnected -> onDisconnected(disconnected));

                manager.subscribe(LogOnEvent.class, logOn -> onLoggedOn(logOn));

                manager.subscribe(LoggedOffEvent.class, loggedOff -> onLoggedOff(loggedOff));

                manager.subscribe(LoginKeyEvent.class, loginKey -> onLoginKey(loginKey));

                manager.subscribe(NonceEvent.class, nonce -> onWebToken(nonce));

                // A timer left from an earlier run is cancelled before a new one is made.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                LogUtil.getInstance().e("timer=" + timer);
                // CountDownTimer needs a looper on the thread that creates it. Looper.loop blocks,
                // so it must come after timer.start, and nothing placed after it runs until the
                // looper quits. Each run uses a fresh thread, so prepare is never called twice on
                // one thread.
                Looper.prepare();
                // 30 秒内每秒处理一次回调
                timer = new CountDownTimer(30 * 1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        LogUtil.getInstance().e("监听Steam Client >>>>>>>>>");
                        manager.runWaitCallbacks(1000L);
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.getInstance().e("onFinish  timer=" + timer);
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        Looper.myLooper().quit();
                    }
                };
                // stop takes the same lock. If stop has cleared or replaced the task, this thread
                // returns before starting its timer and never enters the loop. Otherwise a looper
                // saved by an earlier run is quit and replaced with this one.
                synchronized (SteamClientBuilder.this) {
                    if (task != this) {
                        return;
                    }
                    if (looper != null) {
                        looper.quit();
                    }
                    looper = Looper.myLooper();
                    timer.start();
                }
                Looper.loop();
            }

            /**
             * These forwarders check listener on every event, so a listener set or cleared while
             * polling takes effect from the next event.
             */
            private void onLoginKey(LoginKeyEvent loginKey) {

                LogUtil.getInstance().e("onLoginKey " + " mListener=" + listener);
                if (listener != null) {
                    listener.onLoginKey(loginKey);
                }
            }

            private void onWebToken(NonceEvent nonce) {

                LogUtil.getInstance().e("onWebToken " + " mListener=" + listener);

                if (listener != null) {
                    listener.onWebToken(nonce);
                }
            }

            private void onConnected(ConnectedEvent connected) {

                LogUtil.getInstance().e("onConnected " + " mListener=" + listener);

                if (listener != null) {
                    listener.onConnected(connected);
                }
            }

            private void onDisconnected(DisconnectedEvent disconnected) {

                LogUtil.getInstance().e("onDisconnected " + " mListener=" + listener);

                if (listener != null) {
                    listener.onDisconnected(disconnected);
                }
            }

            private void onLoggedOn(LogOnEvent logOn) {

                LogUtil.getInstance().e("onLoggedOn " + " mListener=" + listener);

                if (listener != null) {
                    listener.onLoggedOn(logOn);
                }
            }

            private void onLoggedOff(LoggedOffEvent loggedOff) {
                if (listener != null) {
                    listener.onLoggedOff(loggedOff);
                }
            }
        }


        /**
         * All six methods must be implemented; each matches one event type subscribed in
         * ThreadTask.run, and each is called only while a listener is set.
         */
        public interface Listener {

            public void onLoggedOff(LoggedOffEvent loggedOff);

            public void onLoggedOn(LogOnEvent logOn);

            public void onLoginKey(LoginKeyEvent loginKey);

            public void onWebToken(NonceEvent nonce);

            public void onConnected(ConnectedEvent connected);

            public void onDisconnected(DisconnectedEvent disconnected);
        }
    }
}
