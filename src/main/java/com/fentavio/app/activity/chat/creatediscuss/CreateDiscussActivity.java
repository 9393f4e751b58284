/*
 * Lets the user write a post, made of a plain title and an HTML body in a rich editor, and attach
 * images and game cards to it. The user then sends it through CreateDiscussPresenter or saves it
 * with DataBaseDao as a draft. Taps reach one onClick switch keyed by view id, and server work
 * goes through the presenter, whose results come back through the CreateDiscussView callbacks such
 * as onImageUploaded, onFileUploaded, onRoomFound, onJoinSuccess and onDiscussCreated. Sub-screens
 * are started for a result and handled in onActivityResult by request code: 17 image picker, 11
 * crop, 19 draft list, 20 room picker and 8482 game panel. Fields carry state between these steps:
 * roomId and roomJoined decide whether a send must join the room first, title and htmlContent wait
 * for onJoinSuccess, and currentImageUrl and savedImagePath tie a tapped image to the download,
 * crop and upload that replace it.
 */
package com.fentavio.app.activity.chat.creatediscuss;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.draft.DraftActivity;
import com.fentavio.app.activity.chat.emotion.adapter.HorizontalRecyclerviewAdapter;
import com.fentavio.app.activity.chat.emotion.adapter.NoHorizontalScrollerVPAdapter;
import com.fentavio.app.activity.chat.emotion.item.EmotionItem;
import com.fentavio.app.activity.chat.emotion.map.FragmentFactory;
import com.fentavio.app.activity.chat.emotion.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.fentavio.app.activity.chat.emotion.fragment.keyboard.EmotionKeyboardHelper;
import com.fentavio.app.activity.chat.emotion.fragment.richtextemotion.RichTextEmotionImgFragment;
import com.fentavio.app.activity.chat.panel.game.PanelGameActivity;
import com.fentavio.app.activity.chat.selectroom.SelectRoomActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.DiscussBean;
import com.fentavio.app.entity.chatentity.DiscussImgResult;
import com.fentavio.app.plugin.imageselector.utils.ImageSelector;
import com.fentavio.app.plugin.richedit.RichEditHelper;
import com.fentavio.app.plugin.richedit.RichEditUtil;
import com.fentavio.app.plugin.richedit.RichEditor;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.sqllite.DataBaseDao;
import com.fentavio.app.widget.loading.LoadingImageView;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the click listener for every toolbar and header view, as the CreateDiscussView the
 * presenter reports to, and as the EmotionKeyboardHelper listener registered in initEmotion.
 */
public class CreateDiscussActivity extends BaseActivity implements View.OnClickListener, CreateDiscussView, EmotionKeyboardHelper.KeyboardListener {

    private RelativeLayout roomLayout;
    private RelativeLayout bottomLayout;
    private TextView roomNameView;
    private View loadingLayout;
    private LoadingImageView loadingImage;
    private LinearLayout rootLayout;
    private LinearLayout cssLayout;
    private ImageView backButton;
    private TextView tabText;
    private EditText titleEdit;
    private RichEditor richEditor;
    private ImageView richTextToggle;
    private LinearLayout richAllLayout;
    private TextView sendButton;
    private TextView draftButton;
    /**
     * The presenter this screen calls for uploads, room checks, joins, posting and dialogs; it is
     * assigned in initData.
     */
    private CreateDiscussPresenter presenter;
    private LogUtil logger = LogUtil.getInstance();
    private LinearLayout emotionLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private EmotionKeyboardHelper emotionKeyboard;
    private HorizontalRecyclerviewAdapter horizontalAdapter;
    private RecyclerView horizontalRecycler;
    private NoHorizontalScrollerViewPager emotionViewPager;
    private ImageView emojiButton;
    private ImageView emotionButton;
    private PopupDialog pictureMenuPopup;
    /**
     * Upload results in arrival order; index 0 holds an empty DataDTO added in initViews, so real
     * results start at index 1.
     */
    private List<DiscussImgResult.DataDTO> imageResults;
    private final Handler handler = new Handler();
    /**
     * Moves input focus into the rich editor when run.
     */
    private Runnable keyboardRunnable = new Runnable() {
        @Override
        public void run() {
            richEditor.focusEditor();
        }
    };
    /**
     * Set by the send branch after validation and read again by onJoinSuccess, so a send that must
     * first join the room later posts the same title and body.
     */
    private String title;
    private String htmlContent;
    /**
     * Target room for sending and drafts: null in Attention mode until the room picker returns
     * (request 20), and taken from the roomId extra in Square mode.
     */
    private String roomId;
    private String squareName;
    private String roomTitle;
    private String entryInfo;
    /**
     * Boxed and left null until initData matches an entry marker; onClick unboxes it for the
     * rich-text toggle.
     */
    private Boolean isAttention;
    /**
     * True once the user is known to be in roomId. Square mode starts true, a newly picked room
     * starts false until onRoomFound, and a send made while it is false joins first.
     */
    private boolean roomJoined;
    /**
     * URL of the image last tapped in the editor. Delete, the edit download, the saved file's name
     * and onFileUploaded's replacement all read it, and delete, upload success and upload failure
     * reset it to empty.
     */
    private String currentImageUrl = "";
    /**
     * Absolute path of the edited image saved to external storage; saveBitmapToFile writes it,
     * startCropImage hands it to the crop, and both startCropImage and a popup dismissal empty it.
     */
    private String savedImagePath = "";
    /**
     * Tracks whether the title field holds focus, updated by its focus listener.
     */
    private boolean titleFocused;
    private ImageView photoButton;
    private ImageView boldButton;
    private ImageView underlineButton;
    private ImageView unorderedListButton;
    private ImageView orderedListButton;
    private ImageView redoButton;
    private ImageView undoButton;
    private ImageView gameButton;

