/*
 * Shows the outcome of a blind-box purchase for the order id passed in the launching intent. On
 * creation it draws behind a transparent status bar, starts the first animation and asks the
 * presenter to poll the payment status. When a poll reports status "03", ResultHandler reveals the
 * second animation and, 3400 ms later, asks the presenter for the draw result. onDrawResult then
 * hides both animations and shows either a two-column grid of items or a single item card. The
 * presenter field, the handler and orderId are shared across these steps.
 */
package com.fentavio.app.activity.buy.blindbox.result;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.order.BlindBoxOrderActivity;
import com.fentavio.app.adapter.py.BlindBoxResultInfoAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxPayResultBean;
import com.fentavio.app.entity.py.BlindBoxResultBean;
import com.fentavio.app.util.Constant;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 盲盒购买结果 1、查询是否已支付 1-1、轮询开始 -》 2、播放抽取动画 2-1、开始倒计时，时间后 -》 3、请求抽取结果 3-1、请求抽取结果，时间后 -》 4、根据抽取结果展示
 */

public class BlindBoxResultActivity extends BaseActivity implements View.OnClickListener, BlindBoxResultView {
    /**
     * picOne plays the first animation from creation. picTwo plays the second and stays hidden
     * until payment is confirmed. Both are hidden once a successful draw result arrives.
     */
    private SimpleDraweeView picOne, picTwo;
    /**
     * Instance that runs the poll and the draw request. It is created in loadOrder and used again
     * by ResultHandler.requestResult.
     */
    private BlindBoxResultPresenter presenter;
    private SimpleDraweeView gameAva;
    private ScrollView scrollView;
    /**
     * singleLayout is shown when the draw returns one item and moreLayout when it returns several.
     * Both sit inside scrollView, which only becomes visible with a result.
     */
    private RelativeLayout singleLayout, moreLayout;
    private TextView gameName;
    private TextView drawType;
    private ConstraintLayout gameLayout;
    private BlindBoxResultInfoAdapter adapter;
    /**
     * Read from the "orderId" intent extra and reused for both the payment poll and the later draw
     * request.
     */
    private String orderId;
    /**
     * Built on the main thread in loadOrder, so a message sent from the presenter's background
     * poll thread is handled on the main thread.
     */
    private ResultHandler handler;

