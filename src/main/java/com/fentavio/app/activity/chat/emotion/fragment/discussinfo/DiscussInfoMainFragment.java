/*
 * Provides the reply bar of a discussion screen: a text field, a send button, an add-image button,
 * a checkbox, and an emotion panel that takes the place of the soft keyboard. When the view is
 * created it reads the room and discussion ids from the arguments and asks the presenter whether
 * the user belongs to them, and the callbacks store the answers in the pending and joined flags.
 * Sending text or an image goes through the presenter, with a room or channel join first when a
 * flag is false. Successful results are rebuilt as DiscussMessageBean objects and handed to the
 * MessageListener set by the host. The nested KeyboardHelper, tied to a PostDetailActivity, sizes
 * the emotion panel to the measured keyboard height and briefly freezes a chosen view's height
 * while panel and keyboard swap.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discussinfo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.adapter.HorizontalRecyclerviewAdapter;
import com.fentavio.app.activity.chat.emotion.adapter.NoHorizontalScrollerVPAdapter;
import com.fentavio.app.activity.chat.emotion.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.fentavio.app.activity.chat.emotion.map.FragmentFactory;
import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionFragment;
import com.fentavio.app.activity.chat.emotion.item.EmotionItem;
import com.fentavio.app.activity.chat.post.detail.PostDetailActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.Attachment;
import com.fentavio.app.entity.chatentity.CharErrorEntity;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.DiscussUploadBean;
import com.fentavio.app.entity.chatentity.SimpleUser;
import com.fentavio.app.entity.discuss.DiscussMessageBean;
import com.fentavio.app.plugin.imageselector.utils.ImageSelector;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.RealPathFromUriUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.device.DeviceUtil;
import com.fentavio.app.widget.magnet.StatusBarHeightUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The fragment is the presenter's DiscussInfoView, so the result of every room, send and upload
 * call arrives on one of the callbacks below. The host must call setMessageListener before an
 * upload succeeds, because onImageUploaded calls the listener without checking it.
 */
public class DiscussInfoMainFragment extends EmotionFragment implements View.OnClickListener, DiscussInfoView {

    private EditText inputEdit;
    private CheckBox checkbox;
    private ImageView emotionButton;
    private ImageView sendButton;
    private ImageView addButton;
    private View emotionView;
    private LinearLayout emotionLayout;
    private RecyclerView horizontalRecycler;
    private HorizontalRecyclerviewAdapter horizontalAdapter;
    private NoHorizontalScrollerViewPager emotionPager;
    private KeyboardHelper keyboardHelper;
    private DiscussInfoPresenter discussInfoPresenter;
    /**
     * Filled from the fragment arguments in onViewCreated. roomId goes to the membership check and
     * the channel join. discussId goes to the membership check, the room join, sends and uploads.
     */
    private String roomId, discussId, roomName, fromName;

    /**
     * Receives rebuilt messages: showMessage after a text send and showImg after an image upload.
     */
    private MessageListener messageListener;

