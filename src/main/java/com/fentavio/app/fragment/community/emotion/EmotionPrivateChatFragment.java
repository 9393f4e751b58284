/*
 * Provides the message input bar of a chat room: an EditText with emoji pages, a four-column
 * extras grid whose cells open the gallery, the camera or a game screen, and quote and mention
 * state that travels with each message. onCreateView builds emotionPresenter first, then initViews
 * wires the views and the extras grid. When isMuted is false, a KeyboardPanelHelper switches the
 * emoji and extras panels against the soft keyboard. Typed text leaves through sendMessage to the
 * presenter's sendMessage or editMessage, chosen by isAltSend. Picked or captured images return
 * through onActivityResult into uploadSelectedImage, and the presenter's results clear the quote
 * flags and the text field.
 */
package com.fentavio.app.fragment.community.emotion;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.adapter.HorizontalRecyclerviewAdapter;
import com.fentavio.app.activity.chat.emotion.adapter.NoHorizontalScrollerVPAdapter;
import com.fentavio.app.activity.chat.emotion.item.EmotionItem;
import com.fentavio.app.activity.chat.emotion.map.DisplayUtil;
import com.fentavio.app.activity.chat.emotion.map.EmotionInputHelper;
import com.fentavio.app.activity.chat.emotion.map.EmotionPrefs;
import com.fentavio.app.activity.chat.emotion.map.FragmentFactory;
import com.fentavio.app.activity.chat.emotion.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.fentavio.app.activity.chat.emotion.fragment.complate.EmotiomComplateFragment;
import com.fentavio.app.activity.chat.emotion.fragment.fav.FavFragment;
import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionFragment;
import com.fentavio.app.activity.chat.panel.keyboard.KeyboardPanelHelper;
import com.fentavio.app.activity.chat.panel.game.PanelGameActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChannelUploadBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.entity.chatentity.PanelBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.RealPathFromUriUtil;
import com.fentavio.app.util.Util;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Chat input bar for a room: a text field with emoji pages, an extras panel (gallery, camera,
 * game), and quote and mention state. Messages and uploads go out through emotionPresenter, and the
 * results come back through the EmotionView callbacks.
 */
public class EmotionPrivateChatFragment extends EmotionFragment implements View.OnClickListener, KeyboardPanelHelper.PanelListener, EmotionView {
    private LinearLayout emotionLayout;
    private LinearLayout allLayout;
    private ImageView emotionButton;
    private LinearLayout inputLayout;
    private ImageView addButton;
    private RelativeLayout quoteLayout;
    private ImageView quoteCancelButton;

    /**
     * The included emoji view, hidden by initViews when isMuted is true.
     */
    private View emotionView;

    private EditText inputEditText;
    private ImageView sendButton;

    private RelativeLayout joinLayout;
    private TextView noWordText;
    private TextView joinRoomButton;
    private TextView quoteNameText;
    private TextView quoteContentText;

    private NoHorizontalScrollerViewPager emotionPager;
    private RecyclerView horizontalRecycler;
    //面板
    private View panelView;
    /**
     * The value is read only when onCreateView builds the keyboard helper, where it becomes the
     * locked view, so it must be set before the view is created.
     */
    public void setPanelView(View panelView) {
        this.panelView = panelView;
    }

    private GalleryPanelAdapter panelAdapter;
    private RecyclerView panelRecycler;
    private List<PanelBean> panelList;

    private HorizontalRecyclerviewAdapter horizontalAdapter;

    /**
     * Built in onCreateView and set back to null in onDestroyView, so each new view hierarchy gets
     * a helper bound to its own layouts.
     */
    private KeyboardPanelHelper keyboardManager;
    private EmotionPresenter emotionPresenter;

    private EmotionListener emotionListener;
    public void setEmotionListener(EmotionListener listener) {
        this.emotionListener = listener;
    }
    /**
     * Nothing shown assigns this, so it keeps false; when true, initViews shows the join layout
     * and onCreateView skips the keyboard helper and the emoji tabs.
     */
    private boolean isMuted;
    /**
     * Index of the selected emoji tab, mirrored into EmotionPrefs under CURRENT_POSITION_FLAG so
     * the tab click handler can find and clear the previous selection.
     */
    private int currentTab=0;

