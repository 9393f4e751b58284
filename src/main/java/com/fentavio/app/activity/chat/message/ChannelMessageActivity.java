/*
 * Runs a chat channel screen: it reads the room from the launching Intent, shows a loading view,
 * asks ChatMessagePresenter for the newest page of history and renders it in a RecyclerView
 * through ChannelRoomMsgNewAdapter. After that first page arrives it subscribes, on the shared
 * MeteorClient, to the room's message stream and delete stream, and onDataChanged folds each
 * pushed insert, edit, reaction update or deletion into the messages list. Adapter callbacks pass
 * positions that index into that same list. Long presses store selectedMessage and open
 * MessageItemNewDialog, whose actions then work on that stored message.
 */
package com.fentavio.app.activity.chat.message;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity;
import com.fentavio.app.activity.buy.cdkey.purchase.cdksell.CDKSellInfoActivity;
import com.fentavio.app.activity.chat.channelcdkbuylist.ChannelCDKBuyListActivity;
import com.fentavio.app.activity.chat.channeldiscuss.ChannelDiscussActivity;
import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionMainFragment;
import com.fentavio.app.activity.chat.imagephoto.PhotoViewActivity;
import com.fentavio.app.activity.chat.messageitem.MessageItemNewDialog;
import com.fentavio.app.activity.chat.messageset.setting.ChannelSettingActivity;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.activity.chat.userinfo.user.ChatUserActivity;
import com.fentavio.app.activity.common.report.main.ReportContentActivity;
import com.fentavio.app.adapter.ChannelRoomMsgNewAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CouponGetBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.Attachment;
import com.fentavio.app.entity.chatentity.ChannelMsgModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.entity.userinfo.ChannelRoleBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.chatrocket.ChatClientFactory;
import com.fentavio.app.net.chatrocket.ChatEventListener;
import com.fentavio.app.net.chatrocket.FailureCallback;
import com.fentavio.app.net.chatrocket.MeteorClient;
import com.fentavio.app.net.chatrocket.RocketCallback;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager;
import com.fentavio.app.widget.loading.LoadingImageView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the view and listener for several parties at once. The presenter answers through the
 * ChannelMessageView methods, the adapter reports taps through MessageActionListener, the
 * long-press dialog reports its actions through MessageItemListener, and the chat socket pushes
 * events through ChatEventListener.
 */