    /**
     * Each call builds a fresh presenter through createPresenterInstance.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return createPresenterInstance();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_create_discuss_layout);
        // Views are looked up only after setContentView, and initData runs after initViews because
        // it sets roomLayout visibility and tabText.
        initViews();
        initData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        rootLayout = (LinearLayout) this.findViewById(R.id.create_root_layout);
        richAllLayout = (LinearLayout) this.findViewById(R.id.rich_all);
        cssLayout = (LinearLayout) this.findViewById(R.id.cssLayout);
        loadingLayout = this.findViewById(R.id.layout_message_loading);
        loadingImage = loadingLayout.findViewById(R.id.loadingImage);
        backButton = (ImageView) this.findViewById(R.id.ic_discuss_back);
        backButton.setOnClickListener(this);
        tabText = (TextView) this.findViewById(R.id.tab_text);
        titleEdit = (EditText) this.findViewById(R.id.titleContent);
        // The title field takes focus first, so typing starts in the title.
        titleEdit.requestFocus();
        richEditor = (RichEditor) this.findViewById(R.id.rich_Editor);
        emotionButton = (ImageView) this.findViewById(R.id.imgEmotion);
        emotionButton.setOnClickListener(this);
        emotionLayout = (LinearLayout) this.findViewById(R.id.ll_emotion_layout);
        horizontalRecycler = (RecyclerView) this.findViewById(R.id.recyclerview_horizontal);
        emotionViewPager = (NoHorizontalScrollerViewPager) this.findViewById(R.id.vp_emotionview_layout);
        emojiButton = (ImageView) this.findViewById(R.id.button_customEmoji2);
        emojiButton.setOnClickListener(this);
        richTextToggle = (ImageView) this.findViewById(R.id.button_rich_a);
        richTextToggle.setOnClickListener(this);
        photoButton = (ImageView) this.findViewById(R.id.imgPhoto);
        photoButton.setOnClickListener(this);
        boldButton = (ImageView) this.findViewById(R.id.button_bold);
        boldButton.setOnClickListener(this);
        underlineButton = (ImageView) this.findViewById(R.id.button_underline);
        underlineButton.setOnClickListener(this);
        unorderedListButton = (ImageView) this.findViewById(R.id.button_list_ul);
        unorderedListButton.setOnClickListener(this);
        orderedListButton = (ImageView) this.findViewById(R.id.button_list_ol);
        orderedListButton.setOnClickListener(this);
        redoButton = (ImageView) this.findViewById(R.id.button_rich_do);
        redoButton.setOnClickListener(this);
        undoButton = (ImageView) this.findViewById(R.id.button_rich_undo);
        undoButton.setOnClickListener(this);
        gameButton = (ImageView) this.findViewById(R.id.button_game);
        gameButton.setOnClickListener(this);
        sendButton = (TextView) this.findViewById(R.id.tvSend);
        sendButton.setOnClickListener(this);
        draftButton = (TextView) this.findViewById(R.id.tvDraft);
        draftButton.setOnClickListener(this);
        roomLayout = (RelativeLayout) this.findViewById(R.id.roomLayout);
        bottomLayout = (RelativeLayout) this.findViewById(R.id.bottomView);
        roomLayout.setOnClickListener(this);
        roomNameView = (TextView) this.findViewById(R.id.roomName);
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                titleFocused = hasFocus;
            }
        });
        // The list was just created, so the size check always passes and a blank DataDTO fills
        // index 0 before any upload.
        imageResults = new ArrayList<>();
        if (imageResults.size() == 0) {
            DiscussImgResult.DataDTO topicId = new DiscussImgResult.DataDTO();
            imageResults.add(0, topicId);
        }
        // initPopup runs before initEditor, which wires the image-tap listener that shows
        // pictureMenuPopup and ends by building the emotion panel.
        initPopup();
        initEditor();
    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void initEditor() {
        // Tapping the surrounding layout takes focus out of the editor.
        richAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.clearFocusEditor();
            }
        });
        richEditor.setEditorFontSize(12);
        richEditor.setEditorFontColor(getResources().getColor(R.color.text_black));
        richEditor.setEditorBackgroundColor(Color.WHITE);
        richEditor.setPadding(20, 10, 10, 10);
        // The 10000 limit named in the placeholder matches the stripped-text check in the send
        // branch of onClick.
        richEditor.setPlaceholder("请开始你的创作！~~限长10000字");
        richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {

            @Override
            public void onTextChange(String text) {
                LogUtil.getInstance().e("富文本文字变动---" + text);
            }
        });
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                richEditor.getHtml();
            }
        });
        // Keeps the toolbar icons in step with the styles at the cursor: each RichEditor.Type is
        // reduced to its enum name, and a button shows its pressed icon only while its name is in
        // that list.
        richEditor.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener() {
            @Override
            public void onDecorationChange(String text, List<RichEditor.Type> types) {
                List<String> atyles = new ArrayList<>();
                for (int i = 0; i < types.size(); i++) {
                    atyles.add(types.get(i).name());
                }
                if (atyles.contains("BOLD") == true) {
                    boldButton.setImageResource(R.mipmap.icon_richedit_bold_press);
                } else {
                    boldButton.setImageResource(R.mipmap.icon_richedit_bold);
                }
                // The button_customEmoji2 view (emojiButton) shows the STRIKETHROUGH state,
                // matching its click, which toggles strikethrough.
                if (atyles.contains("STRIKETHROUGH") == true) {
                    emojiButton.setImageResource(R.mipmap.icon_richedit_deletedline_press);
                } else {
                    emojiButton.setImageResource(R.mipmap.icon_richedit_deletedline);
                }
                if (atyles.contains("UNDERLINE") == true) {
                    underlineButton.setImageResource(R.mipmap.icon_richedit_underline_press);
                } else {
                    underlineButton.setImageResource(R.mipmap.icon_richedit_underline);
                }
                // The ordered-list block runs first and the unordered one can override it. With
                // only ORDEREDLIST, ol is pressed and ul plain; with both names present, the
                // second block leaves ul pressed and ol plain.
                if (atyles.contains("ORDEREDLIST") == true) {
                    unorderedListButton.setImageResource(R.mipmap.icon_richedit_list_ul);
                    orderedListButton.setImageResource(R.mipmap.icon_richedit_list_ol_press);
                } else {
                    orderedListButton.setImageResource(R.mipmap.icon_richedit_list_ol);
                }
                if (atyles.contains("UNORDEREDLIST") == true) {
                    orderedListButton.setImageResource(R.mipmap.icon_richedit_list_ol);
                    unorderedListButton.setImageResource(R.mipmap.icon_richedit_list_ul_press);
                } else {
                    unorderedListButton.setImageResource(R.mipmap.icon_richedit_list_ul);
                }
            }
        });
        // Every touch clears editor focus; returning false leaves the touch to the editor's own
        // handling.
        richEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                richEditor.clearFocusEditor();
                return false;
            }
        });
        richEditor.setImageClickListener(new RichEditor.OnImageClickListener() {
            @Override
            public void onImageClick(String imagePath) {
                // Remembered so the popup's edit and delete actions know which image to act on;
                // the menu is shown over rootLayout with 0.5f passed as the alpha.
                currentImageUrl = imagePath;
                pictureMenuPopup.showWithAlpha(rootLayout, 0.5f);
            }
        });

        initEmotion();
    }

    private void initData() {
        presenter = createPresenterInstance();
        // Precondition: the Entry_RoomInfo extra is present and contains Attention or Square.
        // Attention is tested first, so a value containing both takes that branch.
        entryInfo = getIntent().getStringExtra("Entry_RoomInfo");
        if (entryInfo.contains("Attention")) {
            // Attention mode: there is no room yet, so the room bar is visible for picking one,
            // and the header shows a fixed title.
            isAttention = true;
            roomId = null;
            squareName = null;
            roomTitle = "发帖";
            roomJoined = false;
            roomLayout.setVisibility(View.VISIBLE);
        } else if (entryInfo.contains("Square")) {
            // Square mode: the room comes in the roomId, name and fname extras, the room bar is
            // hidden and the user counts as already joined.
            isAttention = false;
            roomId = getIntent().getStringExtra("roomId");
            squareName = getIntent().getStringExtra("name");
            roomTitle = getIntent().getStringExtra("fname");
            roomLayout.setVisibility(View.GONE);
            roomJoined = true;
        }
        // roomTitle is either the fixed text or the fname extra, depending on the branch taken.
        tabText.setText(roomTitle);
    }

    private void initEmotion() {
        //表情管理器
        initEmotionFragments();
        // Builds the tab strip items. The loop adds an item only for index 0, so at most one tab
        // exists, pre-selected, whatever the fragment count.
        List<EmotionItem> list = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == 0) {
                EmotionItem item = new EmotionItem();
                item.icon = getResources().getDrawable(R.mipmap.ic_emotion);
                item.name = "经典笑脸";
                item.selected = true;
                list.add(item);
            }
        }
        // The null check keeps one helper per activity. It is bound to the emotion panel, the
        // content and bottom layouts, both text inputs and the emotion button, and this activity
        // is its listener.
        if (emotionKeyboard == null) {
            emotionKeyboard = new EmotionKeyboardHelper(this)
                    .rebind().setEmotionView(emotionLayout)
                    .setContentContainer(richAllLayout)
                    .bindRichEditor(richEditor)
                    .bindEditText(titleEdit)
                    .setBottomView(bottomLayout)
                    .bindEmotionButton(emotionButton)
                    .adjustWindowForPanel();
            emotionKeyboard.setListener(this);
        }
        horizontalAdapter = new HorizontalRecyclerviewAdapter(this, list);
        horizontalRecycler.setHasFixedSize(true);
        horizontalRecycler.setAdapter(horizontalAdapter);
        // One span with orientation 0 (horizontal) lays the tabs out in a single row.
        horizontalRecycler.setLayoutManager(new GridLayoutManager(this, 1, 0, false));
        horizontalAdapter.setOnEmotionClickListener(new HorizontalRecyclerviewAdapter.OnEmotionClickListener2() {
            @Override
            public void onEmotionClick(View view, int position, List<EmotionItem> layouts) {
                // Marks the first item selected and switches the pager to the tapped position
                // without animation; with the single tab, position is 0.
                layouts.get(0).selected = true;
                emotionViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onEmotionLongClick(View view, int position, List<EmotionItem> layouts) {

            }
        });
    }

    private void initEmotionFragments() {
        // The one emoji fragment is bound to both the title field and the rich editor, and it must
        // be in fragments before initEmotion counts them.
        RichTextEmotionImgFragment singleNormalFragment = (RichTextEmotionImgFragment) FragmentFactory.getInstance()
                .createRichTextFragment(1);
        singleNormalFragment.setEditText(titleEdit);
        singleNormalFragment.setRichEditor(richEditor);
        fragments.add(singleNormalFragment);
        NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getSupportFragmentManager(), fragments);
        emotionViewPager.setAdapter(adapter);
    }

    private void initPopup() {
        // Its three rows call dismissPopup, onEditImageClick and onDeleteImageClick. The view is
        // inflated with no parent and wrapped in a full-width, content-height popup that closes on
        // outside touches.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_pop_picture, null);
        contentView.findViewById(R.id.linear_cancle).setOnClickListener(v -> dismissPopup(v));
        contentView.findViewById(R.id.linear_editor).setOnClickListener(v -> onEditImageClick(v));
        contentView.findViewById(R.id.linear_delete_pic).setOnClickListener(v -> onDeleteImageClick(v));
        pictureMenuPopup = new PopupDialog.Builder(this)
                .setContentView(contentView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        // Every dismissal, including one from an outside touch, re-enables editor input and
        // empties savedImagePath.
        pictureMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                richEditor.setInputEnabled(true);
                savedImagePath = "";
            }
        });
        logger.e("pop");
    }

    private void dismissPopup(View view) {
        pictureMenuPopup.dismiss();
    }

    private void onEditImageClick(View view) {
        // Starts the edit flow for currentImageUrl. The popup stays open and loading stays on
        // until the image is saved and the crop starts, or until the fetch or the write fails.
        downloadAndSaveImage(currentImageUrl, this.getBaseContext(), 1);
        logger.e("pop编辑图片");
    }

    private void onDeleteImageClick(View view) {
        logger.e("pop删除图片");
        logger.e(currentImageUrl);
        // The image is addressed by the last path segment of its URL, so img/a/abc.png gives
        // abc.png. Java's split drops trailing empty strings, so a URL ending in a slash gives the
        // segment before it.
        String[] split = currentImageUrl.split("/");
        String filename = split[split.length - 1];
        logger.e(filename);
        // Removes the image from the editor by that filename, then clears the tapped URL and
        // closes the menu.
        richEditor.deleteImage(filename);
        currentImageUrl = "";
        pictureMenuPopup.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Each case is keyed by a view id registered with setOnClickListener(this) in initViews;
        // ids not listed reach default and do nothing.
        switch (view.getId()) {
            case R.id.roomLayout:
                // Returns without action when Util.isFastDoubleClick() reports true; the same
                // guard sits on the photo, send and draft buttons.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // Request code 20; the picked room comes back in onActivityResult, which starts
                // the membership check.
                this.startActivityForResult(new Intent(this, SelectRoomActivity.class), 20);
                break;
            case R.id.ic_discuss_back:
                String titleText = titleEdit.getText().toString();
                String bodyHtml = richEditor.getHtml();
                // The raw title and the HTML must both be non-empty to offer a draft, so a title
                // of only spaces counts as text here. TextUtils.isEmpty treats a null HTML as
                // empty, and the screen then just finishes.
                if (!TextUtils.isEmpty(titleText) && !TextUtils.isEmpty(bodyHtml)) {
                    presenter.showDraftConfirm(this);
                } else {
                    finish();
                }
                break;
            case R.id.imgPhoto:
                if (Util.isFastDoubleClick()) {
                    return;
                }
                onAddImageClick();
                break;
            case R.id.button_bold:
                // Before each style toggle, the same five calls as closeEditorPanels run inline,
                // ending with RichEditHelper.attach on titleEdit; the toggle itself is always the
                // last call.
                emotionKeyboard.hidePanel();
                emotionKeyboard.lockContainerHeight();
                emotionKeyboard.restoreContainerWeight();
                richEditor.clearFocusEditor();
                RichEditHelper.attach(titleEdit, this);
                richEditor.toggleBold();
                break;
            case R.id.button_underline:
                emotionKeyboard.hidePanel();
                emotionKeyboard.lockContainerHeight();
                emotionKeyboard.restoreContainerWeight();
                richEditor.clearFocusEditor();
                RichEditHelper.attach(titleEdit, this);
                richEditor.toggleUnderline();
                break;
            case R.id.button_list_ul:
                emotionKeyboard.hidePanel();
                emotionKeyboard.lockContainerHeight();
                emotionKeyboard.restoreContainerWeight();
                richEditor.clearFocusEditor();
                RichEditHelper.attach(titleEdit, this);
                richEditor.toggleUnorderedList();
                break;
            case R.id.button_list_ol:
                emotionKeyboard.hidePanel();
                emotionKeyboard.lockContainerHeight();
                emotionKeyboard.restoreContainerWeight();
                richEditor.clearFocusEditor();
                RichEditHelper.attach(titleEdit, this);
                richEditor.toggleOrderedList();
                break;
            case R.id.button_customEmoji2:
                emotionKeyboard.hidePanel();
                emotionKeyboard.lockContainerHeight();
                emotionKeyboard.restoreContainerWeight();
                richEditor.clearFocusEditor();
                RichEditHelper.attach(titleEdit, this);
                // Toggles strikethrough, and the decoration listener sets this view's icon from
                // the STRIKETHROUGH state.
                richEditor.toggleStrikethrough();
                break;
            case R.id.button_rich_do:
                // Undo and redo go straight to the editor, without closing panels or moving focus.
                richEditor.redo();
                break;
            case R.id.button_rich_undo:
                richEditor.undo();
                break;
            case R.id.button_rich_a:
                // In Attention mode the room bar and the style bar take turns: the visible one is
                // hidden, the other is shown, and the toggle icon shows pressed while the style
                // bar is open. A bar in the INVISIBLE state matches neither branch, so nothing
                // changes.
                if (isAttention) {
                    if (roomLayout.getVisibility() == View.VISIBLE) {
                        roomLayout.setVisibility(View.GONE);
                        cssLayout.setVisibility(View.VISIBLE);
                        richTextToggle.setImageResource(R.drawable.ic_icon_richeditor_a_press);
                    } else if (roomLayout.getVisibility() == View.GONE) {
                        roomLayout.setVisibility(View.VISIBLE);
                        cssLayout.setVisibility(View.GONE);
                        richTextToggle.setImageResource(R.drawable.ic_icon_richeditor_a);
                    }
                } else {
                    // In Square mode the room bar stays hidden and only the style bar is toggled.
                    if (cssLayout.getVisibility() == View.VISIBLE) {
                        cssLayout.setVisibility(View.GONE);
                        richTextToggle.setImageResource(R.drawable.ic_icon_richeditor_a);
                    } else if (cssLayout.getVisibility() == View.GONE) {
                        cssLayout.setVisibility(View.VISIBLE);
                        richTextToggle.setImageResource(R.drawable.ic_icon_richeditor_a_press);
                    }
                }
                break;
            case R.id.tvSend:
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // Checks run in order: title, body, length, then room. The first failure shows a
                // toast and returns before showLoading, so a rejected send never turns the loader
                // on.
                title = Config.EMPTY;

                //标题处理
                title = titleEdit.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    toastShow("输入标题不为空");
                    return;
                } else if (title.length() > 30) {
                    toastShow("输入标题字数不超过30");
                    return;
                }

                htmlContent = Config.EMPTY;
                // Only a null body is rejected here; an empty string passes this check.
                if (richEditor.getHtml() == null) {
                    toastShow("输入正文不为空");
                    return;
                }

                htmlContent = richEditor.getHtml().trim();
                // The limit applies to the length of RichEditUtil.stripHtml's result, not the raw
                // HTML: 10000 passes, 10001 is rejected.
                if (RichEditUtil.stripHtml(htmlContent).length() > 10000) {
                    toastShow("输入正文字数不超过10000");
                    return;
                }

                // Checks for null or empty, so Attention mode cannot send until a room has been
                // picked.
                if (TextUtils.isEmpty(roomId)) {
                    toastShow("请选择频道");
                    return;
                }
                // Loading stays on across the join and the post; onDiscussCreated or showError
                // hides it.
                showLoading();
                if (!roomJoined) {
                    // joinRoom's success callback, onJoinSuccess, makes the post from the title
                    // and htmlContent fields set above.
                    joinRoom();
                    return;
                }
                presenter.createDiscuss(title, htmlContent, roomId);
                break;
            case R.id.tvDraft:
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // The draft list needs a room, so in Attention mode it opens only after one is
                // picked.
                if (roomId == null) {
                    toastShow("请选择频道");
                    return;
                }
                Intent intent = new Intent(this, DraftActivity.class).putExtra("roomId", roomId);
                // Request code 19; the chosen draft comes back with title and content extras.
                this.startActivityForResult(intent, 19);
                break;
            case R.id.button_game:
                openGamePanel();
                break;
            default:
                break;

        }
    }

    @Override
    public void showError(String error) {
        // A presenter error ends loading so the user can try again.
        toastShow(error);
        hideLoading();
    }

    @Override
    public void onImageUploaded(DiscussImgResult imgResult) {
        hideLoading();
        // Appended after the placeholder at index 0.
        imageResults.add(imgResult.getData());
        String[] split = imgResult.getData().getUrl().split("/");
        String filename = split[split.length - 1];
        logger.e(filename);
        // Inserts the image at its uploaded URL. The URL's last path segment is the filename that
        // onDeleteImageClick later passes to deleteImage, the upload's _id is passed too, and the
        // second argument is a fixed literal.
        richEditor.insertImage(imgResult.getData().getUrl(), "dachshund", filename, imgResult.getData().get_id());
    }

    @Override
    public void onFileUploaded(DiscussImgResult fileResult) {
        hideLoading();

        // String.replace swaps every literal occurrence of the old URL, so every copy of the
        // edited image points to the new upload; the whole HTML is then reloaded into the editor.
        richEditor.setHtml(richEditor.getHtml().replace(currentImageUrl, fileResult.getData().getUrl()));
        currentImageUrl = "";
    }

    @Override
    public void onUploadFailed() {
        // Clearing currentImageUrl ends the edit flow, so the next edit starts from a fresh tap on
        // an image.
        toastShow("上传帖子图片失败");
        hideLoading();
        currentImageUrl = "";
    }

    @Override
    public void onDraftConfirmed() {
        // Saves the trimmed title and body. With no room, a toast shows and the screen stays open
        // with nothing saved.
        String htmlContent = richEditor.getHtml().trim();
        String title = titleEdit.getText().toString().trim();
        if (roomId == null) {
            toastShow("请选择频道");
            return;
        }
        // The draft is written with roomId and a fixed fourth argument "0", and then the screen
        // closes.
        new DataBaseDao(BaseApplication.getInstance()).insertDraft(title, htmlContent, roomId, "0");
        finish();
    }

    @Override
    public void onDraftCancelled() {
        // Declining the draft closes the screen without saving.
        finish();
    }

    @Override
    public void onDiscussCreated(DiscussBean discussBean) {
        // Shows the success toast, turns the loader off and closes the screen.
        toastShow("创建帖子成功");
        hideLoading();
        finish();
    }

    private void openGamePanel() {
        Intent intent = new Intent(this, PanelGameActivity.class);
        // Request code 8482; the selection comes back as a JSON string in the gameData extra.
        this.startActivityForResult(intent, 8482);
    }

    public void onAddImageClick() {
        // Counts the images already in the HTML. With 11, the picker can open for one more; at 12
        // or more, a toast refuses.
        List<String> erots = RichEditUtil.getImageUrls(richEditor.getHtml());
        if (erots.size() < 12) {
            // When Config.getChatPermission() is false, the presenter shows a permission dialog
            // instead; onPermissionConfirmed later leads into checkStoragePermission.
            if (Config.getChatPermission()) {
                checkStoragePermission();
            } else {
                presenter.showPermissionDialog(this);
            }
        } else {
            toastShow("最多上传12张图片");
        }
    }

    public void checkStoragePermission() {
        ApplicationInfo appInfo = null;
        try {
            // The channel name is read from the app's manifest meta-data.
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                openImageSelector();
                return;
            }
            // The "hu" channel asks for storage and camera permission itself
            String msg = appInfo.metaData.getString("UMENG_CHANNEL");
            // Any channel other than hu goes straight to openImageSelector, which checks storage
            // access itself.
            switch (msg) {
                case "hu":
                    requestImagePermissions();
                    break;
                default:
                    openImageSelector();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the selector path is still tried.
            e.printStackTrace();
            openImageSelector();
        }
    }

    private void openImageSelector() {
        // On API 30 (R) and later, full external-storage access is needed before the selector
        // opens, because the picked and edited copies are written under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                ImageSelector.init(this);
                ImageSelector.getInstance()
                        .showCamera(true)
                        .enableCrop(true)
                        .multiSelect(true)
                        .start(this, 17);
            } else {
                // Opens the system all-files-access screen for this package with startActivity,
                // not for a result, so nothing here reopens the picker afterwards; the user taps
                // the photo button again.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        } else {
            // Below API 30, the WRITE_EXTERNAL_STORAGE runtime permission decides.
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ImageSelector.init(this);
                ImageSelector.getInstance()
                        .showCamera(true)
                        .enableCrop(true)
                        .multiSelect(true)
                        .start(this, 17);
            } else {
                // Request code 18 asks for the permission; no picker is opened in this call.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 18);
            }
        }
    }

    private void requestImagePermissions() {
        // Only WRITE_EXTERNAL_STORAGE is checked. When it is granted, the chat-permission flag is
        // stored so onAddImageClick skips the dialog next time, and the picker opens with camera,
        // crop and multi-select on request 17.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Config.setChatPermission(true);
            ImageSelector.init(this);
            ImageSelector.getInstance()
                    .showCamera(true)
                    .enableCrop(true)
                    .multiSelect(true)
                    .start(this, 17);
        } else {
            // Asks for storage and camera together under request code 18.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 18);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.e(requestCode + " + " + resultCode);
        // Each branch requires a non-null data intent, so a sub-screen that returns no intent
        // changes nothing.
        if (requestCode == 17 && data != null) {
            // Multi-select is enabled, but only the first selected path is processed.
            ArrayList<String> result = data.getStringArrayListExtra("select_result");
            if (result.size() > 0) {
                String pickedPath = result.get(0);

                // The extension is the text after the last dot: photo.final.JPG splits into photo,
                // final and JPG, giving JPG.
                String[] split = pickedPath.split("\\.");
                // Local target for the compressed copy. The prefix and the UUID are joined with no
                // separator, and the picked file's extension is kept. For example, a picked ".jpg"
                // gives ".../FentaVio/fentavio_chat_discuss<uuid>.jpg".
                String blogImage = Environment.getExternalStorageDirectory() + "/FentaVio/fentavio_chat_discuss" + UUID.randomUUID().toString() + "." + split[split.length - 1];
                logger.e(pickedPath + "  " + blogImage);
                // The GIF test compares the extension as is, so only a lowercase gif matches. GIFs
                // go to presenter.uploadImage with the picked path and skip the a_2 call used for
                // the other types.
                if (split[split.length - 1].contains("gif")) {
                    String fileSize = com.heynchy.compress.a.a_2.a(pickedPath);
                    logger.e("来自gif:" + fileSize);
                    // The string from a_2.a is read as a number followed by a two-char unit. 3.5MB
                    // gives 3.5, which is under 15, so the upload starts; 15MB or more shows a
                    // toast.
                    if (fileSize.contains("MB")) {
                        BigDecimal bigDecimal = new BigDecimal(fileSize.substring(0, fileSize.length() - 2));
                        if ((bigDecimal).compareTo(new BigDecimal(15)) < 0) {
                            showLoading();
                            presenter.uploadImage(pickedPath);
                        } else {
                            toastShow("上传图片大小不超过15MB");
                        }
                    } else if (fileSize.contains("KB")) {
                        // A KB reading is compared with 15360, which is 15 × 1024: 800KB uploads,
                        // 16000KB is refused. A reading with neither unit does nothing.
                        BigDecimal bigDecimal = new BigDecimal(fileSize.substring(0, fileSize.length() - 2));
                        if ((bigDecimal).compareTo(new BigDecimal(15360)) < 0) {
                            showLoading();
                            presenter.uploadImage(pickedPath);
                        } else {
                            toastShow("上传图片大小不超过15MB");
                        }
                    }
                } else if (split[split.length - 1].toLowerCase().contains("jpg") || split[split.length - 1].toLowerCase().contains("png") || split[split.length - 1].toLowerCase().contains("jpeg")) {
                    // On this branch the extension was lowercased first, so JPG, PNG and JPEG also
                    // match; any other extension gets the unsupported-type toast.
                    String fileSize = com.heynchy.compress.a.a_2.a(pickedPath);
                    // MB readings under 15 go through the a_2 call, which is given pickedPath and
                    // blogImage and reports back through the callback. Any other unit goes
                    // straight to compressAndUploadImage, which runs its own size checks.
                    if (fileSize.contains("MB")) {
                        BigDecimal bigDecimal = new BigDecimal(fileSize.substring(0, fileSize.length() - 2));

                        if (bigDecimal.compareTo(new BigDecimal(15)) < 0) {

                            com.heynchy.compress.a_2.a().a(pickedPath, blogImage, new com.heynchy.compress.b.a_2() {

                                @Override
                                public void onCompressLubanSuccessed(String srcImgPath, Bitmap bitmap) {
                                    // Success first runs closeEditorPanels, then uploads the path
                                    // handed back as srcImgPath.
                                    closeEditorPanels();
                                    logger.e("compress新上传");
                                    compressAndUploadImage(srcImgPath);
                                }

                                // Failure still uploads srcImgPath, only without closing the
                                // panels first.
                                @Override
                                public void onCompressLubanFailed(String srcImgPath, String errorCode) {
                                    logger.e(errorCode + " >>>" + srcImgPath);
                                    logger.e("压缩失败compress新上传");
                                    compressAndUploadImage(srcImgPath);
                                }
                            });


                        } else {
                            toastShow("上传图片大小不超过15MB");
                        }
                    } else {
                        // KB readings, and anything without MB, skip the a_2 call;
                        // compressAndUploadImage checks the size again and uploads.
                        compressAndUploadImage(pickedPath);
                    }
                } else {
                    toastShow("图片类型不支持");
                }

            }
        } else if (requestCode == 11 && data != null) {
            // Crop result: the output location arrives as a string extra, and currentImageUrl
            // still names the image being replaced, which onFileUploaded needs.
            final String resultUri = data.getStringExtra("com.yalantis.ucrop.OutputUri");
            logger.e("recompress重新上传");
            logger.e(currentImageUrl + " currentUrl");
            // The target always ends in .png, whatever the type of the crop output.
            String recompressUrl = Environment.getExternalStorageDirectory() + "/FentaVio/fentavio_chat_discuss" + UUID.randomUUID().toString() + ".png";
            logger.e(resultUri + "  " + recompressUrl);
            // No lowercasing on this path, so only lowercase gif, jpg, png or jpeg extensions are
            // accepted.
            String[] parts = resultUri.split("\\.");
            if (parts[parts.length - 1].contains("gif")) {
                logger.e("gif");
                String fileSize = com.heynchy.compress.a.a_2.a(resultUri);
                if (fileSize.contains("MB")) {
                    BigDecimal bigDecimal = new BigDecimal(fileSize.substring(0, fileSize.length() - 2));
                    // The edit path allows less than a new pick: under 10MB, or under 10240KB (10
                    // × 1024), and it uploads through presenter.uploadFile.
                    if (bigDecimal.compareTo(new BigDecimal(10)) < 0) {
                        showLoading();
                        presenter.uploadFile(resultUri);
                    } else {
                        toastShow("上传图片大小不超过10MB");
                    }
                } else if (fileSize.contains("KB")) {
                    BigDecimal bigDecimal = new BigDecimal(fileSize.substring(0, fileSize.length() - 2));
                    if (bigDecimal.compareTo(new BigDecimal(10240)) < 0) {
                        showLoading();
                        presenter.uploadFile(resultUri);
                    } else {
                        toastShow("上传图片大小不超过10MB");
                    }
                }
            } else if (parts[parts.length - 1].contains("jpg") || parts[parts.length - 1].contains("png") || parts[parts.length - 1].contains("jpeg")) {
                com.heynchy.compress.a_2.a().a(resultUri, recompressUrl, new com.heynchy.compress.b.a_2() {
                    @Override
                    public void onCompressLubanSuccessed(String srcImgPath, Bitmap bitmap) {
                        // Both callbacks hand srcImgPath to compressAndUploadRecompressed, which
                        // applies the same 10MB limit; only success closes the panels first.
                        closeEditorPanels();
                        compressAndUploadRecompressed(srcImgPath);
                    }

                    @Override
                    public void onCompressLubanFailed(String srcImgPath, String errorCode) {
                        logger.e(errorCode + " >>>" + srcImgPath);
                        compressAndUploadRecompressed(srcImgPath);
                    }
                });
            } else {
                toastShow("图片类型不支持");
            }
        } else if (requestCode == 19 && data != null) {
            logger.e("load draft");
            // The draft's title and content replace whatever is in the title field and the editor;
            // nothing is merged.
            Bundle extras = data.getExtras();
            String title = extras.getString("title");
            String content = extras.getString("content");
            titleEdit.setText(title);
            richEditor.setHtml(content);
        } else if (requestCode == 20 && data != null) {
            logger.e("selectRoom");
            Bundle extras = data.getExtras();
            String selectTitle = extras.getString("title");
            String selecetId = extras.getString("roomId");
            // Shows the picked room's title after a fixed label, in the selection color, and
            // roomId switches to the new room at once.
            roomNameView.setText("已选择: " + selectTitle);
            roomNameView.setTextColor(getResources().getColor(R.color.select_room_color));
            roomId = selecetId;
            roomJoined = false;
            // Membership is answered asynchronously through onRoomFound or onRoomNotFound. Until
            // then roomJoined is false, so a send made before the reply goes
            // through joinRoom.
            joinRoomMembership();
        } else if (requestCode == 8482 && data != null) {

            String gameDataString = data.getStringExtra("gameData");
            // Parses the panel's JSON with non-public fields allowed; the card values below come
            // from the nested getSteamApp() object.
            PanelGameModel.ResultBean.ContentBean gameData = JSON.parseObject(gameDataString, PanelGameModel.ResultBean.ContentBean.class, Feature.SupportNonPublicField);
            String img = gameData.getSteamApp().getGameAva();
            String gameId = gameData.getAppId();
            String season = gameData.getSteamApp().getId();
            logger.e(season + img + gameId);
            int positiveRate = gameData.getSteamApp().getTotalReviews();
            int negativeRate = gameData.getSteamApp().getTotalNegative();
            String gameName = gameData.getSteamApp().getGameName();
            String gameNameCN;
            // The localized name falls back to the plain game name when the nested game object is
            // null or its CN name is empty.
            if (gameData.getSteamApp().getSteamGame() != null && !TextUtils.isEmpty(gameData.getSteamApp().getSteamGame().getGameNameCn())) {
                gameNameCN = gameData.getSteamApp().getSteamGame().getGameNameCn();
            } else {
                gameNameCN = gameData.getSteamApp().getGameName();
            }
            // area, gamePrice and currency start empty. An area value that matches no branch
            // leaves all three empty, and no chosen area sets only the price text.
            String area = "";
            String gamePrice = "";
            String currency = "";
            if (gameData.getChooseAreaPrice() != null) {
                if (gameData.getChooseAreaPrice().equals(Config.CHINA_AREA)) {

                    // new BigDecimal(double) keeps each double's exact binary value, but the
                    // divide rounds to two places, so stray digits never reach the percentage.
                    double discountRate = gameData.getSteamApp().getSteamGame().getDiscount();
                    double somethinngitude = gameData.getSteamApp().getSteamGame().getGamePrice();
                    double latitude = gameData.getSteamApp().getSteamGame().getOriPrice();
                    // Discount percentage off the list price. For example, discountRate 0.5,
                    // somethinngitude 60 and latitude 100 give 0.5 × 60 / 100 = 0.30, rounded to
                    // two places. Then 1 − 0.30 = 0.70, and × 100 rounds to 70, so area reads
                    // "-70%". A latitude of zero gives a discount of 0.
                    BigDecimal discount = latitude == 0 ? BigDecimal.ZERO : BigDecimal.ONE.subtract(new BigDecimal(discountRate).multiply(new BigDecimal(somethinngitude)).divide(new BigDecimal(latitude), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
                    // Shown price is getGamePrice × getDiscount rounded to cents, so 60 × 0.5
                    // gives 30.00.
                    BigDecimal price = BigDecimal.valueOf(gameData.getSteamApp().getSteamGame().getGamePrice()).multiply(BigDecimal.valueOf(gameData.getSteamApp().getSteamGame().getDiscount())).setScale(2, BigDecimal.ROUND_HALF_UP);
                    currency = Config.MONEY;
                    area = "-" + discount.toString() + "%";
                    gamePrice = price.toString();

                } else if (gameData.getChooseAreaPrice().equals(Config.ARS_AREA)) {
                    // Same arithmetic as the CHINA_AREA branch, read from getArsSteamGame and
                    // labelled with Config.ARSMONEY.
                    double discountRate = gameData.getSteamApp().getArsSteamGame().getDiscount();
                    double somethinngitude = gameData.getSteamApp().getArsSteamGame().getGamePrice();
                    double latitude = gameData.getSteamApp().getArsSteamGame().getOriPrice();
                    BigDecimal discount = latitude == 0 ? BigDecimal.ZERO : BigDecimal.ONE.subtract(new BigDecimal(discountRate).multiply(new BigDecimal(somethinngitude)).divide(new BigDecimal(latitude), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
                    area = "-" + discount.toString() + "%";
                    BigDecimal price = BigDecimal.valueOf(gameData.getSteamApp().getArsSteamGame().getGamePrice()).multiply(BigDecimal.valueOf(gameData.getSteamApp().getArsSteamGame().getDiscount())).setScale(2, BigDecimal.ROUND_HALF_UP);
                    currency = Config.ARSMONEY;
                    gamePrice = price.toString();
                } else if (gameData.getChooseAreaPrice().equals(Config.RU_AREA)) {
                    // Same arithmetic again, read from getRuSteamGame and labelled with
                    // Config.RUMONEY.
                    double discountRate = gameData.getSteamApp().getRuSteamGame().getDiscount();
                    double somethinngitude = gameData.getSteamApp().getRuSteamGame().getGamePrice();
                    double latitude = gameData.getSteamApp().getRuSteamGame().getOriPrice();
                    BigDecimal discount = latitude == 0 ? BigDecimal.ZERO : BigDecimal.ONE.subtract(new BigDecimal(discountRate).multiply(new BigDecimal(somethinngitude)).divide(new BigDecimal(latitude), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
                    area = "-" + discount.toString() + "%";
                    BigDecimal price = BigDecimal.valueOf(gameData.getSteamApp().getRuSteamGame().getGamePrice()).multiply(BigDecimal.valueOf(gameData.getSteamApp().getRuSteamGame().getDiscount())).setScale(2, BigDecimal.ROUND_HALF_UP);
                    currency = Config.RUMONEY;
                    gamePrice = price.toString();
                } else if (gameData.getChooseAreaPrice().equals("CDK")) {
                    // Key-price branch: price and discount come from getKeyPrice and
                    // getKeyDiscount of the same nested game, and no minus sign is prepended.
                    currency = "CDK" + Config.MONEY;

                    BigDecimal area1 = BigDecimal.valueOf(gameData.getSteamApp().getSteamGame().getKeyDiscount());
                    BigDecimal price = BigDecimal.valueOf(gameData.getSteamApp().getSteamGame().getKeyPrice());
                    gamePrice = price.toString();
                    // (keyDiscount − 1) × 100, rounded to a whole number: 0.75 gives −25, so area
                    // reads -25%, and 1.0 gives 0%.
                    area = area1.subtract(BigDecimal.ONE).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                    area = area + "%";
                }
            } else {
                // With no chosen area, the price shows a fixed not-available text, and area and
                // currency stay empty.
                gamePrice = "暂无";
            }
            logger.e(gamePrice);
            logger.e(gameData.toString());
            // season carries getSteamApp().getId() and gameId carries getAppId(); the values are
            // passed to the card in this order.
            richEditor.insertGameCard(img, season, gameId, gameNameCN, gameName, positiveRate, negativeRate, area, gamePrice, currency);

        }
    }

    /**
     * The same five calls the style buttons make inline; here they run after a successful a_2
     * callback, before the upload.
     */
    private void closeEditorPanels() {
        emotionKeyboard.hidePanel();
        emotionKeyboard.lockContainerHeight();
        emotionKeyboard.restoreContainerWeight();
        richEditor.clearFocusEditor();
        RichEditHelper.attach(titleEdit, this);
    }

