/*
 * Runs the screen for writing a discussion post: a title field, a body field, an emoji panel,
 * photo attachment and a draft picker. Photo picks go through the image selector, a compression
 * step and a size check before the presenter uploads them; each successful upload is stored and,
 * on send, appended to the body as an img tag after a "$$" marker. The pendingImages counter rises
 * when a pick is handed off and falls on the outcomes that end it, so that, together with
 * uploadedImages, it caps attachments at six. The presenter reports back through the DiscussView
 * callbacks, and a created post closes the activity.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discuss;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.activity.chat.draft.DraftActivity;
import com.fentavio.app.activity.chat.emotion.adapter.HorizontalRecyclerviewAdapter;
import com.fentavio.app.activity.chat.emotion.adapter.NoHorizontalScrollerVPAdapter;
import com.fentavio.app.activity.chat.emotion.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionFragment;
import com.fentavio.app.activity.chat.emotion.map.FragmentFactory;
import com.fentavio.app.activity.chat.emotion.item.EmotionItem;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.DiscussBean;
import com.fentavio.app.entity.chatentity.DiscussImgResult;
import com.fentavio.app.entity.chatentity.UserPeopleEntity;
import com.fentavio.app.plugin.imageselector.utils.ImageSelector;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DiscussMainFragment
        extends EmotionFragment
        implements View.OnClickListener, DiscussView {

    private ImageView photoButton;
    private ImageView emotionButton;
    private LinearLayout emotionLayout;

    private RecyclerView tabRecycler;
    private HorizontalRecyclerviewAdapter tabAdapter;
    private NoHorizontalScrollerViewPager emotionPager;
    private TextView sendButton;
    private TextView draftButton;

    private EditText titleEdit;
    private EditText contentEdit;

    /**
     * Server records for uploaded images, in upload order; send uses each one's URL and id.
     */
    private List<DiscussImgResult.DataDTO> uploadedImages;
    /**
     * Picks handed to compression or upload whose outcome has not yet been reported; every
     * decrement is guarded so the count never goes below zero.
     */
    private int pendingImages;

    private View emotionPanel;

    private EmotionKeyboardHelper keyboardBuilder;

    /**
     * Pages of the emoji pager; filled by initEmotionPager and cleared in onDestroyView so a
     * rebuilt view doesn't add a second page on top of the old one.
     */
    List<Fragment> fragments = new ArrayList<>();

    public interface ImageAddListener {
        void onImageAdded(DiscussImgResult image);
    }

    private String roomId;
    /**
     * When true, the send button only shows a toast; set from the "roomRo" argument, which
     * defaults to false when absent.
     */
    private boolean readOnly;
    private LogUtil log = LogUtil.getInstance();

    private DiscussPresenter discussPresenter;
    /**
     * Optional hook told about each successful upload; nothing is called when it is null.
     */
    private ImageAddListener imageListener;

    private UserPeopleEntity userPeople = new UserPeopleEntity();
    private List<UserPeopleEntity.UsersBean> users = new ArrayList<>();

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected DiscussPresenter newPresenter() {
        return new DiscussPresenter(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_discuss_board, container, false);

        initViews(rootView);

        // The keyboard helper is built once per view and dropped in onDestroyView. initViews must
        // run first so that the panel and button it binds have been found.
        if (keyboardBuilder == null) {
            keyboardBuilder = new EmotionKeyboardHelper(getActivity())
                    .attach()
                    .setEmotionPanel(emotionLayout)
                    .setContentView(emotionPanel)
                    .bindEditText(titleEdit)
                    .bindEditText(contentEdit)
                    .bindEmotionButton(emotionButton)
                    .initWindow();
        }
        // Runs after initViews because the pager's emoji fragment is handed titleEdit and
        // contentEdit, which must already be found.
        initEmotionTabs();
        new EmotionInserter();
        // Binds both fields on the shared inserter so taps in the emoji grid land in this screen's
        // fields.
        EmotionInserter emotionInserter = EmotionInserter.getInstance(BaseApplication.getContext());
        emotionInserter.bindTitleEdit(titleEdit);
        emotionInserter.bindContentEdit(contentEdit);

        return rootView;
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        discussPresenter = newPresenter();
        // The space the post is created in, also passed to the draft screen; a missing key gives
        // null.
        roomId = arguments.getString("roomId");
        readOnly = arguments.getBoolean("roomRo");
        // Holds only images that uploaded successfully. Its size, with pending picks, enforces the
        // six-image limit.
        uploadedImages = new ArrayList<>();
    }


    protected void initViews(View rootView) {
        titleEdit = (EditText) rootView.findViewById(R.id.titleContent);
        contentEdit = (EditText) rootView.findViewById(R.id.et_content);
        photoButton = (ImageView) rootView.findViewById(R.id.imgPhoto);
        photoButton.setOnClickListener(this);
        emotionButton = (ImageView) rootView.findViewById(R.id.imgEmotion);
        emotionButton.setOnClickListener(this);

        emotionLayout = (LinearLayout) rootView.findViewById(R.id.ll_emotion_layout);
        tabRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview_horizontal);
        emotionPager = (NoHorizontalScrollerViewPager) rootView.findViewById(R.id.vp_emotionview_layout);

        sendButton = (TextView) rootView.findViewById(R.id.tvSend);
        sendButton.setOnClickListener(this);
        draftButton = (TextView) rootView.findViewById(R.id.tvDraft);
        draftButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPhoto: {
                pickPhoto();
                break;
            }
            case R.id.tvSend: {
                // The read-only check comes before the double-click guard, so a blocked user sees
                // the toast on every tap.
                if (readOnly) {
                    showToast("楼主设置不能发言回复");
                    return;
                }
                // Both fields are trimmed before the emptiness and length checks, so
                // whitespace-only input counts as empty and surrounding spaces are not counted.
                String title = titleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                if (Util.isFastDoubleClick()) {
                    return;
                }
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                    showToast("输入标题或正文不为空");
                } else if (title.length() > 30) {
                    showToast("输入标题字数不超过30");
                } else if (content.length() > 10000) {
                    showToast("输入正文字数不超过10000");
                } else {
                    // The length check ran on the text alone and the image markup is added
                    // afterwards, so the sent body can exceed 10000. For body "hi" with one image
                    // of URL a and id 1 it becomes "hi$$<img src="a" data-file-id="1">".
                    if (uploadedImages.size() > 0) {
                        content = content + "$$";
                        for (DiscussImgResult.DataDTO image : uploadedImages) {
                            content = content + "<img src=\"" + image.getUrl() + "\" data-file-id=\"" + image.get_id() + "\">";
                        }
                    }
                    // Loading is shown before the request; onPostCreated hides it and closes the
                    // activity.
                    showLoading();
                    discussPresenter.createPost(roomId, title, content);
                }
                break;
            }
            case R.id.tvDraft: {
                // Request code 19 routes the draft screen's result to the title and body fields in
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), DraftActivity.class).putExtra("roomId", roomId), 19);
                break;
            }
        }
    }

    public void pickPhoto() {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Counts images already uploaded and picks that are still compressing or uploading.
        if (uploadedImages.size() + pendingImages < 6) {
            // With four uploaded and two still pending, 4 + 2 = 6 is not below 6, so the toast is
            // shown instead.
            openImageSelector();
        } else {
            showToast("最多上传6张图片");
        }
    }

    //打开图片选择器
    public void openImageSelector() {

        // Only the write-storage permission gates the selector; without it a request with code 18
        // is made, and onRequestPermissionsResult reopens the selector once it is granted.
        int permissionCheck = ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            ImageSelector.preload(getActivity());
            // Single pick with camera and crop enabled; the result comes back under request code
            // 17.
            ImageSelector
                    .builder()
                    .useCamera(true)
                    .setSingle(true)
                    .setCrop(true)
                    .start(this, 17);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                    18);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, matching the single permission requested.
        if (requestCode == 18 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openImageSelector();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log.e("数据");
        log.e(data != null);
        log.e(data != null);
        switch (requestCode) {
            case 17:
                if (data != null) {
                    // The selector returns its paths under "select_result"; only the first is used
                    // since single mode is set.
                    ArrayList<String> result = data.getStringArrayListExtra("select_result");
                    boolean isRaw = data.getBooleanExtra("is_camera_image", false);
                    log.e("是否是拍照图片：" + isRaw);
                    if (result.size() > 0) {
                        String path = result.get(0);
                        // Target path for the processed copy, made unique per pick by a random
                        // UUID.
                        String errorPath = Environment.getExternalStorageDirectory() + "/FentaVio/fentavio_chat_discuss" + UUID.randomUUID().toString() + ".png";
                        // Counted as pending before the asynchronous work starts, so pickPhoto's
                        // limit already includes this pick.
                        pendingImages++;
                        // Both the success and the failure callback pass their path on to
                        // uploadImage, so the pick is settled there or in the upload callbacks
                        // either way.
                        com.heynchy.compress.a_2.a().a(path, errorPath, new com.heynchy.compress.b.a_2() {
                            @Override
                            public void onCompressLubanSuccessed(
                                    String path,
                                    Bitmap compressData) {
                                uploadImage(path);
                            }

                            @Override
                            public void onCompressLubanFailed(
                                    String path,
                                    String message) {
                                log.e(message + " >>>" + path);
                                uploadImage(path);
                            }
                        });
                    }
                }
                break;
            case 19:
                if (data != null) {
                    // Reads title and content from the draft screen's extras and overwrites both
                    // fields.
                    String title = data.getExtras().getString("title");
                    String content = data.getExtras().getString("content");

                    log.e(title);
                    log.e(content);
                    titleEdit.setText(title);
                    contentEdit.setText(content);
                }
                break;
        }
    }


    public void uploadImage(String compressData) {
        // The returned size string loses its last two characters, and the rest is parsed as a
        // decimal and compared strictly with 500: a value of 499.9 is uploaded, while 500 is
        // rejected.
        String maxImgSize = "500";
        String size = com.heynchy.compress.a.a_2.a(compressData);
        String newSize = size.substring(0, size.length() - 2);
        BigDecimal newSizeDeci = new BigDecimal(newSize);
        BigDecimal maxSizeDeci = new BigDecimal(maxImgSize);
        if (newSizeDeci.compareTo(maxSizeDeci) < 0) {
            showLoading();
            discussPresenter.uploadImage(compressData);
        } else {
            // A rejected file ends the pick, so it stops counting as pending.
            if (pendingImages > 0) pendingImages--;
            showToast("上传图片大小不超过1MB");
        }
    }


    @Override
    public void onImageUploaded(DiscussImgResult result) {
        hideLoading();
        // Only successful uploads are added here. Only these get appended to the post.
        if (pendingImages > 0) pendingImages--;
        uploadedImages.add(result.getData());
        if (imageListener != null) {
            imageListener.onImageAdded(result);
        }
    }


    @Override
    public void onImageUploadFailed() {
        hideLoading();
        if (pendingImages > 0) pendingImages--;
        showToast("上传帖子图片失败");
    }

    @Override
    public void onPostCreated(DiscussBean post) {
        showToast("创建帖子成功");
        hideLoading();
        // Closes the hosting activity once the post exists, so the form goes with it.
        getActivity().finish();
    }

    @Override
    public void showMessage(String msg) {
        // A failed upload's error also arrives here, so that pick is no longer pending.
        if (pendingImages > 0) pendingImages--;
        showToast(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the next onCreateView builds a helper bound to the new views.
        keyboardBuilder = null;
        fragments.clear();
    }

    /**
     * Builds the tab list from the pager pages, but only index 0 gets an item, so with the single
     * page from initEmotionPager there is one tab, preselected.
     */
    protected void initEmotionTabs() {
        initEmotionPager();
        List<EmotionItem> items = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == 0) {
                EmotionItem item = new EmotionItem();
                item.icon = (getResources().getDrawable(R.mipmap.ic_emotion));
                item.name = "经典笑脸";
                item.selected = true;
                items.add(item);
            }
        }
        tabAdapter = new HorizontalRecyclerviewAdapter(getActivity(), items);
        tabRecycler.setHasFixedSize(true);
        tabRecycler.setAdapter(tabAdapter);
        // A one-row horizontal grid lays the tabs out side by side.
        tabRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        tabAdapter.setOnEmotionClickListener(new HorizontalRecyclerviewAdapter.OnEmotionClickListener2() {

            @Override
            public void onEmotionClick(View view, int position, List<EmotionItem> mItems) {
                // Every tap marks the first tab selected and jumps the pager to the tapped
                // position without animation.
                mItems.get(0).selected = true;
                emotionPager.setCurrentItem(position, false);
            }

            @Override
            public void onEmotionLongClick(View view, int position, List<EmotionItem> mItems) {
            }

        });
    }

    private void initEmotionPager() {
        // Emoji set 1 is requested from the factory; the cast throws if the factory returns any
        // other fragment type.
        DiscussEmotionFragment fragment = (DiscussEmotionFragment) FragmentFactory.getInstance().createDiscussFragment(1);
        // The fields are set before the pager attaches the fragment, because its initViews binds
        // them to the inserter.
        fragment.setTitleEdit(titleEdit);
        fragment.setContentEdit(contentEdit);
        fragments.add(fragment);
        NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getActivity().getSupportFragmentManager(), fragments);
        emotionPager.setAdapter(adapter);

    }

}
