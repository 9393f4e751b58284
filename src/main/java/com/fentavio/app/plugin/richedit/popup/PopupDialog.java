package com.fentavio.app.plugin.richedit.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup panel built with Builder from a view. The show methods take an anchor and a background
 * alpha: the screen behind is dimmed to that alpha while the panel shows and restored when it
 * closes. show/showWithDim/showWithAlpha/showWithBackgroundAlpha/showDimmed/dim/setBackgroundAlpha
 * put it at the bottom of the anchor's window; showDropDown puts it under the anchor.
 */
public class PopupDialog extends PopupWindow {
    private Window dimmedWindow;
    private OnDismissListener userDismissListener;

    PopupDialog(View contentView, int width, int height) {
        super(contentView, width, height);
        super.setOnDismissListener(() -> {
            restoreBackground();
            if (userDismissListener != null) {
                userDismissListener.onDismiss();
            }
        });
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.userDismissListener = listener;
    }

    public void show(View anchor, float alpha) {
        showAtBottom(anchor, alpha);
    }

    public void showWithDim(View anchor, float alpha) {
        showAtBottom(anchor, alpha);
    }

    public void showWithAlpha(View anchor, float alpha) {
        showAtBottom(anchor, alpha);
    }

    public void showWithBackgroundAlpha(View anchor, float alpha) {
        showAtBottom(anchor, alpha);
    }

    public void showDimmed(View anchor, float alpha) {
        showAtBottom(anchor, alpha);
    }

    public void dim(View anchor, float alpha) {
        showAtBottom(anchor, alpha);
    }

    public void setBackgroundAlpha(View anchor, float alpha) {
        showAtBottom(anchor, alpha);
    }

    /** Under the anchor, screen behind dimmed. */
    public void showDropDown(View anchor, float alpha) {
        if (anchor == null || isShowing()) {
            return;
        }
        dimBackground(anchor, alpha);
        showAsDropDown(anchor);
    }

    private void showAtBottom(View anchor, float alpha) {
        if (anchor == null || isShowing()) {
            return;
        }
        dimBackground(anchor, alpha);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void dimBackground(View anchor, float alpha) {
        Activity activity = activityOf(anchor.getContext());
        if (activity == null) {
            return;
        }
        dimmedWindow = activity.getWindow();
        WindowManager.LayoutParams lp = dimmedWindow.getAttributes();
        lp.alpha = alpha;
        dimmedWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dimmedWindow.setAttributes(lp);
    }

    private void restoreBackground() {
        if (dimmedWindow != null) {
            WindowManager.LayoutParams lp = dimmedWindow.getAttributes();
            lp.alpha = 1f;
            dimmedWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dimmedWindow.setAttributes(lp);
            dimmedWindow = null;
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int animationStyle = -1;
        private boolean outsideTouchable = true;
        private boolean focusable = true;
        private boolean touchable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setContentView(View view) {
            return setView(view);
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder size(int width, int height) {
            return setSize(width, height);
        }

        public Builder setWidthAndHeight(int width, int height) {
            return setSize(width, height);
        }

        public Builder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        public Builder setAnimation(int style) {
            return setAnimationStyle(style);
        }

        /** Whether a touch outside closes the panel. */
        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder enableOutsideTouchable(boolean outsideTouchable) {
            return setOutsideTouchable(outsideTouchable);
        }

        /** Same as setOutsideTouchable. */
        public Builder setCancelable(boolean cancelable) {
            return setOutsideTouchable(cancelable);
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public PopupDialog build() {
            View content = view != null ? view : new View(context);
            PopupDialog popup = new PopupDialog(content, width, height);
            if (animationStyle != -1) {
                popup.setAnimationStyle(animationStyle);
            }
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(outsideTouchable);
            popup.setFocusable(focusable);
            popup.setTouchable(touchable);
            return popup;
        }

        public PopupDialog create() {
            return build();
        }
    }
}
