package com.fentavio.app.fragment.buy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.Waits;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import java.lang.reflect.Field;

import standin.Engine;
import standin.StandInServer;

/** Lists and taps of the Buy tab's tests: a list's item laid out as on screen, a view by its text. */
public final class Rows {
    private Rows() {
    }

    /** The view of a list's item, scrolled into view and laid out. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 720), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 400), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first shown view under root whose text is this one (a text view, or a page title that draws its text). */
    public static View withText(View root, String text) {
        boolean same = root instanceof TextView ? text.contentEquals(((TextView) root).getText())
                : root instanceof ClipPagerTitleView && text.equals(((ClipPagerTitleView) root).getText());
        if (same && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A person's tap: after a pause (the app drops taps closer than half a second). */
    public static void tap(View view) {
        Waits.aMoment();
        view.performClick();
    }

    /** A test's start: the stand-in served and back to its seed, no tap remembered, the user logged in with this token. */
    public static void freshStandInAs(String token) throws Exception {
        StandInServer.start();
        Engine.reset();
        forgetLastTap();
        Config.setLoginToken(token);
    }

    /** The app's tap guard keeps the last tap's time across tests, whose clocks start anew: forget it. */
    public static void forgetLastTap() {
        try {
            Field last = Util.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