    /**
     * Hands a new presenter to the base class. The instance that actually issues requests is the
     * separate presenter field set up in loadOrder.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Both createPresenter and loadOrder build presenters through this method, passing the
     * activity as both view and lifecycle provider.
     */
    protected BlindBoxResultPresenter newPresenter() {
        return new BlindBoxResultPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blindbox_result);
        // Together these flags let the layout draw under a transparent status bar with dark status
        // icons. LAYOUT_STABLE keeps the insets fixed when the bars change.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT); // 设置状态栏颜色为透明
        // Views must be bound before loadOrder starts polling, because the poll callbacks end up
        // touching picTwo and the result layouts.
        initViews();
        loadOrder();
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        singleLayout = (RelativeLayout) findViewById(R.id.singleLayout);
        moreLayout = (RelativeLayout) findViewById(R.id.moreLayout);
        gameAva = (SimpleDraweeView) findViewById(R.id.gameAva);
        gameLayout = (ConstraintLayout) findViewById(R.id.gameLayout);
        findViewById(R.id.backImg).setOnClickListener(this);
        findViewById(R.id.backTwoImg).setOnClickListener(this);
        findViewById(R.id.bagTwoLayout).setOnClickListener(this);
        findViewById(R.id.moreTwoDrawLayout).setOnClickListener(this);
        gameName = (TextView) findViewById(R.id.gameName);
        drawType = (TextView) findViewById(R.id.drawType);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The two-column grid is used only when the draw returns more than one item.
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.getInstance(), 2));
        adapter = new BlindBoxResultInfoAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        picOne = (SimpleDraweeView) findViewById(R.id.picOne);
        picTwo = (SimpleDraweeView) findViewById(R.id.picTwo);
        // Controller for the first animation. Autoplay starts it as soon as the frames load, and
        // tap-to-retry lets the user reload it after a failed fetch.
        AbstractDraweeController gifDc = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(Constant.BLIND_BOX_ORDER_GIF_URL))
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(picOne.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }

                    @Override
                    public void onRelease(String id) {

                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }
                })
                .build();
        // Same setup for the second animation URL. It is attached now but stays invisible until
        // ResultHandler handles message 200.
        AbstractDraweeController gifDc2 = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(Constant.BLIND_BOX_ORDER_GIF_TWO_URL))
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(picTwo.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }

                    @Override
                    public void onRelease(String id) {

                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }
                })
                .build();
        picOne.setController(gifDc);
        picTwo.setController(gifDc2);
        picTwo.setVisibility(View.GONE);
    }

    private void loadOrder() {
        // The instance from createPresenter is not stored in this field, so the first call builds
        // a presenter here.
        if (presenter == null) {
            presenter = newPresenter();
        }
        handler = new ResultHandler(this);
        // Without extras no poll starts, and the page stays on the first animation after the
        // toast.
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            // getString returns null when the key is absent, and that null is passed to the poll
            // unchanged.
            presenter.pollPayStatus(orderId);

        } else {
            toastShow("数据加载异常，请退出页面重新进入");
        }
    }

    @Override
    public void showError(String msg) {
        toastShow(msg);
    }

    @Override
    public void onPayResult(BaseModel<BlindBoxPayResultBean> result) {
        if (result.isSuccess() && result.getResult() != null) {
            if (result.getResult().getTxStatus().equals("03")) {
                handler.sendEmptyMessage(200);
            }
        } else {
            toastShow(result.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // backImg and bagTwoLayout open the order list before closing this page. backTwoImg and
        // moreTwoDrawLayout only close it.
        if (view.getId() == R.id.backImg || view.getId() == R.id.bagTwoLayout) {
            startActivity(new Intent(this, BlindBoxOrderActivity.class));
            finish();
        } else if (view.getId() == R.id.backTwoImg || view.getId() == R.id.moreTwoDrawLayout) {
            finish();
        }
    }

    @Override
    public void onDrawResult(BaseModel<BlindBoxResultBean> result) {
        if (result.isSuccess() && result.getResult() != null) {
            List<BlindBoxResultBean.DetialsBean> list = result.getResult().getDetials();
            // More than one item fills the grid. Otherwise the single card reads list.get(0), so
            // the list is expected to be non-null with at least one entry.
            if (list.size() > 1) {
                picOne.setVisibility(View.GONE);
                picTwo.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);
                adapter.setList(list);
            } else {
                picOne.setVisibility(View.GONE);
                picTwo.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                singleLayout.setVisibility(View.VISIBLE);
                BlindBoxResultBean.DetialsBean bean = list.get(0);
                // Each lv from 1 to 4 sets the card tint, the tier label text and the label
                // background to one colour. Any other lv keeps the layout defaults, while the
                // avatar and name are still filled in.
                if (bean.getLv() == 1) {
                    gameLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_red7)));
                    drawType.setText("传说");
                    drawType.setBackgroundColor(ContextCompat.getColor(this, R.color.text_red7));
                } else if (bean.getLv() == 2) {
                    gameLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_orange4)));
                    drawType.setText("史诗");
                    drawType.setBackgroundColor(ContextCompat.getColor(this, R.color.text_orange4));
                } else if (bean.getLv() == 3) {
                    gameLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_pink)));
                    drawType.setText("稀有");
                    drawType.setBackgroundColor(ContextCompat.getColor(this, R.color.text_pink));
                } else if (bean.getLv() == 4) {
                    gameLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_blue7)));
                    drawType.setText("精良");
                    drawType.setBackgroundColor(ContextCompat.getColor(this, R.color.text_blue7));
                }
                gameAva.setImageURI(bean.getAva());
                gameName.setText(bean.getName());
            }
        } else {
            toastShow(result.getMessage());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every message and callback drops both a pending 200 message and the 3400 ms
        // runnable, so no draw request is sent after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Non-static inner handler, so it reads the activity's fields directly. The weak reference and
     * the isDestroyed check guard against handling messages after the page is gone.
     */
    private class ResultHandler extends Handler {
        WeakReference<Activity> activityRef;

        public ResultHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            // isDestroyed here is the enclosing activity's own check. It stops view updates once
            // destroy has started, even while the reference is still alive.
            if (isDestroyed()) {
                return;
            }
            Activity activity = activityRef.get();
            // 200 is the only message handled. It keeps the second animation on screen for 3400 ms
            // before the draw is requested. The runnable is posted on this handler so that
            // onDestroy can cancel it.
            if (msg.what == 200) {
                picTwo.setVisibility(View.VISIBLE);
                postDelayed(() -> {
                    requestResult();
                }, 3400);
            }
        }

        private void requestResult() {
            presenter.fetchDrawResult(orderId);
        }
    }
}
