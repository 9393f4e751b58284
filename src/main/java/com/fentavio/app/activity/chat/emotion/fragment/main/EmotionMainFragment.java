/*
 * Builds the input bar of a chat room: a text field with emoji pages, a four-column grid of extra
 * actions (game, post, image, camera and others), an @-mention picker, quoting, editing of one's
 * own messages, image upload and joining the room. onCreateView reads the room arguments and calls
 * initViews to wire the widgets and listeners; when the user is not muted it also builds the
 * KeyboardPanelHelper and the emoji pages. User actions go to EmotionPresenter, and its results
 * come back through the EmotionView callbacks such as onMessageSent, onUserRoleLoaded and
 * onChannelJoined. quote and edit set the flags that sendMessage reads, and the mention methods
 * fill mentionedUsers, which sendMessage and the delete-key listener use. setMuted has to be
 * called before the view is created, because muted is read only while building the view.
 */
package com.fentavio.app.activity.chat.emotion.fragment.main;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkey.purchase.cdkchoose.CDKChooseActivity;
import com.fentavio.app.activity.chat.creatediscuss.CreateDiscussActivity;
import com.fentavio.app.activity.chat.emotion.adapter.HorizontalRecyclerviewAdapter;
import com.fentavio.app.activity.chat.emotion.adapter.NoHorizontalScrollerVPAdapter;
import com.fentavio.app.activity.chat.emotion.item.EmotionItem;
import com.fentavio.app.activity.chat.emotion.map.EmojiSpanHelper;
import com.fentavio.app.activity.chat.emotion.map.EmotionInputHelper;
import com.fentavio.app.activity.chat.emotion.map.EmotionPrefs;
import com.fentavio.app.activity.chat.emotion.map.FragmentFactory;
import com.fentavio.app.activity.chat.emotion.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.fentavio.app.activity.chat.emotion.fragment.complate.EmotiomComplateFragment;
import com.fentavio.app.activity.chat.emotion.fragment.fav.FavFragment;
import com.fentavio.app.activity.chat.panel.keyboard.KeyboardPanelHelper;
import com.fentavio.app.activity.chat.panel.game.PanelGameActivity;
import com.fentavio.app.activity.chat.post.createcdk.CreateCDKPostActivity;
import com.fentavio.app.adapter.EmotionMainFragmentAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChannelUploadBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.entity.chatentity.PanelBean;
import com.fentavio.app.entity.chatentity.SimpleUser;
import com.fentavio.app.entity.chatentity.UserPeopleEntity;
import com.fentavio.app.plugin.imageselector.utils.ImageSelector;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.RealPathFromUriUtil;
import com.fentavio.app.util.Util;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 主要实现表情面板
 */
public class EmotionMainFragment extends EmotionFragment implements View.OnClickListener, EmotionView, KeyboardPanelHelper.PanelListener, EmotionMainFragmentAdapter.OnEmotionPeopleClickListener {
    private RecyclerView panelRecycler;
    private List<PanelBean> panelBeans;
    private GalleryPanelAdapter adapter;

    /**
     * Callback from GalleryPanelAdapter; position is the adapter position of the tapped grid cell,
     * which indexes panelBeans.
     */
    public interface OnPanelItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Adapter for the extra-actions grid that initViews sets up. It shows each PanelBean's image
     * and name. Only the inner tab layout reacts to taps, and setItemClickListener must be called
     * before the first tap, because the click handler calls the listener without a null check.
     */
    class GalleryPanelAdapter extends RecyclerView.Adapter<GalleryPanelAdapter.ViewHolder> {
        private LayoutInflater inflater;
        private Context context;
        private List<PanelBean> panelBeans;
        private OnPanelItemClickListener itemClickListener;

        public void setItemClickListener(OnPanelItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public GalleryPanelAdapter(Context context, List<PanelBean> data) {
            this.inflater = LayoutInflater.from(context);
            this.panelBeans = data;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return panelBeans.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_chat_panel_layout, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            // The view lookups are cached in the holder once at creation, so onBindViewHolder only
            // sets the icon and text.
            holder.icon = view.findViewById(R.id.item_pic);
            holder.title = view.findViewById(R.id.item_data);
            holder.tab = view.findViewById(R.id.tab);
            holder.itemLayout = view.findViewById(R.id.item_data_layout);

            holder.tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time rather than captured at creation,
                    // so the position stays correct after the holder is recycled for another row.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            PanelBean bean = panelBeans.get(position);
            holder.icon.setImageResource(bean.getImage());
            holder.title.setText(bean.getName());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            LinearLayout tab;
            LinearLayout itemLayout;

            public ViewHolder(View view) {
                super(view);
            }
        }
    }


