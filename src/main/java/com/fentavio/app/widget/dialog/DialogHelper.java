/*
 * Links a dialog's Window with the settings gathered for it. DialogParams collects the layout,
 * listeners, per-view settings and the window's size, gravity, flags and animation. apply copies
 * these onto the window, installs a ViewHolder for the content and passes it to the DialogHelper,
 * which then serves findView for the dialog. Per-view settings made before apply wait in a map
 * keyed by view id and are replayed once a content view exists; later settings go straight to the
 * holder.
 */
package com.fentavio.app.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fentavio.app.R;

import java.util.HashMap;
import java.util.Set;

public class DialogHelper {

    private Window window;
    private CommonDialog dialog;
    /**
     * Set by apply and null until then.
     */
    private ViewHolder holder;

    public DialogHelper(Window window, CommonDialog dialog) {
        this.window = window;
        this.dialog = dialog;
    }

    public Window getWindow() {
        return window;
    }

    public static class DialogParams {
        public Context context;
        /**
         * Read by CommonDialog.Builder.create, not by apply.
         */
        public boolean cancelable = true;
        public int layoutId;
        public View customView;
        private ViewHolder viewHolder;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;

        private CommonDialog dialog;
        /**
         * Pending per-view settings keyed by view id; set to null once apply has replayed them.
         */
        private HashMap<Integer, ViewConfig> viewActions;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * gravity, flags and animStyle stay zero unless setBottomStyle is called; apply passes
         * them to the window either way.
         */
        private int gravity;
        private int flags;
        private int animStyle;

        public DialogParams(Context context) {
            this.context = context;
            this.viewActions = new HashMap<>();
        }

        public void apply(DialogHelper dialogHelper) {
            Window window = dialogHelper.getWindow();
            this.dialog = dialogHelper.getDialog();

            // A custom view, when set, replaces the inflated layout because it is applied second.
            // With neither, the holder searches the window's decor view.
            if (layoutId != 0) {
                viewHolder = ViewHolder.inflate(context, layoutId);
                window.setContentView(viewHolder.getRootView());
            }
            if (customView != null) {
                window.setContentView(customView);
                viewHolder = new ViewHolder();
                viewHolder.setRootView(customView);
            }
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.setRootView(window.getDecorView());
            }
            dialogHelper.setHolder(viewHolder);

            window.setWindowAnimations(animStyle);
            window.addFlags(flags);
            window.setGravity(gravity);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.height = height;
            attributes.width = width;
            // The attributes object is edited in place first; this call pushes the new size to the
            // window.
            dialog.onWindowAttributesChanged(attributes);

            // Apply the view settings collected before the content view existed
            if (viewActions != null && viewActions.size() > 0) {
                Set<Integer> integers = viewActions.keySet();
                for (Integer viewId : integers) {
                    ViewConfig viewConfig = viewActions.get(viewId);
                    // Each setter skips empty text, a null drawable or a zero resource id, but the
                    // click listener is always set, even when it is null.
                    viewHolder.setText(viewId, viewConfig.text).setOnClickListener(viewId, viewConfig.clickListener)
                            .setImageDrawable(viewId, viewConfig.drawable)
                            .setImageResource(viewId, viewConfig.iconResId);
                }

                viewActions.clear();
                // From here viewHolder is non-null, so setClickListener always takes its direct
                // branch and never reaches the nulled map.
                viewActions = null;
            }
        }

        public void setClickListener(int viewId, View.OnClickListener listener) {
            if (viewHolder != null) {
                viewHolder.setOnClickListener(viewId, listener);
            } else {
                ViewConfig viewConfig;
                // Reuses an existing entry so other queued settings for the same view are kept.
                if (this.viewActions.containsKey(viewId)) {
                    viewConfig = viewActions.get(viewId);
                } else {
                    viewConfig = new ViewConfig();
                }
                viewConfig.clickListener = listener;
                viewActions.put(viewId, viewConfig);

            }
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public <T extends View> T findView(int viewId) {
            if (viewHolder != null) {
                return viewHolder.findView(viewId);
            }
            return null;
        }

        public void setDefaultAnimation() {
            animStyle = R.style.main_menu_animstyle;
            // Dims whatever lies behind the dialog.
            flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }

        public void setBottomStyle() {
            setDefaultAnimation();
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }


    private CommonDialog getDialog() {
        return dialog;
    }

    public <T extends View> T findView(int viewId) {
        // Throws NullPointerException until apply has called setHolder.
        return holder.findView(viewId);
    }

    public void setHolder(ViewHolder viewHolder) {
        this.holder = viewHolder;
    }
}
