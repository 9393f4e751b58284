package com.fentavio.app.activity.common;

import com.fentavio.app.fragment.buy.Rows;
import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.splash.SplashActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity on the Me tab, taps as a person gives them, and the screens they start. */
public final class Screens {
    private Screens() {
    }

    /** From the app's start: the splash, consent accepted (the SDKs start, the start-up settings load), then Me. */
    public static MainActivity fromTheStart() throws Exception {
        Rows.forgetLastTap();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("MainActivity started", () -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = next(splash, MainActivity.class);
        tap(main, R.id.me);
        return main;
    }

    public static MainActivity open() {
        Rows.forgetLastTap();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        tap(main, R.id.me);
        return main;
    }

    /** Taps a view after a pause (the app drops taps closer than half a second). */
    public static void tap(Activity screen, int id) {
        Waits.aMoment();
        screen.findViewById(id).performClick();
        Waits.aMoment();
    }

    /** Starts the screen the last tap on this one asked for, checking it is of this type. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A tap on this info button of the screen opens the notice page, which shows a notice containing this text. */
    public static void showsNotice(Activity screen, int button, String text) throws Exception {
        tap(screen, button);
        TextView notice = next(screen, TipInfoNetActivity.class).findViewById(R.id.tipContent);
        Waits.until("the notice shown: " + text, () -> notice.getText().toString().contains(text));
    }
}