    private LinearLayout emotionLayout;
    private RecyclerView horizontalRecycler;
    private HorizontalRecyclerviewAdapter horizontalAdapter;
    private NoHorizontalScrollerViewPager emotionPager;
    private View contentView;
    private EmotionPresenter emotionPresenter;
    private KeyboardPanelHelper keyboardPanel;
    private ImageView emotionButton;
    private TextView noWordView;
    private TextView joinRoomButton;
    private ImageView addButton;
    private View includeEmotionView;
    private LinearLayout panelContainer;
    private RecyclerView mentionRecycler;
    private EmotionMainFragmentAdapter mentionAdapter;

    /**
     * 默认的编辑框view
     */
    private EditText inputEditText;
    /**
     * 表情页的水平方向preference 记录当前表情标签page的坐标
     */
    private int currentPanelPosition = 0;
    /**
     * 默认表情页的左起第一个表情
     */
    private final int defaultPosition = 0;

    /**
     * Emoji pages shown in emotionPager. initEmotionPages clears and refills it, and
     * initEmotionPanels creates one category tab for each entry.
     */
    List<Fragment> fragments = new ArrayList<>();
    private boolean muted;
    private String roomId;
    private String roomName;
    private String roomFname;
    private RelativeLayout quoteLayout;
    private TextView quoteNameView;
    private TextView quoteContentView;
    private ImageView quoteCancelButton;
    private boolean isAlternateSend = false;//是替换发送的文本
    private MessageBean quoteMessage; //当前引用的消息体
    private boolean isQuoting = false; //是否是引用当前消息
    private EditText mentionSearchEdit;
    private TextWatcher mentionSearchWatcher;
    /**
     * The fields below support mentions and the camera. imagePath is the file that uploadImage
     * sends; openCamera, the request-17 result and the request-0 result set it. imageUri is the
     * FileProvider URI the camera writes into. users holds the deduplicated people seen in the
     * room's messages. userPeople is the list the mention popup currently shows, which may be a
     * search result.
     */
    private LogUtil logger = LogUtil.getInstance();

    //调用系统相机请求码
    private final int cameraRequestCode = 3;
    //调用相机回传的图片地址
    private String imagePath;
    private Uri imageUri;
    private UserPeopleEntity userPeople = new UserPeopleEntity();
    private List<UserPeopleEntity.UsersBean> users = new ArrayList<>();

    /**
     * Receives a call when the input field gains focus or is tapped, and when onInputAction runs.
     * The tap handler and onInputAction call it without a null check, so it must be set before the
     * view is used.
     */
    public void setInputFocusListener(OnInputFocusListener inputFocusListener) {
        this.inputFocusListener = inputFocusListener;
    }

    public interface OnInputFocusListener {
        void onInputFocus();
    }

    private OnInputFocusListener inputFocusListener;

    public EmotionMainFragment() {
    }

    /**
     * Returns a presenter for the base class. onCreateView calls newPresenter again and keeps its
     * own instance in emotionPresenter, and that instance is the one used by this class's calls.
     */
    @NonNull
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @NonNull
    protected EmotionPresenter newPresenter() {
        return new EmotionPresenter(this);
    }

    private BottomSheetDialog bottomSheetDialog = null;

    /**
     * Rebuilds the mention candidate list from messages, keeping one entry per username in
     * first-seen order. For example, messages from usernames a, b and then a again give [a, b],
     * and a keeps the name from its first message. The nested loop counts matches by username, and
     * an entry is added only when the count stays 0. The list is then stored in userPeople so the
     * next popup shows it.
     */
    public void refreshMentionUsers(List<MessageBean> list) {
        users.clear();
        for (int i = 0; i < list.size(); i++) {
            UserPeopleEntity.UsersBean usersBean = new UserPeopleEntity.UsersBean();
            usersBean.setName(list.get(i).getU().getName());
            usersBean.setUsername(list.get(i).getU().getUsername());
            if (users.size() <= 0) {
                users.add(usersBean);
            } else {
                int trueChange = 0;
                for (int j = 0; j < users.size(); j++) {
                    if (users.get(j).getUsername().equals(list.get(i).getU().getUsername())) {
                        trueChange++;
                    }
                }
                if (trueChange == 0) {
                    users.add(usersBean);
                }
            }
        }
        userPeople.setUsers(users);
    }

