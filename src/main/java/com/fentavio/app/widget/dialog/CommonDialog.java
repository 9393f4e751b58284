/*
 * Creates dialogs through a Builder. The Builder stores layout, listeners and window settings in a
 * DialogParams. create() builds the dialog, has the params apply those settings to the dialog's
 * DialogHelper, then sets cancel behavior and listeners. After create, findView on either the
 * dialog or the Builder searches the same ViewHolder that apply installed.
 */
package com.fentavio.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.fentavio.app.R;

public class CommonDialog extends Dialog {

    private DialogHelper helper;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The helper is made before any content exists; its findView works only after apply has
        // given it a holder.
        helper = new DialogHelper(getWindow(), this);
    }


    public <T extends View> T findView(int viewId) {
        return helper.findView(viewId);
    }

    public static class Builder {
        private int themeResId;
        private final DialogHelper.DialogParams params;

        public Builder(Context context) {
            // Defaults to the pwddialog style.
            this(context, R.style.pwddialog);
        }


        public Builder(Context context, int themeResId) {
            this.themeResId = themeResId;
            this.params = new DialogHelper.DialogParams(context);
        }


        public CommonDialog create() {
            CommonDialog commonDialog = new CommonDialog(params.context, themeResId);
            params.apply(commonDialog.helper);
            commonDialog.setCancelable(params.cancelable);
            // Outside touches cancel only a cancelable dialog; a non-cancelable one keeps the
            // window's default.
            if (params.cancelable) {
                commonDialog.setCanceledOnTouchOutside(true);
            }
            // The cancel and dismiss listeners are set even when null; the key listener is set
            // only when one was given.
            commonDialog.setOnCancelListener(params.cancelListener);
            commonDialog.setOnDismissListener(params.dismissListener);
            if (params.keyListener != null) {
                commonDialog.setOnKeyListener(params.keyListener);
            }
            return commonDialog;
        }

        public Context getContext() {
            return params.context;
        }


        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            params.dismissListener = onDismissListener;
            return this;
        }

        public Builder setContentView(int layoutId) {
            // Clears any custom view, so apply inflates this layout as the content.
            params.customView = null;
            params.layoutId = layoutId;
            return this;
        }


        public Builder setClickListener(int viewId, View.OnClickListener clickListener) {
            // Before create the listener is queued and applied later; after create it is set on
            // the view directly.
            params.setClickListener(viewId, clickListener);
            return this;
        }


        public void dismiss() {
            // Does nothing before create, since the params hold no dialog until apply runs.
            params.dismiss();
        }

        public <T extends View> T findView(int viewId) {
            // Returns null before create.
            return params.findView(viewId);
        }

        public Builder setBottomStyle() {
            // Anchors the dialog at bottom center, with the menu animation and a dimmed
            // background.
            params.setBottomStyle();
            return this;
        }

        public Builder setFullWidth() {
            params.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            return this;
        }
    }
}
