/*
 * Shows a confirm dialog before a local withdraw entry is deleted and, on confirm, asks the view
 * to delete that row.
 */
package com.fentavio.app.activity.me.withdraw.localhistory;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class WithdrawLocalPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();

    private WithdrawLocalView view;
    private LayoutDialog confirmDialog;

    public WithdrawLocalPresenter(WithdrawLocalView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
    }

    public void showDeleteConfirm(Activity context, final int index) {
        // The dialog is built once and reused; each call sets new listeners, so the confirm button
        // deletes only the index passed by the latest call.
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(context, R.style.customDialog, R.layout.dialog_draft_confirm_info);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();

        TextView sureText = (TextView) confirmDialog.findViewById(R.id.ok);
        TextView contentText = (TextView) confirmDialog.findViewById(R.id.content);
        contentText.setText("确认删除？");

        TextView cancel = (TextView) confirmDialog.findViewById(R.id.cancel);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, then deleteAt removes the entry at the index captured when
                // the dialog was opened.
                confirmDialog.dismiss();
                view.deleteAt(index);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
    }
}