    /**
     * The order matters. The presenter is created first because initViews calls buildPanelItems on
     * it, and the room arguments are read first because that call and the grid handlers use
     * roomFname. keyboardPanel is created only once and reused if the view is rebuilt, but its
     * callback is set again each time. None of the keyboard, emoji or emoji-input setup happens
     * when muted is true.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        emotionPresenter = newPresenter();
        final View rootView = inflater.inflate(R.layout.fragment_emotion, container, false);
        roomId = arguments.getString("roomId");
        roomName = arguments.getString("name");
        roomFname = arguments.getString("fname");
        initViews(rootView);
        if (!muted){
            if (keyboardPanel == null) {
                keyboardPanel = new KeyboardPanelHelper(getActivity())
                        .copy()
                        .setEmotionLayout(emotionLayout)
                        .setPanelLayout(panelContainer)
                        .setLockedView(contentView)
                        .bindEditText(inputEditText)
                        .bindEmotionButton(emotionButton)
                        .bindPanelButton(addButton)
                        .setupWindow();
            }
            keyboardPanel.setCallback(this);
            initEmotionPanels();
            new EmotionInputHelper()
                    .attachContext(BaseApplication.getAppContext())
                    .bindEditText(inputEditText);
        }
        return rootView;
    }

    /**
     * 初始化view
     */
    protected void initViews(View rootView) {
        // Binds the widgets, sets the muted or unmuted layout and builds the action grid. It then
        // installs the listeners that drive focus, @-mention detection, the send icon state and
        // mention removal on delete.
        emotionPager = (NoHorizontalScrollerViewPager) rootView.findViewById(R.id.vp_emotionview_layout);
        horizontalRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview_horizontal);
        includeEmotionView = rootView.findViewById(R.id.include_emotion_view);
        emotionLayout = (LinearLayout) rootView.findViewById(R.id.ll_emotion_layout);
        panelContainer = (LinearLayout) rootView.findViewById(R.id.ll_all_layout);
        mentionRecycler = (RecyclerView) rootView.findViewById(R.id.recy_list);

        inputEditText = (EditText) rootView.findViewById(R.id.et_content);
        emotionButton = (ImageView) rootView.findViewById(R.id.imgEmotion);
        sendButton = (ImageView) rootView.findViewById(R.id.imgSend);
        relJoinLayout = (RelativeLayout) rootView.findViewById(R.id.relJoin);
        noWordView = (TextView) rootView.findViewById(R.id.noWord);
        joinRoomButton = (TextView) rootView.findViewById(R.id.joinRoom);
        quoteCancelButton = (ImageView) rootView.findViewById(R.id.imgQuoteCancel);
        quoteLayout = (RelativeLayout) rootView.findViewById(R.id.linQuote);
        quoteNameView = (TextView) rootView.findViewById(R.id.tv_quote_name);
        quoteContentView = (TextView) rootView.findViewById(R.id.tv_quote_content);
        joinHintLayout = (LinearLayout) rootView.findViewById(R.id.linMessageEdit);
        addButton = (ImageView) rootView.findViewById(R.id.imgAdd);

        emotionButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        joinRoomButton.setOnClickListener(this);
        quoteCancelButton.setOnClickListener(this);
        quoteLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Drops any earlier popup references, so a rebuilt view starts with no mention popup.
        mentionPopup = null;
        mentionPopupView = null;


        // When muted, the join bar is shown with a no-speaking notice, and the join button and
        // emoji area are hidden. Otherwise the join bar is hidden and the emoji area is shown.
        if (muted) {
            relJoinLayout.setVisibility(View.VISIBLE);
            noWordView.setText("你不能在此频道发言");
            joinRoomButton.setVisibility(View.GONE);
            includeEmotionView.setVisibility(View.GONE);
        } else {
            relJoinLayout.setVisibility(View.GONE);
            noWordView.setText("");
            joinRoomButton.setVisibility(View.VISIBLE);
            includeEmotionView.setVisibility(View.VISIBLE);
        }