    /**
     * Rebuilt by initPagerAdapter: index 0 is the emoji grid page and index 1 the favourites page,
     * and tab positions map one to one onto these indexes.
     */
    List<Fragment> pageFragments=new ArrayList<>();// 主页的各个分页页面
    //聊天参数
    private String imagePath;
    /**
     * FileProvider Uri handed to the camera as its output target, and read back when the camera
     * result arrives with no Intent.
     */
    private Uri cameraImageUri;

    /**
     * When true, sendMessage calls editMessage instead of sendMessage; onEditSuccess and onError
     * reset it to false.
     */
    private boolean isAltSend = false;
    private boolean isQuoted = false;
    /**
     * Rebuilt on each insertMention call from the current field text.
     */
    private StringBuilder mentionBuilder;

    /**
     * Passed with every send or edit together with isQuoted.
     */
    private MessageBean quoteMessage;
    private String roomId, targetName, friendName;
    private BottomSheetDialog bottomSheet = null;

    /**
     * Request codes told apart in onActivityResult; the game screen uses its own literal code,
     * 8482.
     */
    private final int GALLERY_REQUEST = 0;
    private final int CAMERA_REQUEST = 3;

    private LogUtil logger = LogUtil.getInstance();

    /**
     * Shared factory for createPresenter and onCreateView so a subclass can supply another
     * presenter; as written, each call returns a new instance, so the object from createPresenter
     * and the one stored in emotionPresenter are separate.
     */
    protected EmotionPresenter newEmotionPresenter(){
        return new EmotionPresenter(this);
    }
    @Override
    protected RxLifecycleBase createPresenter() {
        return newEmotionPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before initViews, which reads the panel list from emotionPresenter.
        emotionPresenter=newEmotionPresenter();
        View view = inflater.inflate(R.layout.fragment_emotion, container, false);

        // arguments carries roomId, name and fname; Bundle.getString returns null for a missing
        // key, and those nulls are then passed on to the presenter and the favourites page.
        this.roomId = arguments.getString("roomId");
        this.targetName = arguments.getString("name");
        this.friendName = arguments.getString("fname");

        initViews(view);

        if(!this.isMuted){
            // A helper is built for each new view, and its callback is bound to this instance
            // below.
            if (keyboardManager == null) {
                keyboardManager = new KeyboardPanelHelper(getActivity()).copy()
                        //绑定表情
                        .setEmotionLayout(emotionLayout)
                        //绑定表情面板
                        .setPanelLayout(allLayout)
                        .setLockedView(panelView)
                        .bindEditText(inputEditText)
                        //绑定表情开关按钮
                        .bindEmotionButton(emotionButton)
                        //绑定显示面板按钮
                        .bindPanelButton(addButton)
                        .setupWindow();
            }
            keyboardManager.setCallback(this);
            initEmotionTabs();
            new EmotionInputHelper().attachContext(BaseApplication.getInstance()).bindEditText(inputEditText);
            // Hides the join layout and shows the input row.
            showInputLayout();
        }

        return view;

    }

