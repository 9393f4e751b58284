package com.fentavio.app.activity.me.invitecode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.adapter.InviteCodeAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChatInviteCodeBean;
import com.fentavio.app.entity.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's community invite codes, ten a page, newest first, with their state; "复制" puts a
 * code on the clipboard. "加载更多" asks the next page.
 */
public class InviteCodeActivity extends BaseActivity implements View.OnClickListener, InviteCodeView,
        InviteCodeAdapter.OnCopyClickListener {

    private InviteCodePresenter presenter;
    private InviteCodeAdapter adapter;
    private final List<ChatInviteCodeBean.ContentBean> codes = new ArrayList<>();
    private View emptyView;
    private int page = 1;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected InviteCodePresenter newPresenter() {
        return new InviteCodePresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code_list);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.inviteLoadMore).setOnClickListener(this);
        emptyView = findViewById(R.id.inviteEmpty);
        RecyclerView recyclerView = findViewById(R.id.inviteRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteCodeAdapter(this);
        adapter.setCodes(codes);
        adapter.setOnCopyClickListener(this);
        recyclerView.setAdapter(adapter);
        presenter = newPresenter();
        showLoading();
        presenter.loadInviteCodes(page);
    }

    @Override
    public void showInviteCodes(BaseModel<ChatInviteCodeBean> model) {
        hideLoading();
        List<ChatInviteCodeBean.ContentBean> content = model.getResult() == null ? null : model.getResult().getContent();
        if (content == null || content.isEmpty()) {
            if (page > 1) {
                page--;
                toastShow("没有更多了");
            }
        } else {
            if (page == 1) {
                codes.clear();
            }
            codes.addAll(content);
            adapter.setCodes(codes);
            adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(codes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showResult(BaseModel model) {
        hideLoading();
        if (model != null && !model.isSuccess()) {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        if (page > 1) {
            page--;
        }
        toastShow(message);
    }

    @Override
    public void onCopyClick(int position) {
        if (position < 0 || position >= codes.size()) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, String.valueOf(codes.get(position).getInviteCode())));
        toastShow("邀请码已复制");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.inviteLoadMore) {
            page++;
            showLoading();
            presenter.loadInviteCodes(page);
        }
    }
}
