/*
 * Runs a private chat screen with a chat robot. It asks the presenter to open a private room, and
 * once onRoomReady supplies the room id it builds the emotion input fragment, connects the client
 * from ChatClientFactory (logging in if needed), loads the newest page of history and fetches the
 * welcome text. Pages come back through onMessagesLoaded into showMessages, which on the first
 * page also subscribes to the room's message and delete streams; live changes then reach
 * onDataChanged and edit the same list the adapter shows. Older pages are fetched by the load-more
 * listener from the oldest loaded timestamp, with pageIndex telling showMessages whether to
 * replace or prepend.
 */
package com.fentavio.app.activity.chat.rebot;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity;
import com.fentavio.app.activity.chat.imagephoto.PhotoViewActivity;
import com.fentavio.app.activity.chat.messageitem.MessageItemNewDialog;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.adapter.ChannelRoomMsgRebotAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChannelMsgModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.entity.chatentity.RobotWelcomeBean;
import com.fentavio.app.fragment.community.emotion.EmotionPrivateChatFragment;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.chatrocket.ChatClientFactory;
import com.fentavio.app.net.chatrocket.ChatEventListener;
import com.fentavio.app.net.chatrocket.FailureCallback;
import com.fentavio.app.net.chatrocket.MeteorClient;
import com.fentavio.app.net.chatrocket.RocketCallback;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager;
import com.fentavio.app.widget.loading.LoadingImageView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the presenter's RobotView, the adapter's item listener, the emotion fragment's listener,
 * the message dialog's listener and the chat client's event listener, so every callback lands on
 * this one object and shares its fields.
 */
