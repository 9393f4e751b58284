/*
 * Runs a chat room screen. It loads a page of recent messages through ChatPresenter, shows them in
 * a RecyclerView, pages in older ones on load-more, and keeps the list current from real-time chat
 * events. Intent extras name the room. initData sets up the input fragment, connects or logs in
 * the MeteorClient from ChatClientFactory, and requests history. Only when that first page arrives
 * does the screen subscribe to the room's message stream and delete stream, and onDataChanged then
 * inserts, replaces or removes entries by _id in the messages list the adapter shows. A
 * server-busy event wipes the stored chat credentials and drops the client, after which onDestroy
 * skips unsubscribing.
 */
package com.fentavio.app.activity.chat.custservice;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity;
import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionMainFragment;
import com.fentavio.app.activity.chat.imagephoto.PhotoViewActivity;
import com.fentavio.app.activity.chat.messageitem.MessageItemNewDialog;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.adapter.ChannelRoomMsgNewAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChannelMsgModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.MessageBean;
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
 * 聊天
 */
public class CustServiceActivity extends BaseActivity implements View.OnClickListener, ChatView,
        EmotionMainFragment.OnInputFocusListener, MessageItemNewDialog.MessageItemListener,
        ChannelRoomMsgNewAdapter.MessageActionListener, ChatEventListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     *  1:第一次加载数据
     *  2:刷新加载
     */
    private int loadMode = 1;
    private ChannelRoomMsgNewAdapter adapter;
    private LoadingImageView loadingImage;
    private View loadingLayout;
    /**
     * Set to null by the server-busy cleanup in ActivityHandler and at the end of onDestroy; both
     * of those check for null before using it.
     */
    private MeteorClient chatClient;              //RocketChat client
    private ChatClientFactory chatClientFactory;
    private List<MessageBean> messages;
    private TextView titleView;
    /**
     * lastMessageTime holds, as a decimal string, the ts value of the oldest message loaded so
     * far. It stays null until a non-empty page arrives, and while it is null load-more only
     * closes and disables itself.
     */
    private String roomName,displayName, roomId,lastMessageTime,draft = "";
    private ImageView backButton;
    /**
     * Set by the tap, long-press, mention and photo handlers; onDeleteConfirm, onQuoteMessage and
     * onEditMessage act on whatever it last held.
     */
    private MessageBean selectedMessage;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Ids returned by the two subscribe calls in onMessagesLoaded; onDestroy unsubscribes each one
     * that is non-empty.
     */
    private String roomSubscriptionId;
    private String deleteSubscriptionId;
    private EmotionMainFragment emotionFragment;
    private ActivityHandler messageHandler;
    private FrameLayout emotionContainer;
    private MessageItemNewDialog messageDialog;
    private ChatPresenter presenter;
    /**
     * allHistoryLoaded turns true once a page shorter than Config.CHAT_MESSAGE_PAGE_SIZE, or an
     * empty older page, arrives; from then on load-more just finishes and switches itself off.
     */
    private boolean allHistoryLoaded = false,loadingMore = false, refreshing = false;

    /**
     * Gives the base class a presenter from newPresenter; the presenter field this screen calls is
     * a second instance created in initData.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message_layout);
        // initViews must run before initData, because initData writes to titleView and the loading
        // views and hands refreshLayout to the emotion fragment.
        initViews();
        initData();
        logger.e(Config.getChatUserId());
    }

    /**
     * Each call returns a new ChatPresenter with this activity as both its context and its
     * ChatView.
     */
    protected ChatPresenter newPresenter() {
        return new ChatPresenter(this, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        loadingLayout = findViewById(R.id.layout_message_loading);
        loadingImage = loadingLayout.findViewById(R.id.loadingImage);
        emotionContainer = findViewById(R.id.fl_emotionview_main);
        recyclerView = findViewById(R.id.recycler_view_message);
        // The adapter starts on this list; a first load later points messages at the list returned
        // by formatMessages and rebinds the adapter with setNewData.
        messages = new ArrayList<>();
        XLinearLayoutManager manager = new XLinearLayoutManager(BaseApplication.getContext());
        manager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ChannelRoomMsgNewAdapter(messages, BaseApplication.getContext());
        adapter.setActionListener(this);
        ClassicsFooter classicsFooter = findViewById(R.id.footer);
        classicsFooter.findViewById(ClassicsFooter.C).setScaleY(-1);
        // The whole refresh layout is flipped further down, which moves its load-more footer to
        // the top edge; flipping the RecyclerView and a footer child here as well makes their
        // content read upright again.
        recyclerView.setScaleY(-1);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off and only load-more is used. It may fire even when the messages do
        // not fill the screen, so a short first page can still page back.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.getLayout().setScaleY(-1);
        recyclerView.setAdapter(adapter);
        refreshLayout.a(new com.scwang.smartrefresh.layout.b.d() {
            @Override
            public boolean b(View content) {
                return super.a(content);
            }
        });
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tab_text);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {                                           //Load older messages
                // The work runs 20 ms later on the layout's view. If all history is loaded, or no
                // message time is known, the footer closes and load-more is switched off.
                // Otherwise loadMode 2 marks the reply as an older page; the + 1000 and - 1000
                // cancel, so with lastMessageTime "5000" the request passes 5000 as its time
                // bound.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!allHistoryLoaded) {
                            if(lastMessageTime!=null){
                                refreshLayout.setEnableLoadMore(true);
                                loadMode = 2;
                                long timestamp = Long.parseLong(lastMessageTime) + 1000;
                                presenter.loadHistory(Config.getChatUserId(), Config.getChatAuthToken(),
                                roomId,timestamp-1000, null);
                            }else {
                                refreshLayout.finishLoadMore();
                                refreshLayout.setEnableLoadMore(false);
                            }
                        } else {
                            refreshLayout.finishLoadMore();
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }
                }, 20);
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the emotion panels; returning false leaves the event to
                // the RecyclerView, so scrolling still works.
                emotionFragment.hidePanels();
                return false;
            }
        });
    }

    private void initData() {
        // Any exception, such as getExtras returning null when the intent carries no extras, skips
        // all later setup steps and is only printed.
        try {
            // The check avoids a second registration, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Created here on the main thread, so messages sent to it from any thread are handled
            // on the main thread.
            messageHandler = new ActivityHandler(this);
            presenter = newPresenter();
            roomId = getIntent().getExtras().getString("roomId");
            roomName = getIntent().getExtras().getString("fname");
            displayName = getIntent().getExtras().getString("name");
            titleView.setText("#  "+roomName);
            // Only the loading view shows until history arrives; onMessagesLoaded or onLoadFailed
            // switch the content back on.
            loadingLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            emotionContainer.setVisibility(View.GONE);
            // The emotion fragment must exist before applyRoomMode mutes it, and connectChat must
            // set chatClient before the history requested next arrives, because onMessagesLoaded
            // subscribes through it.
            initEmotionFragment();
            applyRoomMode();
            connectChat();
            reloadLatestMessages();
            initMessageDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A room named 公告 mutes the input fragment and skips the room-info request; every other room
     * fetches room info. History is loaded in both cases.
     */
    private void applyRoomMode() {
        if (emotionFragment != null) {
            emotionFragment.setMuted(roomName.equals("公告"));
        }
        if (!roomName.equals("公告")) {
            loadRoomHistory();
        }
    }

    private void loadRoomHistory() {
        presenter.getRoomInfo(Config.getChatUserId(), Config.getChatAuthToken(), roomId);
    }

    /**
     * Connect to the chat server
     */
    private void connectChat(){
        chatClientFactory = ChatClientFactory.getInstance();        //连接rocket
        chatClient = chatClientFactory.getClient(Config.CHAT_URL, Config.CHAT_PORT);
        // Registering this activity as a callback routes stream events to onDataChanged; onDestroy
        // removes it again.
        chatClient.addCallback(this);
        // Only a client that is not logged in gets the token login; the log line below just
        // reports the state.
        if(!chatClient.isLoggedIn()){
            reLogin();
        }
        logger.e("是否连接："+chatClient.isConnected()+"  是否登录:"+chatClient.isLoggedIn());
    }

    private void reloadLatestMessages() {
        // loadMode 1 makes onMessagesLoaded replace the list and start the subscriptions; the
        // current time as bound asks for the newest page.
        loadMode = 1;
        presenter.loadHistory(Config.getChatUserId(), Config.getChatAuthToken(), roomId,System.currentTimeMillis(), null);
    }

    private void initMessageDialog() {
        // Built once and reused for every tap and long press; onDestroy releases it.
        if (messageDialog == null)
            messageDialog = new MessageItemNewDialog().withTag("messageItem");
        messageDialog.setMessageItemListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    /**
     * Reached only from a successful onHistoryLoaded. Both modes reverse the received page before
     * formatting it, and both end by refreshing the fragment's mention candidates from that page.
     */
    private void onMessagesLoaded(List<MessageBean> list) {
        refreshLayout.setVisibility(View.VISIBLE);
        emotionContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingImage.stopLoading();
        refreshLayout.finishRefresh();
        //第一次加载
        if (loadMode == 1){
            // The old list is cleared and then replaced by the formatted page. With 7 messages and
            // a page size of 20, allHistoryLoaded turns true and the list scrolls to index 6. An
            // empty page hides the list and leaves allHistoryLoaded false, but lastMessageTime is
            // still null, so load-more stops anyway.
            messages.clear();
            Collections.reverse(list);
            messages = presenter.formatMessages(list);
            if (messages.size()>0){
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setNewData(messages);
                recyclerView.scrollToPosition(messages.size()-1);
                if (messages.size()<Config.CHAT_MESSAGE_PAGE_SIZE){
                    allHistoryLoaded = true;
                }
            }else { //暂无聊天信息
                recyclerView.setVisibility(View.GONE);
            }

            //监听房间聊天信息
            Object[] otherParams = new Object[]{roomId, false};
            roomSubscriptionId = chatClient.subscribe("stream-room-messages", otherParams, new FailureCallback() {
                @Override
                public void onError(String error, String reason, String details) {
                    logger.e("error:" + error + ">>> reason:" + reason + ">>>>detail:" + details);
                }

                @Override
                public void onSuccess() {
                }
            });
            logger.e(roomSubscriptionId);
            //监听信息删除
            Object[] deleteMessage = new Object[]{roomId+"/deleteMessage", false};
            deleteSubscriptionId = chatClient.subscribe("stream-notify-room", deleteMessage, new FailureCallback() {
                @Override
                public void onError(String error, String reason, String details) {
                    logger.e("deleteMessage:error:" + error + ">>> reason:" + reason + ">>>>detail:" + details);
                }

                @Override
                public void onSuccess() {
                }
            });
            logger.e("撤回消息监听subId:"+ deleteSubscriptionId);
            //加载更多历史信息
        } else if (loadMode == 2){
            // Older pages are inserted in front of the existing items at index 0, with no
            // scrolling; an empty page ends paging.
            if (list.size()>0){
                Collections.reverse(list);
                adapter.addData(0,presenter.formatMessages(list));
                refreshLayout.finishLoadMore();
                if (list.size()<Config.CHAT_MESSAGE_PAGE_SIZE){
                    allHistoryLoaded = true;
                }
            }else {
                refreshLayout.finishLoadMore();
                allHistoryLoaded = true;
            }
        }
        emotionFragment.refreshMentionUsers(list);
    }

    @Override
    public void onConnect(boolean sessionEstablished) {
        logger.e(">>>>>ConnectedIs logged in: " + chatClient.isLoggedIn());
        logger.e(">>>>>User ID: " + chatClient.getUserId());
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
    public void onDataAdded(String collectionName, String documentID, String fieldsJson) {
        logger.e("collectionName:"+collectionName+"------document: "+documentID+"  ----newValuesJson: "+fieldsJson);
    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
        try {
            logger.e("collectionName: "+collectionName+" ------document:"+documentID);
            logger.e("updatedValuesJson:  "+updatedValuesJson);
            logger.e("removedValuesJson:  "+removedValuesJson);
            // Both streams carry their message as the first element of args in updatedValuesJson,
            // and its _id is the key used for matching. Malformed JSON or a missing field throws
            // and is caught at the end, so that event is dropped.
            JSONObject messageObj = JSONObject.parseObject(updatedValuesJson);
            JSONArray jsonArray = messageObj.getJSONArray("args");
            JSONObject obj = jsonArray.getJSONObject(0);
            String oldMessageId = obj.getString("_id");
            JSONObject editedAt = obj.getJSONObject("editedAt");
            if (collectionName.equals("stream-room-messages")) {
                JSONObject array = messageObj.getJSONArray("args").getJSONObject(0);
                MessageBean msg = JSONObject.parseObject(array.toJSONString(), MessageBean.class);
                // A missing editedAt marks a new message. If its _id is already listed, that entry
                // is replaced in place and the method returns. Otherwise the message is appended
                // and the view scrolls to the end, and a message from the logged-in user name is
                // also passed to handleOwnMessage.
                if (editedAt == null){  //新增消息
                    //已存在的消息直接替换
                    for (int i = 0;i<messages.size();i++){
                        if (messages.get(i).get_id().equals(oldMessageId)){
                            messages.remove(messages.get(i));
                            messages.add(i, presenter.formatMessage(msg));
                            adapter.notifyItemChanged(i);
                            recyclerView.scrollToPosition(messages.size()-1);
                            return;
                        }
                    }
                    messages.add(presenter.formatMessage(msg));
                    // setNewData binds the adapter to the current list object; this matters
                    // because a first load that found no messages never called setNewData.
                    if (messages.size() == 1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setNewData(messages);
                    } else {
                        adapter.notifyItemInserted(messages.size() -1);
                        recyclerView.scrollToPosition(messages.size() - 1);
                    }
                    if (msg.getU().getUsername().equals(Config.getChatUserName())) {
                        presenter.handleOwnMessage(msg.getMsg());
                    }
                    emotionFragment.refreshMentionUsers(messages);
                } else {  //编辑消息
                    // An edit replaces the matching entry and scrolls to it; an edit for a message
                    // that is not in the list is ignored.
                    for (int i = 0;i<messages.size();i++){
                        if (messages.get(i).get_id().equals(oldMessageId)){
                            messages.remove(messages.get(i));
                            messages.add(i, presenter.formatMessage(JSONObject.parseObject(array.toJSONString(), MessageBean.class)));
                            adapter.notifyItemChanged(i);
                            recyclerView.scrollToPosition(i);
                            return;
                        }
                    }

                }
            //删除消息
            } else if (collectionName.equals("stream-notify-room")) {
                logger.e("++++stream-notify-room");
                // The first entry with the deleted id is removed. setNewData then rebinds the
                // adapter even when no id matched.
                for (int i = 0;i<messages.size();i++){
                    if (messages.get(i).get_id().equals(oldMessageId)){
                        messages.remove(messages.get(i));
                        adapter.notifyItemRemoved(i);
                        break;
                    }
                }
                adapter.setNewData(messages);
                emotionFragment.refreshMentionUsers(messages);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
        logger.e("collectionName: "+collectionName+"------document: "+documentID);

    }

    @Override
    public void showToast(String message) {
        toastShow(message);
    }

    @Override
    public void onLoadFailed(String message) {
        toastShow(message);
        hideLoading();
        refreshLayout.setVisibility(View.VISIBLE);
        emotionContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.finishLoadMore();
        loadingMore = false;
        refreshing = false;
    }

    @Override
    public void onHistoryLoaded(ChatResultEntity resultEntity) {
          // Only a successful result is parsed; an unsuccessful one leaves the loading view in
          // place. lastMessageTime is read from the page's last element before onMessagesLoaded
          // reverses the page, so after reversal it is the ts of the first item.
          if (resultEntity.isSuccess()){
              List<MessageBean> list = JSONObject.parseObject(resultEntity.getMessage(), ChannelMsgModel.class).getResult().getMessages();
              if(list.size()>0) {
                  lastMessageTime = "";
                  lastMessageTime = String.valueOf(list.get(list.size() - 1).getTs().get$date());
                  logger.e(lastMessageTime);
              }
              onMessagesLoaded(list);
          }
    }

    @Override
    public void onMessageSent(ChatResultEntity resultEntity) {
        emotionFragment.showInputBar();
    }

    @Override
    public void onEmotionPanelReset() {
        emotionFragment.showJoinHint();
    }

    @Override
    public void openCdkGameDetail(String gameId, String appImg, String appName) {
        Intent intent = new Intent(this, CDKGameDetailActivity.class);
        intent.putExtra("gameId",gameId);
        intent.putExtra("gameAva",appImg);
        intent.putExtra("appId",appName);
        intent.putExtra("area", Config.getAreaName());
        startActivity(intent);
    }

    @Override
    public void openGameDetail(String gameId, String appImg, String appName) {
        Intent intent = new Intent(this, GameDetailActivity.class);
        intent.putExtra("gameId",gameId);
        intent.putExtra("gameAva",appImg);
        intent.putExtra("appId",appName);
        intent.putExtra("area", Config.getAreaName());
        startActivity(intent);
    }

    @Override
    public void onMessageDeleted() {
        toastShow("删除消息成功");
    }

    @Override
    public void onFinishWithMessage(String msg) {
        toastShow(msg);
        // The toast stays up for 1.5 seconds before the screen closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },1500);
    }

    /**
     * The fragment gets the room id and display name as arguments and the refresh layout as its
     * content view. The transaction goes on the back stack, but onBackPressed finishes the
     * activity directly, so back never pops it.
     */
    public void initEmotionFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("roomId",roomId);
        bundle.putString("name",displayName);
        emotionFragment = (EmotionMainFragment) EmotionMainFragment.createFragment(EmotionMainFragment.class,bundle);
        emotionFragment.setContentView(refreshLayout);
        emotionFragment.setInputFocusListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onInputFocus() {
        // Scrolls to the newest message 200 ms after the input gains focus; onDestroy removes any
        // run still pending.
        messageHandler.postDelayed(scrollToBottomTask, 200L);
    }

    /**
     * 监听服务器繁忙
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // The annotation sets no thread mode, so EventBus calls this on the posting thread.
        // Sending message 1 to messageHandler moves the credential cleanup onto the main thread.
        if (event.getMessage().equals("CHAT_SERVICE_BUSY")) {
            logger.e("广播 监听 服务器火爆");
            messageHandler.sendEmptyMessage(1);
        }
    }

    /**
     *  消息点击监听
     * @param position
     */
    public void onMessageClick(int position) {
        // A plain tap opens the message dialog only for messages without attachments. The dialog
        // is added with commitAllowingStateLoss, so it can be shown even after the activity has
        // saved its state.
        emotionFragment.hidePanels();
        if (messages.size()>0 && position >= 0){
            selectedMessage = messages.get(position);
            if (selectedMessage.getAttachments() == null){
                messageDialog.setMessage(selectedMessage);
                getSupportFragmentManager().beginTransaction().add(messageDialog,"Dialog").commitAllowingStateLoss();
            }
        }
    }

    /**
     * 长按消息显示
     * @param position
     */
    @Override
    public void onMessageLongClick(int position) {
        // Unlike a tap, a long press opens the dialog for any message, with or without
        // attachments.
        emotionFragment.hidePanels();
        if (messages.size()>0 && position >= 0){
            selectedMessage = messages.get(position);
            messageDialog.setMessage(selectedMessage);
            getSupportFragmentManager().beginTransaction().add(messageDialog,"Dialog").commitAllowingStateLoss();
        }
    }

    private Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {
            // Reads messages.size() when it runs, so it targets whatever is newest at that moment.
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    };

    /**
     * Handles only message 1. It clears every stored chat credential, releases the client factory,
     * logs out and disconnects the client, then sets it to null, which makes onDestroy skip
     * unsubscribing. The work runs only while the weak reference still returns the activity.
     */
    private class ActivityHandler extends Handler {
        private final WeakReference<CustServiceActivity> activityRef;

        public ActivityHandler(CustServiceActivity acv) {
            activityRef = new WeakReference<>(acv);
        }

        @Override
        public void handleMessage(Message msg) {
            CustServiceActivity activity = this.activityRef.get();
            super.handleMessage(msg);
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        //清空聊天登录信息
                        Config.setChatAccessToken(Config.EMPTY);
                        Config.setChatAuthToken(Config.EMPTY);
                        Config.setChatUserId(Config.EMPTY);
                        Config.setChatUserName(Config.EMPTY);
                        Config.setChartUserRole(Config.EMPTY);
                        Config.setChatClientId(Config.EMPTY);
                        Config.setChatExpire(0L);
                        chatClientFactory.release();
                        if (chatClient != null) {
                            chatClient.logout();
                            chatClient.disconnect();
                        }
                        chatClient = null;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The pending scroll and the dialog are cleaned up first, then EventBus. The client steps
        // come last behind a null check, because the busy handler may already have dropped
        // chatClient.
        super.onDestroy();
        if (loadingImage != null) {
            loadingImage.stopLoading();
        }
        messageHandler.removeCallbacks(scrollToBottomTask);
        if (messageDialog != null){
            messageDialog.release();
        }
        EventBus.getDefault().unregister(this);
        if (chatClient==null){
            return;
        }
        if (!TextUtils.isEmpty(roomSubscriptionId)){
            chatClient.unsubscribe(roomSubscriptionId);
        }
        if (!TextUtils.isEmpty(deleteSubscriptionId)){
            chatClient.unsubscribe(deleteSubscriptionId);
        }
        chatClient.removeCallback(this);
        chatClient = null;
    }

    /**
     * 重新登录
     */
    private void reLogin(){
        // Sends the login RPC with a token object built from stored Config values. On error it
        // tells the user to re-enter the screen and posts CHAT_NETWORK_UNAUTHORIZED app-wide; this
        // activity's own subscriber ignores that event because it reacts only to
        // CHAT_SERVICE_BUSY.
        logger.e("开始重新登录 goRpc");
        JSONObject obj = new JSONObject();
        obj.put("serviceName", "fentavio");
        obj.put("idToken", "");//写死
        obj.put("accessToken", Config.getChatAccessToken());
        obj.put("expiresIn", Long.valueOf(Config.getChatExpire()));//写死
        obj.put("scope", "openid");//写死
        Object[] loginServiceMethod = new Object[]{ obj};
        chatClient.call("login", loginServiceMethod, new RocketCallback() {
                    @Override
                    public void onSuccess(String data) {
                        logger.e("result:>>>>>>>>>>>>>> received");
                        JSONObject object = JSONObject.parseObject(data);
                        boolean relogin = object.getString("token").isEmpty();
                    }

                    @Override
                    public void onError(String error, String reason, String details) {
                        logger.e(reason+">>>>>>>"+error+">>>>>>"+details);
                        toastShow("检测授权登录已过期,需要退出当前页重新进入");
                        //全局通知登录已失效
                        EventBus.getDefault().post(new MessageEvent("CHAT_NETWORK_UNAUTHORIZED"));
                    }
                }
        );
    }


    public void onIdListLoaded(List<String> list) {
    }

    public void onMessageAction(int position, String statement) {
    }

    public void onMessageRecalled(String messageId) {
    }

    /**
     * 删除选中的消息
     */
    @Override
    public void onDeleteConfirm() {
        // Deletes whichever message the last tap, long press, mention or photo click stored in
        // selectedMessage.
        presenter.deleteMessage(selectedMessage);
    }

    /**
     * 禁言
     * @param position
     */
    public void onMuteClick(int position) {
        // The presenter resolves the position against the current messages list.
        presenter.muteUser(position,messages,this);
    }

    /**
     * 查看详情
     * @param position
     */
    public void onDetailClick(int position) {
        MessageBean messageBean = messages.get(position);
        // The message's raw extra JSON is parsed. Only when it holds a steamApp object is that
        // object's appId used to query game details; otherwise the tap does nothing.
        JSONObject jsObj = JSONObject.parseObject(messageBean.getExtra().getRaw());
        if (jsObj.getJSONObject("steamApp")!=null){
            String appId = jsObj.getJSONObject("steamApp").getString("appId");
            presenter.queryGameDetail(this,appId,messageBean);
        }
    }

    public void onMentionClick(int position) {
        if (messages.size()>0 && position >= 0){
            // Stores the message and hands it to the input fragment's mentionUser.
            selectedMessage = messages.get(position);
            emotionFragment.mentionUser(selectedMessage);
        }
    }

    /**
     * 点击图片或自定义表情，打开大图浏览
     * @param message
     */
    public void onPhotoClick(MessageBean message) {
        if (messages.size()>0){
            selectedMessage = message;
            // Opens the gallery only for messages with attachments or with a custom_emoji extra.
            // The whole adapter list is passed along with the tapped message's id, and
            // overridePendingTransition(0,0) turns off the opening animation.
            if (selectedMessage.getAttachments() != null
                    || selectedMessage.getExtra() != null && selectedMessage.getExtra().getType().equals("custom_emoji")){
                Intent intent = new Intent(this, PhotoViewActivity.class);
                intent.putExtra("photoData", (Serializable) adapter.getData());
                intent.putExtra("id", message.get_id());
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        }
    }

    /**
     * 点击图片
     * @param position
     * @param view
     */
    public void onAttachmentImageClick(int position, View view){
        if (messages.size()>0 && position >= 0){
            selectedMessage = messages.get(position);
            Intent intent = new Intent(this, ImageDetailActivity.class);
            // Takes the title_link of the first attachment nested inside the first attachment and
            // opens it in ImageDetailActivity, with no animation.
            intent.putExtra("images",selectedMessage.getAttachments().get(0).getAttachments().get(0).getTitle_link());
            startActivity(intent);
            overridePendingTransition(0,0);
        }
    }

    public void onPrivateChatClick(int position) {
    }

    public void onEmotionHidden() {

    }

    public void onReactionClick(int position) {

    }

    public void onQuoteClick(int position) {

    }

    public void onEmojiSelected(String unicode, String shortname){

    }

    public void onEmotionShown() {

    }

    public void onRecallClick(int position) {
    }

    public void onForwardClick(int position) {

    }

    public void onCopyClick(int position) {

    }

    @Override
    public void onBackPressed() {
        // Finishing directly skips popping the emotion fragment's back-stack entry.
        finish();
    }

    // The message list adapter's callbacks, handed to this screen's handlers above.
    @Override
    public void onQuoteClick(int index, View view) {
        onQuoteClick(index);
    }

    @Override
    public void onPurchaseClick(int index, String status) {
    }

    @Override
    public void onAttachmentClick(MessageBean attachments) {
        onPhotoClick(attachments);
    }

    @Override
    public void onEmotionClick(String emotion, String messageId) {
    }

    @Override
    public void onCouponRedClick(List<String> couponRedId) {
    }

    @Override
    public void onImageLongClick(int index) {
        // Image and quote long presses open the same dialog as a long press on the message itself.
        onMessageLongClick(index);
    }

    @Override
    public void onAvatarLongPress(int index) {
        // A long press on the avatar mentions that message through onMentionClick.
        onMentionClick(index);
    }

    @Override
    public void onMessageSelected(String _id) {
    }

    @Override
    public void onQuoteMessage() {
        // Quote and edit act on selectedMessage, which was set when the dialog was opened.
        emotionFragment.quote(selectedMessage);
    }

    @Override
    public void onEditMessage() {
        emotionFragment.edit(selectedMessage);
    }

    @Override
    public void onUrlClick(int index) {
        // The presenter looks up the URL in the message at index within the current list.
        presenter.openUrl(index, messages, this);
    }

    @Override
    public void onGameCardClick(int index) {
        // A game-card tap takes the same steamApp lookup as onDetailClick.
        onDetailClick(index);
    }

    @Override
    public void onDiscussClick(int index) {
    }

    @Override
    public void onReplyTabClick(int position) {
    }

    @Override
    public void onEmotionAdd(int position) {
    }

    @Override
    public void onAvatarClickAt(int position) {
    }

    @Override
    public void onQuoteLongClick(int index) {
        onMessageLongClick(index);
    }

    @Override
    public void onDiscussLongClick(int index) {
    }
}
