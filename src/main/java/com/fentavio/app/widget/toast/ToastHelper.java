package com.fentavio.app.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toast: the message (under an optional bold title) on a dark rounded box near the
 * bottom of the screen. Safe to call from any thread; a new toast replaces the one showing.
 */
public class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Toast current;

    protected ToastHelper() {
    }

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    /** Shows the message for a short time; title may be null. */
    public void show(Context context, String title, String message) {
        show(context, title, message, Gravity.BOTTOM);
    }

    /** Same as show. */
    public void showToast(Context context, String title, String message) {
        show(context, title, message, Gravity.BOTTOM);
    }

    public void show(Context context, String title, String message, int gravity) {
        if (context == null || (TextUtils.isEmpty(title) && TextUtils.isEmpty(message))) {
            return;
        }
        final Context app = context.getApplicationContext();
        Runnable r = () -> {
            if (current != null) {
                current.cancel();
            }
            Toast toast = new Toast(app);
            toast.setView(buildView(app, title, message));
            toast.setDuration(Toast.LENGTH_SHORT);
            float density = app.getResources().getDisplayMetrics().density;
            toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, gravity == Gravity.CENTER ? 0 : (int) (80 * density));
            current = toast;
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    private static LinearLayout buildView(Context context, String title, String message) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int h = (int) (16 * density);
        int v = (int) (10 * density);
        box.setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setGravity(Gravity.CENTER);
            box.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageView.setGravity(Gravity.CENTER);
            box.addView(messageView);
        }
        return box;
    }
}
