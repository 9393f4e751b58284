/*
 * Shows one chat image full screen in a zoomable MyPhotoView, and closes on a tap on or beside the
 * image, the back button or the back key. The image comes from the images extra: a value
 * containing http: or https: is used as the URL, and anything else is treated as a path on the
 * chat server and signed with the user's id and token. Names containing gif are loaded as
 * animations.
 */
package com.fentavio.app.activity.chat.showimg;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fentavio.app.R;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.plugin.imageselector.utils.SystemUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.photoview.MyPhotoView;

public class ImageDetailActivity extends BaseActivity implements CdkSellListView {
    private ImageView backButton;
    private MyPhotoView photoView = null;
    private String imagePath;
    private String imageUrl;
    private LogUtil logger = LogUtil.getInstance();

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_image_detail);
        applyStatusBarStyle();
        photoView = (MyPhotoView) findViewById(R.id.picture_iv_item);
        backButton = (ImageView) findViewById(R.id.picture_iv_back);
        backButton.setOnClickListener(this::onBackClick);
        // Without extras nothing is loaded and the tap listeners are not set; only the back button
        // and back key close the screen.
        if (getIntent().getExtras() == null) {
            return;
        }
        imagePath = getIntent().getExtras().getString("images");
        if (imagePath != null && (imagePath.contains("http:") || imagePath.contains("https:"))) {
            imageUrl = imagePath;
        } else {
            // E.g. a path /img/a.png becomes CHAT_ALL_URL followed by
            // /img/a.png?rc_uid=<id>&rc_token=<token>.
            imageUrl = Config.CHAT_ALL_URL + imagePath +
                    "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
        }
        // A plain substring check, so gif anywhere in the path, not only in the extension, picks
        // the GIF loader.
        if (imagePath != null && imagePath.contains("gif")) {
            photoView.loadGif(imageUrl, null);
        } else {
            photoView.loadImage(imageUrl, null);
        }
        photoView.setOnPhotoTapListener(this::onPhotoTap);
        photoView.setOnOutsidePhotoTapListener(this::onOutsideTap);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPhotoTap(ImageView view, float x, float y) {
        finish();
    }

    private void onOutsideTap(ImageView view) {
        finish();
    }

    /**
     * 设置状态栏颜色
     */
    private void applyStatusBarStyle() {
        if (SystemUtils.canSetStatusBarColor()) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
    }

    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only while the screen is closing, the exit animation is turned off so it disappears at
        // once.
        if (this.isFinishing()) {
            this.overridePendingTransition(0, 0);
        }
    }
}