    private void joinRoomMembership() {
        // Arguments go roomId, token, userId here, while joinRoom passes userId, token, roomId, so
        // keep each call's own order.
        presenter.checkUserInRoom(roomId, Config.getChatAuthToken(), Config.getChatUserId());
    }

    @Override
    public void onRoomFound(ChatResultEntity separator) {
        // Later sends skip the join.
        roomJoined = true;
    }

    @Override
    public void onRoomNotFound() {
        // Later sends join first.
        roomJoined = false;
    }

    private void joinRoom() {
        // Reached only from a send while roomJoined is false, with loading already on.
        presenter.joinChannel(Config.getChatUserId(), Config.getChatAuthToken(), roomId);
    }

    @Override
    public void onJoinSuccess(ChatResultEntity result) {
        logger.e("加入频道成功,第一次发言");
        // Posts with the fields the send stored; the loader from the send is still on.
        presenter.createDiscuss(title, htmlContent, roomId);
    }

    @Override
    public void onPermissionConfirmed() {
        // Runs the channel and storage checks again once the permission step is confirmed.
        checkStoragePermission();
    }

    public void compressAndUploadImage(String blogImage) {
        // Reads the same MB/KB string as onActivityResult. Under 15MB or under 15360KB, it calls
        // presenter.uploadImage with loading on; above the limit it shows a toast; a reading with
        // neither unit does nothing.
        String fileSize = com.heynchy.compress.a.a_2.a(blogImage);
        if (fileSize.contains("MB")) {
            BigDecimal bigDecimal = new BigDecimal(fileSize.substring(0, fileSize.length() - 2));
            if (bigDecimal.compareTo(new BigDecimal(15)) < 0) {
                showLoading();
                presenter.uploadImage(blogImage);
            } else {
                toastShow("上传图片大小不超过15MB");
            }
        } else if (fileSize.contains("KB")) {
            BigDecimal bigDecimal = new BigDecimal(fileSize.substring(0, fileSize.length() - 2));
            if (bigDecimal.compareTo(new BigDecimal(15360)) < 0) {
                showLoading();
                presenter.uploadImage(blogImage);
            } else {
                toastShow("上传图片大小不超过15MB");
            }
        }
    }

