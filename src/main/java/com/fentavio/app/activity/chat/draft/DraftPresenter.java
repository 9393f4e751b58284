/*
 * Asks for confirmation before a draft is deleted and, on confirm, passes the position back to
 * DraftView.deleteDraft. The dialog is built once with the first Activity passed in and is reused,
 * while its button listeners are set again on each call so they carry the latest position.
 */
package com.fentavio.app.activity.chat.draft;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class DraftPresenter extends RxLifecycleBase {

    private DraftView view;
    private LayoutDialog confirmDialog;
    private LogUtil logger = LogUtil.getInstance();

    public DraftPresenter(DraftView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
    }

    public void showDeleteConfirm(Activity context, int position) {
        // Created lazily and kept, so later calls reuse the dialog bound to the first context.
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(context, R.style.customDialog, R.layout.dialog_draft_confirm_info);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        TextView confirmBtn = confirmDialog.findViewById(R.id.ok);
        TextView contentTxt = confirmDialog.findViewById(R.id.content);
        contentTxt.setText("确认删除？");
        TextView cancelBtn = confirmDialog.findViewById(R.id.cancel);
        // Setting the listener on every call binds the current position and replaces the one from
        // the previous call.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the delete, so the dialog is closed when the list redraws.
                confirmDialog.dismiss();
                view.deleteDraft(position);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }
}
