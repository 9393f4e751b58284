// Stand-in for the Getui push SDK (com.igexin.sdk, not served): the push service the app declares; nothing connects, so it only exists to be declared and bound.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
