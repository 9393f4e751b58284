/*
 * Shows the cached nickname, signature and avatar, refreshes them from the server on resume, and
 * lets the user replace the avatar. Replacing the avatar takes several callbacks. The bottom
 * dialog checks storage access and opens ImageSelector, and onActivityResult crops the picked
 * image into cropImageUri. The dialog's OK button compresses the cropped file and calls
 * uploadPhoto. uploadSuccess then sends the returned URL through editUserInfo, and editSuccess
 * stores it in Config, redraws and posts an EventBus event. Fields such as imageFormat,
 * cropImageUri, realPathFromUri and imgUrl carry state from one step to the next. Nickname and
 * signature are edited in separate activities, and onResume reloads the profile on return.
 */
package com.fentavio.app.activity.me.user.info;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.heynchy.compress.a.a_2;
import com.fentavio.app.R;
import com.fentavio.app.activity.me.user.nickname.UpdateNicknameActivity;
import com.fentavio.app.activity.me.user.usersign.UpdateSignActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.User;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.plugin.imageselector.utils.ImageSelector;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.photo.PhotoUtils;
import com.fentavio.app.widget.dialog.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, UpdateUserView {

    private SimpleDraweeView avatar;
    /**
     * Request code for ImageSelector; its result carries the chosen paths in the "select_result"
     * extra.
     */
    private final static int REQUEST_CODE = 100;
    private final static int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 101;
    /**
     * Request code for the crop screen; when its result arrives, cropImageUri is treated as
     * holding the cropped image.
     */
    private static final int CUT_PHOTO_REQUEST_CODE = 102;

    private boolean showPhotoLoading = false;
    /**
     * Dismissed after a successful upload and in onDestroy.
     */
    private CommonDialog dialog;
    private SimpleDraweeView photo;
    /**
     * Text after the last dot of the picked path, e.g. "png"; reused as the extension of both the
     * crop target and the compressed file.
     */
    private String imageFormat;
    /**
     * Avatar URL returned by the upload, held until editSuccess writes it to Config.
     */
    private String imgUrl = null;
    private TextView tvName;
    private TextView tvSign;
    /**
     * Destination file for the crop, always under the root of shared external storage.
     */
    private Uri cropImageUri;
    /**
     * Path of the last cropped image; while it is null the OK button only asks the user to pick a
     * picture.
     */
    private String realPathFromUri = null;

    private final LogUtil log = LogUtil.getInstance();
    private UpdateUserPresenter presenter;


    @Override
    protected UpdateUserPresenter createPresenter() {
        // The activity is both the view and the lifecycle provider, so every request is disposed
        // when the activity is destroyed.
        return new UpdateUserPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_user);
        initView();
        initData();
    }

    private void initView() {
        presenter = createPresenter();
        findViewById(R.id.text_back).setOnClickListener(this);
        findViewById(R.id.user).setOnClickListener(this);
        avatar = findViewById(R.id.avatar);
        findViewById(R.id.nameLayout).setOnClickListener(this);
        tvName = findViewById(R.id.tvName);
        findViewById(R.id.signLayout).setOnClickListener(this);
        tvSign = findViewById(R.id.tvSign);
    }


    /**
     * Fills the three widgets from Config alone; it reruns after each successful fetch or avatar
     * edit, so the screen mirrors the cache.
     */
    private void initData() {
        if (!TextUtils.isEmpty(Config.getNickName())) {
            tvName.setText(Config.getNickName());
        } else {
            tvName.setText(Config.EMPTY);
        }
        if (!TextUtils.isEmpty(Config.getUserSign())) {
            tvSign.setText(Config.getUserSign());
        } else {
            tvSign.setText(Config.EMPTY);
        }
        if (!TextUtils.isEmpty(Config.getLoginAvator()) && Config.getLoginAvator() != null) {
            avatar.setImageURI(Config.getLoginAvator());
        } else {
            avatar.setImageResource(R.mipmap.icon_default);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // showPhotoLoading stays true from opening the picker until OK is pressed or the picker or
        // crop returns cancelled, so returning with a result does not reload the profile. Only the
        // Android 11+ branch of checkPermission sets it.
        if (!showPhotoLoading) {  // 进入系统相册 不执行加载头像操作
            showLoading();
            presenter.loadUserInfo();   // 更新头像
        }
    }

    @Override
    public void getUserInfoSuccess(BaseModel<User> userBaseModel) {
        hideLoading();
        // A response without a result is treated like a failure, and only its message is toasted.
        if (userBaseModel.isSuccess() && userBaseModel.getResult() != null) {
            Config.setUserSign(userBaseModel.getResult().getDescription());
            Config.setLoginAvator(userBaseModel.getResult().getAvatar());
            Config.setNickName(userBaseModel.getResult().getNickName());
            Config.setLoginInvite(userBaseModel.getResult().getInviteCode());
            Config.setUserCoupon(String.valueOf(userBaseModel.getResult().getPromos()));
            initData();
        } else {
            toastShow(userBaseModel.getMessage());
        }
    }

    @Override
    public void getError(String msg) {
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void uploadSuccess(BaseModel<String> user) {
        // The follow-up editUserInfo request runs without a loading indicator; its result arrives
        // in editSuccess or getError.
        hideLoading();
        if (user.isSuccess()) {
            imgUrl = user.getResult();
            // The new URL is saved to the profile with empty nickname and description, and the
            // login name comes from Config.
            presenter.editUserInfo(imgUrl, Config.EMPTY, Config.EMPTY, Config.getLoginName());
            // On a failed upload the dialog stays open, so the user can press OK again.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            toastShow(user.getMessage());
        }
    }

    @Override
    public void editSuccess(BaseModel<String> baseModel) {
        if (baseModel.isSuccess()) {
            toastShow(baseModel.getMessage());
            // imgUrl was set in uploadSuccess just before this edit request was sent.
            Config.setLoginAvator(imgUrl);
            initData();
            // Lets any EventBus subscriber outside this screen refresh the avatar.
            EventBus.getDefault().post(new MessageEvent("USER_INFO_SUCCESS", "AVATAR"));
        } else {
            toastShow(baseModel.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_back:
                finish();
                break;
            case R.id.nameLayout:
                // Each row ignores a tap that Util.isFastDoubleClick reports as too quick, so a
                // double tap cannot open two screens; the back button has no such guard.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                startActivity(new Intent(this, UpdateNicknameActivity.class));
                break;
            case R.id.signLayout: // 修改个性签名
                if (Util.isFastDoubleClick()) {
                    return;
                }
                startActivity(new Intent(this, UpdateSignActivity.class));
                break;
            case R.id.user:
                if (Util.isFastDoubleClick()) {
                    return;
                }
                showPickDialog();
                break;
        }
    }

    private void showPickDialog() {
        if (isDestroyed() || isFinishing()) return;

        // The dialog is built once; later calls only show it again.
        if (dialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this)
                    .setFullWidth()
                    .setBottomStyle()
                    .setContentView(R.layout.dialog_photo_bottom);
            builder.setCancelable(true);
            dialog = builder.create();
        }

        dialog.show();
        // Listeners are set again on every show; setOnClickListener replaces the previous one, so
        // handlers do not pile up.
        dialog.findView(R.id.delete_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        photo = (SimpleDraweeView) dialog.findView(R.id.icon);
        photo.setImageURI(Config.getLoginAvator());
        dialog.findView(R.id.album).setOnClickListener(view -> {   //选择图片
            if (Util.isFastDoubleClick()) {
                return;
            }
            checkPermission();
        });
        // The album and camera buttons both go through the same check and open the same selector,
        // which itself offers the camera via showCamera(true).
        dialog.findView(R.id.takePhoto).setOnClickListener(view -> {     // 拍照
            if (Util.isFastDoubleClick()) {
                return;
            }
            checkPermission();
        });
        dialog.findView(R.id.ok).setOnClickListener(view -> {
            if (realPathFromUri != null) {  // 使用压缩后图片
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // Cleared here so the next onResume reloads the profile after the upload.
                showPhotoLoading = false;
                String savePath;
                // Above API 29 the output goes to the app-specific external files directory,
                // otherwise to the shared storage root; a random UUID makes each name unique, e.g.
                // .../FentaVio/FentaVio_User_Avatar<uuid>.jpg when imageFormat is "jpg".
                if (Build.VERSION.SDK_INT > 29) {
                    savePath = getExternalFilesDir((String) null).getAbsolutePath() +
                            "/FentaVio/FentaVio_User_Avatar" + UUID.randomUUID().toString() + "." + imageFormat;
                } else {
                    savePath = Environment.getExternalStorageDirectory().toString() +
                            "/FentaVio/FentaVio_User_Avatar" + UUID.randomUUID().toString() + "." + imageFormat;
                }
                log.i("压缩图片后的保存路径" + savePath);
                beginCompressThree(realPathFromUri, savePath);
            } else {
                toastShow("请选择图片上传");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log.i(requestCode + "/" + resultCode);
        // The picker result is only acted on when data is present; a return without data falls
        // through to the later branches.
        if (requestCode == REQUEST_CODE && data != null) {       //设置头像
            ArrayList<String> list = data.getStringArrayListExtra("select_result");
            if (list.size() > 0) {
                String realImagePath = list.get(0);
                // The extension is the last dot-separated piece, e.g. "/DCIM/a.b.JPEG" splits into
                // "/DCIM/a", "b" and "JPEG", giving "JPEG"; a path with no dot yields the whole
                // path.
                String[] split = realImagePath.split("\\.");
                imageFormat = split[split.length - 1];
                log.i("原始选择的图片路径: " + realImagePath);
                // These are substring checks in two exact cases only, so a mixed-case extension
                // such as "Png" is rejected.
                if (imageFormat.contains("jpg") ||
                        imageFormat.contains("png") ||
                        imageFormat.contains("jpeg") ||
                        imageFormat.contains("JPG") ||
                        imageFormat.contains("PNG") ||
                        imageFormat.contains("JPEG")) {
                    String fileSize = a_2.a(realImagePath);
                    log.i("原始选择的图片大小: " + fileSize);
                    File file = new File(Environment.getExternalStorageDirectory(),
                            "/FentaVio/FentaVio_User_Avatar" + UUID.randomUUID().toString() + "." + imageFormat);
                    if (PhotoUtils.hasSdcard()) {
                        cropImageUri = Uri.fromFile(file);
                        Uri uri = Uri.parse(realImagePath);
                        // From API 24 the source is handed to the crop screen as a content URI
                        // from the FileProvider at <package>.provider instead of a file path.
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(this,
                                    BaseApplication.a().getPackageName() + ".provider", new File(uri.getPath()));
                        }
                        // cropImageUri is passed as the output target and CUT_PHOTO_REQUEST_CODE
                        // as the request code, which the branch below checks for.
                        PhotoUtils.cropImageUri(this, uri, cropImageUri, 1, 1, 480, 480, CUT_PHOTO_REQUEST_CODE);
                    } else {
                        toastShow("设备没有存储卡!");
                    }
                } else {
                    toastShow("当前图片类型不支持，仅支持png/jpg/jpeg,或者向群管理反馈");
                }
            }
        } else if (requestCode == CUT_PHOTO_REQUEST_CODE && data != null) {        // 获取图片剪裁结果
            if (photo != null) {
                if (cropImageUri != null) {
                    log.i("裁剪后的图片路径: " + cropImageUri.getPath());
                    // Recording the cropped path is what lets the OK button start compression and
                    // upload.
                    realPathFromUri = cropImageUri.getPath();
                    Uri originalUri = Uri.fromFile(new File(cropImageUri.getPath()));
                    com.facebook.drawee.controller.AbstractDraweeController controller =
                            Fresco.newDraweeControllerBuilder().setUri(originalUri).build();
                    photo.setController(controller);
                }
            }
        } else if (resultCode == RESULT_OK) {
            toastShow("系统图片找不到路径,无访问图片权限,请前往系统设置开启");
        } else {
            // A cancelled result that the branches above do not handle clears the flag, so the
            // next resume reloads.
            showPhotoLoading = false;
        }
    }

    private void checkPermission() {
        // From Android 11 the app needs all-files access; without it, the system settings page for
        // this package opens and no picker starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                showPhotoLoading = true;
                // The selector is set up for a single image with the camera and cropping enabled,
                // and it returns under REQUEST_CODE.
                ImageSelector.clear(this);
                ImageSelector.getInstance()
                        .showCamera(true)
                        .setSingle(true)
                        .setCrop(true)
                        .start(this, REQUEST_CODE);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        } else {
            // Below Android 11 the runtime WRITE_EXTERNAL_STORAGE permission decides; if it is
            // missing, it is requested and the picker does not open in this call.
            int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                ImageSelector.clear(this);
                ImageSelector.getInstance()
                        .showCamera(true)
                        .setSingle(true)
                        .setCrop(true)
                        .start(this, REQUEST_CODE);
            } else { // 没有权限申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_REQUEST_CODE);
            }
        }
    }

    /**
     * 压缩
     */
    private void beginCompress(String outputPath) {
        // Reads realPathFromUri directly rather than a parameter; the success and failure
        // callbacks both upload imgPath, so a failed compression still sends a file.
        try {
            LogUtil.getInstance().e("压缩前质量： " + a_2.a(realPathFromUri));
            com.heynchy.compress.a_2.a().a(realPathFromUri, outputPath, new com.heynchy.compress.b.a_2() {
                @Override
                public void onCompressLubanSuccessed(String imgPath, Bitmap bitmap) {
                    LogUtil.getInstance().e("压缩后质量： " + a_2.a(imgPath));
                    showLoading();
                    presenter.uploadPhoto(imgPath);
                }

                @Override
                public void onCompressLubanFailed(String imgPath, String msg) {
                    LogUtil.getInstance().e("压缩后质量： " + a_2.a(imgPath));
                    showLoading();
                    presenter.uploadPhoto(imgPath);
                }
            });
        } catch (Exception e) {
            if (!TextUtils.isEmpty(outputPath)) {
                toastShow("无法获取读取图片文件应用权限,请前往设置中开启");
            }
        }
    }

    /**
     * @param filePath   原始图片路径
     * @param outputPath 压缩后的图片路径
     */
    private void beginCompressTwo(String filePath, String outputPath) {
        com.heynchy.compress.a_2.a().a(filePath, outputPath, 100.0F, 100.0F, new com.heynchy.compress.b.c() {
            @Override
            public void onCompressPixSuccessed(String imgPath, Bitmap bitmap) {
                LogUtil.getInstance().e("压缩后质量2： " + a_2.a(imgPath));
            }

            @Override
            public void onCompressPixFailed(String imgPath, String msg) {
                LogUtil.getInstance().e("压缩后质量2 msg： " + msg);
                LogUtil.getInstance().e("压缩后质量2： " + a_2.a(imgPath));
            }
        });
    }

    /**
     * 压缩图片
     *
     * @param filePath   图片最初路径
     * @param outputPath 保存路径
     */
    private void beginCompressThree(final String filePath, final String outputPath) {
        // The compression call is posted to the UI thread, and each callback posts again before
        // showLoading and uploadPhoto, so those UI calls run on the main thread whichever thread
        // reports back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {  // 质量压缩
                com.heynchy.compress.a_2.a().a(filePath, outputPath, 10, new com.heynchy.compress.b.b() {
                    @Override
                    public void onCompressMassSuccessed(final String imgPath) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading();
                                presenter.uploadPhoto(imgPath);
                            }
                        });
                    }

                    // On failure the upload still proceeds with the path the callback reports.
                    @Override
                    public void onCompressMassFailed(final String imgPath, String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading();
                                presenter.uploadPhoto(imgPath);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog that is still showing is dismissed so it does not outlive the activity's
        // window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