public class ChannelMessageActivity extends BaseActivity implements View.OnClickListener, EmotionMainFragment.OnInputFocusListener,
        ChannelMessageView, MessageItemNewDialog.MessageItemListener, ChannelRoomMsgNewAdapter.MessageActionListener, ChatEventListener {
    private TextView titleText;
    private String roomId;
    private String fname;
    private String roomName;
    /**
     * Timestamp, as a decimal string, of the last message in the most recently received page. It
     * stays null until a non-empty page arrives, and load-more refuses to run while it is null.
     */
    private String lastTimestamp;
    /**
     * Tells showMessages how to apply a result. 1 means replace the whole list and start the live
     * subscriptions. 2 means prepend an older page. It must be set before the matching request is
     * sent.
     */
    private int loadMode = 1;
    private String extraText = "";
    /**
     * Message chosen by the latest long-press or tap handler. The dialog callbacks further down
     * (delete, quote, edit, discuss, report) act on whatever is stored here.
     */
    private MessageBean selectedMessage;
    /**
     * Becomes true once a page comes back shorter than Config.CHAT_MESSAGE_PAGE_SIZE, or empty.
     * From then on load-more only closes itself.
     */
    private boolean noMoreData = false;
    private boolean isLoading = false;
    private boolean isSending = false;
    private FrameLayout emotionContainer;
    private MessageHandler handler;
    private ChatClientFactory chatManager;
    private ImageView backButton;
    private MeteorClient chatClient;
    private ImageView discussButton;
    private ImageView cdkBuyButton;
    private ImageView settingButton;
    private SimpleDraweeView channelAvatar;
    private SimpleDraweeView atAvatar;
    private View atLayout;
    private TextView atUserText;
    private RecyclerView messageList;
    private SmartRefreshLayout refreshLayout;
    private LoadingImageView loadingView;
    /**
     * Rows in display order, oldest first. Every position-based callback reads from this list, so
     * it has to stay in step with the adapter's rows.
     */
    private List<MessageBean> messages;
    private EmotionMainFragment emotionFragment;
    private ChannelRoomMsgNewAdapter messageAdapter;
    private MessageItemNewDialog messageDialog;
    private ChatMessagePresenter presenter;
    private View loadingLayout;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * True while the user drags, or when the list has come to rest away from its last item. While
     * it is true, incoming messages do not pull the list to the newest row.
     */
    private boolean userScrolling = false;
    /**
     * Collects the first_messages of every page received and is never cleared. The presenter gets
     * it when opening a post or a quoted post.
     */
    private List<ChannelMsgModel.Result.FirstMessageDTO> firstMessages = new ArrayList<>();
    private List<ChannelRoleBean> roleBeans = new ArrayList<>();
    private List<ChannelRoleBean.UBean> userBeans = new ArrayList<>();
    /**
     * Roles the current user holds in this room, with "admin" appended for a global admin. It is
     * handed on as its toString form, for example "[owner, admin]".
     */
    private List<String> userRoles = new ArrayList<>();
    /**
     * Pending mentions keyed by quote_id. Entries are removed as onMessageSelected consumes them,
     * and the banner hides once tidingsList runs empty.
     */
    private Map<String, TidingsListBean.DataDTO.ListDTO> quoteMap = new HashMap<>();
    private List<TidingsListBean.DataDTO.ListDTO> tidingsList;
    /**
     * Subscription ids returned by chatClient.subscribe, kept so onDestroy can unsubscribe. They
     * stay null if the first page never arrives.
     */
    private String roomSubId;
    private String deleteSubId;

    /**
     * Supplies the base class with a presenter built the same way as the one initChannel stores in
     * presenter.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message_layout);
        // initViews must run before initChannel, because initChannel writes into the title, avatar
        // and loading views, and the emotion fragment it creates is given refreshLayout.
        initViews();
        initChannel();
        logger.e(Config.getChatUserId() + "   " + Config.getChartUserRole());
    }

    protected ChatMessagePresenter newPresenter() {
        return new ChatMessagePresenter(this, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        loadingLayout = findViewById(R.id.layout_message_loading);
        loadingView = loadingLayout.findViewById(R.id.loadingImage);
        emotionContainer = findViewById(R.id.fl_emotionview_main);
        settingButton = findViewById(R.id.channelSetting);
        settingButton.setOnClickListener(this);
        channelAvatar = findViewById(R.id.channelAvatar);
        messageList = findViewById(R.id.pullToRefreshView);
        messages = new ArrayList<>();
        // The layout manager is held in a variable named inflater. It lays out rows top to bottom.
        final XLinearLayoutManager inflater = new XLinearLayoutManager(BaseApplication.getInstance());
        inflater.setOrientation(RecyclerView.VERTICAL);
        messageList.setLayoutManager(inflater);
        messageAdapter = new ChannelRoomMsgNewAdapter(messages, BaseApplication.getInstance());
        messageAdapter.setActionListener(this);
        ClassicsFooter footer = findViewById(R.id.footer);
        View imageView = footer.findViewById(ClassicsFooter.C);
        // Flipping the refresh layout vertically puts its load-more footer above the content, so
        // pulling past the top of the chat fetches older messages. The list and the footer's icon
        // are flipped once more to counter that flip.
        imageView.setScaleY(-1);
        messageList.setScaleY(-1);
        refreshLayout = findViewById(R.id.refresh);
        // Only load-more is used. Allowing it when the content does not fill the screen lets older
        // pages load even after a short first page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.getLayout().setScaleY(-1);
        messageList.setAdapter(messageAdapter);
        refreshLayout.a(new com.scwang.smartrefresh.layout.b.d() {
            @Override
            public boolean b(View content) {
                return super.a(content);
            }
        });
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        initAtViews();
        discussButton = findViewById(R.id.channelDiscuss);
        discussButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChannelMessageActivity.this, ChannelDiscussActivity.class)
                        .putExtra("roomId", roomId)
                        .putExtra("fname", fname)
                        .putExtra("name", roomName));
            }
        });
        cdkBuyButton = findViewById(R.id.channelCDKBuy);
        cdkBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChannelMessageActivity.this, ChannelCDKBuyListActivity.class)
                        .putExtra("roomId", roomId)
                        .putExtra("fname", fname)
                        .putExtra("name", roomName));
            }
        });
        titleText = findViewById(R.id.tab_text);
        //底部下拉加载事件。加载上一分页记录
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // The request runs 20 ms later on the layout's own view queue rather than inside
                // the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An older page is fetched only if an earlier page left a cursor and the
                        // end of history has not been reached. Otherwise the footer is closed and
                        // disabled, so no further pulls trigger.
                        if (!noMoreData && lastTimestamp != null) {
                            refreshLayout.setEnableLoadMore(true);
                            // Setting loadMode to 2 first makes showMessages prepend the reply
                            // instead of replacing the list.
                            loadMode = 2;
                            long ts = Long.parseLong(lastTimestamp);
                            // The cursor is the stored timestamp. If the last page ended at ts
                            // 100, the request is sent with 100, and the server's reply supplies
                            // the next, older page.
                            presenter.sendMessage(Config.getChatUserId(), Config.getChatAuthToken(), roomId, ts + 1000 - 1000, null);
                        } else {
                            refreshLayout.finishLoadMore();
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }
                }, 20);
            }
        });

        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the emotion and keyboard panels. Returning false
                // lets the list still handle the touch and scroll.
                emotionFragment.hidePanels();
                return false;
            }
        });

        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE and 1 is SCROLL_STATE_DRAGGING. At
                // rest, the flag stays set only while the list can still move toward its last
                // item. A drag always sets it.
                if (newState == 0) {
                    //判断用户是否上滑
                    if (recyclerView.canScrollVertically(1)) {
                        userScrolling = true;
                    } else {
                        userScrolling = false;
                    }

                } else if (newState == 1) {
                    userScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    private void initAtViews() {
        atLayout = findViewById(R.id.layout_message_at);
        atAvatar = findViewById(R.id.atAvater);
        atUserText = findViewById(R.id.atUser);
    }

    /**
     * Shows either the discussion button or the CDK purchase-list button, depending on whether
     * fname contains the CDK marker text checked here.
     */
    private void updateDiscussButtons() {
        if (fname.contains("CDK求购")) {
            discussButton.setVisibility(View.GONE);
            cdkBuyButton.setVisibility(View.VISIBLE);
        } else {
            discussButton.setVisibility(View.VISIBLE);
            cdkBuyButton.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus is registered before anything else, so service-busy events reach this screen, and
     * the Handler exists before any event can use it. Without extras the method returns early,
     * leaving roomId and fname null.
     */
    private void initChannel() {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            handler = new MessageHandler(this);
            presenter = newPresenter();
            if (getIntent() == null) {
                return;
            }
            if (getIntent().getExtras() == null) {
                return;
            }
            roomId = getIntent().getExtras().getString("roomId");
            fname = getIntent().getExtras().getString("fname");
            roomName = getIntent().getExtras().getString("name");
            String ETag = getIntent().getExtras().getString("ETag");
            // Builds the room avatar URL from the chat base URL, the room id and the stored user
            // id and token. The ETag extra is appended as the uuid parameter only when present.
            String channelUrl = ETag != null ? Config.CHAT_ALL_URL + "/avatar/room/" + roomId + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + ETag : Config.CHAT_ALL_URL + "/avatar/room/" + roomId + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
            channelAvatar.setImageURI(channelUrl);
            titleText.setText("#  " + fname);
            // Content and input stay hidden behind the loading layout until showMessages or
            // showError swaps them back.
            loadingLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            emotionContainer.setVisibility(View.GONE);
            // The emotion fragment must exist before updateEmotionPanel uses it. The chat client
            // must be set up before the first page lands, because showMessages subscribes through
            // chatClient.
            initEmotionFragment();
            updateEmotionPanel();
            connectChat();
            loadMessages();
            showMessageDialog();
            loadDiscussList();
            showLoading();
            // These three presenter requests answer later through the ChannelMessageView callbacks
            // below.
            presenter.markAsRead(roomId);
            presenter.queryRoles();
            presenter.queryRoomRoles(Config.getChatUserId(), Config.getChatAuthToken(), roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so it also runs after setup throws. It does not run
        // after the early returns above.
        updateDiscussButtons();
    }

    /**
     * Mutes the input when fname contains the marker text tested here. For every other channel it
     * asks whether the user belongs to the room.
     */
    private void updateEmotionPanel() {
        if (emotionFragment != null) {
            emotionFragment.setMuted(fname.contains("公告"));
        }
        if (!fname.contains("公告")) {
            loadChannelRoles();
        }
    }

    private void loadChannelRoles() {
        presenter.checkUserInRoom(Config.getChatUserId(), Config.getChatAuthToken(), roomId);
    }

    /**
     * Takes the shared client for the configured host and port from the factory singleton and
     * registers this screen as a listener, which onDestroy removes. It logs in again only when the
     * client reports it is not logged in.
     */
    private void connectChat() {
        chatManager = ChatClientFactory.getInstance();
        chatClient = chatManager.getClient(Config.CHAT_URL, Config.CHAT_PORT);
        chatClient.addListener(this);
        if (!chatClient.isLoggedIn()) {
            reLogin();
        }
        logger.e("是否连接：" + chatClient.isConnected() + "  " + "是否登录:" + chatClient.isLoggedIn());
    }

    /**
     * Mode 1 with the current time as cursor requests the newest page.
     */
    private void loadMessages() {
        loadMode = 1;
        presenter.sendMessage(Config.getChatUserId(), Config.getChatAuthToken(), roomId, System.currentTimeMillis(), null);
    }

    /**
     * Only builds the dialog once and wires its listener. The long-press handlers are what
     * actually show it.
     */
    private void showMessageDialog() {
        if (messageDialog == null) {
            messageDialog = new MessageItemNewDialog().setTagName("messageItem");
        }
        messageDialog.setListener(this);
    }

    private void loadDiscussList() {
        presenter.queryTidings(roomId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.channelSetting:
                startActivity(new Intent(ChannelMessageActivity.this, ChannelSettingActivity.class)
                        .putExtra("roomId", roomId)
                        .putExtra("fname", fname)
                        .putExtra("name", roomName).putExtra("role", userRoles.toString()));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.getDetail:
                startActivity(new Intent(ChannelMessageActivity.this, ChatUserActivity.class)
                        .putExtra("userId", Config.getChatUserId()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnect(boolean sessionExists) {
        if (chatClient != null) {
            logger.e(">>>>>Connected" + "Is logged in: " + chatClient.isLoggedIn());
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
    public void onDataAdded(String collectionName, String documentID, String fieldsJson) {
        logger.e("collectionName:" + collectionName + "------document: " + documentID + "  ----newValuesJson: " + fieldsJson);
    }


    /**
     * Reads the first element of the args array in updatedValuesJson. A missing array or element
     * throws and is swallowed by the catch, so malformed pushes are logged and dropped. For the
     * room message stream, t equal to discussion-created with reactions means an in-place post
     * update, a null editedAt means a new or echoed message, and anything else is an edit. The
     * delete stream removes the matching row.
     */
    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
        try {
            logger.e("collectionName: " + collectionName + " ------document:" + documentID);
            logger.e("updatedValuesJson:  " + updatedValuesJson);
            logger.e("removedValuesJson:  " + removedValuesJson);

            JSONObject jsonObject = JSONObject.parseObject(updatedValuesJson);
            JSONArray jsonArray = jsonObject.getJSONArray("args");
            String _id = jsonArray.getJSONObject(0).getString("_id");
            JSONObject editedAt = jsonObject.getJSONArray("args").getJSONObject(0).getJSONObject("editedAt");
            String T = jsonObject.getJSONArray("args").getJSONObject(0).getString("t");
            String reactions = jsonObject.getJSONArray("args").getJSONObject(0).getString("reactions");
            logger.e(collectionName + "   " + T);
            if (collectionName.equals("stream-room-messages")) {
                JSONObject object = jsonObject.getJSONArray("args").getJSONObject(0);
                MessageBean message = JSONObject.parseObject(object.toJSONString(), MessageBean.class);
                //判断是否为帖子消息
                if (T != null && T.equals("discussion-created") && reactions != null) {
                    logger.e("帖子消息-更新表情或者接受帖子");
                    for (int i = 0; i < messages.size(); i++) {
                        if (messages.get(i).get_id().equals(_id)) {
                            messages.remove(messages.get(i));
                            messages.add(i, presenter.resolveItemType(JSONObject.parseObject(object.toJSONString(), MessageBean.class)));

                            messageAdapter.notifyItemChanged(i);

                            if (userScrolling == false) {
                                messageList.scrollToPosition(i);
                            }

                            break;
                        }
                    }
                }
                //接收消息
                else if (editedAt == null) {
                    logger.e("发送消息");

                    // The loop looks for an existing row with this _id, such as a message this
                    // screen sent that the server is echoing back. A match is replaced; otherwise
                    // the message is appended as new.
                    boolean haveId = false;
                    for (int i = 0; i < messages.size(); i++) {

                        if (messages.get(i).get_id().equals(_id)) {
                            haveId = true;
                            messages.remove(messages.get(i));
                            messages.add(i, presenter.resolveItemType(message));
                            messageAdapter.notifyItemChanged(i);
                            if (userScrolling == false) {
                                // Unlike the other branches, a replaced echo keeps the view on the
                                // newest row rather than on the replaced row.
                                messageList.scrollToPosition(messages.size() - 1);
                            }
                            emotionFragment.refreshMentionUsers(messages);
                            break;
                        }
                    }
                    if (!haveId) {
                        messages.add(presenter.resolveItemType(message));
                        // The first message into an empty room arrives while the list is hidden,
                        // so the list is shown and its data set anew rather than notified of a
                        // single insert.
                        if (messages.size() == 1) {
                            messageList.setVisibility(View.VISIBLE);
                            messageAdapter.setNewData(messages);
                        } else {
                            messageAdapter.notifyItemInserted(messages.size() - 1);
                            if (userScrolling == false) {
                                messageList.scrollToPosition(messages.size() - 1);
                            }
                        }

                        // Only the current user's own messages feed the recent-emotion store,
                        // matched by username.
                        if (message.getU().getUsername().equals(Config.getChatUserName())) {
                            presenter.saveRecentEmotion(message.getMsg());
                        }

                        emotionFragment.refreshMentionUsers(messages);
                    }


                }

                //修改消息
                else {
                    // Edits replace the row at its existing index, so the position stays the same.
                    for (int i = 0; i < messages.size(); i++) {
                        if (messages.get(i).get_id().equals(_id)) {
                            messages.remove(messages.get(i));
                            messages.add(i, presenter.resolveItemType(JSONObject.parseObject(object.toJSONString(), MessageBean.class)));
                            messageAdapter.notifyItemChanged(i);

                            if (userScrolling == false) {
                                messageList.scrollToPosition(i);
                            }

                            break;
                        }
                    }
                }

            } else if (collectionName.equals("stream-notify-room")) {
                //撤回消息
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).get_id().equals(_id)) {
                        messages.remove(messages.get(i));

                        messageAdapter.notifyItemRemoved(i);

                        if (i < messages.size()) {
                            if (messages.get(i) != null) {
                                messageAdapter.notifyItemChanged(i);
                            }
                        }

                        break;
                    }
                }

                messageAdapter.setList(messages);

                emotionFragment.refreshMentionUsers(messages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
        logger.e("collectionName: " + collectionName + "------document: " + documentID);
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    /**
     * Restores the content and input views and closes the footer, so a failed request never leaves
     * the loading screen or a spinning footer behind.
     */
    @Override
    public void showError(String msg) {
        toastShow(msg);
        hideLoading();
        refreshLayout.setVisibility(View.VISIBLE);
        emotionContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.finishLoadMore();
        isLoading = false;
        isSending = false;
    }

    /**
     * On an unsuccessful or empty result it shows a toast and reveals the content as it is. A
     * parsed result without a body returns early, before the loading layout is hidden.
     */
    @Override
    public void onChatInfo(ChatResultEntity result) {
        if (result.isSuccess() && result.getMessage() != null) {
            ChannelMsgModel resultModel = JSONObject.parseObject(result.getMessage(), ChannelMsgModel.class);
            if (resultModel.getResult() == null) {
                toastShow("查询列表异常");
                return;
            }
            List<MessageBean> messagesTemp = resultModel.getResult().getMessages();
            firstMessages.addAll(resultModel.getResult().getFirst_messages());
            if (messagesTemp.size() > 0) {
                lastTimestamp = "";
                // The cursor comes from the last element in server order, which is read before
                // showMessages reverses the list. For a page [300, 200, 100] it becomes "100", and
                // that row is shown at the top.
                lastTimestamp = String.valueOf(messagesTemp.get(messagesTemp.size() - 1).getTs().get$date());
                logger.e(lastTimestamp);
            }
            showMessages(messagesTemp);
        } else {
            toastShow("查询列表异常");
            refreshLayout.setVisibility(View.VISIBLE);
            emotionContainer.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadingView.stopLoading();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Applies one page according to loadMode, after first closing the loading and refresh
     * indicators in both modes.
     */
    private void showMessages(List<MessageBean> list) {
        refreshLayout.setVisibility(View.VISIBLE);
        emotionContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingView.stopLoading();
        refreshLayout.finishRefresh();
        if (this.loadMode == 1) {
            // Mode 1 reverses the page into oldest-first order, replaces messages with the
            // presenter's typed copy, and scrolls to the newest row. A page shorter than
            // CHAT_MESSAGE_PAGE_SIZE marks the end. If that size were 20 and 12 came back,
            // load-more stops.
            messages.clear();
            Collections.reverse(list);
            messages = presenter.resolveItemTypes(list);
            if (messages.size() > 0) {
                messageList.setVisibility(View.VISIBLE);
                messageAdapter.setNewInstance(messages);
                messageList.scrollToPosition(messages.size() - 1);
                if (messages.size() < Config.CHAT_MESSAGE_PAGE_SIZE) {
                    noMoreData = true;
                }
            } else {
                messageList.setVisibility(View.GONE);
            }

            Object[] params = new Object[]{roomId, false};
            // Live subscriptions start only once a full reload has populated the list, so pushed
            // changes find their rows. The second stream's name is the room id followed by
            // /deleteMessage.
            roomSubId = chatClient.subscribe("stream-room-messages", params, new FailureCallback() {
                @Override
                public void onError(String error, String reason, String details) {
                    logger.e("error:" + error + ">>> reason:" + reason + ">>>>detail:" + details);

                }

                @Override
                public void onSuccess() {

                }
            });
            logger.e("房间消息监听" + roomSubId);

            Object[] deleteParams = new Object[]{roomId + "/deleteMessage", false};
            deleteSubId = chatClient.subscribe("stream-notify-room", deleteParams, new FailureCallback() {
                @Override
                public void onError(String error, String reason, String details) {
                    logger.e("deleteMessage:error:" + error + ">>> reason:" + reason + ">>>>detail:" + details);
                }

                @Override
                public void onSuccess() {

                }
            });
            logger.e("撤回消息监听subId:" + deleteSubId);

        } else if (this.loadMode == 2) {
            // Mode 2 reverses the older page and inserts it at the top. An empty page or a short
            // page ends further loading.
            if (list.size() > 0) {
                Collections.reverse(list);
                List<MessageBean> messagesTemp = presenter.resolveItemTypes(list);
                messageAdapter.addData(0, messagesTemp);
                refreshLayout.finishLoadMore();
                if (list.size() < Config.CHAT_MESSAGE_PAGE_SIZE) {
                    noMoreData = true;
                }
            } else {
                noMoreData = true;
                refreshLayout.finishLoadMore();
            }

        }
        // Only the rows of this page are passed to the mention list, not the whole history.
        emotionFragment.refreshMentionUsers(list);

    }

    /**
     * Picks the current user's entry by username and takes its role list. A global role containing
     * admin then adds "admin" to that list. Duplicates are not filtered, so an admin who already
     * has it gets "[admin, admin]". The settings button shows when either path matched.
     */
    @Override
    public void onRoleList(JSONArray jsonArray) {
        roleBeans = JSON.parseArray(jsonArray.toJSONString(), ChannelRoleBean.class);
        boolean isOperate = false;
        for (ChannelRoleBean bean : roleBeans) {
            if (bean.getU().getUsername().equals(Config.getChatUserName())) {
                userRoles = bean.getRoles();
                isOperate = true;
                break;
            }
        }

        if (!TextUtils.isEmpty(Config.getChartUserRole())) {
            if (Config.getChartUserRole().contains("admin")) {
                userRoles.add("admin");
                isOperate = true;
            }
        }

        settingButton.setVisibility(isOperate ? View.VISIBLE : View.GONE);
    }

    /**
     * Gathers each returned user's _id and stores the joined text in Config. Ids x and y are
     * stored as "[x, y]".
     */
    @Override
    public void onTopRolesLoaded(JSONArray jsonArray) {
        hideLoading();
        userBeans = JSON.parseArray(jsonArray.toJSONString(), ChannelRoleBean.UBean.class);
        List<String> usersRole = new ArrayList<>();
        for (int i = 0; i < userBeans.size(); i++) {
            usersRole.add(userBeans.get(i).get_id().toString());
        }
        Config.setChartTopUserRole(usersRole.toString());
    }

    @Override
    public void onChatBrief(ChatResultEntity result) {
        emotionFragment.showInputBar();
    }


    @Override
    public void onJoinHintRequested() {
        emotionFragment.showJoinHint();
    }

    @Override
    public void openCdkGameDetail(String gameId, String steamAva, String gameAva) {
        Intent intent = new Intent(this, CDKGameDetailActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameAva", steamAva);
        intent.putExtra("appId", gameAva);
        intent.putExtra("area", Config.getAreaName());
        startActivity(intent);
    }

    @Override
    public void openGameDetail(String gameId, String steamAva, String gameAva) {
        Intent intent = new Intent(this, GameDetailActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameAva", steamAva);
        intent.putExtra("appId", gameAva);
        intent.putExtra("area", Config.getAreaName());
        startActivity(intent);
    }

    /**
     * A successful reply that carries an error key means the delete was refused. An unsuccessful
     * reply shows nothing at all.
     */
    @Override
    public void onChatStatus(ChatResultEntity result) {
        if (result.isSuccess()) {
            String msg = JSONObject.parseObject(result.getMessage()).getString("error");
            if (msg != null) {
                toastShow("删除消息失败，权限不足");
            } else {
                toastShow("删除消息成功");
            }
        }

    }


    @Override
    public void onTidingsIgnored(TidingsListBean result) {
    }

    @Override
    public void onChatResultIgnored(ChatResultEntity result) {
    }

    /**
     * Returns without showing the banner when there are no mentions. Otherwise it indexes each
     * mention by quote_id, where a repeated quote_id keeps the later entry. The banner shows the
     * first user's avatar and name plus the number of users.
     */
    @Override
    public void onTidingsLoaded(TidingsListBean result) {
        if (result.getData().getList() == null || result.getData().getList().size() <= 0) {
            return;
        }

        tidingsList = result.getData().getList();

        for (TidingsListBean.DataDTO.ListDTO list : result.getData().getList()) {
            quoteMap.put(list.getQuote_id(), list);
        }

        atLayout.setVisibility(View.VISIBLE);
        String atAvatarUrl = result.getData().getUsers().get(0).getAvatarETag() != null ? Config.CHAT_ALL_URL + "/avatar/" +
                result.getData().getUsers().get(0).getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + result.getData().getUsers().get(0).getAvatarETag() :
                Config.CHAT_ALL_URL + "/avatar/" + result.getData().getUsers().get(0).getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
        atAvatar.setImageURI(atAvatarUrl);
        atUserText.setText(result.getData().getUsers().get(0).getName() + "等" +
                result.getData().getUsers().size() + "人@了你");

    }

    @Override
    public void onCouponRedClick(List<String> msgModel) {
        // The list must hold at least two entries. Its second element is passed as the first
        // argument.
        presenter.claimCoupon(msgModel.get(1), msgModel);
    }

    @Override
    public void onCouponFetched(BaseModel<CouponGetBean> result, List<String> msgModel) {
        presenter.showCouponDialog(this, result, msgModel);
    }

    @Override
    public void onDiscussCreated() {
        toastShow("创建讨论串成功");
    }

    @Override
    public void onEmotion(String RId, String tcd) {
        showLoading();
        presenter.createEmotion(RId, tcd);
    }

    @Override
    public void onEmotionCreateDone(String str) {
        hideLoading();
    }

    private Runnable scrollToBottom = new Runnable() {
        @Override
        public void run() {
            messageList.scrollToPosition(messages.size() - 1);
        }
    };

    /**
     * No threadMode is given, so EventBus delivers on the posting thread. The teardown is
     * therefore routed through the Handler, which was created on the main thread in onCreate.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("CHAT_SERVICE_BUSY")) {
            logger.e("广播 监听 服务器火爆");
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Calls the login method with the stored access token and expiry. A failure shows a toast and
     * broadcasts CHAT_NETWORK_UNAUTHORIZED so other screens can react.
     */
    private void reLogin() {
        logger.e("开始重新登录 goRpc");
        JSONObject params = new JSONObject();
        params.put("serviceName", "fentavio");
        params.put("idToken", "");
        params.put("accessToken", Config.getChatAccessToken());
        params.put("expiresIn", Config.getChatExpire());
        params.put("scope", "openid");
        Object[] goRpcParams = new Object[]{params};
        chatClient.call("login", goRpcParams, new RocketCallback() {
            @Override
            public void onSuccess(String result) {
                logger.e("result:>>>>>>>>>>>>>>received");
                JSONObject object = JSONObject.parseObject(result);
                String token = object.getString("token");
                // The returned token is only checked, not stored
                token.isEmpty();
            }

            @Override
            public void onError(String error, String reason, String details) {
                logger.e(reason + ">>>>>>>" + error + ">>>>>>" + details);
                toastShow("检测授权登录已过期,需要退出当前页重新进入");
                EventBus.getDefault().post(new MessageEvent("CHAT_NETWORK_UNAUTHORIZED"));

            }
        });
    }

    /**
     * Skips messages with attachments, which go through onImageLongClick instead. The isAdded
     * check keeps the dialog from being added twice. commitAllowingStateLoss avoids an exception
     * after state has been saved.
     */
    @Override
    public void onMessageLongClick(int position) {
        emotionFragment.hidePanels();
        if (messages.size() > 0) {
            if (position >= 0) {
                selectedMessage = messages.get(position);
                if (selectedMessage.getAttachments() != null) {
                    return;
                }
                messageDialog.setMessage(selectedMessage);
                messageDialog.setRoles(userRoles.toString());
                if (messageDialog.isAdded()) return;
                getSupportFragmentManager().beginTransaction().add(messageDialog, "Dialog").commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same as onMessageLongClick, but quoted messages open the dialog even when they carry
     * attachments.
     */
    @Override
    public void onQuoteLongClick(int position) {
        emotionFragment.hidePanels();
        if (messages.size() > 0) {
            if (position >= 0) {
                selectedMessage = messages.get(position);

                messageDialog.setMessage(selectedMessage);
                messageDialog.setRoles(userRoles.toString());
                if (messageDialog.isAdded()) return;
                getSupportFragmentManager().beginTransaction().add(messageDialog, "Dialog").commitAllowingStateLoss();
            }
        }

    }

    @Override
    public void onDiscussLongClick(int position) {
        emotionFragment.hidePanels();
        if (messages.size() > 0) {
            if (position >= 0) {
                selectedMessage = messages.get(position);
                messageDialog.setMessage(selectedMessage);
                messageDialog.setRoles(userRoles.toString());

                if (messageDialog.isAdded()) return;
                getSupportFragmentManager().beginTransaction().add(messageDialog, "Dialog").commitAllowingStateLoss();
            }
        }

    }

    /**
     * Branches on the code passed as sellerId. "02" opens the sale info screen from the row's
     * extra raw JSON, with gameName used for both name extras. "20" and "03" show the completed
     * toast, and any other code shows the expired toast.
     */
    @Override
    public void onPurchaseClick(int adapterPosition, String sellerId) {

        if (sellerId.equals("02")) {
            JSONObject jsonObject = JSONObject.parseObject(messages.get(adapterPosition).getExtra().getRaw());
            logger.e(jsonObject.toJSONString());
            Intent intent = new Intent(this, CDKSellInfoActivity.class)
                    .putExtra("orderId", jsonObject.getString("id"))
                    .putExtra("gameAva", jsonObject.getString("gameAva"))
                    .putExtra("gameName", jsonObject.getString("gameName"))
                    .putExtra("txPrice", jsonObject.getString("txPrice"))
                    .putExtra("gameNameCn", jsonObject.getString("gameName"))
                    .putExtra("area", Constant.AREA_CHINA)
                    .putExtra("gameId", jsonObject.getString("gameId"));
            startActivity(intent);
        } else if (sellerId.equals("20") || sellerId.equals("03")) {
            toastShow("该求购已完成");
        } else {
            toastShow("该求购已失效");
        }
    }

    /**
     * Consumes one mention. The presenter is asked about its _id, then the entry is removed from
     * tidingsList before its key leaves quoteMap, because the removal looks it up through the map.
     * With two mentions, opening one keeps the banner, and opening the second hides it.
     */
    @Override
    public void onMessageSelected(String quoteId) {

        if (tidingsList != null && tidingsList.size() > 0) {
            if (quoteMap != null && quoteMap.get(quoteId) != null) {
                pendingIds.clear();
                pendingIds.add(quoteMap.get(quoteId).get_id());
                presenter.queryCommunity(pendingIds);

                tidingsList.remove(quoteMap.get(quoteId));
                quoteMap.remove(quoteId);

                if (tidingsList == null || tidingsList.size() == 0) {
                    atLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Reused for each query: it is cleared and refilled with a single id on every call, and the
     * same instance goes to the presenter.
     */
    List<String> pendingIds = new ArrayList<>();


    @Override
    public void onImageLongClick(int position) {
        emotionFragment.hidePanels();
        if (messages.size() > 0) {
            if (position >= 0) {
                selectedMessage = messages.get(position);
                messageDialog.setMessage(selectedMessage);

                messageDialog.setRoles(userRoles.toString());

                if (messageDialog.isAdded()) return;
                getSupportFragmentManager().beginTransaction().add(messageDialog, "Dialog").commitAllowingStateLoss();
            }
        }
    }

    /**
     * Acts on the tapped item rather than a position. The viewer receives the adapter's whole
     * message list plus the tapped id so it can locate the image, and the transition animation is
     * switched off.
     */
    @Override
    public void onAttachmentClick(MessageBean item) {
        if (messages.size() > 0) {
            selectedMessage = item;
            //点击图片 逻辑
            if (selectedMessage.getAttachments() != null ||
                    (selectedMessage.getExtra() != null && selectedMessage.getExtra().getType().equals("custom_emoji"))) {
                Intent intent = new Intent(ChannelMessageActivity.this, PhotoViewActivity.class);
                intent.putExtra("photoData", (Serializable) messageAdapter.getMessageList());
                intent.putExtra("id", item.get_id());
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onQuoteClick(int position, View messageQuoteTemp) {
        if (messages.size() > 0) {
            if (position >= 0) {
                selectedMessage = messages.get(position);
                // Requires the message to have attachments, each with a nested attachment. Only a
                // present title_link opens the image screen.
                if (selectedMessage.getAttachments().get(0).getAttachments().get(0).getTitle_link() != null) {
                    Intent intent = new Intent(this, ImageDetailActivity.class);
                    intent.putExtra("images", selectedMessage.getAttachments().get(0).getAttachments().get(0).getTitle_link());
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        }
    }

    @Override
    public void onAvatarLongPress(int position) {
        if (messages.size() > 0) {
            if (position >= 0) {
                selectedMessage = messages.get(position);
                // Adds the author of the long-pressed message to the input as a mention.
                emotionFragment.mentionUser(selectedMessage);
            }
        }
    }

    @Override
    public void onUrlClick(int position) {
        presenter.openUrl(position, messages, this);
    }

    @Override
    public void onGameCardClick(int position) {
        // Opens game info only when the row's extra raw JSON has a steamApp object. Its appId is
        // passed on with the message.
        MessageBean messageBean = messages.get(position);
        JSONObject jsonObject = JSONObject.parseObject(messageBean.getExtra().getRaw());
        if (jsonObject.getJSONObject("steamApp") != null) {
            String appId = jsonObject.getJSONObject("steamApp").getString("appId");
            presenter.loadGameInfo(this, appId, messageBean);
        }
    }

    @Override
    public void onDiscussClick(int position) {
        presenter.openPostDetail(position, messages, firstMessages, this);
    }

    @Override
    public void onReplyTabClick(int position) {
        presenter.openQuotedPost(position, messages, firstMessages, this);
    }

    @Override
    public void onEmotionAdd(int position) {
        presenter.showEmotionGallery(this, position, messages);
    }

    @Override
    public void onEmotionClick(String RId, String tcd) {
        presenter.createEmotion(RId, tcd);
    }

    @Override
    public void onAvatarClickAt(int position) {
        // Rapid repeat taps are ignored, so the profile screen is not opened twice.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (messages.size() > 0) {
            MessageBean message = messages.get(position);
            startActivity(new Intent(this, ChatUserActivity.class).putExtra("userId", message.getU().get_id()));
        }
    }

    /**
     * The dialog actions below act on selectedMessage as stored by the last long-press handler.
     */
    @Override
    public void onDeleteClick() {
        presenter.deleteMessage(selectedMessage);
    }

    @Override
    public void onQuoteMessage() {
        emotionFragment.quote(selectedMessage);
    }

    @Override
    public void onEditMessage() {
        emotionFragment.edit(selectedMessage);
    }

    @Override
    public void onCreateDiscussClick() {
        presenter.showCreateDiscussDialog(this, selectedMessage, fname);
    }

    @Override
    public void onReportClick() {
        startActivity(new Intent(this, ReportContentActivity.class)
                .putExtra("pId", selectedMessage.get_id())
                .putExtra("tipType", "soapChat")
                .putExtra("title", ""));
    }

    /**
     * Finishing directly means back leaves the screen, rather than first popping the emotion
     * fragment that initEmotionFragment put on the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Passes the room identity to the fragment and hands it refreshLayout as its content view, so
     * refreshLayout must already be bound. The fragment replaces whatever is in the container.
     */
    public void initEmotionFragment() {
        //添加图情页
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("name", roomName);
        bundle.putString("fname", fname);

        emotionFragment = (EmotionMainFragment) EmotionMainFragment.createFragment(EmotionMainFragment.class, bundle);
        emotionFragment.setContentView(refreshLayout);
        emotionFragment.setInputFocusListener(this);
        if (!emotionFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_emotionview_main, emotionFragment);
            transaction.addToBackStack(null);

            transaction.commit();
        }

    }

    @Override
    public void onInputFocus() {
        // Posted through the Handler so onDestroy can cancel it. The 200 ms delay lets the input
        // area open before the list jumps to its last row.
        handler.postDelayed(scrollToBottom, 200);
    }

    /**
     * Pending scrolls and the EventBus registration are dropped first. If a busy teardown already
     * nulled chatClient, the unsubscribe step is skipped. Empty ids mean a subscription was never
     * made.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingView.stopLoading();
        handler.removeCallbacks(scrollToBottom);
        if (messageDialog != null) {
            messageDialog.release();
        }

        EventBus.getDefault().unregister(this);
        if (chatClient == null) return;
        if (!TextUtils.isEmpty(roomSubId)) {
            chatClient.unsubscribe(roomSubId);
        }

        if (!TextUtils.isEmpty(deleteSubId)) {
            chatClient.unsubscribe(deleteSubId);
        }

        chatClient.removeListener(this);
        chatClient = null;
    }

    /**
     * Holds the activity only weakly and runs on the main looper. Message 1 wipes the stored chat
     * credentials, releases the client factory, logs out and disconnects. Setting chatClient to
     * null then makes onDestroy skip its unsubscribe calls.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<ChannelMessageActivity> activityRef;

        public MessageHandler(ChannelMessageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChannelMessageActivity activity = activityRef.get();
            super.handleMessage(msg);
            // If the activity has already been collected, the message is ignored.
            if (null == activity) return;

            switch (msg.what) {
                case 1:
                    Config.setChatAccessToken(Config.EMPTY);
                    Config.setChatAuthToken(Config.EMPTY);
                    Config.setChatUserId(Config.EMPTY);
                    Config.setChatUserName(Config.EMPTY);
                    Config.setChartUserRole(Config.EMPTY);
                    Config.setChatClientId(Config.EMPTY);
                    Config.setChatExpire(0L);
                    chatManager.release();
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