    /**
     * Presenter creation goes through newPresenter, so a subclass can change the presenter type in
     * one place. onViewCreated calls newPresenter again to get discussInfoPresenter.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected DiscussInfoPresenter newPresenter() {
        return new DiscussInfoPresenter(this);
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public interface MessageListener {

        void showMessage(DiscussMessageBean message);

        void showImg(DiscussMessageBean message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_discussinfo_board, container, false);

        initViews(view);

        // The helper is built once per view and released in onDestroyView. The host
        // activity must be a PostDetailActivity, or the cast throws.
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper((PostDetailActivity) getActivity())
                    .setEmotionPanel(emotionLayout)
                    .setFocusView(emotionView)
                    .bindEditText(inputEdit)
                    .bindToggleButton(emotionButton)
                    .build();
        }

        // Must follow initViews, since it uses inputEdit, horizontalRecycler and emotionPager.
        initEmotionList();

        new EmotionInserter().withContext(BaseApplication.getContext()).bindEditText(inputEdit);

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // discussInfoPresenter is its own instance, separate from the one returned by createPresenter, and
        // every room and send call here goes through it.
        discussInfoPresenter = newPresenter();
        Bundle bundle = getArguments();
        // getArguments must be non-null. An absent key leaves its field null, and that null is
        // passed on to the presenter calls.
        roomId = bundle.getString("roomId");
        discussId = bundle.getString("discussId");
        roomName = bundle.getString("name");
        fromName = bundle.getString("fname");
        // Starts the membership check. Its callbacks set pending and joined, which onClick reads
        // on every send.
        enterRoom();
    }

    protected void initViews(View view) {

        inputEdit = view.findViewById(R.id.et_content);
        emotionButton = view.findViewById(R.id.imgEmotion);
        addButton = view.findViewById(R.id.imgAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddImageClicked();
            }
        });
        emotionButton.setOnClickListener(this);
        emotionLayout = view.findViewById(R.id.ll_emotion_layout);
        horizontalRecycler = view.findViewById(R.id.recyclerview_horizontal);
        emotionPager = view.findViewById(R.id.vp_emotionview_layout);
        sendButton = view.findViewById(R.id.imgSend);
        sendButton.setOnClickListener(this);
        // The checkbox id comes from another package's resource class. Its checked state goes with
        // each text send and is reset when a send or upload result arrives.
        checkbox = view.findViewById(com.sfyc.ctpv.R.id.checkbox);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgSend) {

            // Taps that Util.isFastDoubleClick flags are ignored before any text is read.
            if (Util.isFastDoubleClick()) return;

            message = Config.EMPTY;
            // The trimmed text is kept in the message field because onJoinChannelSuccess sends it
            // later, once the channel join completes.
            message = inputEdit.getText().toString().trim();

            if (TextUtils.isEmpty(message)) {
                showToast("回复内容不能为空");
                return;
            }
            // The limit counts the chars of the trimmed text: 500 characters pass and 501 are
            // refused with a toast.
            if (message.length() > 500) {
                showToast("回复内容不能超过500字");
                return;
            }
            // The spinner is hidden by showError or, 500 ms after the result, by onMessageSent.
            showLoading();
            // When pending is false, a room join is started first. Then, when joined is false, the
            // channel join runs and its success callback sends the message; when joined is true,
            // the message is sent at once. Example: pending false and joined true send joinRoom
            // and sendMessage from the same tap.
            if (!pending) joinDiscuss();
            if (!joined) loadRoomInfo();
            else {
                discussInfoPresenter.sendMessage(discussId, message, checkbox.isChecked());
            }
        }
    }

    private String message;

    @Override
    public void showError(String errorMessage) {
        hideLoading();
        showToast(errorMessage);
    }


    /**
     * Rebuilds the upload response field by field as a DiscussMessageBean, the type the listener
     * takes. A success whose message is null shows a toast and keeps the input text. A result that
     * is not a success only hides loading and clears the checkbox.
     */
    @Override
    public void onImageUploaded(DiscussUploadBean obj) {
        hideLoading();
        checkbox.setChecked(false);
        if (obj.isSuccess()) {
            if (obj.getMessage() == null) {
                showToast("你已被该频道拉黑");
                return;
            }
            inputEdit.setText(Config.EMPTY);

            DiscussUploadBean.MessageBean incomeMessage = obj.getMessage();
            DiscussMessageBean resultEntity = new DiscussMessageBean();
            resultEntity.set_id(incomeMessage.get_id());
            resultEntity.setRid(incomeMessage.getRid());
            resultEntity.setTs(incomeMessage.getTs());
            resultEntity.setMsg(incomeMessage.getMsg());

            // getFile and getU must be non-null here, since each field is read from them directly.
            DiscussMessageBean.File file = new DiscussMessageBean.File();
            file.set_id(incomeMessage.getFile().get_id());
            file.setName(incomeMessage.getFile().getName());
            file.setType(incomeMessage.getFile().getType());

            resultEntity.setFile(file);

            SimpleUser simpleUser = new SimpleUser();
            simpleUser.set_id(incomeMessage.getU().get_id());
            simpleUser.setName(incomeMessage.getU().getName());
            simpleUser.setUsername(incomeMessage.getU().getUsername());
            simpleUser.setUsername_color(incomeMessage.getU().getUsername_color());

            resultEntity.setU(simpleUser);
            List<Attachment> list = new ArrayList<>();

            // Attachments are copied one by one in server order. An empty list from the server
            // gives an empty list here, not null.
            for (int i = 0; i < incomeMessage.getAttachments().size(); i++) {
                Attachment attachment = new Attachment();
                attachment.setTitle(incomeMessage.getAttachments().get(i).getTitle());
                attachment.setType(incomeMessage.getAttachments().get(i).getType());
                attachment.setTitle_link(incomeMessage.getAttachments().get(i).getTitle_link());
                attachment.setTitle_link_download(incomeMessage.getAttachments().get(i).isTitle_link_download());
                attachment.setImage_url(incomeMessage.getAttachments().get(i).getImage_url());
                attachment.setImage_type(incomeMessage.getAttachments().get(i).getImage_type());
                attachment.setImage_size(incomeMessage.getAttachments().get(i).getImage_size());
                attachment.setImage_preview(incomeMessage.getAttachments().get(i).getImage_preview());
                attachment.setDescription(incomeMessage.getAttachments().get(i).getDescription());
                list.add(attachment);
            }

            resultEntity.setAttachments(list);
            messageListener.showImg(resultEntity);

            // Closes whichever is open, the emotion panel or the keyboard.
            hideEmotionPanel();
        }
    }

