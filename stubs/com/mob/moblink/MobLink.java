// Stand-in for MobLink (com.mob.moblink, not served): with no MobLink server, no link carries a scene, so none is delivered.
package com.mob.moblink;

import android.app.Activity;
import android.content.Intent;

public final class MobLink {

    /** Would hand the scene of a MobLink link to the activity; links here carry none. */
    public static void updateNewIntent(Intent intent, Activity activity) {
    }
}
