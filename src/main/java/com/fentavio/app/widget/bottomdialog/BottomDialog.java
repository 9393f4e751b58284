package com.fentavio.app.widget.bottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing a layout, optionally full width and at the bottom of the screen. Built with
 * Builder, which inflates the layout at once so its views can be reached (getView,
 * setOnClickListener) before or after create().
 */
public class BottomDialog extends Dialog {

    BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private boolean fullWidth;
        private boolean fromBottom;
        private boolean cancelable = true;
        private BottomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder fullWidth() {
            this.fullWidth = true;
            return this;
        }

        public Builder fromBottom() {
            this.fromBottom = true;
            return this;
        }

        public Builder setContentView(int layoutId) {
            this.contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
            return this;
        }

        public Builder setView(int layoutId) {
            return setContentView(layoutId);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            View v = getView(viewId);
            if (v != null) {
                v.setOnClickListener(listener);
            }
            return this;
        }

        /** The view with this id in the layout; null before a layout is set or when there is none. */
        public View getView(int viewId) {
            return contentView == null ? null : contentView.findViewById(viewId);
        }

        public BottomDialog create() {
            dialog = new BottomDialog(context);
            if (contentView != null) {
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                dialog.setContentView(contentView);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = fullWidth ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = fromBottom ? Gravity.BOTTOM : Gravity.CENTER;
                window.setAttributes(lp);
                if (fullWidth) {
                    window.getDecorView().setPadding(0, 0, 0, 0);
                }
            }
            return dialog;
        }

        /** Closes the dialog made by create(), if any. */
        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