    @Override
    public void onMessageSent(ChatResultEntity obj) {
        LogUtil.getInstance().e(obj.toString());
        checkbox.setChecked(false);
        // The loading view is hidden 500 ms later through a Handler on the calling thread's
        // looper, whatever the outcome.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 500);
        if (obj.isSuccess()) {

            // The input is cleared as soon as the result is a success, before the payload is
            // checked, so a blocked result still empties the field.
            inputEdit.setText(Config.EMPTY);
            if (obj.getMessage() == null) {
                showToast("你已被该频道拉黑");
                return;
            }
            // The message is a JSON string. An "error" object means the send was refused;
            // otherwise a "result" object holds the stored message.
            JSONObject jsonObject = JSONObject.parseObject(obj.getMessage());
            JSONObject jsonError = jsonObject.getJSONObject("error");
            if (jsonError != null) {
                CharErrorEntity.ErrorDTO entity = JSONObject.parseObject(jsonError.toJSONString(), CharErrorEntity.ErrorDTO.class);
                // A toast appears only when the reason contains this phrase. Other errors are
                // silent here.
                if (entity.getReason().contains("you must join this room")) {
                    showToast("你已被该频道拉黑");
                }
            } else {
                JSONObject json_result = jsonObject.getJSONObject("result");
                if (json_result == null) {
                    showToast("你已被该频道拉黑");
                } else {
                    DiscussMessageBean bean = JSONObject.parseObject(json_result.toJSONString(), DiscussMessageBean.class);
                    // The panel or keyboard is closed before the listener shows the new message.
                    hideEmotionPanel();
                    if (messageListener != null) {
                        messageListener.showMessage(bean);
                    } else {
                        logger.e("listener object is null");
                    }
                }
            }
        }
    }

    /**
     * Both flags start false. pending is set by the membership check and the room join callbacks,
     * and joined by the membership check and the channel join. onClick reads both on every send.
     */
    private boolean pending, joined;


    //先检查用户加入结果
    private void enterRoom() {
        // Sends the stored chat user id and token with both ids. The answer arrives through
        // onPeerInRoom, onUserNotInRoom, onUserInRoom and onPeerNotInRoom.
        discussInfoPresenter.checkRoomMembers(Config.getChatUserId(), Config.getChatAuthToken(), roomId, discussId);
    }

    @Override
    public void onPeerInRoom(ChatResultEntity entity) {
        // Each of these four callbacks only flips one flag; none of them sends anything.
        pending = true;
    }

    @Override
    public void onUserNotInRoom() {
        pending = false;
    }

    @Override
    public void onUserInRoom(ChatResultEntity entity) {
        joined = true;
    }

