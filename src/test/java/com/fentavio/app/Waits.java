package com.fentavio.app;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper (and its delayed messages) while the app's background requests finish, until a condition holds. */
public final class Waits {
    private Waits() {
    }

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("waited in vain: " + what);
    }

    /** Taps until the tap shows a popup (one the screen builds once a request has answered): that popup. */
    public static PopupWindow popupAfter(String what, Runnable tap) throws Exception {
        PopupWindow[] shown = new PopupWindow[1];
        until(what, () -> {
            tap.run();
            shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown[0] != null && shown[0].isShowing() && ofThisTest(shown[0]);
        });
        return shown[0];
    }

    /** Not a popup that a screen of an earlier test (another application) shows late, when a request of its ends. */
    private static boolean ofThisTest(PopupWindow popup) {
        Context context = popup.getContentView().getContext();
        return !(context instanceof Activity) || ((Activity) context).getApplication() == RuntimeEnvironment.getApplication();
    }

    /** Lets a second pass, as between two taps of a person (the app drops taps closer than half a second). */
    public static void aMoment() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The text of every toast shown so far (the app's toasts carry their text in a custom view). */
    public static String toasts() {
        StringBuilder all = new StringBuilder();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            collect(toast.getView(), all);
            all.append('\n');
        }
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
