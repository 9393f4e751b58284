/*
 * Manages the user's saved emotion images in a four-column grid with pull-to-refresh, load-more
 * paging, an edit mode for deletion, and a leading tile that opens the image picker. The fields
 * page and requestType are shared state: loadFirstPage and onLoadMore set them before calling
 * EmotionPresenter, and showEmotions and onLoadFailed read requestType to decide whether to
 * replace or append the list and whether to undo the page step. Picked images must pass a size
 * check before upload, GIFs directly and other images after compression. Loaded pages are cached
 * with Util.saveObject under Config.EMOTION_LIST, and each showEmotions call posts a
 * CHAT_EMOTION_LIST MessageEvent on EventBus.
 */
package com.fentavio.app.activity.chat.emotion.activity.manage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.adapter.GalleryAllAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.EmotionListBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.plugin.imageselector.utils.ImageSelector;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.emotion.OnEmotionClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class ManageEmotionActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, EmotionView {

    private TextView manageTab;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GalleryAllAdapter adapter;
    /**
     * After a refresh, index 0 holds a blank placeholder that serves as the add tile, and loaded
     * items start at index 1.
     */
    private List<EmotionListBean.Datas.ImgList> emotions;
    private EmotionPresenter presenter;
    /**
     * Last requested page, starting at 1. It is decremented when a load-more fails or returns
     * nothing, so the next attempt asks for the same number.
     */
    private int page;
    private int requestType;//1 刷新, 2 加载更多
    private int deletePosition;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * While true, every item after index 0 carries type "del", and the flag carries over to
     * refreshed lists.
     */
    private boolean editMode;//编辑模式

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_emotion_manage);
        initViews();
        initData();
    }

    protected EmotionPresenter newPresenter() {
        return new EmotionPresenter(this, this);
    }

    private void initViews() {
        manageTab = findViewById(R.id.tab_manage);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = findViewById(R.id.gridView);
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.getInstance(), 4);
        recyclerView.setLayoutManager(layoutManager);
        emotions = new ArrayList<>();
        adapter = new GalleryAllAdapter(BaseApplication.getInstance(), this);
        adapter.setEmotions(emotions);
        adapter.setOnEmotionClickListener(new OnEmotionClickListener() {
            @Override
            public void onEmotionClick(int position) {
                // Only position 0, the placeholder tile, opens the picker; taps on other items do
                // nothing here.
                if (position == 0)
                    pickImage();
            }

            @Override
            public void onEmotionDel(int position) {
                // Loading stays visible until the presenter answers. Success reloads page 1, and a
                // rejection hides loading through showMessage.
                deletePosition = position;
                String imgId = emotions.get(position).get_id();
                showLoading();
                presenter.deleteEmotion(imgId);
            }
        });
        recyclerView.setAdapter(adapter);

        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        manageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode by rewriting the type of every item except the placeholder at
                // index 0; with an empty list, editMode stays as it was.
                if (emotions.size() > 0) {
                    if (!editMode) {
                        for (int i = 0; i < emotions.size(); i++) {
                            if (i > 0)
                                emotions.get(i).setType("del");
                        }
                        editMode = true;
                    } else {
                        for (int i = 0; i < emotions.size(); i++) {
                            if (i > 0)
                                emotions.get(i).setType("");
                        }
                        editMode = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initData() {
        presenter = newPresenter();
        // The presenter must exist before this first load, because loadFirstPage calls it
        // directly.
        showLoading();
        loadFirstPage();
    }

    private void loadFirstPage() {
        // requestType 1 tells showEmotions to replace the whole list rather than append to it.
        page = 1;
        requestType = 1;
        presenter.loadEmotions(page);
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void onLoadFailed(String msg) {
        hideLoading();
        toastShow(msg);
        // Only a failed load-more steps page back, because a refresh is always at page 1.
        if (requestType == 2)
            page--;
    }

    @Override
    public void reloadEmotions() {
        loadFirstPage();
    }

    @Override
    public void showEmotions(EmotionListBean emotionListBean) {
        try {
            hideLoading();
            if (requestType == 1) {
                // Copies the server list into a new ArrayList so the placeholder can be inserted.
                // The cache is written before that insertion, so it holds only real items.
                List<EmotionListBean.Datas.ImgList> newEmotions = new ArrayList<>(emotionListBean.getData().getList());
                emotions.clear();
                emotions = newEmotions;
                Util.saveObject(BaseApplication.getInstance(), emotions, Config.EMOTION_LIST);
                // 第一项作为添加入口
                EmotionListBean.Datas.ImgList firstEmotion = new EmotionListBean.Datas.ImgList();
                emotions.add(0, firstEmotion);
                if (editMode) {
                    // Re-marks the new items so edit mode survives a refresh, skipping the
                    // placeholder.
                    for (int i = 1; i < emotions.size(); i++)
                        emotions.get(i).setType("del");
                }
                adapter.setEmotions(emotions);
                adapter.notifyDataSetChanged();
            } else if (requestType == 2) {
                // An empty page appends nothing and steps page back, so the next load-more retries
                // the same number.
                if (emotionListBean.getData().getList().size() > 0) {
                    // The append goes to the copy read back from storage rather than to emotions,
                    // so the cache stays free of the placeholder.
                    List<EmotionListBean.Datas.ImgList> tempEmotions = (List<EmotionListBean.Datas.ImgList>) Util.readObject(BaseApplication.getInstance(), Config.EMOTION_LIST);
                    tempEmotions.addAll(emotionListBean.getData().getList());
                    Util.saveObject(BaseApplication.getInstance(), tempEmotions, Config.EMOTION_LIST);
                    emotions.addAll(emotionListBean.getData().getList());
                    adapter.setEmotions(emotions);
                    adapter.notifyDataSetChanged();
                } else {
                    page--;
                }
            }
            // Posted after both a replace and an append, including when a load-more comes back
            // empty.
            EventBus.getDefault().post(new MessageEvent("CHAT_EMOTION_LIST"));
        } catch (Exception e) {
            // A failure while applying the response is only printed; loading was already hidden at
            // the start of the try.
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteSuccess() {
        hideLoading();
        loadFirstPage();
    }

    @Override
    public void onUploadFailed() {
        hideLoading();
        toastShow("上传收藏失败");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // finishLoadMore(1000) ends the footer animation after a fixed delay, whether or not the
        // request has finished.
        refreshLayout.finishLoadMore(1000);
        // Page moves forward before the request, and showEmotions or onLoadFailed undo the step
        // when the page is empty or fails.
        page++;
        requestType = 2;
        presenter.loadEmotions(page);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh(1000);
        loadFirstPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code pickImage passes to ImageSelector.
        if (requestCode == 17) {
            if (data != null) {
                // Only the first selected path is used.
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
                logger.e("是否是拍照图片：" + isCameraImage);
                if (images.size() > 0) {
                    final String path = images.get(0);
                    logger.e(path);
                    // GIF paths skip compression and go straight to the size check, while other
                    // images are compressed first.
                    if (path.contains(".gif")) {
                        String originFileSize = com.heynchy.compress.a.a_2.a(path);
                        // The returned string is read as a number followed by two trailing
                        // characters. A null, too short or non-numeric result stops the upload
                        // with a toast.
                        if (originFileSize == null || originFileSize.length() <= 2
                                || !StringUtil.isNumber(originFileSize.substring(0, originFileSize.length() - 2))) {
                            toastShow("上传图片大小出现异常");
                            return;
                        }
                        originFileSize = originFileSize.substring(0, originFileSize.length() - 2);
                        BigDecimal bigDecimalo = new BigDecimal(originFileSize);
                        // GIFs must read below 1000: 999 uploads and 1000 shows the limit toast.
                        // Compressed images in checkAndUpload are held to 1024 instead.
                        BigDecimal bigDecimalMax = new BigDecimal(1000);
                        // bigDecimalo<bigDecimalMax 值为-1 等于 值为0 大于 值为1
                        if (bigDecimalo.compareTo(bigDecimalMax) < 0) {
                            showLoading();
                            presenter.uploadEmotion(path);
                        } else {
                            toastShow("上传图片大小不超过1MB");
                        }
                    } else {
                        // Each compression writes to a new file named with a random UUID in the
                        // FentaVio folder on external storage, so repeated picks do not overwrite
                        // each other.
                        String dirPath = Environment.getExternalStorageDirectory() + "/FentaVio/" + "fentavio_chat_emotion" + UUID.randomUUID().toString();
                        // Success checks the compressed file and failure checks the original, so a
                        // compression error alone does not block the upload.
                        com.heynchy.compress.a_2.a().a(path, dirPath + ".jpg", new com.heynchy.compress.b.a_2() {
                            @Override
                            public void onCompressLubanSuccessed(String targetFilePath, Bitmap bitmap) {
                                logger.e(targetFilePath);
                                checkAndUpload(targetFilePath);
                            }

                            @Override
                            public void onCompressLubanFailed(String srcFilePath, String errMsg) {
                                logger.e(errMsg + " >>>" + srcFilePath);
                                checkAndUpload(srcFilePath);
                            }
                        });
                    }
                }
            }
        }
    }

    public void checkAndUpload(String path) {
        String realSize = com.heynchy.compress.a.a_2.a(path);
        // Strips the two trailing characters when there are at least two; a null or shorter result
        // becomes null and fails the number check. Example: digits 900 followed by two characters
        // give 900, which is below 1024, so the file uploads.
        if (realSize != null && realSize.length() >= 2) {
            realSize = realSize.substring(0, realSize.length() - 2);
        } else {
            realSize = null;
        }
        String originSize = null;
        if (StringUtil.isNumber(realSize)) {
            originSize = realSize;
        } else {
            toastShow("上传图片大小出现异常");
            return;
        }
        BigDecimal compressSize = new BigDecimal(originSize);
        BigDecimal maxSize = new BigDecimal(1024);
        // bigDecimalo<bigDecimalMax 值为-1 等于 值为0 大于 值为1
        if (compressSize.compareTo(maxSize) < 0) {
            showLoading();
            presenter.uploadEmotion(path);
        } else {
            toastShow("上传图片大小不超过1MB");
        }
    }

    public void pickImage() {
        // On Android 11 and later the picker needs all-files access; without it the system
        // settings page opens and the user must tap the tile again. Older versions rely on the
        // runtime WRITE_EXTERNAL_STORAGE permission.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // 选择图片
                ImageSelector.init(ManageEmotionActivity.this);
                // Camera, GIF and video entries are all offered, and the result comes back to
                // onActivityResult under code 17.
                ImageSelector.builder()
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setShowVideo(true)
                        .start(ManageEmotionActivity.this, 17);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // 选择图片
                ImageSelector.init(ManageEmotionActivity.this);
                ImageSelector.builder()
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setShowVideo(true)
                        .start(ManageEmotionActivity.this, 17);
            } else {
                // 18 is the permission request code. Once granted, onRequestPermissionsResult opens
                // the picker.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 18);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result array does nothing, and the user must tap the add tile
        // again.
        if (requestCode == 18 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            pickImage();
    }
}