    @Override
    public void onPeerNotInRoom() {
        joined = false;
    }

    private void joinDiscuss() {
        // Uses discussId. Success sets pending and failure clears it, and neither sends the
        // message.
        discussInfoPresenter.joinRoom(Config.getChatUserId(), Config.getChatAuthToken(), discussId);
    }

    private void loadRoomInfo() {
        // Uses roomId. On success, onJoinChannelSuccess sends the stored message.
        discussInfoPresenter.joinChannel(Config.getChatUserId(), Config.getChatAuthToken(), roomId);
    }

    @Override
    public void onJoinRoomSuccess(ChatResultEntity entity) {
        pending = true;
    }

    @Override
    public void onJoinRoomFailed(String errorMessage) {
        pending = false;
    }

    @Override
    public void onJoinChannelSuccess(ChatResultEntity entity) {
        logger.e("该频道第一次发言，加入频道");
        joined = true;
        // Sends the text saved by the last send tap. The checkbox state is read now, not at tap
        // time.
        discussInfoPresenter.sendMessage(discussId, message, checkbox.isChecked());
    }

    /**
     * Held as a field, so the single emotion page fragment is created once and reused when the
     * view is recreated.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private LogUtil logger = LogUtil.getInstance();


    /**
     * 设置锁定高度的View
     */
    public void setEmotionView(View view) {
        // This view becomes the helper's locked view, so it must be set before onCreateView builds
        // the helper; otherwise lockedView stays null and height locking is skipped. Its layout
        // params must be LinearLayout.LayoutParams, or lockInputHeight's cast throws.
        this.emotionView = view;
    }