public class RobotActivity extends BaseActivity implements View.OnClickListener, MessageItemNewDialog.MessageItemListener, RobotView,
        ChannelRoomMsgRebotAdapter.ItemActionListener, EmotionPrivateChatFragment.EmotionListener, ChatEventListener{
    private ImageView backButton;
    private TextView tabText;
    private MeteorClient chatClient;
    private ChatClientFactory chatClientFactory;
    private RecyclerView recyclerView;
    private ChannelRoomMsgRebotAdapter adapter;
    /**
     * Backing list for the adapter; replaced by the presenter's classified list when the first
     * page is shown and edited in place by live stream updates.
     */
    private List<MessageBean> messages;
    private SmartRefreshLayout refreshLayout;
    /**
     * Timestamp string, parsed as a long, of the last message of the most recent non-empty page;
     * it stays null until such a page arrives, which blocks load-more.
     */
    private String lastTimestamp;
    private String roomId;
    /**
     * 1 means the next result replaces the list and opens the stream subscriptions; 2 means it is
     * an older page to prepend. Set just before each request.
     */
    private int pageIndex = 1;
    /**
     * Both subscription ids are returned when the first page is shown and kept so onDestroy can
     * unsubscribe them.
     */
    private String roomSubscriptionId;
    private String deleteSubscriptionId;
    private RobotPresenter presenter;
    private MessageBean selectedMessage;
    private View loadingLayout;
    private LoadingImageView loadingImage;
    /**
     * Set once a page comes back shorter than a full page, or empty; from then on load-more
     * requests stop.
     */
    private boolean  noMoreData=false;
    private boolean loadingMore=false;
    private MessageItemNewDialog messageItemDialog;
    private EmotionPrivateChatFragment emotionFragment;
    private FrameLayout emotionContainer;
    private LogoutHandler handler;
    private TextView welcomeText;
    private LogUtil logger= LogUtil.getInstance();

    /**
     * Posted by onInputFocused and removed again in onDestroy.
     */
    private Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {
            recyclerView.scrollToPosition(messages.size()-1);
        }
    };

    /**
     * BaseActivity's hook; this activity's own calls go through the separate presenter field that
     * initData fills.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return createRobotPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebot_message_layout);
        initViews();
        initData();
        logger.e(Config.getChatUserId());
    }


    /**
     * Passes this activity for both constructor arguments.
     */
    protected RobotPresenter createRobotPresenter() {
        return new RobotPresenter(this,this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        loadingLayout= findViewById(R.id.layout_message_loading);
        loadingImage=loadingLayout.findViewById(R.id.loadingImage);
        emotionContainer =  findViewById(R.id.fl_emotionview_main);
        recyclerView= findViewById(R.id.recycle_message);

        messages=new ArrayList<>();


        XLinearLayoutManager layoutManager = new XLinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(XLinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new ChannelRoomMsgRebotAdapter(messages,BaseApplication.getContext());
        // Long clicks, image, quote, card, link and service taps from list items come back to this
        // activity.
        adapter.setListener(this);
        // 列表与刷新布局整体沿 Y 轴翻转，加载更多显示在顶部
        ClassicsFooter footer = findViewById(R.id.footer);
        View arrow = footer.findViewById(ClassicsFooter.C);
        arrow.setScaleY(-1);

        recyclerView.setScaleY(-1);

        refreshLayout = findViewById(R.id.refresh);
        // Pull-to-refresh is off; the only paging is load-more for older history.
        refreshLayout.setEnableRefresh(false);
        // Lets load-more fire even when the first page does not fill the screen, so a short
        // history can still ask for older messages.
        refreshLayout.setEnableLoadMoreWhenContentNotFull( true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.getLayout().setScaleY(-1);

        recyclerView.setAdapter(adapter);

        refreshLayout.a(new com.scwang.smartrefresh.layout.b.d() {
            @Override
            public boolean b(View view) {
                return super.a(view);
            }
        });

        backButton=findViewById(R.id.button_weight);
        backButton.setOnClickListener(this);

        tabText=findViewById(R.id.tab_text);
        welcomeText=findViewById(R.id.welcome);



        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener(){
            @Override
            public void onLoadMore( @NonNull final RefreshLayout layout) {
                // The request runs 20 ms later on the layout's view queue.
                layout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty room never sets lastTimestamp, so load-more finishes at once
                        // and is turned off.
                        if(!noMoreData&&lastTimestamp!=null){
                            layout.setEnableLoadMore(true);
                            // Marks the request as an older page so showMessages prepends instead
                            // of replacing.
                            pageIndex=2;
                            // The time sent is newTime - 1000, which equals lastTimestamp: for
                            // lastTimestamp "5000", newTime is 6000 and the call sends 5000.
                            long newTime= Long.parseLong(lastTimestamp)+1000;
                            presenter.sendMessage(Config.getChatUserId(), Config.getChatAuthToken(),roomId,newTime-1000,null
                            );
                        }else {
                            layout.finishLoadMore();
                            // Once disabled, load-more stays off for the rest of this screen,
                            // since the only re-enable is inside this listener.
                            layout.setEnableLoadMore(false);
                        }
                    }
                }, 20);
            }
        });

        // 触摸列表时收起表情面板
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Null until onRoomReady builds the fragment; returning false lets the list still
                // receive the touch and scroll.
                if (emotionFragment != null) {
                    emotionFragment.hidePanels();
                }
                return false;
            }
        });
    }

    /**
     * Shows the loading view and hides the list and input until the room and first page arrive; an
     * exception here is only printed, leaving the remaining setup steps undone.
     */
    private void initData() {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Created on the main thread with no explicit looper, so its messages and posted tasks
            // run there.
            handler = new LogoutHandler(this);
            presenter=createRobotPresenter();
            tabText.setText("Nimbus");
            loadingLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            emotionContainer.setVisibility(View.GONE);
            requestRobotWelcome();
        }catch (Exception e){e.printStackTrace();
        }
    }

    //与机器人建立私聊
    private void requestRobotWelcome(){
        final String robotName=Config.CHAT_ROBOT_NAME;
        // The presenter answers through onRoomReady, which carries the room id everything else
        // needs.
        presenter.createPrivateChat(Config.getChatUserId(),Config.getChatAuthToken(),robotName);

    }

    /**
     * Adds this activity as listener so connection and stream events reach it, and calls relogin
     * only when the client reports no session.
     */
    private void connectChat() {
        chatClientFactory=ChatClientFactory.getInstance();
        chatClient= chatClientFactory.getClient(Config.CHAT_URL,Config.CHAT_PORT);
        chatClient.addListener(this);

        if(!chatClient.isLoggedIn()){
            relogin();
        }
        logger.e("当前meteor:"+chatClient+" meteor连接："+chatClient.isConnected()+"  meteor登录:"+chatClient.isLoggedIn());
    }

    private void loadLatestMessages() {
        // Page 1 bounded by the current time asks for the newest messages; the result replaces the
        // list.
        pageIndex=1;
        presenter.sendMessage(Config.getChatUserId(), Config.getChatAuthToken(),roomId,System.currentTimeMillis(),null
        );
    }


    /**
     * Creates the dialog once and reuses it; the long-click handlers depend on it having been set
     * here from onRoomReady.
     */
    private void showMessageDialog() {
        if(messageItemDialog==null){
            messageItemDialog= new MessageItemNewDialog().withTag("messageItem");
        }
        messageItemDialog.setMessageItemListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.button_weight){
            finish();
        }
    }


    /**
     * Called only from onMessagesLoaded. Both branches reverse the received page before the
     * presenter classifies it, so the item received last ends up first.
     */
    private void showMessages(List<MessageBean> page) {
        refreshLayout.setVisibility(View.VISIBLE);
        emotionContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingImage.stopLoading();
        refreshLayout.finishRefresh();
        if(pageIndex==1){
            messages.clear();
            Collections.reverse(page);
            messages=presenter.classifyMessages(page);
            if(messages.size()>0){
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setNewData(messages);
                recyclerView.scrollToPosition(messages.size()-1 );
                // The check uses the classified list's size: if the page size were 50, a first
                // page yielding 30 messages would mark history as complete and stop load-more.
                if(messages.size()<Config.CHAT_MESSAGE_PAGE_SIZE){
                    //不足一页
                    noMoreData=true;
                }
            }else{
                recyclerView.setVisibility(View.GONE);
            }
            logger.e(roomId);
            // Subscribes only for the first page, so older pages add no duplicate subscriptions;
            // chatClient must already exist, which onRoomReady ensures by calling connectChat
            // before loadLatestMessages.
            Object[]args = {roomId,false};
            roomSubscriptionId = chatClient.subscribe("stream-room-messages", args, new FailureCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(String error, String reason, String details) {
                    logger.e("error:"+error+">>> reason:"+reason+">>>>detail:"+details);

                }
            });
            logger.e(roomSubscriptionId);

            // The delete stream is keyed as roomId/deleteMessage; its events arrive in
            // onDataChanged under stream-notify-room and remove the matching message.
            Object[]deleteArgs = {roomId+"/deleteMessage",false};
            deleteSubscriptionId = chatClient.subscribe("stream-notify-room", deleteArgs, new FailureCallback() {
                @Override
                public void onSuccess() {

                }
                @Override
                public void onError(String error, String reason, String details) {
                    logger.e("deleteMessage:error:"+error+">>> reason:"+reason+">>>>detail:"+details);

                }
            });
            logger.e(deleteSubscriptionId);

        }else if(pageIndex==2){
            if(page.size()>0){
                Collections.reverse(page);
                List<MessageBean> messagesMore=presenter.classifyMessages(page);
                // Older messages go in front of the existing ones, at adapter position 0.
                adapter.addData(0,messagesMore);
                refreshLayout.finishLoadMore();
                // Here the raw page size is compared, not the classified count.
                if(page.size()<Config.CHAT_MESSAGE_PAGE_SIZE){
                    //不足一页
                    noMoreData=true;
                }
            }else {
                // An empty older page ends paging.
                noMoreData=true;
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onConnect(boolean sessionTerminated) {
        // Only logs the session state; no subscription or reload is done on reconnect.
        if (chatClient != null) {
            logger.e(">>>>>ConnectedIs logged in: " + chatClient.isLoggedIn());
            logger.e(">>>>>User ID: " + chatClient.getUserId());

        }

    }

    @Override
    public void onDisconnect() {
        logger.e("链接断开");
    }

    @Override
    public void onException(Exception e) {
        logger.e("链接报错了：Exception");
        e.printStackTrace();
    }

    @Override
    public void onDataAdded(String collName, String docId, String newValuesJson) {
        logger.e("collectionName:"+collName+"------document: "+docId+"  ----newValuesJson: "+newValuesJson);
    }

    @Override
    public void onDataChanged(String collName, String docId, String updatedValuesJson, String removedValuesJson) {
        // Both streams carry the message as the first element of args; a missing args array, or
        // any other failure, throws and the catch below drops the whole event.
        try {
            logger.e("collectionName: " + collName+" ------document:"+docId);
            logger.e("updatedValuesJson:  " + updatedValuesJson);
            logger.e("removedValuesJson:  " + removedValuesJson);
            JSONObject jsonObject= JSONObject.parseObject(updatedValuesJson);
            String  messageId=jsonObject.getJSONArray("args").getJSONObject(0).getString("_id");
            JSONObject editedAt=jsonObject.getJSONArray("args").getJSONObject(0).getJSONObject("editedAt");
            if(collName.equals("stream-room-messages")) {
                JSONObject msg = jsonObject.getJSONArray("args").getJSONObject(0);
                MessageBean message = JSONObject.parseObject(msg.toJSONString(), MessageBean.class);
                //新消息或未编辑的消息更新
                if (editedAt == null) {
                    // An unedited message whose id is already listed is replaced in place and the
                    // method returns, so it is not appended twice; otherwise it is added at the
                    // end.
                    for (int i = 0; i < messages.size(); i++) {
                        MessageBean existing = messages.get(i);
                        String id = existing.get_id();
                        if (id.equals(messageId)) {
                            messages.remove(existing);
                            messages.add(i, presenter.classifyMessage(message));
                            adapter.notifyItemChanged(i);
                            recyclerView.scrollToPosition(messages.size() - 1);
                            return;
                        }
                    }
                    messages.add(presenter.classifyMessage(message));
                    // The very first message goes through setNewData and makes the list visible,
                    // because an empty first page left the list hidden.
                    if (messages.size() == 1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setNewData(messages);
                    } else {
                        adapter.notifyItemInserted(messages.size() - 1);
                        recyclerView.scrollToPosition(messages.size() - 1);
                    }
                    // Only messages sent by the current user feed the recent-emoji record.
                    if (message.getU().getUsername().equals(Config.getChatUserName())) {
                        //保存自己发送的emoji图标
                        presenter.saveRecentEmotions(message.getMsg());
                    }
                    //已编辑的消息
                } else {
                    // Edits are applied only to messages already in the list; an edit for an
                    // unknown id is ignored.
                    for (int i = 0; i < messages.size(); i++) {
                        MessageBean existing = messages.get(i);
                        String id = existing.get_id();
                        if (id.equals(messageId)) {
                            messages.remove(existing);
                            messages.add(i, presenter.classifyMessage(JSONObject.parseObject(msg.toJSONString(), MessageBean.class)));
                            adapter.notifyItemChanged(i);
                            recyclerView.scrollToPosition(i);
                            break;
                        }
                    }
                }
            }else if(collName.equals("stream-notify-room")){
                // A delete notification removes the first listed message with the same id and
                // notifies the adapter at that position.
                for (int i = 0; i < messages.size(); i++) {
                    MessageBean existing =messages.get(i);
                    String id=existing.get_id();
                    if(id.equals(messageId)){
                        messages.remove(existing);
                        adapter.notifyItemRemoved(i);
                        break;
                    }
                }
            }
        }catch (Exception e){ e.printStackTrace();
        }
    }

    @Override
    public void onDataRemoved(String collName, String docId) {
        logger.e("collectionName: "+collName+"------document: "+docId);
    }

    @Override
    public void showToast(String message) {
        toastShow(message);
    }

    /**
     * Restores the normal layout after a failed request and closes a pending load-more, so the
     * footer does not keep spinning.
     */
    @Override
    public void onLoadFailed(String message) {
        toastShow(message);
        hideLoading();
        refreshLayout.setVisibility(View.VISIBLE);
        emotionContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.finishLoadMore();
        loadingMore=false;
    }

    @Override
    public void openCdkGameDetail(String gameId, String gameAva, String appId) {
        // Both game-detail openers pass the same four extras, with the area taken from Config;
        // only the target activity differs.
        Intent intent = new Intent(this, CDKGameDetailActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameAva", gameAva);
        intent.putExtra("appId",appId);
        intent.putExtra("area", Config.getAreaName());
        startActivity(intent);
    }

    @Override
    public void openGameDetail(String gameId, String gameAva, String appId) {
        Intent intent = new Intent(this, GameDetailActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameAva", gameAva);
        intent.putExtra("appId",appId);
        intent.putExtra("area", Config.getAreaName());
        startActivity(intent);
    }

    /**
     * Calls the server's login method with the stored chat access token and expiry. A failed login
     * shows an expiry toast and posts CHAT_NETWORK_UNAUTHORIZED on EventBus for other listeners.
     */
    private void relogin() {

        logger.e("开始重新登录 goRpc");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serviceName", "fentavio");
        jsonObject.put("idToken", "");
        jsonObject.put("accessToken", Config.getChatAccessToken());
        jsonObject.put("expiresIn", Config.getChatExpire());
        jsonObject.put("scope", "openid");

        Object[] object = {jsonObject};
        chatClient.call("login", object, new RocketCallback() {
            @Override
            public void onSuccess(String result) {
                logger.e("result:>>>>>>>>>>>>>>");
                JSONObject.parseObject(result).getString("token").isEmpty();
            }

            @Override
            public void onError(String error, String reason, String details) {
                logger.e(reason+">>>>>>>"+error+">>>>>>"+details);
                toastShow("检测授权登录已过期,需要退出当前页重新进入");

                EventBus.getDefault().post(new MessageEvent("CHAT_NETWORK_UNAUTHORIZED"));
            }
        });
    }


    @Override
    public void onMessageLongClick(int position) {
        // Relies on emotionFragment and messageItemDialog from onRoomReady. Messages with
        // attachments get no dialog here; their long clicks go through onImageLongClick.
        emotionFragment.hidePanels();
        if (messages.size() > 0&&position>=0) {
            selectedMessage = messages.get(position);
            if(selectedMessage.getAttachments()==null){
                messageItemDialog.setMessage(selectedMessage);
                getSupportFragmentManager().beginTransaction().add(messageItemDialog, "Dialog").commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onImageLongClick(int position) {
        emotionFragment.hidePanels();
        if (messages.size() > 0&&position>=0) {
            selectedMessage = messages.get(position);
            messageItemDialog.setMessage(selectedMessage);
            getSupportFragmentManager().beginTransaction().add(messageItemDialog, "Dialog").commitAllowingStateLoss();
        }
    }


    @Override
    public void onImageClick(MessageBean message) {
        // Opens the photo viewer for attachment messages or custom_emoji extras, passing the
        // adapter's whole message list plus the tapped message's id.
        if(messages.size()>0) {
            selectedMessage = message;
            //图片
            if(selectedMessage.getAttachments()!=null||(selectedMessage.getExtra()!=null&&selectedMessage.getExtra().getType().equals("custom_emoji"))){
                Intent intent = new Intent(this, PhotoViewActivity.class);
                intent.putExtra("photoData", (Serializable) adapter.getMessages());
                intent.putExtra("id",message.get_id());
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        }
    }

    @Override
    public void onQuoteClick(int position ,View view) {
        // Expects the message to have at least one attachment holding a nested attachment; the
        // image opened is the first nested title_link.
        if (messages.size() > 0&&position>=0) {
            selectedMessage = messages.get(position);
            //图片
            Intent intent = new Intent(this, ImageDetailActivity.class);
            intent.putExtra("images", selectedMessage.getAttachments().get(0).getAttachments().get(0).getTitle_link());
            startActivity(intent);
            overridePendingTransition(0,0);
        }
    }


    @Override
    public void onAvatarLongClick(int position) {
        // Hands the long-pressed message to the input fragment to insert a mention.
        if (messages.size() > 0&&position>=0) {
            selectedMessage = messages.get(position);
            emotionFragment.insertMention(selectedMessage);
        }
    }

    @Override
    public void onWebClick(int position) {
        presenter.openUrl(position,messages,this);
    }

    @Override
    public void onGameCardClick(int position) {
        // The card data is JSON in extra.raw; a card without a steamApp object does nothing.
        MessageBean message=messages.get(position);
        JSONObject json= JSONObject.parseObject(message.getExtra().getRaw());
        if(json.getJSONObject("steamApp")!=null){
            String appId =json.getJSONObject("steamApp").getString("appId");
            presenter.loadGameDetail(this,appId,message);
        }
    }

    @Override
    public void onGoServiceClick(int position) {
        presenter.openCustService(position,messages,this);
    }


    @Override
    public void sendSelectedMessage() {
        // Deletes the message last picked by a long click; success only shows a toast, and in this
        // activity the list changes only when the delete stream reports it in onDataChanged.
        presenter.deleteMessage(selectedMessage);
    }


    @Override
    public void onBackPressed() {
        // Finishes directly instead of first popping the back-stack entry added in
        // showEmotionFragment.
        finish();
    }

    @Override
    public void onMessagesLoaded(ChatResultEntity result) {
        // A failed result is ignored and leaves the loading view up.
        if (result.isSuccess()) {
            ChannelMsgModel channelMsgModel = JSONObject.parseObject(result.getMessage(), ChannelMsgModel.class);
            // This local page shadows the messages field.
            List<MessageBean> messages = channelMsgModel.getResult().getMessages();
            if (messages.size() > 0) {
                lastTimestamp = "";
                // Taken from the last element of the page as received, before showMessages
                // reverses it.
                lastTimestamp = String.valueOf(messages.get(messages.size() - 1).getTs().get$date());
            }
            showMessages(messages);
        }
    }

    @Override
    public void onRoomReady(JSONObject result) {
        // Everything needing the room id starts here in order: the input fragment, the client
        // connection, the first page (whose display subscribes through chatClient, so connectChat
        // must come first), the message dialog and the welcome text.
        roomId = result.getString("rid");
        showEmotionFragment();
        connectChat();
        loadLatestMessages();
        showMessageDialog();
        presenter.loadWelcome();

    }

    @Override
    public void showWelcome(RobotWelcomeBean result) {
        if (result.getData()!=null) {
            welcomeText.setText(result.getData().getPlan());
        }
    }

    @Override
    public void showDeleteSuccess() {
        toastShow("删除消息成功");
    }

    public void showEmotionFragment() {
        // Replaces the input container with a new fragment for this room and hands it the refresh
        // layout as its panel view.
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        emotionFragment = (EmotionPrivateChatFragment) EmotionPrivateChatFragment.createFragment(EmotionPrivateChatFragment.class, bundle);
        emotionFragment.setPanelView(refreshLayout);
        emotionFragment.setEmotionListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onInputFocused() {
        // 延迟滚动到最后一条消息
        handler.postDelayed(scrollToBottomTask, 200);
    }

    public void onPanelShown() {

    }

    public void onPanelHidden() {

    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        // A CHAT_SERVICE_BUSY event hands teardown to the handler as message 1.
        if(messageEvent.getMessage().equals("CHAT_SERVICE_BUSY")){
            logger.e("广播 监听 服务器火爆");
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Holds the activity weakly and acts only while it still exists; for message 1 it clears the
     * stored chat credentials, releases the client factory, and logs out and disconnects the
     * client. Nulling chatClient makes onDestroy skip unsubscribing.
     */
    private class LogoutHandler extends Handler {
        private final WeakReference<RobotActivity> activityRef;

        public LogoutHandler(RobotActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final RobotActivity activity = activityRef.get();
            super.handleMessage(msg);
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        Config.setChatAccessToken(Config.EMPTY);
                        Config.setChatAuthToken(Config.EMPTY);
                        Config.setChatUserId(Config.EMPTY);
                        Config.setChatUserName(Config.EMPTY);
                        Config.setChartUserRole(Config.EMPTY);
                        Config.setChatClientId(Config.EMPTY);
                        Config.setChatExpire(0);
                        if (chatClientFactory != null) {
                            chatClientFactory.release();
                        }
                        if (chatClient != null) {
                            chatClient.logout();
                            chatClient.disconnect();
                            chatClient=null;
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(loadingImage!=null){
            loadingImage.stopLoading();
        }
        // Drops a scroll still pending from onInputFocused.
        handler.removeCallbacks(scrollToBottomTask);
        if(messageItemDialog!=null){
            messageItemDialog.release();
        }

        // chatClient is null if the room never became ready or the busy-service teardown already
        // ran.
        if (chatClient == null) {
            return;
        }
        // Each id is set only once the first page has been shown, so empty ids are skipped.
        if (!TextUtils.isEmpty(roomSubscriptionId)) {
            chatClient.unsubscribe(roomSubscriptionId);
        }
        if (!TextUtils.isEmpty(deleteSubscriptionId)) {
            chatClient.unsubscribe(deleteSubscriptionId);
        }
        chatClient.removeListener(this);
        chatClient=null;
    }

}