    public void compressAndUploadRecompressed(String recompressUrl) {
        // The number is parsed from all but the last two chars before the unit is checked. The
        // limits are 10MB and 10240KB, and uploads go through presenter.uploadFile for the edit
        // path.
        String fileSize = com.heynchy.compress.a.a_2.a(recompressUrl);
        BigDecimal bigDecimal = new BigDecimal(fileSize.substring(0, fileSize.length() - 2));
        if (fileSize.contains("MB")) {
            if (bigDecimal.compareTo(new BigDecimal(10)) < 0) {
                showLoading();
                presenter.uploadFile(recompressUrl);
            } else {
                toastShow("上传图片大小不超过10MB");
            }
        } else if (fileSize.contains("KB")) {
            if (bigDecimal.compareTo(new BigDecimal(10240)) < 0) {
                showLoading();
                presenter.uploadFile(recompressUrl);
            } else {
                toastShow("上传图片大小不超过10MB");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow: a non-empty raw title and non-empty HTML offer the draft
        // dialog; otherwise the screen closes.
        String title = titleEdit.getText().toString();
        String bodyHtml = richEditor.getHtml();
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(bodyHtml)) {
            presenter.showDraftConfirm(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The editor is paused and resumed along with the activity.
        richEditor.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        richEditor.onPause();
    }

    @Override
    protected void onDestroy() {
        // The editor is torn down in order: blank the content, stop loading, detach it from its
        // parent, disable JavaScript, clear history and child views, then destroy it. The field is
        // nulled afterwards, so code running after onDestroy cannot use richEditor.
        if (richEditor != null) {
            richEditor.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            richEditor.stopLoading();
            ViewGroup mGroup = (ViewGroup) richEditor.getParent();
            if (mGroup != null) {
                mGroup.removeView(richEditor);
            }
            richEditor.getSettings().setJavaScriptEnabled(false);
            richEditor.clearHistory();
            richEditor.removeAllViews();
            richEditor.destroy();
            richEditor = null;
        }
        super.onDestroy();
        loadingImage.stopAnimation();
    }

    protected CreateDiscussPresenter createPresenterInstance() {
        // Both constructor arguments are this activity.
        return new CreateDiscussPresenter(this, this);
    }

    /**
     * Edit flow: download the tapped image, save it under FentaVio, start the crop (request 11),
     * then upload the result and swap URLs in onFileUploaded.
     */
    public void downloadAndSaveImage(String imageUrl, Context context, int count) {
        // Loading turns on here and turns off in the failure paths, or after the crop starts in
        // notifyMediaScanner.
        showLoading();
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setProgressiveRenderingEnabled(true)
                .build();

        // CallerThreadExecutor runs the callbacks on whatever thread delivers the result, so the
        // UI work they trigger is posted with runOnUiThread.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context).subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // The bitmap is written to disk inside the callback, before the callback returns.
                saveBitmapToFile(bitmap);
                // The disk-cache lookup that follows only feeds a log line. When the encoded image
                // is not in the main file cache it returns early, and by then the save has already
                // run.
                com.facebook.cache.common.CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, this);
                com.facebook.binaryresource.BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (resource == null) {
                    return;
                }
                Log.e("wxbnbb", "saveImageFromUrl: " + ((com.facebook.binaryresource.FileBinaryResource) resource).getFile().getAbsolutePath());
            }

            @Override
            public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
                // On fetch failure, the loader goes off and a save-failed toast shows on the UI
                // thread; the popup stays open.
                runOnUiThread(() -> {
                    hideLoading();
                    Toast.makeText(getBaseContext(), "保存失败", Toast.LENGTH_SHORT).show();
                });
            }
        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }

    private void saveBitmapToFile(Bitmap bitmap) {
        // mkdir creates a single directory level directly under the external storage root.
        File dir = new File(Environment.getExternalStorageDirectory(), "FentaVio");
        if (!dir.exists()) {
            dir.mkdir();
        }
        String[] split = currentImageUrl.split("/");
        // The file is named after the URL's last segment plus .png, so abc.jpg is saved as
        // abc.jpg.png, and editing the same URL again overwrites it.
        String filename = split[split.length - 1] + ".png";
        logger.e(filename);
        File imageFile = new File(dir, filename);
        logger.e(imageFile);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(imageFile);
            logger.e(fileOutputStream);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The path is recorded only after the stream is flushed and closed, so a failed write
            // never hands a path to the crop.
            savedImagePath = imageFile.getAbsolutePath();
            imageFile.getAbsolutePath();
            // A MediaStore insert failure is caught on its own, so the scan broadcast and the crop
            // still go ahead.
            try {
                //通知相册更新
                MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(), filename, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            notifyMediaScanner(imageFile);
        } catch (IOException e) {
            // On a write failure, the stream is closed if it was opened, then the loader goes off
            // and a toast shows; savedImagePath keeps its old value and no crop starts.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    Toast.makeText(getBaseContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * The toast, dismissing the popup and hiding the loader are posted to the UI thread. The crop
     * is started in the same runnable, before the popup is dismissed.
     */
    private void notifyMediaScanner(File imageFile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks the media scanner, through a broadcast carrying the file URI, to index the
                // saved file.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imageFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

                LogUtil.getInstance().e(imageFile.getAbsolutePath() + "+" + contentUri);
                Toast.makeText(getBaseContext(), "保存成功", Toast.LENGTH_SHORT).show();
                // startCropImage reads savedImagePath. The popup's dismiss listener clears that field,
                // so the path must be read before the popup is dismissed.
                startCropImage();
                pictureMenuPopup.dismiss();
                hideLoading();
            }
        });
    }

    private void startCropImage() {
        // Both read and write storage permissions must be granted; otherwise only a toast shows
        // and no crop starts.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "相册需要此权限", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, UCropActivity.class);
            // The crop screen gets the saved file path, plus an output path built from the app's
            // files directory and a name stamped with the current time in milliseconds.
            intent.putExtra("filePath", savedImagePath);
            String outpath = getFilesDir().getAbsolutePath().toString();
            String outName = "SampleCropImage" + System.currentTimeMillis() + ".jpg";
            intent.putExtra("outPath", outpath + outName);
            logger.e(savedImagePath + "+" + outpath + "+" + outName);
            // Request code 11; the result is handled in onActivityResult, which uploads the
            // cropped image to replace currentImageUrl.
            startActivityForResult(intent, 11);
            logger.e(currentImageUrl);
            // The path is already in the intent extra, so the field can be emptied here.
            savedImagePath = "";
        }
    }
}