    /**
     * 初始化emotionPager表情页面的内容
     */
    protected void initEmotionList() {
        // The pager is filled first because the tab list is sized from fragments.
        initEmotionPager();

        List<EmotionItem> emotionSets = new ArrayList<>();
        // Only index 0 adds a tab, so the strip holds one entry, marked selected, for the one page
        // fragment.
        for (int i = 0; i < fragments.size(); i++) {
            if (i == 0) {
                EmotionItem item = new EmotionItem();
                item.icon = getResources().getDrawable(R.mipmap.ic_emotion);
                item.name = "经典笑脸";
                item.selected = true;
                emotionSets.add(item);
            }
        }

        horizontalAdapter = new HorizontalRecyclerviewAdapter(getActivity(), emotionSets);
        horizontalRecycler.setHasFixedSize(true);
        horizontalRecycler.setAdapter(horizontalAdapter);
        // A one-row grid laid out horizontally, so the tabs run in a single strip.
        horizontalRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));

        horizontalAdapter.setOnEmotionClickListener(new HorizontalRecyclerviewAdapter.OnEmotionClickListener2() {
            @Override
            public void onEmotionClick(View view, int position, List<EmotionItem> data) {
                // Marks the first entry selected whatever position was tapped, then jumps the
                // pager to that position without animation.
                data.get(0).selected = true;
                emotionPager.setCurrentItem(position, false);
            }

            @Override
            public void onEmotionLongClick(View view, int position, List<EmotionItem> data) {

            }
        });
    }


    /**
     * emotionPager表情页面的内容
     */
    private void initEmotionPager() {
        // The guard keeps a single page fragment across repeated calls.
        if (fragments.isEmpty()) {
            fragments.add(FragmentFactory.getInstance().createDiscussInfoFragment(1));
        }
        // The factory result must be a DiscussInfoEmotionFragment or this cast throws. The
        // fragment is handed inputEdit.
        DiscussInfoEmotionFragment emotionFragment = (DiscussInfoEmotionFragment) fragments.get(0);
        emotionFragment.setInputEditText(inputEdit);

        // The adapter uses the activity's fragment manager, not this fragment's child manager.
        NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getActivity().getSupportFragmentManager(), fragments);
        emotionPager.setAdapter(adapter);
    }


    /**
     * When the panel is visible, only the panel is hidden and the keyboard is not reopened;
     * otherwise the soft keyboard is hidden. keyboardHelper must be non-null whenever the panel is
     * shown.
     */
    public void hideEmotionPanel() {
        if (emotionLayout != null && emotionLayout.isShown()) {
            keyboardHelper.hideEmotionPanelOnly();
        } else {
            hideKeyboard(BaseApplication.getContext(), inputEdit);
        }
    }

    public void hideKeyboard(Context context, View view) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (getActivity() == null) return;
        // The passed view is overwritten with the activity's focused view. When nothing has focus,
        // no hide call is made.
        view = getActivity().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Request code compared in onActivityResult for a gallery result. It is distinct from the
     * camera code 3 and from 17.
     */
    private final int galleryRequestCode = 0;

    private void onAddImageClicked() {
        if (Util.isFastDoubleClick()) return;
        // pickImageWithPermissions sets this flag once storage access is granted. While it is
        // false, the presenter shows a dialog, and its confirmation comes back through
        // onConfirmPermission.
        if (Config.getChatPermission()) openImagePicker();
        else discussInfoPresenter.showPermissionDialog(getActivity());
    }

    @Override
    public void onConfirmPermission() {
        openImagePicker();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. For the two-permission request in
        // pickImageWithPermissions, storage decides and the camera result is ignored.
        if (requestCode == REQ_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        }
    }


    public void openImagePicker() {
        try {
            // The channel name is read from the manifest meta-data. A NameNotFoundException falls
            // back to the default request path.
            ApplicationInfo appInfo = getActivity().getPackageManager().
                    getApplicationInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo == null) {
                requestStoragePermissionAndPick(); // 默认权限请求
                return;
            }
            // metaData must hold this key. Only the value "hu" takes the path that also records
            // the grant in Config.
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            // "hu" 渠道单独处理
            if (channel.equals("hu")) {
                pickImageWithPermissions(); // 跳转图片选择（内部处理权限）
            } else {
                // 其他渠道：默认权限请求
                requestStoragePermissionAndPick();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            requestStoragePermissionAndPick();
        }
    }


    /**
     * 默认权限申请逻辑
     */
    private void requestStoragePermissionAndPick() {
        // 1. 适配Android 11+的存储管理权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 检查是否有管理存储权限
            if (Environment.isExternalStorageManager()) {
                // 已有权限，打开图片选择器
                ImageSelector.init(getActivity());
                // Single-image selection with camera and preview. The result returns to this
                // fragment's onActivityResult under REQ_IMAGE_SELECTOR.
                ImageSelector.builder().useCamera(true).setSingle(true).canPreview(true).start(this, REQ_IMAGE_SELECTOR);
            } else {
                // 跳转到设置页面申请权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                // This branch does not start the picker. A later tap on add, once access is
                // granted, takes the branch above.
                startActivity(intent);
            }
        }
        // 2. 其余版本使用传统存储权限
        else {
            // 检查是否已授予存储权限
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // 已有权限，打开图片选择器
                ImageSelector.init(getActivity());
                // Below API 30 the legacy write permission controls the picker. The permission
                // request below answers in onRequestPermissionsResult under REQ_PERMISSION.
                ImageSelector.builder().useCamera(true).setSingle(true).canPreview(true).start(this, REQ_IMAGE_SELECTOR);
            } else {
                // 申请存储权限
                requestPermissions(
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        REQ_PERMISSION);
            }
        }
    }

    /**
     * Unlike the default path, this checks only the legacy write permission on every API level. On
     * a grant it stores the flag in Config, so later taps on add skip the dialog.
     */
    private void pickImageWithPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // 已有权限，打开图片选择器
            Config.setChatPermission(true);
            ImageSelector.init(getActivity());
            ImageSelector.builder().useCamera(true).setSingle(true).canPreview(true).start(this, REQ_IMAGE_SELECTOR);
        } else {
            // 申请存储和相机权限
            requestPermissions(
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    },
                    REQ_PERMISSION);
        }
    }


    /**
     * 17 and 18 separate ImageSelector results and permission results from the other request
     * codes.
     */
    private static final int REQ_IMAGE_SELECTOR = 17;
    private static final int REQ_PERMISSION = 18;
    private final int cameraRequestCode = 3;
    /**
     * Read when a camera result comes back with no Intent.
     */
    private Uri imageUri;

    /**
     * Set by each pick branch and read by uploadSelectedImage. It keeps the last path, so an
     * upload with no new pick reuses it.
     */
    private String filePath;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result is dropped.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == galleryRequestCode) {
                    // 从相册选择图片
                    filePath = RealPathFromUriUtil.getRealPathFromUri(getActivity(), data.getData());
                    uploadSelectedImage();
                } else if (requestCode == cameraRequestCode) {
                    Bitmap bitmap;
                    // With no Intent, the bitmap is decoded from imageUri. With one, the "data"
                    // extra is taken, and when no Uri comes back the bitmap is inserted into
                    // MediaStore to get one, then decoded again from that Uri.
                    if (data == null) {
                        try (InputStream in = getActivity().getContentResolver().openInputStream(imageUri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    } else {
                        bitmap = (Bitmap) data.getExtras().get("data");
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        final Uri uri;
                        if (data.getData() != null) {
                            uri = data.getData();
                        } else {
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null));
                        }
                        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                    uploadSelectedImage();
                } else if (requestCode == REQ_IMAGE_SELECTOR) {
                    if (data != null) {
                        // ImageSelector returns paths under "select_result". With single selection
                        // only the first path is uploaded, and an empty list does nothing.
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        final boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
                        logger.e("是否是拍照图片：" + isCameraImage);
                        if (pathList.size() > 0) {
                            filePath = pathList.get(0);
                            logger.e(filePath);
                            uploadSelectedImage();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in the three branches shows the same generic toast.
                showToast("系统图片找不到路径");
            }
        } else if (data == null) {
            return;
        }
    }

    /**
     * Paths containing "gif" anywhere, even in a folder name, are uploaded unchanged. Other paths
     * are passed to the call below with a .jpg target first.
     */
    private void uploadSelectedImage() {
        if (filePath != null) {
            if (Util.isFastDoubleClick()) return;
            // The trimmed input text travels with the image as its content.
            String content = inputEdit.getText().toString().trim();
            if (filePath.contains("gif")) {
                showLoading();
                logger.e("gif");
                discussInfoPresenter
                        .uploadImage(filePath, discussId, content);
            } else {
                // A random UUID keeps each target name unique, for example fentavio_chat_emotion
                // plus a UUID plus .jpg in the FentaVio folder of the external storage root.
                final String targetPath = Environment.getExternalStorageDirectory() + "/FentaVio/fentavio_chat_emotion" + UUID.randomUUID().toString() + ".jpg";
                com.heynchy.compress.a_2.a()
                        .a(filePath,
                                targetPath,
                                new com.heynchy.compress.b.a_2() {
                                    @Override
                                    public void onCompressLubanSuccessed(String outFileAbsolutePath, Bitmap outBitmap) {
                                        // The success callback uploads the output path it
                                        // receives.
                                        showLoading();
                                        discussInfoPresenter
                                                .uploadImage(outFileAbsolutePath, discussId, content);
                                    }

                                    @Override
                                    public void onCompressLubanFailed(String originFilePath, String e) {
                                        logger.e(e + "  " + originFilePath);
                                        // The failure callback uploads the original file instead,
                                        // so an upload still happens.
                                        showLoading();
                                        discussInfoPresenter
                                                .uploadImage(originFilePath, discussId, content);
                                    }
                                });
            }
        } else {
            showToast("请选择图片上传");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The panel reference is cleared only when the panel was visible. release then clears
        // input-method references to the activity, and nulling the helper makes the next
        // onCreateView build a new one.
        if (emotionLayout != null && emotionLayout.isShown()) {
            emotionLayout = null;
        }
        if (keyboardHelper != null) {
            keyboardHelper.release();
            keyboardHelper = null;
        }
    }

    /**
     * Links one emotion panel, one optional locked view and one EditText in one activity. The
     * setters return this so they can be chained. build must come after bindEditText, because
     * hideKeyboard reads the EditText's window token.
     */
    static class KeyboardHelper {

        private WeakReference<PostDetailActivity> activityRef = null;

        /**
         * Holds the activity strongly from the constructor on; the weak reference is read only in
         * the constructor.
         */
        private Activity hostActivity;

        private InputMethodManager inputMethodManager;

        private View emotionView, lockedView;

        private EditText editText;

        private LogUtil logger = LogUtil.getInstance();

        public KeyboardHelper(PostDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
            // When the activity is gone, hostActivity and inputMethodManager stay null, and later
            // calls that use them throw.
            if (activityRef.get() != null) {
                hostActivity = activityRef.get();
                inputMethodManager = (InputMethodManager) activityRef.get().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        }

        /**
         * 锁定高度的View
         */
        public KeyboardHelper setFocusView(View lockedView) {
            this.lockedView = lockedView;
            return this;
        }

        public KeyboardHelper bindEditText(EditText editText) {
            this.editText = editText;
            // Focus moves to the EditText as soon as it is bound.
            this.editText.requestFocus();
            this.editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On finger lift while the panel is open, the locked view is frozen, the panel
                    // closes and the keyboard is requested. Because unlockInputHeight adds its own
                    // 200 ms, the weight comes back about 400 ms after the touch.
                    if (event.getAction() == MotionEvent.ACTION_UP && emotionView.isShown()) {
                        lockInputHeight();
                        hideEmotionPanel(true);
                        KeyboardHelper.this.editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                unlockInputHeight();
                            }
                        }, 200L);
                    }
                    // Returning false lets the EditText handle the touch as usual.
                    return false;
                }
            });
            return this;
        }

        public KeyboardHelper bindToggleButton(View button) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three cases: panel open means close it and bring the keyboard up; keyboard
                    // closed means open the panel directly; keyboard open means lock the height,
                    // swap to the panel, then unlock.
                    if (emotionView.isShown()) {
                        lockInputHeight();
                        hideEmotionPanel(true);
                        unlockInputHeight();
                    } else {
                        //若隐藏了虚拟键盘，直接弹出表情区域
                        if (!isKeyboardShown()) {
                            // With the keyboard closed there is nothing to swap, so no lock is
                            // taken.
                            showEmotionPanel();
                        } else {
                            lockInputHeight();
                            showEmotionPanel();
                            unlockInputHeight();
                        }
                    }
                }
            });
            return this;
        }

        public KeyboardHelper setEmotionPanel(View emotionLayout) {
            this.emotionView = emotionLayout;
            return this;
        }

        public KeyboardHelper build() {
            // ADJUST_RESIZE shrinks the window for the keyboard, which is what the visible-frame
            // measurement in getKeyboardHeight reads. STATE_ALWAYS_HIDDEN keeps the keyboard
            // closed on entry.
            hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            hideKeyboard();
            return this;
        }

        private void showEmotionPanel() {
            // Readings of 200 px or less count as no keyboard, and the saved height is used
            // instead. Example: 0 px measured with nothing saved gives a 630 px panel.
            int softInputHeight = getKeyboardHeight();
            if (softInputHeight <= 200) {
                logger.e("softInputHeight <= 200");
                softInputHeight = getSavedSoftInputHeight();
            }
            // The keyboard is hidden before the panel is resized and shown.
            hideKeyboard();
            logger.e(">>>当前表情布局高度：" + softInputHeight);
            // The height is written into the existing params, and setVisibility then lays the
            // panel out at that size.
            emotionView.getLayoutParams().height = softInputHeight;
            emotionView.setVisibility(View.VISIBLE);
        }

        /**
         * Does nothing when the panel is not shown. Passing true gives focus back to the EditText
         * and opens the keyboard.
         */
        public void hideEmotionPanel(boolean showKeyboard) {
            if (emotionView.isShown()) {
                emotionView.setVisibility(View.GONE);
                if (showKeyboard) {
                    showKeyboard();
                }
            }
        }

        public void hideEmotionPanelOnly() {
            if (emotionView.isShown()) {
                emotionView.setVisibility(View.GONE);
            }
        }

        private void lockInputHeight() {
            if (lockedView == null) return;
            // Fixing the current pixel height with weight 0 stops the LinearLayout from resizing
            // this view while keyboard and panel trade places.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lockedView.getLayoutParams();
            logger.e("当前view锁定高度:" + lockedView.getHeight());
            params.height = lockedView.getHeight();
            params.weight = 0.0F;
        }

        private void unlockInputHeight() {
            // The weight is restored after 200 ms rather than at once. The height field keeps the
            // locked value.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lockedView == null) return;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lockedView.getLayoutParams();
                    params.weight = 1.0F;
                }
            }, 200L);
        }

        private void showKeyboard() {
            editText.requestFocus();
            // showSoftInput is posted so it runs after the focus request has been handled.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(editText, 0);
                }
            });
        }

        private void hideKeyboard() {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

        public boolean isKeyboardShown() {
            // The cut is 135 px, lower than the 200 px cut in showEmotionPanel. A reading of 150
            // counts as shown here, yet showEmotionPanel still falls back to the saved height for
            // it.
            return getKeyboardHeight() > 135;
        }

        public int getKeyboardHeight() {
            // The keyboard height is the root view height minus the visible frame height minus the
            // status bar. Example: root 2400 with frame top 80 and bottom 1400 gives visible 1320
            // and difference 1080; minus an 80 px status bar that is 1000 px.
            Rect r = new Rect();
            hostActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = hostActivity.getWindow().getDecorView().getRootView().getHeight();
            logger.e("screenHeight:" + screenHeight);
            logger.e("r.bottom:" + r.bottom);
            logger.e("r.top:" + r.top);
            int heightDifference = screenHeight - (r.bottom - r.top);
            logger.e("heightDiff:" + (screenHeight - (r.bottom - r.top)));
            int statusBarHeight = 0;//状态栏的高度
            // The status bar height is read from a platform dimension through reflection. If any
            // step throws, the public resource lookup is used instead.
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                // The field holds a resource id, which getDimensionPixelSize turns into pixels.
                statusBarHeight = hostActivity.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
                statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(hostActivity);
            }
            logger.e("statusBarHeight:" + statusBarHeight);

            int currentHeight = heightDifference - statusBarHeight;
            //如果是华为手机做一下适配
            if (DeviceUtil.isHuaWei() && !DeviceUtil.isHWFullScreen(BaseApplication.getContext())) {
                // On devices that DeviceUtil.isHuaWei accepts and that are not full screen, the
                // virtual bar height is subtracted as well.
                currentHeight -= DeviceUtil.getVirtualBarHeight(BaseApplication.getContext());
            }
            LogUtil.getInstance().e("keyboard height(单位像素) = " + currentHeight);
            return currentHeight;
        }

        /**
         * A saved value from Config is parsed as an int. An empty or unparsable value gives 630.
         */
        public int getSavedSoftInputHeight() {
            try {
                if (TextUtils.isEmpty(Config.getSoftInputHeight())) {
                    return 630;
                }
                return Integer.parseInt(Config.getSoftInputHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 630;
        }

        public void release() {
            // Only input-method references are cleared; views and listeners stay attached.
            clearInputMethodFocus(hostActivity);
        }

        /**
         * 清理InputMethodManager持有的View对象引用，避免Context泄露
         */
        public void clearInputMethodFocus(final Context context) {
            if (context == null) return;
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager == null) return;

            // The fields are checked in turn, and one that holds a View from this context is set
            // to null. A View from any other context ends the loop, leaving later fields
            // unchanged. A field that is not found or not readable prints its error, and the loop
            // goes on.
            String[] fieldNames = {"mCurRootView", "mServedView", "mNextServedView"};
            for (String fName : fieldNames) {
                try {
                    Field field = inputMethodManager.getClass().getDeclaredField(fName);
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object obj_get = field.get(inputMethodManager);
                    if (obj_get != null && obj_get instanceof View) {
                        View v_get = (View) obj_get;
                        if (v_get.getContext() == context) {
                            // 被InputMethodManager持有引用的context是想要目标销毁的
                            field.set(inputMethodManager, null);
                        } else {
                            // 被InputMethodManager持有引用的context不是想要目标销毁的,不作处理
                            break;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
