package com.fentavio.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog: a spinning wheel on a dark rounded box, with a message and an optional second
 * line under it. Built with LoadingDialogBuilder or Builder; not cancelable unless set.
 */
public class LoadingDialog extends Dialog {

    LoadingDialog(Context context, int width, int height, int radius, String message, boolean showMessage,
                  String subMessage, boolean showSubMessage, int gravity, int textSizeSp, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (10 * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(radius * density);
        box.setBackground(bg);

        ProgressBar progress = new ProgressBar(context);
        int size = (int) (36 * density);
        box.addView(progress, new LinearLayout.LayoutParams(size, size));

        if (showMessage && !TextUtils.isEmpty(message)) {
            box.addView(text(context, message, textSizeSp, gravity, density));
        }
        if (showSubMessage && !TextUtils.isEmpty(subMessage)) {
            box.addView(text(context, subMessage, textSizeSp, gravity, density));
        }

        FrameLayout root = new FrameLayout(context);
        root.addView(box, new FrameLayout.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(0.2f);
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    private static TextView text(Context context, String s, int sizeSp, int gravity, float density) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setGravity(gravity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (6 * density);
        tv.setLayoutParams(lp);
        return tv;
    }

    /** Builder with width/height in pixels, message, sub message and text size. */
    public static class LoadingDialogBuilder {
        private final Context context;
        private int width;
        private int height;
        private int radius = 10;
        private String message;
        private String subMessage;
        private boolean showMessage = true;
        private int gravity = Gravity.CENTER;
        private int textSize = 12;
        private boolean cancelable;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public LoadingDialogBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setSubMessage(String subMessage) {
            this.subMessage = subMessage;
            return this;
        }

        public LoadingDialogBuilder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public LoadingDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** In sp. */
        public LoadingDialogBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** Corner radius in dp. */
        public LoadingDialogBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        /** Corner radius in dp. */
        public LoadingDialogBuilder setCornerRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(context, width, height, radius, message, showMessage, subMessage, true, gravity, textSize, cancelable);
        }

        public LoadingDialog create() {
            return build();
        }
    }

    /** Builder with layout width/height in pixels, message, an info line and message size. */
    public static class Builder {
        private final Context context;
        private int width;
        private int height;
        private int radius = 10;
        private String message;
        private String info;
        private boolean showInfo = true;
        private int gravity = Gravity.CENTER;
        private int messageSize = 12;
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setLayoutWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setLayoutHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        public Builder setShowInfo(boolean showInfo) {
            this.showInfo = showInfo;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** In sp. */
        public Builder setMessageSize(int messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        /** Corner radius in dp. */
        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog create() {
            return new LoadingDialog(context, width, height, radius, message, true, info, showInfo, gravity, messageSize, cancelable);
        }
    }
}
