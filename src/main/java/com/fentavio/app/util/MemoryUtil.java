package com.fentavio.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Frees references the system's InputMethodManager keeps to views of closed screens, which would
 * otherwise keep those screens in memory.
 */
public class MemoryUtil {

    /** Clears the input method's served views when they belong to a screen that is gone. */
    public static void fixInputMethodManagerLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            clearIfDetached(imm, name);
        }
    }

    /** Huawei (EMUI) keeps the last served view in mLastSrvView; clears it. */
    public static void fixLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        clearIfDetached(imm, "mLastSrvView");
    }

    /** Takes the input focus off the activity's views before it closes. */
    public static void releaseInputMethodManagerFocus(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
        fixInputMethodManagerLeak(activity);
    }

    private static void clearIfDetached(InputMethodManager imm, String fieldName) {
        try {
            Field f = InputMethodManager.class.getDeclaredField(fieldName);
            f.setAccessible(true);
            Object value = f.get(imm);
            if (value instanceof View) {
                View v = (View) value;
                Context c = v.getContext();
                if (!v.isAttachedToWindow() || (c instanceof Activity && ((Activity) c).isFinishing())) {
                    f.set(imm, null);
                }
            }
        } catch (Throwable ignored) {
            // the field doesn't exist on this system, or can't be reached: nothing to free
        }
    }
}