        panelRecycler = rootView.findViewById(R.id.recyclerview_all);
        GridLayoutManager manager = new GridLayoutManager(BaseApplication.getAppContext(), 4);
        panelRecycler.setLayoutManager(manager);
        panelBeans = emotionPresenter.buildPanelItems(roomFname);
        adapter = new GalleryPanelAdapter(BaseApplication.getAppContext(), panelBeans);
        panelRecycler.setAdapter(adapter);
        adapter.setItemClickListener(new OnPanelItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Dispatches on the item's display name, so renaming an item in buildPanelItems
                // without changing the matching case here leaves its tap doing nothing. The image
                // and camera items need Config.getChatPermission; without it the presenter shows a
                // permission dialog tagged "Gallery" or "Camera". The two CDK checks are
                // opposites: posting is refused in a room whose fname contains "CDK求购", and buying
                // is allowed only there.
                switch (panelBeans.get(position).getName()) {
                    case "游戏":
                        openGamePage();
                        break;
                    case "抽奖":
                        openPostPage();
                        break;
                    case "图片":
                        if (Config.getChatPermission()) {
                            openGallery();
                        } else {
                            emotionPresenter.showPermissionDialog(getActivity(),
                                    "Gallery");
                        }
                        break;
                    case "帖子":
                        if (roomFname.contains("CDK求购")) {
                            showToast("CDK求购频道不允许发帖");
                        } else {
                            openDiscussPage();
                        }
                        break;
                    case "相机":
                        if (Config.getChatPermission()) {
                            openCamera();
                        } else {
                            emotionPresenter.showPermissionDialog(getActivity(),
                                    "Camera");
                        }
                        break;
                    case "求购":
                        if (roomFname.contains("CDK求购")) {
                            openCdkChooser();
                        } else {
                            showToast("抱歉, 只有CDK求购频道可以求购");
                        }
                        break;
                }
            }
        });


        // Gaining focus shows the soft keyboard and notifies inputFocusListener. Losing focus
        // hides the keyboard.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    logger.e("etContent.setOnFocusChangeListener");
                    inputEditText.requestFocus();
                    showKeyboard(BaseApplication.getAppContext(), inputEditText);
                    if (inputFocusListener != null) {
                        inputFocusListener.onInputFocus();
                    }
                } else {
                    hideKeyboard(BaseApplication.getAppContext(), inputEditText);
                }
            }
        });
        inputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.e("etContent.setOnClickListener");
                inputEditText.requestFocus();
                inputFocusListener.onInputFocus();
            }
        });

        // Watches the input to open the @-mention popup. beforeTextChanged stores the old length
        // so onTextChanged can tell deletions from insertions.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Editable editText = inputEditText.getText();
                if (editText == null) {
                    return;
                }
                lastTextLength = editText.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editText = inputEditText.getText();
                if (editText == null) {
                    return;
                }
                String inputKeyWord = editText.toString();
                // Removing the last "@" from the text closes and forgets any open mention popup.
                if (!inputKeyWord.contains("@")) { //如果一旦不存在@，就消失弹窗
                    if (mentionPopup != null) {
                        mentionPopup.dismiss();
                        mentionPopup = null;
                        mentionPopupView = null;
                    }
                    return;
                }
                // When the text got shorter, for example when part of a name is deleted, the popup
                // is not reopened.
                if (editText.length() < lastTextLength) { // 去除掉文字一半时，依然保持会员
                    return;
                }
                // The popup opens only when the last "@" is the final character. For example, with
                // "hi @" the index 3 equals length 4 minus 1, so it opens; with "hi @T" the index
                // 3 is not 4, so it does not. A new PopupWindow is built each time, and
                // showMentionPopup depends on mentionPopup and mentionPopupView being set here.
                int positionName = editText.toString().lastIndexOf("@");
                if (positionName == editText.toString().length() - 1) {
                    lastTextLength = 0;
                    userPeople.setUsers(users);
                    mentionPopupView = LayoutInflater.from(BaseApplication.getAppContext()).inflate(
                            R.layout.fragment_emotion_diage, null);
                    mentionPopup = new PopupWindow(mentionPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    showMentionPopup(); // 显示自定义弹窗
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send icon shows its pressed image whenever the text is non-empty.
                if (s.toString().length() > 0) {
                    sendButton.setImageResource(R.mipmap.icon_send_chat_press);
                } else {
                    sendButton.setImageResource(R.mipmap.icon_send_chat_normal);
                }
            }
        });

        // On release of the delete key, removes a whole "@name" that is still present when one of
        // the "@"-split pieces is contained in a mentioned user's name. For example, with "hi
        // @Tom" and Tom mentioned, the pieces are "hi " and "Tom"; "Tom" matches, so the text
        // becomes "hi " and the cursor moves to the end. It returns false so the key still gets
        // its default handling.
        inputEditText.setOnKeyListener(new View.OnKeyListener() {   //监听删除键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String context = inputEditText.getText().toString();
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    if (context.contains("@")) {
                        if (mentionedUsers == null || mentionedUsers.isEmpty()) {
                            return false;
                        }
                        String[] trueChange = context.split("@");
                        for (SimpleUser user : mentionedUsers) {
                            for (int i = 0; i < trueChange.length; i++) {
                                if (!TextUtils.isEmpty(trueChange[i]) && context.contains(user.getName())) {
                                    if (user.getName().contains(trueChange[i]) && context.contains(trueChange[i]) && context.length() > trueChange[i].length()) {
                                        String textWatcherString = context.replace("@" + user.getName(), "").toString();
                                        inputEditText.setText(textWatcherString);
                                        inputEditText.setSelection(textWatcherString.length());
                                        break;

                                    }
                                }

                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Mention picker popup and its inflated layout. onTextChanged creates them, showMentionPopup
     * fills them and onItemClick dismisses the popup.
     */
    private PopupWindow mentionPopup;
    private View mentionPopupView;

    /**
     * Fills the popup with the users in userPeople and shows it at the bottom of the input, at the
     * width of the emoji area. onUserRoleLoaded calls it again on the same popup after each
     * search, which is why the previous search watcher is removed before a new one is added;
     * otherwise one edit would fire several searches.
     */
    public void showMentionPopup() {
        TextView disDiag = mentionPopupView.findViewById(R.id.tv_diage_diss);
        mentionRecycler = mentionPopupView.findViewById(R.id.recy_list);
        mentionRecycler.setLayoutManager(new LinearLayoutManager(BaseApplication.getAppContext()));
        mentionAdapter = new EmotionMainFragmentAdapter(BaseApplication.getAppContext());
        mentionAdapter.setUsers(userPeople.getUsers());
        mentionAdapter.setListener(this);
        mentionRecycler.setAdapter(mentionAdapter);

        mentionSearchEdit = mentionPopupView.findViewById(R.id.ed_diage);
        mentionSearchEdit.requestFocus();

        if (mentionSearchWatcher != null) {
            mentionSearchEdit.removeTextChangedListener(mentionSearchWatcher);
        }

        mentionSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable trueName) {
                // A non-empty query has every "@" stripped and one put back in front before it
                // goes to queryUserRole, so typing "@to" or "to" both search "@to". The result
                // arrives in onUserRoleLoaded. An empty query restores the full users list without
                // a request.
                String editWord = mentionSearchEdit.getText().toString();
                logger.e(editWord);
                if (editWord != null) {
                    if (editWord.length() > 0) {
                        editWord = editWord.replaceAll("@", "");
                        logger.e(editWord);
                        emotionPresenter.queryUserRole("@" + editWord);
                    } else {
                        userPeople.setUsers(users);
                        mentionAdapter.setUsers(users);
                        mentionAdapter.notifyDataSetChanged();
                        mentionPopup.update();
                    }

                }
            }
        };
        mentionSearchEdit.addTextChangedListener(mentionSearchWatcher);

        mentionPopup.setWidth(includeEmotionView.getWidth());
        mentionPopup.setAnimationStyle(R.style.BottomDialog_Animation);
        mentionPopup.setFocusable(true);
        mentionPopup.setOutsideTouchable(true);
        mentionPopup.update();
        mentionPopup.showAtLocation(inputEditText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        disDiag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mentionPopup.dismiss();
            }
        });

    }

    /**
     * 设置内容区域View
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * 初始化表情面板内容
     */
    protected void initEmotionPanels() {
        initEmotionPages();
        List<EmotionItem> mItems = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == 0) {
                EmotionItem emotionItem = new EmotionItem();
                emotionItem.icon = getResources().getDrawable(R.mipmap.ic_emotion);
                emotionItem.name = "经典笑脸";
                emotionItem.selected = true;
                mItems.add(emotionItem);
            } else {
                EmotionItem emotionItem = new EmotionItem();
                emotionItem.icon = getResources().getDrawable(R.mipmap.ic_plus);
                emotionItem.name = "其他笑脸" + i;
                emotionItem.selected = false;
                mItems.add(emotionItem);
            }
        }

        //设置表情标签page的坐标
        currentPanelPosition = defaultPosition;
        EmotionPrefs.putInt(getActivity(), "CURRENT_POSITION_FLAG", currentPanelPosition);
        horizontalAdapter = new HorizontalRecyclerviewAdapter(getActivity(), mItems);
        horizontalRecycler.setHasFixedSize(true);
        horizontalRecycler.setAdapter(horizontalAdapter);
        horizontalRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        //监听表情分类标签回调
        horizontalAdapter.setOnEmotionClickListener(new HorizontalRecyclerviewAdapter.OnEmotionClickListener2() {
            @Override
            public void onEmotionClick(final View v, final int position, final List<EmotionItem> items) {

                //获取上一个标签点击位置
                int lastPosition = EmotionPrefs.getInt(getActivity(), "CURRENT_POSITION_FLAG", defaultPosition);
                //更改状态标志
                items.get(lastPosition).selected = false;
                currentPanelPosition = position;
                items.get(currentPanelPosition).selected = true;
                EmotionPrefs.putInt(getActivity(), "CURRENT_POSITION_FLAG", currentPanelPosition);
                //刷新
                horizontalAdapter.notifyItemChanged(lastPosition);
                horizontalAdapter.notifyItemChanged(currentPanelPosition);
                //切换表情内容界面
                emotionPager.setCurrentItem(position, false);
            }

            @Override
            public void onEmotionLongClick(View v, int position, List<EmotionItem> items) {

            }
        });
    }

    /**
     * 初始化表情页
     */
    private void initEmotionPages() {
        //经典笑脸页
        fragments.clear();
        EmotiomComplateFragment complateFragment = (EmotiomComplateFragment) FragmentFactory.getInstance().createComplateFragment(1);
        complateFragment.setEditText(inputEditText);
        if (!complateFragment.isAdded()) {
            fragments.add(complateFragment);
        }
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("name", roomName);
        FavFragment favFragment = (FavFragment) FavFragment.createFragment(FavFragment.class, bundle);
        if (!favFragment.isAdded()) {
            fragments.add(favFragment);
        }

        //绑定fragment
        NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getActivity().getSupportFragmentManager(), fragments);
        emotionPager.setAdapter(adapter);
    }


    /**
     * Handles send, join, and quote cancel. Tapping the quote banner also cancels the quote. Other
     * ids do nothing here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSend:
                sendMessage();
                break;
            case R.id.joinRoom:
                joinRoom();
                break;
            case R.id.imgQuoteCancel:
            case R.id.linQuote:
                quoteLayout.setVisibility(View.GONE);
                isQuoting = false;
                break;
            default:
                break;
        }
    }

    /**
     * -1 is Activity.RESULT_OK; any other result does nothing. Code 0 resolves the returned URI to
     * a file path. The camera code uploads the file whose path openCamera already stored in
     * imagePath. 8482 is the game page started by openGamePage, and its "gameData" extra is sent
     * as text. 17 is the image selector started by openGallery, and only its first selected path
     * is uploaded. Any exception shows a path-not-found toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            try {
                if (requestCode == 0) {
                    imagePath = RealPathFromUriUtil.getRealPathFromUri(getActivity(), data.getData());
                    uploadImage();
                } else if (requestCode == cameraRequestCode) {
                    if (data == null) {
                        try (InputStream in = getActivity().getContentResolver().openInputStream(imageUri)) {
                            BitmapFactory.decodeStream(in);
                        }
                    } else {
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        ContentResolver resolver = getActivity().getContentResolver();
                        Uri uri = data.getData();
                        if (uri == null) {
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(resolver, bitmap, null, null));
                        }
                        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                            BitmapFactory.decodeStream(in);
                        }
                    }
                    uploadImage();
                } else if (requestCode == 8482) {
                    String gameData = data.getStringExtra("gameData");
                    sendGameResult(gameData);
                } else if (requestCode == 17) {
                    if (data == null){
                        return;
                    }
                    ArrayList<String> drr = data.getStringArrayListExtra("select_result");
                    boolean isCameraImgae = data.getBooleanExtra("is_camera_image", false);
                    logger.e("是否是拍照图片："+isCameraImgae);
                    String iconUrl = "";
                    if (drr.size() > 0) {
                        iconUrl = drr.get(0);
                        imagePath = iconUrl;
                        logger.e(imagePath);
                        uploadImage();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("系统图片找不到路径");
            }

        } else {
            if (data == null) {
                return;
            }
        }

    }

    /**
     * 图片上传处理
     */
    private void uploadImage() {
        if (imagePath == null) {
            showToast("请选择图片上传");
            return;
        }
        if (Util.isFastDoubleClick()) {
            return;
        }

        if (imagePath.contains("gif")){
            showLoading();
            emotionPresenter.uploadImage(imagePath, roomId, "拟好");
        } else {
            // There is no separator between the prefix and the UUID, so this yields
            // ".../FentaVio/fentavio_chat_emotion<uuid>.jpg".
            String dirPath = Environment.getExternalStorageDirectory() + "/FentaVio/fentavio_chat_emotion" + UUID.randomUUID().toString() + ".jpg";
            com.heynchy.compress.a_2.a().a(imagePath, dirPath, new com.heynchy.compress.b.a_2() {
                @Override
                public void onCompressLubanSuccessed(String imgPath, Bitmap bitmap) {
                    showLoading();
                    emotionPresenter.uploadImage(imgPath, roomId, "拟好");
                }

                @Override
                public void onCompressLubanFailed(String imgPath, String msg) {
                    logger.e(msg+ "  "+imgPath);
                    showLoading();
                    emotionPresenter.uploadImage(imgPath, roomId, "拟好");
                }
            });
        }


    }

    //打开帖子发布页
    private void openPostPage() {
        // Opens the post page with the room id, name and fname, then closes any open panel or
        // keyboard.
        Intent intent = new Intent(getActivity(), CreateCDKPostActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("name", roomName);
        intent.putExtra("fname", roomFname);
        intent.putExtra("Entry_RoomInfo", "Square");
        startActivity(intent);

        hidePanels();
    }

    //打开游戏中心
    private void openGamePage() {
        Intent intent = new Intent(getActivity(), PanelGameActivity.class);
        startActivityForResult(intent, 8482);
        hidePanels();
    }

    //打开普通帖子发布页
    private void openDiscussPage() {
        Intent intent = new Intent(getActivity(), CreateDiscussActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("name", roomName);
        intent.putExtra("fname", roomFname);
        intent.putExtra("Entry_RoomInfo", "Square");
        startActivity(intent);

        hidePanels();
    }

    //打开CDK选择页
    private void openCdkChooser() {
        // Without a room id, nothing opens.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        Intent intent = new Intent(getActivity(), CDKChooseActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("type", "ROOM");
        startActivity(intent);

        hidePanels();
    }


    /**
     * If camera permission is missing, it requests storage and camera permission with code 1 and
     * does not open the camera, so the user has to tap again after granting. Otherwise it creates
     * a fresh uniquely named file in external storage, stores its path in imagePath for the later
     * upload, and has the camera write into it through a FileProvider URI whose authority is the
     * package name plus ".provider".
     */
    private void openCamera() {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        } else {
            Config.setChatPermission(true);
            //创建File对象，用于存储拍照后的文件
            File outputImage = new File(Environment.getExternalStorageDirectory(), "fentavio_image_chat" + UUID.randomUUID().toString() + ".jpg");
            imagePath = outputImage.toString();
            try {
                if (outputImage.exists()) {
                    outputImage.delete();
                }
                outputImage.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }

            imageUri = FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() + ".provider", outputImage);

            //启动相机程序
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, cameraRequestCode);
        }
    }

    /**
     * Adds the double-tap guard in front of openGallery for the onGalleryPicked callback.
     */
    private void requestGallery() {
        if (Util.isFastDoubleClick()) {
            return;
        }
        openGallery();
    }

    /**
     * With storage permission, it opens the image selector in single-pick mode with a camera
     * option, and onActivityResult handles code 17. Without it, it requests storage and camera
     * permission with code 18 and opens nothing.
     */
    public void openGallery() {
        if (ContextCompat.checkSelfPermission(BaseApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Config.setChatPermission(true);
            ImageSelector.preload(getActivity());
            ImageSelector.builder().useCamera(true).setSingle(true).setViewImage(true).start(this, 17);

        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 18);
        }

    }

    private ImageView sendButton;
    private RelativeLayout relJoinLayout;
    private LinearLayout joinHintLayout;


    private void joinRoom() {
        showLoading();
        emotionPresenter.joinChannel(Config.getChatUserId(), Config.getChatAuthToken(), roomId);
    }

    /**
     * Time of the last accepted send, in milliseconds. It is 0 at first, so the first send always
     * passes.
     */
    private long lastSendTime = 0;// 记录上次发送的时间

    /**
     * Returns false, with a toast, when less than 5 seconds have passed since the last accepted
     * send. For example, a send at 4000 ms after one at 1000 ms gives 3000, which is rejected, and
     * lastSendTime stays at 1000. A non-positive difference, as after a clock change, is allowed.
     */
    private boolean sendDoucleCkick() {
        long currentTime = System.currentTimeMillis();// 当前系统时间
        long diffTime = currentTime - lastSendTime;// 两次间隔
        if (diffTime > 0 && diffTime < 5 * 1000) {
            showToast("连续发送时间间隔不得低于5s");
            return false;
        }
        lastSendTime = currentTime;
        return true;
    }

    private void sendMessage() {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (!sendDoucleCkick()) {
            return;
        }
        String text = inputEditText.getText().toString();
        if (text.contains("@")) { //输入框包含@符号
            if (mentionedUsers == null || mentionedUsers.isEmpty()) {
                return;
            }
            String[] trueChange = text.split("@");
            for (SimpleUser user : mentionedUsers) {
                for (int i = 0; i < trueChange.length; i++) {
                    if (!TextUtils.isEmpty(trueChange[i])) {
                        if (trueChange[i].contains(user.getName())) {
                            text = text.replace("@" + user.getName(), " @" + user.getUsername());
                        }
                    }
                }
            }
        }
        if (text.isEmpty()) {
            return;
        }
        if (isAlternateSend) {
            emotionPresenter.editMessage(roomId, text, isQuoting, this.roomName, quoteMessage);
        } else {
            emotionPresenter.sendChannelMessage(roomId, text, isQuoting, this.roomName, quoteMessage);
        }


    }

    /** 引用: the banner shows the message's author and text, and the next send quotes it. */
    public void quote(MessageBean message) {
        quoteMessage = message;
        isQuoting = true;
        isAlternateSend = false;
        quoteNameView.setText(message.getU().getName());
        quoteContentView.setText(message.getMsg());
        quoteLayout.setVisibility(View.VISIBLE);
    }

    /** 编辑: the input takes one's own message's text, and the next send updates that message. */
    public void edit(MessageBean message) {
        quoteMessage = message;
        isAlternateSend = true;
        isQuoting = false;
        quoteLayout.setVisibility(View.GONE);
        inputEditText.setText(message.getMsg());
        inputEditText.setSelection(inputEditText.length());
    }

    /**
     * Sends the game page's returned string as a plain text message.
     */
    private void sendGameResult(String gameData) {
        emotionPresenter.sendTextMessage(roomId, gameData);
    }

    /**
     * On success it clears the quote, the input and the recorded mentions, then parses the
     * response message as JSON. A missing "result" object shows the muted toast. Any exception,
     * including one from parsing, is only logged.
     */
    @Override
    public void onMessageSent(ChatResultEntity result) {
        try {
            if (result.isSuccess()) {
                isQuoting = false;
                quoteLayout.setVisibility(View.GONE);
                inputEditText.setText(Config.EMPTY);

                if (mentionedUsers != null) {
                    mentionedUsers.clear();
                }

                JSONObject jsonObject = JSONObject.parseObject(result.getMessage());
                if (jsonObject.getJSONObject("result") == null) {
                    showToast("你已被禁言");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On success it leaves edit and quote mode and clears the input and recorded mentions, so the
     * next send is a new message.
     */
    @Override
    public void onMessageEdited(ChatResultEntity result) {
        if (result.isSuccess()) {
            isQuoting = false;
            isAlternateSend = false;
            quoteLayout.setVisibility(View.GONE);
            inputEditText.setText(Config.EMPTY);

            if (mentionedUsers != null) {
                mentionedUsers.clear();
            }
        }
    }

    /**
     * Swaps the join bar for the input layout after the presenter reports the join.
     */
    @Override
    public void onChannelJoined(ChatResultEntity result) {
        hideLoading();
        relJoinLayout.setVisibility(View.GONE);
        joinHintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageUploaded(ChannelUploadBean imageBean) {
        hideLoading();
        imageBean.isSuccess();
    }

    /**
     * pos indexes userPeople's list, which is the same list handed to the popup's adapter, so it
     * stays correct after a search replaces that list.
     */
    @Override
    public void onItemClick(View view, int pos) {
        logger.e("+++++" + userPeople.getUsers().get(pos).getName());
        mentionMember(userPeople.getUsers().get(pos));
        mentionPopup.dismiss();
    }

    /**
     * Search results replace the popup's list, and showMentionPopup rebuilds its adapter on the
     * same popup.
     */
    @Override
    public void onUserRoleLoaded(UserPeopleEntity userPeople) {
        this.userPeople.setUsers(userPeople.getUsers());
        showMentionPopup();

    }

    @Override
    public void onGalleryPicked() {
        requestGallery();
    }

    @Override
    public void onCameraPicked() {
        openCamera();
    }

    /**
     * Any presenter message also ends quote and edit mode, so the next send is a plain new
     * message.
     */
    @Override
    public void showMessage(String message) {
        isQuoting = false;
        isAlternateSend = false;
        showToast(message);
        hideLoading();
    }

    @Override
    public void showError(String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void onInputAction() {
        inputFocusListener.onInputFocus();
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as the focus-loss handler
     * and hidePanels do.
     */
    public void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);// 获取输入法管理器实例
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard(Context context, View view) {
        InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //取消所有面板
    public void hidePanels() {
        if (emotionLayout.isShown() || panelContainer.isShown()) {
            keyboardPanel.closeAllPanels();
        } else {
            hideKeyboard(BaseApplication.getAppContext(), inputEditText);
        }
    }

    /**
     * A role containing "admin" always clears the muted flag. The value is read only in
     * onCreateView and initViews, so a call made after the view is built does not change the
     * layout.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;

        if (!TextUtils.isEmpty(Config.getChartUserRole())) {
            if (Config.getChartUserRole().contains("admin")) {
                this.muted = false;
            }
        }
    }

    private StringBuilder messageBuilder;

    public void mentionUser(final MessageBean messageBean) {
        messageBuilder = new StringBuilder();
        String text = inputEditText.getText().toString();
        if (text.contains("@" + messageBean.getU().getName())) {
            return;
        }
        messageBuilder.append(text);
        messageBuilder.append("@").append(messageBean.getU().getName()).append(" ");
        if (mentionMap == null) {
            mentionMap = new HashMap<>();
        }
        if (mentionedUsers == null) {
            mentionedUsers = new ArrayList<>();
        }
        mentionedUsers.add(messageBean.getU());
        mentionMap.put(messageBean.getU().getName(), messageBean.getU().getUsername());
        inputEditText.setText(EmojiSpanHelper.replaceEmojiWithFixedImages(1, getActivity(), 26,
                messageBuilder.toString()));
        inputEditText.setSelection(messageBuilder.toString().length());

    }

    public void mentionMember(UserPeopleEntity.UsersBean member) {
        messageBuilder = new StringBuilder();
        String text = inputEditText.getText().toString();
        if (text.contains("@" + member.getName())) {
            return;
        }
        messageBuilder.append(text);
        messageBuilder.append(member.getName()).append(" ");
        if (mentionMap == null) {
            mentionMap = new HashMap<>();
        }
        if (mentionedUsers == null) {
            mentionedUsers = new ArrayList<>();
        }
        SimpleUser simpleUser = new SimpleUser();
        simpleUser.setName(member.getName());
        simpleUser.setUsername(member.getUsername());
        mentionedUsers.add(simpleUser);
        mentionMap.put(member.getName(), member.getUsername());
        inputEditText.setText(EmojiSpanHelper.replaceEmojiWithFixedImages(1, getActivity(), 26,
                messageBuilder.toString()));
        inputEditText.setSelection(messageBuilder.toString().length());
    }

    private HashMap<String, String> mentionMap;
    /**
     * Users mentioned in the current draft. mentionUser and mentionMember add to it, sendMessage
     * and the delete-key listener read it, and a successful send or edit clears it.
     */
    private List<SimpleUser> mentionedUsers;
    /**
     * Text length before the latest change, set in beforeTextChanged and compared in
     * onTextChanged.
     */
    private int lastTextLength = 0;

    public void showInputBar() {
        relJoinLayout.setVisibility(View.GONE);
        joinHintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the join bar with the join-to-take-part prompt in place of the input layout.
     */
    public void showJoinHint() {
        relJoinLayout.setVisibility(View.VISIBLE);
        joinHintLayout.setVisibility(View.GONE);
        noWordView.setText("入群后即可参与互动");
    }
}
