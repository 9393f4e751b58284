/*
 * Lets the user compose a support work order made of a title, a body, an optional linked order
 * picked in PsChooseOrderActivity, and up to four pictures. Screen taps go through onClick. The
 * room row either opens an area popup (typeId "100" or "300"), whose options launch the chooser
 * with an area, or launches the chooser directly, and the chooser's result fills orderId. A picked
 * image passes a type and size check in onActivityResult and is uploaded through the presenter,
 * and each string it returns is appended to imagePaths. Sending validates the lengths and passes
 * everything, with typeId and lastTypeId from the launching Intent, to the presenter, whose
 * results come back through the CreateWorkOrderView methods.
 */
package com.fentavio.app.activity.me.service.createorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.service.chooseorder.PsChooseOrderActivity;
import com.fentavio.app.activity.me.service.history.PsHistoryActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.plugin.imageselector.utils.ImageSelector;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.emotion.PyServiceFourPicView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CreateWorkOrderActivity extends BaseActivity implements View.OnClickListener, CreateWorkOrderView {

    private EditText titleInput, contentInput;
    private CreateWorkOrderPresenter presenter;
    private PopupDialog areaPopup;
    private LinearLayout rootLayout;
    private TextView orderIdText;
    private PyServiceFourPicView picView;
    /**
     * Holds the strings returned by successful uploads, not local file paths; its size enforces
     * the four-picture limit and the list is submitted with the order.
     */
    private List<String> imagePaths;
    /**
     * area is set by the popup option; orderId stays null until the chooser returns a value and is
     * sent as it is, null included; typeId and lastTypeId come from the launching Intent's extras.
     */
    private String area, orderId, typeId, lastTypeId;
    private LogUtil logger = LogUtil.getInstance();
    private ActivityResultLauncher<Intent> areaLauncher;

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    /**
     * Builds the presenter with this activity as both its view and its lifecycle provider, so its
     * requests are disposed when the activity is destroyed.
     */
    protected CreateWorkOrderPresenter buildPresenter() {
        return new CreateWorkOrderPresenter(this,this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_service_create_workorder_layout);
        initViews();
        initData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        rootLayout = findViewById(R.id.create_root_layout);
        titleInput = findViewById(R.id.titleContent);
        titleInput.requestFocus();
        contentInput = findViewById(R.id.content);
        findViewById(R.id.tvSend).setOnClickListener(this);
        findViewById(R.id.roomLayout).setOnClickListener(this);
        orderIdText = findViewById(R.id.orderIdName);
        findViewById(R.id.imgPic).setOnClickListener(this);
        picView = findViewById(R.id.picView);
        initAreaPopup();
        // Registered during onCreate because AndroidX requires result launchers to be registered
        // before the activity is started; the same launcher serves the popup options and the
        // direct launch in onClick.
        areaLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only an OK result with data changes anything; a missing or empty orderId
                        // extra still overwrites the field but leaves the label showing the
                        // previous value.
                        if (result.getData() != null && result.getResultCode() == Activity.RESULT_OK) {
                            orderId = result.getData().getStringExtra("orderId");
                            if (!TextUtils.isEmpty(orderId)) {
                                orderIdText.setText("订单号:" + orderId);
                            }
                        }
                    }
                });
    }

    private void initData() {
        presenter = buildPresenter();
        // Expects the launching Intent to carry extras; a missing key leaves the value null, which
        // onClick treats as neither "100" nor "300".
        typeId = getIntent().getExtras().getString("typeId");
        lastTypeId = getIntent().getExtras().getString("lastTypeId");
        // Starts empty; both the send path and the four-picture check read it.
        imagePaths = new ArrayList<>();
    }

    private void initAreaPopup() {
        // The popup view is built once and reused for every showing.
        View areaView = LayoutInflater.from(CreateWorkOrderActivity.this).inflate(R.layout.dialog_choose_area_layout, null);
        areaView.findViewById(R.id.tvCn).setOnClickListener(this::chooseChinaArea);
        areaView.findViewById(R.id.tvArs).setOnClickListener(this::chooseArsArea);
        areaView.findViewById(R.id.tvRu).setOnClickListener(this::chooseRuArea);
        areaView.findViewById(R.id.tvTl).setOnClickListener(this::chooseTlArea);
        areaView.findViewById(R.id.cancel).setOnClickListener(this::closeAreaPopup);
        areaPopup = new PopupDialog.Builder(this).setView(areaView).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                areaPopup.dismiss();
            }
        });
    }

    /**
     * The four area handlers differ only in the Config constant: each records area, launches the
     * chooser with typeId and that area, then dismisses the popup.
     */
    private void chooseChinaArea(View view) {
        area = Config.CHINA_AREA;
        Intent intent = new Intent(this, PsChooseOrderActivity.class);
        intent.putExtra("typeId", typeId).putExtra("area", area);
        areaLauncher.launch(intent);
        areaPopup.dismiss();
    }

    private void chooseArsArea(View view) {
        area = Config.ARS_AREA;
        Intent intent = new Intent(this, PsChooseOrderActivity.class);
        intent.putExtra("typeId", typeId).putExtra("area", area);
        areaLauncher.launch(intent);
        areaPopup.dismiss();
    }


    private void chooseRuArea(View view) {
        area = Config.RU_AREA;
        Intent intent = new Intent(this, PsChooseOrderActivity.class);
        intent.putExtra("typeId", typeId).putExtra("area", area);
        areaLauncher.launch(intent);
        areaPopup.dismiss();
    }

    private void chooseTlArea(View view) {
        area = Config.TL_AREA;
        Intent intent = new Intent(this, PsChooseOrderActivity.class);
        intent.putExtra("typeId", typeId).putExtra("area", area);
        areaLauncher.launch(intent);
        areaPopup.dismiss();
    }

    private void closeAreaPopup(View view) {
        areaPopup.dismiss();
    }


    @Override
    public void onClick(View view) {
        // Asks for confirmation only when both trimmed fields hold text; if either is empty, e.g.
        // title "abc" with a blank body, the page closes at once and the typed text is dropped.
        if (view.getId() == R.id.ivBack) {
            String title = titleInput.getText().toString().trim();
            String content = contentInput.getText().toString().trim();
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                presenter.showExitDialog(this);
            } else {
                finish();
            }
        } else if (view.getId() == R.id.tvSend) {
            // Ignores a repeated tap so one press does not submit the order twice.
            if (Util.isFastDoubleClick()) {
                return;
            }
            String title = titleInput.getText().toString().trim();
            // Lengths are measured after trimming, so "  hi  " counts as 2 characters; the title
            // must be 1 to 30 characters and the body 1 to 100.
            if (TextUtils.isEmpty(title)) {
                toastShow("输入标题不为空");
                return;
            } else if (title.length() > 30) {
                toastShow("输入标题字数不超过30");
                return;
            }

            String content = contentInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                toastShow("输入工单内容不为空");
                return;
            } else if (content.length() > 100) {
                toastShow("输入正文字数不超过100");
                return;
            }
            // Loading stays visible until the presenter reports back through onOrderCreated or
            // showError, both of which hide it.
            showLoading();
            presenter.submitOrder(title, content, orderId, typeId, imagePaths, lastTypeId);
        } else if (view.getId() == R.id.roomLayout) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            // Types "100" and "300" first ask for an area in the popup; any other type, null
            // included, goes straight to the chooser with Config.EMPTY as the area.
            if ("100".equals(typeId)) {
                dimPopupBackground();
            } else if ("300".equals(typeId)) {
                dimPopupBackground();
            } else {
                Intent intent = new Intent(CreateWorkOrderActivity.this, PsChooseOrderActivity.class);
                intent.putExtra("typeId", typeId).putExtra("area", Config.EMPTY);
                areaLauncher.launch(intent);
            }
        } else if (view.getId() == R.id.imgPic) {
            // Only finished uploads are counted, since a path is added on success; when four are
            // stored the next request is refused with a toast.
            if (imagePaths != null && imagePaths.size() < 4) {
                pickImage();
            } else {
                toastShow("当前创建最多上传4张图片，稍后可以在历史邮件中继续上传");
            }
        }
    }

    /**
     * Request code 17 must match the check in onActivityResult; the picker allows a single image,
     * with the camera and preview enabled.
     */
    public void pickImage() {
        // From Android 11 the picker requires all-files access; without it the settings page for
        // that permission is opened and nothing is picked in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                ImageSelector.preload(CreateWorkOrderActivity.this);
                ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(true)
                        .canPreview(true)
                        .start(CreateWorkOrderActivity.this, 17);
            } else {
                Intent intentPermission = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intentPermission.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentPermission);
            }
        } else {
            // Older releases use the WRITE_EXTERNAL_STORAGE runtime permission; when it is
            // missing, it is requested with code 18 and the picker is not started.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ImageSelector.preload(CreateWorkOrderActivity.this);
                ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(true)
                        .canPreview(true)
                        .start(CreateWorkOrderActivity.this, 17);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 18);
            }
        }
    }

    /**
     * Shows the popup over rootLayout with a 0.5f dim only once the layout has a window token,
     * because a popup cannot be attached before its anchor is in a window.
     */
    public void dimPopupBackground() {
        if (rootLayout != null && rootLayout.getWindowToken() != null) {
            areaPopup.showWithDim(rootLayout, 0.5f);
        }
    }

    /**
     * Also receives network and server failures, so it clears the loading state as well as showing
     * the message.
     */
    @Override
    public void showError(String msg) {
        toastShow(msg);
        hideLoading();
    }

    @Override
    public void closePage() {
        finish();
    }

    /**
     * On success the history screen replaces this one; on failure the page stays open with its
     * input, so the user can send again.
     */
    @Override
    public void onOrderCreated(BaseModel<Object> model) {
        hideLoading();
        if (model.isSuccess()) {
            toastShow("创建工单成功");
            startActivity(new Intent(CreateWorkOrderActivity.this, PsHistoryActivity.class));
            finish();
        } else {
            toastShow(model.getMessage());
        }
    }

    /**
     * The result is cast to String and appended, and then the whole list is redrawn; a failed
     * upload leaves the list unchanged.
     */
    @Override
    public void onImageUploaded(BaseModel<Object> model) {
        hideLoading();
        if (model.isSuccess()) {
            String result = (String) model.getResult();
            if (imagePaths != null) {
                imagePaths.add(result);
                picView.setVisibility(View.VISIBLE);
                picView.setData(imagePaths);
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.e(requestCode + " + " + resultCode);
        // Handles only the picker's request code, and uses the first selected path, which matches
        // the single-selection picker.
        if (requestCode == 17 && data != null) {
            List<String> strList = data.getStringArrayListExtra("select_result");// 图片路径
            if (strList.size() > 0) {
                String chatImgPath = strList.get(0);
                // The extension is whatever follows the last dot, e.g. "dir/photo.JPG" gives
                // "JPG". A path with no dot yields the whole path. The GIF check below is
                // case-sensitive; the JPG/PNG check ignores case.
                String[] imgType = chatImgPath.split("\\.");
                // Target path handed to a_2().a below: a random UUID plus the original extension
                // under the external storage root, e.g. ".../fentavio_chat_discuss<uuid>.jpg".
                String chatImgPathCompress = Environment.getExternalStorageDirectory() + "/FentaVio/fentavio_chat_discuss" + UUID.randomUUID().toString() + "." + imgType[imgType.length - 1];
                logger.e(chatImgPath + "  " + chatImgPathCompress);
                // A GIF skips a_2().a and is sent from its original path once the string from
                // a_2.a passes the same limits that uploadSelectedImage uses.
                if (imgType[imgType.length - 1].contains("gif")) {
                    String sizeText = com.heynchy.compress.a.a_2.a(chatImgPath);
                    logger.e("来自gif:" + sizeText);
                    if (sizeText.contains("MB")) {
                        // The last two characters are cut off and the rest is parsed, e.g.
                        // "12.5MB" gives 12.5, which is below 15 and is uploaded; "15MB" is
                        // refused because the test is strictly less than.
                        if (new BigDecimal(sizeText.substring(0, sizeText.length() - 2)).compareTo(new BigDecimal(15)) < 0) {
                            showLoading();
                            presenter.uploadImage(chatImgPath);
                        } else {
                            toastShow("上传图片大小不超过15MB");
                        }
                    } else if (sizeText.contains("KB")) {
                        if (new BigDecimal(sizeText.substring(0, sizeText.length() - 2)).compareTo(new BigDecimal(15360)) < 0) {
                            showLoading();
                            presenter.uploadImage(chatImgPath);
                        } else {
                            toastShow("上传图片大小不超过15MB");
                        }
                    }
                } else if (imgType[imgType.length - 1].toLowerCase().contains("jpg") || imgType[imgType.length - 1].toLowerCase().contains("png") || imgType[imgType.length - 1].toLowerCase().contains("jpeg")) {
                    String sizeText = com.heynchy.compress.a.a_2.a(chatImgPath);
                    if (sizeText.contains("MB")) {
                        if (new BigDecimal(sizeText.substring(0, sizeText.length() - 2)).compareTo(new BigDecimal(15)) < 0) {
                            // Both callbacks pass originalPath to uploadSelectedImage, so the size
                            // is checked again and the upload goes ahead whether the call succeeds
                            // or fails.
                            com.heynchy.compress.a_2.a().a(chatImgPath, chatImgPathCompress,
                                    new com.heynchy.compress.b.a_2() {
                                        @Override
                                        public void onCompressLubanSuccessed(String originalPath, Bitmap bitmap) {
                                            logger.e("compress新上传");
                                            uploadSelectedImage(originalPath);
                                        }

                                        @Override
                                        public void onCompressLubanFailed(String originalPath, String errorMessage) {
                                            logger.e(errorMessage + " >>>" + originalPath);
                                            uploadSelectedImage(originalPath);
                                        }
                                    });
                        } else {
                            toastShow("上传图片大小不超过15MB");
                        }
                    } else {
                        // A string without "MB" goes straight to uploadSelectedImage, which
                        // applies the KB limit.
                        uploadSelectedImage(chatImgPath);
                    }
                } else {
                    toastShow("图片类型不支持，或者向群管理反馈");
                }
            }
        }
    }

    /**
     * Shared size gate for JPEG and PNG uploads: the string from a_2.a is read as a number plus a
     * two-letter unit, which must be strictly under 15 for MB or under 512 × 30 = 15360 for KB
     * before loading is shown and presenter.uploadImage runs.
     */
    public void uploadSelectedImage(String chatImgPath) {
        String sizeText = com.heynchy.compress.a.a_2.a(chatImgPath);
        if (sizeText.contains("MB")) {
            if (new BigDecimal(sizeText.substring(0, sizeText.length() - 2)).compareTo(new BigDecimal(15)) < 0) {
                showLoading();
                presenter.uploadImage(chatImgPath);
            } else {
                toastShow("上传图片大小不超过15MB");
            }
        } else if (sizeText.contains("KB")) {
            if (new BigDecimal(sizeText.substring(0, sizeText.length() - 2)).compareTo(new BigDecimal(512 * 30)) < 0) {
                showLoading();
                presenter.uploadImage(chatImgPath);
            } else {
                toastShow("上传图片大小不超过15MB");
            }
        }
    }
}
