package com.fentavio.app.activity.chat.userinfo.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.chat.userinfo.attention.UserAttentionActivity;
import com.fentavio.app.activity.chat.userinfo.fans.UserFansActivity;
import com.fentavio.app.activity.chat.userinfo.upatename.UpdateNameActivity;
import com.fentavio.app.activity.chat.userinfo.updatedes.UpdateDesActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.SimpleMenuSupport;
import com.fentavio.app.entity.chatentity.ChatUserMainInfoBean;
import com.fentavio.app.entity.userinfo.FollowUserBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A community user's page, named by the "userId" extra ("isMySelf" when it is the signed-in user,
 * which is also assumed when the id is the user's own chat id). It lists whom the user follows and
 * who follows them; one's own page edits the name and bio, another's page follows the user. The header
 * shows the user's bio from the chat server, read again when a name or bio change is posted.
 */
public class ChatUserActivity extends BaseActivity {

    private String userId;
    private boolean isMySelf;
    private String bio = Config.EMPTY;
    private TextView follow;

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null) {
            userId = getIntent().getExtras().getString("userId");
            isMySelf = getIntent().getExtras().getBoolean("isMySelf", false);
        }
        if (!TextUtils.isEmpty(userId) && userId.equals(Config.getChatUserId())) {
            isMySelf = true;
        }
        SimpleMenuSupport.setUp(this, isMySelf ? "我的主页" : "TA的主页");
        SimpleMenuSupport.setHeader(this, "ID: " + (userId == null ? "" : userId));
        SimpleMenuSupport.addRow(this, isMySelf ? "我的关注" : "TA的关注", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatUserActivity.this, UserAttentionActivity.class)
                        .putExtra("userId", userId).putExtra("isMySelf", isMySelf));
            }
        });
        SimpleMenuSupport.addRow(this, isMySelf ? "我的粉丝" : "TA的粉丝", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatUserActivity.this, UserFansActivity.class)
                        .putExtra("userId", userId).putExtra("isMySelf", isMySelf));
            }
        });
        if (isMySelf) {
            SimpleMenuSupport.addRow(this, "修改昵称", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ChatUserActivity.this, UpdateNameActivity.class)
                            .putExtra("userName", Config.getLoginName()));
                }
            });
            SimpleMenuSupport.addRow(this, "修改简介", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ChatUserActivity.this, UpdateDesActivity.class)
                            .putExtra("userDes", bio));
                }
            });
        } else {
            follow = SimpleMenuSupport.addRow(this, "关注TA", null);
            follow.setTextColor(0xFF1A9FFF);
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Util.isFastDoubleClick() && !TextUtils.isEmpty(userId)) {
                        followUser(follow);
                    }
                }
            });
        }
        EventBus.getDefault().register(this);
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if ("CHAT_USER_NAME_UPDATE_SUCCESS".equals(event.getMessage())) {
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        ChatRequests.getInstance().getUserMainInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ChatUserMainInfoBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ChatUserMainInfoBean>() {
                    @Override
                    public void accept(ChatUserMainInfoBean info) {
                        if (info.getUser() != null && !TextUtils.isEmpty(info.getUser().getBio())) {
                            bio = info.getUser().getBio();
                            SimpleMenuSupport.setHeader(ChatUserActivity.this, "ID: " + userId + "\n" + bio);
                        }
                        if (follow != null && info.getUser() != null) {
                            follow.setText(info.getUser().getFollow() ? "已关注" : "关注TA");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        toastShow(getResources().getString(R.string.net_error));
                    }
                });
    }

    private void followUser(final TextView follow) {
        ChatRequests.getInstance().followUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FollowUserBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<FollowUserBean>() {
                    @Override
                    public void accept(FollowUserBean bean) {
                        boolean followed = !TextUtils.isEmpty(bean.getData().getTarget());
                        follow.setText(followed ? "已关注" : "关注TA");
                        if (followed) {
                            toastShow("关注成功");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        toastShow(getResources().getString(R.string.net_error));
                    }
                });
    }
}
