/*
 * Shows a message's secondary replies in a BottomSheetDialog, with paged loading and a reply input
 * fragment. The sheet's content is a second inflation of the fragment's layout, built in
 * onViewCreated; onActivityCreated then reads the message data from the host activity's intent
 * extras, creates the presenter, adds the input fragment and requests page 1. Results arrive
 * through onReplySuccess, where loadMode decides whether a page replaces the list (1) or is
 * appended (2), and noMoreData, pageIndex and loadMode together drive load-more. Dismissing the
 * sheet or tapping close finishes the host activity.
 */
package com.fentavio.app.fragment.community.discussdetail.second;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.fragment.secondreply.SendSecondReplyFragment;
import com.fentavio.app.adapter.discuss.SecondReplyAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.discuss.SecondReplyTextBean;
import com.fentavio.app.entity.discuss.SecondReplyUserBean;
import com.fentavio.app.entity.discuss.SecondaryReplyBean;
import com.fentavio.app.fragment.community.secondreply.SecondReplyPresenter;
import com.fentavio.app.fragment.community.secondreply.SecondReplyView;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetExampleFragment extends Fragment
        implements
        SendSecondReplyFragment.ReplyListener, SecondReplyView {

    private SecondReplyPresenter presenter;
    private SecondReplyAdapter adapter;
    private TextView totalText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SendSecondReplyFragment replyInput;
    /**
     * The list the adapter starts with; a refresh swaps in the result's list, and load-more
     * appends through the adapter.
     */
    private List<SecondReplyTextBean> replies = new ArrayList<>();
    private List<SecondReplyUserBean> users = new ArrayList<>();
    private int pageSize = 10;
    /**
     * 1 makes the next result replace the list, 2 makes it append; load-more sets 2.
     */
    private int loadMode = 1;
    /**
     * One-based page number; load-more advances it before requesting, and a failed load-more
     * result steps it back.
     */
    private int pageIndex = 1;
    private boolean noMoreData = false;
    private String messageId;
    private String userName;
    private String avatarUrl;
    private String imageUrl;
    private String name;
    private String day;
    private String message;
    protected SecondReplyPresenter createPresenter() {
        return new SecondReplyPresenter(this);
    }
    /**
     * Holds the sheet; the close button dismisses it and onDestroyView clears its dismiss listener
     * first.
     */
    BottomSheetDialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_example_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh copy of the layout, not the fragment's own view, becomes the dialog's content,
        // so every view lookup below is made on this copy.
        View bottomSheetView = onCreateView(LayoutInflater.from(getContext()), null, null);
        if (bottomSheetView == null) {
            return;
        }
        totalText = bottomSheetView.findViewById(R.id.total);
        ImageView close = bottomSheetView.findViewById(R.id.delete);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        refreshLayout = bottomSheetView.findViewById(R.id.reply_list_refresh);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Runs after a 10 ms delay; while data remains it requests the next page in append
                // mode, otherwise it marks the footer as having no more data.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!noMoreData) {
                            refreshlayout.setEnableLoadMore(true);
                            loadMode = 2;
                            ++pageIndex;
                            presenter.loadReplies(messageId,pageIndex,pageSize);
                            // The footer's loading state ends after 200 ms without waiting for the
                            // page to arrive.
                            refreshlayout.finishLoadMore(200);
                        } else {
                            refreshlayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }, 10);
            }
        });


        recyclerView = bottomSheetView.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager llm = new LinearLayoutManager(BaseApplication.getAppContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The adapter starts on the replies field; a refresh later hands it the new list through
        // setList.
        adapter = new SecondReplyAdapter(replies, BaseApplication.getAppContext());
        recyclerView.setAdapter(adapter);

        if (getContext() != null) {
            dialog = new BottomSheetDialog(getContext());
            // Any dismissal of the sheet, including the one made by the close button, finishes the
            // host activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
            dialog.setContentView(bottomSheetView);
            // Back presses and outside taps do not close the sheet, leaving the close button as
            // the way out.
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    @Override
    public void dismiss() {

    }

    @Override
    public void onDestroyView() {
        if (dialog != null) {
            // The listener is removed first so that dismissing the sheet during view teardown does
            // not also finish the activity.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroyView();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, after onViewCreated has set up the views, so the presenter exists before
        // the first load below.
        presenter = createPresenter();
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            messageId = bundle.getString("messageId");
            userName = bundle .getString("userName");
            name = bundle .getString("name");
            day = bundle .getString("day");

            // The avatar URL carries the current user id and token as query parameters.
            avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + userName +  "?format=jpeg&rc_uid=" + Config.getChatUserId() +
                    "&rc_token=" + Config.getChatAuthToken();

            // Without an imgUrl extra, imageUrl keeps its earlier value.
            if ((bundle .getString("imgUrl")) != null) {
                imageUrl = bundle .getString("imgUrl");
            }
            message = bundle.getString("message");


        }
        LogUtil.getInstance().e(day);
        LogUtil.getInstance().e(name);
        LogUtil.getInstance().e(userName);
        LogUtil.getInstance().e(messageId);
        // The input fragment needs refreshLayout, which onViewCreated has already assigned by this
        // point.
        setupReplyInput();
        presenter.loadReplies(messageId, pageIndex, pageSize);
    }

    public void setupReplyInput() {
        LogUtil.getInstance().e("初始化输入");
        // The input fragment receives the message id under REPLY_ID and reports back to this
        // fragment through ReplyListener.
        Bundle bundle = new Bundle();
        bundle.putString("REPLY_ID", messageId);
        replyInput = (SendSecondReplyFragment) SendSecondReplyFragment.createFragment(SendSecondReplyFragment.class, bundle);
        replyInput.setReplyView(refreshLayout);
        replyInput.setReplyListener(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The input goes into the emotion_view_main container with a back-stack entry;
        // commitAllowingStateLoss lets the commit go ahead even after the state has been saved.
        ft.replace(R.id.emotion_view_main, replyInput);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


    /**
     * In mode 1 it sets the total text, replaces replies and users with the result's lists and,
     * when the page is non-empty, shows the list and updates the adapter; an empty refresh leaves
     * the adapter as it was. In mode 2 it appends users and replies, and an empty page ends
     * paging. A failed mode-2 result decrements pageIndex so the next load-more asks for the same
     * page again; exceptions are printed and ignored.
     */
    @Override
    public void onReplySuccess(SecondaryReplyBean replyBean) {
        try {
            if (replyBean.getSuccess()) {
                if (loadMode == 1) {
                    refreshLayout.finishRefresh();
                    totalText.setText("回复 （"+replyBean.getData().getCount() + ")");
                    replies.clear();
                    users.clear();
                    replies = replyBean.getData().getList();
                    users = replyBean.getData().getUsers();
                    if (replies.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // For example with pageSize 10, a first page of 7 sets noMoreData, while a
                        // page of 10 keeps load-more enabled.
                        if (replies.size() < pageSize) {
                            noMoreData = true;
                        } else {
                            noMoreData = false;
                            refreshLayout.setEnableLoadMore(true);
                        }
                        adapter.setUsers(users);
                        adapter.setList(replies);
                    }

                } else if (loadMode == 2) {
                    if(replyBean.getData().getList().size() > 0) {
                        List<SecondReplyTextBean> replyBeans = replyBean.getData().getList();
                        List<SecondReplyUserBean> secondReplyUserBeans = replyBean.getData().getUsers();
                        if (replyBeans.size() < pageSize) {
                            noMoreData = true;
                        } else {
                            noMoreData = false;
                        }
                        adapter.addUsers(secondReplyUserBeans);
                        adapter.addData(replyBeans);
                    } else {
                        noMoreData = true;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                }
            } else if (loadMode == 2) {
                --pageIndex;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public void onReplySent() {

    }

    @Override
    public void showError(String info) {

    }


}