    @Override
    public void onDestroyView() {
        // Dropping the helper forces onCreateView to build a new one; without this the null check
        // would keep a helper bound to the destroyed views.
        super.onDestroyView();
        keyboardManager = null;
    }
    /**
     * Looks up the views, routes clicks to this fragment's onClick, applies the muted visibility
     * and builds the extras grid from emotionPresenter.getPanelList(), so emotionPresenter must
     * already be set.
     */
    protected void  initViews(View view){

        emotionPager= (NoHorizontalScrollerViewPager) view.findViewById(R.id.vp_emotionview_layout);
        horizontalRecycler= (RecyclerView) view.findViewById(R.id.recyclerview_horizontal);
        emotionView = view.findViewById(R.id.include_emotion_view);

        emotionLayout = view.findViewById(R.id.ll_emotion_layout);
        allLayout = view.findViewById(R.id.ll_all_layout);
        inputEditText =  view.findViewById(R.id.et_content);
        emotionButton = view.findViewById(R.id.imgEmotion);
        emotionButton.setOnClickListener(this);

        sendButton = view.findViewById(R.id.imgSend);
        sendButton.setOnClickListener(this);

        joinLayout =  view.findViewById(R.id.relJoin);
        noWordText =  view.findViewById(R.id.noWord);
        joinRoomButton =  view.findViewById(R.id.joinRoom);
        joinRoomButton.setOnClickListener(this);
        quoteCancelButton =  view.findViewById(R.id.imgQuoteCancel);
        quoteCancelButton.setOnClickListener(this);
        quoteLayout =  view.findViewById(R.id.linQuote);
        quoteLayout.setOnClickListener(this);

        quoteNameText =  view.findViewById(R.id.tv_quote_name);
        quoteContentText =  view.findViewById(R.id.tv_quote_content);


        inputLayout = (LinearLayout) view.findViewById(R.id.group_input_layout);
        addButton = (ImageView) view.findViewById(R.id.imgAdd);
        addButton.setOnClickListener(this);

        // Muted shows the join layout with its notice and hides the join button and the emoji
        // view; unmuted does the reverse, and showInputLayout later hides the join layout again.
        joinLayout.setVisibility(isMuted ? View.VISIBLE : View.GONE);
        noWordText.setText(isMuted ? "你不能在此频道发言" : "");
        joinRoomButton.setVisibility(isMuted ? View.GONE : View.VISIBLE);
        emotionView.setVisibility(isMuted ? View.GONE : View.VISIBLE);

        panelRecycler =  view.findViewById(R.id.recyclerview_all);
        // Four columns, matching the quarter-width cells sized in createItemViewHolder.
        GridLayoutManager grid = new GridLayoutManager(BaseApplication.getInstance(), 4);
        panelRecycler.setLayoutManager(grid);
        panelList = emotionPresenter.getPanelList();
        panelAdapter = new GalleryPanelAdapter(BaseApplication.getInstance(), panelList);
        panelRecycler.setAdapter(panelAdapter);

        panelAdapter.setItemClickListener(new PanelClickListener() {
            @Override
            public void onPanelSelected(int position) {
                // Positions follow the order of emotionPresenter.getPanelList(), so reordering that list
                // changes which action each cell starts. Any other position, including -1 from
                // getAdapterPosition, does nothing.
                switch (position) {
                    case 0:
                        openGallery();
                        break;
                    case 1:
                        openCamera();
                        break;

                    case 2:
                        openGamePanel();
                        break;
                    default:
                        break;
                }
            }
        });
        // Gaining focus shows the keyboard and notifies emotionListener when one is set; losing
        // focus hides the keyboard.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    inputEditText.requestFocus();
                    showKeyboard(BaseApplication.getInstance(), inputEditText);

                    if (emotionListener != null)
                        emotionListener.onInputFocused();
                }
                else {
                    hideKeyboard(BaseApplication.getInstance(), inputEditText);
                }
            }
        });
        //判断焦点
        inputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //聚焦
                inputEditText.requestFocus();
                // The keyboard is shown only when the helper reports it hidden, so a tap while it
                // is already up just refocuses and notifies.
                if (!keyboardManager.isKeyboardShown()) {
                    //弹出键盘
                    showKeyboard(BaseApplication.getInstance(), inputEditText);

                }
                emotionListener.onInputFocused();
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Any character, whitespace included, turns the send icon to its pressed image,
                // even though sendMessage trims and drops whitespace-only text.
                if (editable.toString().length() > 0) {
                    sendButton.setImageResource(R.mipmap.icon_send_chat_press);
                } else {
                    sendButton.setImageResource(R.mipmap.icon_send_chat_normal);
                }


            }
        });

    }

    //初始化顶部导航与内容
    protected void initEmotionTabs(){
        initPagerAdapter();//为分页 数据表情滑动布局设置adpter
        List<EmotionItem> emotionItemList=new ArrayList<>();

        // With the two pages from initPagerAdapter this yields an ic_emotion tab at 0 and an
        // ic_plus tab at 1 whose name ends in 1.
        for (int i = 0; i < pageFragments.size(); i++) {
            if (i == 0) {
                EmotionItem emotionItem=new EmotionItem();
                emotionItem.icon=getResources().getDrawable(R.mipmap.ic_emotion);
                emotionItem.name="经典笑脸";
                emotionItem.selected=true;
                emotionItemList.add(emotionItem);
            } else {
                EmotionItem emotionItem=new EmotionItem();
                emotionItem.icon=getResources().getDrawable(R.mipmap.ic_plus);
                emotionItem.name="其他笑脸"+i;
                emotionItem.selected=false;
                emotionItemList.add(emotionItem);
            }
        }
        currentTab = 0;
        EmotionPrefs.putInt(getActivity(), "CURRENT_POSITION_FLAG", currentTab);
        horizontalAdapter=new HorizontalRecyclerviewAdapter(getActivity(), emotionItemList);
        horizontalRecycler.setHasFixedSize(true);
        horizontalRecycler.setAdapter( horizontalAdapter);
        GridLayoutManager grid = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        horizontalRecycler.setLayoutManager(grid);
        horizontalAdapter.setOnEmotionClickListener(new HorizontalRecyclerviewAdapter.OnEmotionClickListener2() {
            @Override
            public void onEmotionClick(View view, int position,List<EmotionItem> emotionItems) {
                // The previous index comes from EmotionPrefs, not from currentTab; for example,
                // clicking tab 1 while tab 0 is selected clears item 0, selects item 1, stores 1,
                // redraws both rows and jumps the pager to page 1 without animation.
                int formerPosition = EmotionPrefs.getInt(getActivity(), "CURRENT_POSITION_FLAG", 0);
                emotionItems.get(formerPosition).selected=false;
                currentTab = position;
                emotionItems.get(currentTab).selected=true;
                EmotionPrefs.putInt(getActivity(), "CURRENT_POSITION_FLAG", currentTab);
                horizontalAdapter.notifyItemChanged(formerPosition);
                horizontalAdapter.notifyItemChanged(currentTab);
                emotionPager.setCurrentItem(position, false);
            }

            @Override
            public void onEmotionLongClick(View view, int position,List<EmotionItem> emotionItems) {

            }
        });

    }
    /**
     * Clearing first keeps repeated calls from stacking duplicate pages behind the tabs.
     */
    private void initPagerAdapter() {
        pageFragments.clear();
        EmotiomComplateFragment complateFragment = (EmotiomComplateFragment) FragmentFactory.getInstance().createComplateFragment(1);
        // EditText引用传递到表情fragment当中
        complateFragment.setEditText(inputEditText);
        pageFragments.add(complateFragment);

        // The favourites page receives the room id and name under the same keys this fragment
        // reads from its own arguments.
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("name", targetName);

        FavFragment favFragment = (FavFragment) FavFragment.createFragment(FavFragment.class, bundle);
        pageFragments.add(favFragment);


        // The pages are managed by the activity's support fragment manager.
        NoHorizontalScrollerVPAdapter mAdapter = new NoHorizontalScrollerVPAdapter(getActivity().getSupportFragmentManager(), pageFragments);
        emotionPager.setAdapter(mAdapter);
    }
        @Override
    public void onClick(View view) {

        // Tapping either the cancel icon or the quote bar itself clears the quote; send and join
        // go to their own handlers, and other ids do nothing.
        switch (view.getId()) {
            case R.id.imgQuoteCancel:
            case R.id.linQuote:
                quoteLayout.setVisibility(View.GONE);
                isQuoted = false;
                break;
            case R.id.imgSend:
                this.sendMessage();
                break;
            case R.id.joinRoom:
                this.handleJoinRoom();
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == GALLERY_REQUEST) {
                    // The picked content Uri is turned into a filesystem path before upload; a
                    // null data Intent throws here and ends in the catch with the toast.
                    this.imagePath = RealPathFromUriUtil.getRealPathFromUri(this.getActivity(), data.getData());
                    this.uploadSelectedImage();
                } else if (requestCode == CAMERA_REQUEST) {
                    // uploadSelectedImage below uploads imagePath, the file openCamera created
                    // before the capture, whichever branch runs here.
                    Bitmap bitmap;
                    // A null Intent is the usual result when EXTRA_OUTPUT was given, so the image
                    // is read from cameraImageUri.
                    if (data == null) {
                        try (InputStream in = getActivity().getContentResolver().openInputStream(this.cameraImageUri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    } else {
                        // With an Intent, the thumbnail in the data extra is used to get a Uri,
                        // inserting it into MediaStore when the Intent carries none, and the
                        // bitmap is decoded again from that Uri.
                        bitmap = (Bitmap) data.getExtras().get("data");
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        Uri imagePath;
                        if (data.getData() != null)
                            imagePath = data.getData();
                        else {
                            imagePath = Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null));
                        }
                        try (InputStream in = getActivity().getContentResolver().openInputStream(imagePath)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                    this.uploadSelectedImage();
                } else if (requestCode == 8482) {
                    // The game screen returns its payload in the gameData extra, which is sent as
                    // a plain text message.
                    this.sendGameData(data.getStringExtra("gameData"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                this.showToast("系统图片找不到路径");
            }
        } else if (data == null) {
            return;
        }
    }

        private void handleJoinRoom(){
        }
    /**
     * Ignores rapid repeats via Util.isFastDoubleClick and toasts when no path is set. A path
     * containing gif anywhere, for example a folder named gif, is uploaded unchanged; other paths
     * first go through the library call below. Loading is shown before each upload and hidden in
     * onUploadSuccess or onError.
     */
    private void uploadSelectedImage() {
        if (this.imagePath != null) {
            if (Util.isFastDoubleClick())
                return;
            if (this.imagePath.contains("gif")) {
                this.showLoading();
                this.emotionPresenter.uploadImage(this.imagePath, this.roomId, "拟好");
            } else {
                // No separator sits between the prefix and the UUID, so the target is the storage
                // root plus fentavio_chat_emotion, the UUID and .jpg.
                String tempPath = Environment.getExternalStorageDirectory() + "/fentavio_chat_emotion" + UUID.randomUUID().toString() + ".jpg";
                //添加压缩开始
                com.heynchy.compress.a_2.a().a(this.imagePath, tempPath, new com.heynchy.compress.b.a_2() {
                    @Override
                    public void onCompressLubanSuccessed(String path, Bitmap bitmap) {
                        // Both callbacks upload whatever path they receive, so the failure branch
                        // still sends an image after logging the error.
                        showLoading();
                        emotionPresenter.uploadImage(path, roomId, "拟好");
                    }

                    @Override
                    public void onCompressLubanFailed(String path, String errorMsg) {
                        logger.e(errorMsg + "  " + path);
                        showLoading();
                        emotionPresenter.uploadImage(path, roomId, "拟好");
                    }

                });

            }
        } else {
            showToast("请选择图片上传");
        }
    }
        /**
         * 8482 is the request code matched in onActivityResult; open panels or the keyboard are
         * hidden as the game screen starts.
         */
        private void openGamePanel() {
            Intent intent = new Intent(getActivity(), PanelGameActivity.class);
            startActivityForResult(intent, 8482);
            hidePanels();
        }
        /**
         * Permission state is compared with 0, the PERMISSION_GRANTED value. Without camera
         * permission it requests camera and storage and returns without launching, so the user
         * must tap again. Otherwise it creates a fresh empty file, records its path and shares it
         * through the provider authority packageName plus .provider.
         */
        private void openCamera() {
            if (Util.isFastDoubleClick())
                return;
            if (ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.CAMERA) != 0)
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            else {
                File file = new File(Environment.getExternalStorageDirectory(),
                        "fentavio_image_chat" + UUID.randomUUID().toString() + ".jpg");
                this.imagePath = file.toString();
                try {
                    if (file.exists())
                        file.delete();

                    file.createNewFile();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                this.cameraImageUri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".provider", file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, this.cameraImageUri);
                this.startActivityForResult(intent, CAMERA_REQUEST);
            }
        }

        /**
         * Same flow as openCamera but checks only storage permission; an exception while starting
         * the picker, such as no app handling image GET_CONTENT, is printed and nothing else
         * happens.
         */
        private void openGallery() {
            if (Util.isFastDoubleClick())
                return;
            if (ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0)
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            else {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    this.startActivityForResult(intent, GALLERY_REQUEST);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Time of the last send attempt that passed the interval check; starting at 0 lets the
         * first send through.
         */
        private long lastSendTime =0;

    private void sendMessage() {
        if (Util.isFastDoubleClick())
            return;

        long currentTime =System.currentTimeMillis();
        long intervalTime =currentTime - lastSendTime;
        // Example: after an attempt at 10,000 ms, one at 13,000 ms gives an interval of 3,000 and
        // is refused without moving lastSendTime, so one at 15,000 ms passes. The stamp is taken
        // before the empty check, so an empty attempt still starts a new 5 s window.
        if (intervalTime > 0 && intervalTime < 5000){
           showToast("连续发送时间间隔不得低于5s");
           return;
        }
        lastSendTime = currentTime;

        String messageContent = this.inputEditText.getText().toString().trim();
        if (messageContent.isEmpty())
            return;
        if (this.isAltSend)
            this.emotionPresenter.editMessage(this.roomId, messageContent, this.isQuoted, this.targetName, this.quoteMessage);
        else
            this.emotionPresenter.sendMessage(this.roomId, messageContent, this.isQuoted, this.targetName, this.quoteMessage);
    }

    private void sendGameData(String data) {
        this.emotionPresenter.sendTextMessage(roomId, data);
    }

    /**
     * SHOW_FORCED asks the input method to show even when the request is not from an explicit user
     * action.
     */
    public void showKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * When either panel is on screen the helper closes them; otherwise only the keyboard is
     * hidden.
     */
    public void hidePanels() {
        if ((this.emotionLayout != null && this.emotionLayout.isShown()) || (this.allLayout != null && this.allLayout.isShown()))
            keyboardManager.closeAllPanels();
        else
            hideKeyboard(BaseApplication.getInstance(), this.inputEditText);
    }

    /**
     * Appends the user's name after an at sign plus two spaces to the current text, unless that
     * mention is already present. For example, hi with user bob becomes hi@bob followed by two
     * spaces.
     */
    public void insertMention(MessageBean messageType) {
        this.mentionBuilder = new StringBuilder();
        String originText = inputEditText.getText().toString();
        if (originText.contains("@" + messageType.getU().getUsername()))
            return;
        this.mentionBuilder.append(originText);
        this.mentionBuilder.append("@" + messageType.getU().getUsername() + "  ");
        this.inputEditText.setText(this.mentionBuilder.toString());
    }

    public void showInputLayout() {
        joinLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSendSuccess(ChatResultEntity message) {
        if (message.isSuccess()) {
            this.isQuoted = false;
            this.quoteLayout.setVisibility(View.GONE);
            this.inputEditText.setText(Config.EMPTY);
        }
    }

    @Override
    public void onEditSuccess(ChatResultEntity message) {
        if (message.isSuccess()) {
            this.isQuoted = false;
            this.isAltSend = false;
            this.quoteLayout.setVisibility(View.GONE);
            this.inputEditText.setText(Config.EMPTY);
        }
    }

    @Override
    public void onUploadSuccess(ChannelUploadBean channelUploadBean) {
        // Loading shown by uploadSelectedImage is hidden here or in onError.
        this.hideLoading();
        channelUploadBean.isSuccess();
    }

    @Override
    public void onError(String s) {
        this.isQuoted = false;
        this.isAltSend = false;
        this.showToast(s);
        this.hideLoading();
    }

    @Override
    public void onInputAction() {
        emotionListener.onInputFocused();
    }

    /**
     * Implemented by the host to learn when the input field is tapped or focused.
     */
    public interface EmotionListener {
        void onInputFocused();
    }

    /**
     * Receives the index of the tapped extras cell in the panel list.
     */
    public interface PanelClickListener {
        void onPanelSelected(int position);
    }

    /**
     * 选择面板拓展根图片布局
     */
    class GalleryPanelAdapter extends RecyclerView.Adapter {

        /**
         * Holds the same list object passed to the constructor, so getItemCount and bindItem read
         * its current contents.
         */
        private List<PanelBean> panels;
        private Context context;
        private LayoutInflater inflater;

        /**
         * Set in initViews before any cell can be tapped.
         */
        private PanelClickListener itemClickListener;

        public void setItemClickListener(PanelClickListener listener) {
            itemClickListener = listener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Filled in by createItemViewHolder rather than in the constructor.
             */
            ImageView icon;
            TextView titleText;
            LinearLayout tabLayout;
            LinearLayout itemLayout;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        public GalleryPanelAdapter(Context context, List<PanelBean> panels) {
            this.inflater = LayoutInflater.from(context);
            this.panels = panels;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return panels.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_chat_panel_layout, parent, false);
            final ViewHolder holder = new ViewHolder(v);
            holder.icon = (ImageView) v.findViewById(R.id.item_pic);
            holder.titleText = (TextView) v.findViewById(R.id.name);
            holder.tabLayout = (LinearLayout) v.findViewById(R.id.tab);
            holder.itemLayout = (LinearLayout) v.findViewById(R.id.item_layout);
            // 每行四格，减去80像素边距后均分
            int w = (DisplayUtil.getScreenWidth(getActivity()) - 80) / 4;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            holder.itemLayout.setLayoutParams(params);
            holder.tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects the holder's current
                    // binding rather than the position at creation.
                    itemClickListener.onPanelSelected(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        public void bindItem(ViewHolder holder, int position) {
            // The icon is a drawable resource id from PanelBean, and the title is its name.
            PanelBean bean = panels.get(position);
            holder.icon.setImageResource(bean.getImage());
            holder.titleText.setText(bean.getName());
        }

    }
}
