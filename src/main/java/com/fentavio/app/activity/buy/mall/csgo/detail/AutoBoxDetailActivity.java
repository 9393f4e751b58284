/*
 * Product detail screen for an auto-box item: it reads the product JSON passed in the "spuData"
 * extra, then asks the presenter for order state, activity log, the chuJin summary, rooms and tip
 * text, and each result comes back through an AutoBoxDetailView callback that fills the views. The
 * detail request waits for order state, because mallUser decides which price is shown. The first
 * variant, or the one the user taps, is stored as JSON in selectedItemJson and passed to the
 * order-creation screen. A main-looper handler scrolls the log list one row every two seconds
 * until the activity is destroyed.
 */
package com.fentavio.app.activity.buy.mall.csgo.detail;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.csgo.createorder.AutoBoxCreateOrderActivity;
import com.fentavio.app.activity.buy.mall.csgo.room.AutoBoxRoomActivity;
import com.fentavio.app.activity.buy.mall.csgo.roominfo.AutoBoxRoomInfoActivity;
import com.fentavio.app.adapter.mall.AutoBoxRoomAdapter;
import com.fentavio.app.adapter.mall.MallCsgoAppLogAdapter;
import com.fentavio.app.adapter.mall.MallTypeAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxAppLogBean;
import com.fentavio.app.entity.mall.AutoBoxChuJinBean;
import com.fentavio.app.entity.mall.AutoBoxRoomBean;
import com.fentavio.app.entity.mall.MallDetailBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilLayout;
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AutoBoxDetailActivity extends BaseActivity implements View.OnClickListener,
        com.chad.library.adapter.base.listener.OnItemClickListener, AutoBoxDetailView {
    /**
     * Result of the order-state request; the value "20" switches pricing to the first-order amount
     * with the low amount struck through. Stays null if that request fails.
     */
    private String mallUser;
    private TextView mallNameText;
    private String spuId;
    private String spuName;
    private String avatarUrl;
    private SimpleDraweeView accountLogo;
    private TextView choosePriceText;
    private RelativeLayout contentLayout;
    private VeilLayout veilLayout;
    private MallCsgoAppLogAdapter appLogAdapter;
    private List<AutoBoxAppLogBean> appLogList;
    private List<MallDetailBean> mallDetailList;
    private MallTypeAdapter mallTypeAdapter;
    private AppLogHandler handler;
    /**
     * Position in appLogList of the next entry the handler appends; it only grows and is wrapped
     * with a modulo when used.
     */
    private int appLogIndex = 0;
    private TextView priceInfoText;
    private LinearLayout numLayout;
    private LinearLayout cushionLayout;
    private LinearLayout goldLayout;
    private TextView cushionNumText;
    private TextView goldNameText;
    private SimpleDraweeView goldLogo;
    private TextView goldNumText;
    private TextView goldFromText;
    private TextView chooseContentText;
    private TextView chooseOriPriceText;
    private AutoBoxRoomAdapter roomAdapter;
    private List<AutoBoxRoomBean> roomList;
    private AutoBoxDetailPresenter presenter;
    /**
     * JSON of the selected variant. It stays null until details load with at least one item, and
     * the choose button refuses to go on while it is empty.
     */
    private String selectedItemJson;
    /**
     * Variant flag; "1" may route the choose button through the presenter's popup before the order
     * screen opens.
     */
    private String delayFlag;
    /**
     * Filled by onTipLoaded from the part of the tip text before "##"; tipSubtitle takes the part
     * after it.
     */
    private String tipTitle;
    private String tipSubtitle;
    private BigDecimal firstAmount;


    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter and initData both get their presenter from this factory, so a subclass can
     * supply a different presenter by overriding it.
     */
    protected AutoBoxDetailPresenter newPresenter() {
        return new AutoBoxDetailPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_csgo_detail);
        // Views must be bound before initData, which writes the product name into mallNameText and
        // uses veilLayout.
        initViews();
        initData();
    }

    private void initViews() {
        contentLayout = findViewById(R.id.content_view);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.moreRoom).setOnClickListener(this);
        accountLogo = findViewById(R.id.accountLogo);
        choosePriceText = findViewById(R.id.choosePrice);
        mallNameText = findViewById(R.id.mallName);
        priceInfoText = findViewById(R.id.priceInfo);
        veilLayout = findViewById(R.id.veilLayout);
        findViewById(R.id.choose).setOnClickListener(this);
        numLayout = findViewById(R.id.numLayout);
        cushionLayout = findViewById(R.id.cushionLayout);
        goldLayout = findViewById(R.id.goldLayout);
        cushionNumText = findViewById(R.id.cushionNum);
        goldNameText = findViewById(R.id.goldName);
        goldLogo = findViewById(R.id.goldLogo);
        goldNumText = findViewById(R.id.goldNum);
        goldFromText = findViewById(R.id.goldFrom);
        chooseContentText = findViewById(R.id.chooseContent);
        chooseOriPriceText = findViewById(R.id.chooseOriPrice);

        appLogList = new ArrayList<>();
        RecyclerView appLogRecyclerView = findViewById(R.id.appLog);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(BaseApplication.a());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        appLogRecyclerView.setLayoutManager(layoutManager);
        appLogAdapter = new MallCsgoAppLogAdapter();
        appLogRecyclerView.setAdapter(appLogAdapter);

        mallDetailList = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.rgSku);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(BaseApplication.a());
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setJustifyContent(0);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        mallTypeAdapter = new MallTypeAdapter(BaseApplication.a());
        recyclerView.setAdapter(mallTypeAdapter);
        // Both this adapter and the room adapter report clicks to the same listener, so
        // onItemClick reads these RecyclerView tags to tell which list was tapped.
        mallTypeAdapter.getRecyclerView().setTag("type");
        mallTypeAdapter.setOnItemClickListener(this);

        roomList = new ArrayList<>();
        RecyclerView roomRecyclerView = findViewById(R.id.roomList);
        XLinearLayoutManager linearLayoutManager = new XLinearLayoutManager(BaseApplication.a());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        roomRecyclerView.setLayoutManager(linearLayoutManager);
        roomAdapter = new AutoBoxRoomAdapter();
        roomRecyclerView.setAdapter(roomAdapter);
        roomAdapter.getRecyclerView().setTag("room");
        roomAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // The handler is created before any load starts, so onLogLoaded always has a handler to
        // post the first rotation message to.
        handler = new AppLogHandler(Looper.getMainLooper(), this);
        if (presenter == null) {
            presenter = newPresenter();
        }
        if (getIntent() != null) {
            // The extra is expected to be a JSON object with "ava", "id" and "name"; spuId from it
            // keys every request below.
            String data = getIntent().getExtras().getString("spuData");
            JSONObject jsonObject = JSONObject.parseObject(data);
            avatarUrl = jsonObject.getString("ava");
            jsonObject.getString("noteType");
            spuId = jsonObject.getString("id");
            spuName = jsonObject.getString("name");
            mallNameText.setText(spuName);
            presenter.initPopup(this);
            // The loading indicator and veil are cleared only by onDetailLoaded or showError, so
            // the screen stays veiled until the detail request finishes or an error is reported.
            showLoading();
            veilLayout.veil();
            // The detail request is not started here; onOrderStateLoaded starts it once order
            // state is known. The other requests run independently.
            presenter.loadOrderState(spuId);
            presenter.loadAutoBoxLog(spuId);
            presenter.loadChuJin(spuId);
            presenter.pollRoom(1, 3, "sortOrder", "desc");
            presenter.loadTipInfo("zhibofangjiangmxz");
        }
    }

    @Override
    public void onClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.choose) {
            // selectedItemJson is set only when details load with at least one variant or a
            // variant is tapped, so an empty result ends here with a toast.
            if (TextUtils.isEmpty(selectedItemJson)) {
                toastShow("当前商品待上架");
                return;
            }
            // With delay flag "1" the popup appears only when Config.getAutoBoxDelayOpen() is
            // false; every other flag value goes straight to the order screen.
            if (!TextUtils.isEmpty(delayFlag) && "1".equals(delayFlag)) {
                if (Config.getAutoBoxDelayOpen()) {
                    onPayConfirmed();
                } else {
                    presenter.showPopup(this, contentLayout, tipTitle, tipSubtitle);
                }
            } else {
                onPayConfirmed();
            }
        } else if (v.getId() == R.id.moreRoom) {
            startActivity(new Intent(BaseApplication.a(), AutoBoxRoomActivity.class));
        }
    }

    @Override
    public void onPayConfirmed() {
        // mallUser is passed as it stands and may be null when the order-state request failed.
        startActivity(new Intent(BaseApplication.a(), AutoBoxCreateOrderActivity.class)
                .putExtra("data", selectedItemJson).putExtra("spuName", spuName)
                .putExtra("ava", avatarUrl)
                .putExtra("mallUser", mallUser));
    }

    @Override
    public void onOrderStateLoaded(BaseModel<String> model) {
        if (model.isSuccess()) {
            if (model.getResult() != null) {
                mallUser = model.getResult();
            }
        }
        // Called whether or not the order-state result succeeded, so the details always load; on
        // failure mallUser keeps its earlier value and the "20" pricing branch is not taken.
        presenter.loadDetail(spuId);
    }

    @Override
    public void showError(String message) {
        // Undoes the veil and loading indicator set in initData, so a failed request does not
        // leave the screen blocked.
        veilLayout.unVeil();
        hideLoading();
        toastShow(message);
    }

    @Override
    public void onTipLoaded(BaseModel<TipInfoNetModel> model) {
        if (model.isSuccess()) {
            if (model.getResult() != null) {
                String context = model.getResult().getContext();
                if (!TextUtils.isEmpty(context)) {
                    // Example: "A##B" gives title "A" and subtitle "B". Text without "##" becomes
                    // the whole title and leaves the subtitle unchanged. "A##" also yields one
                    // element, because split drops trailing empty strings.
                    String[] contextList = context.split("##");
                    tipTitle = contextList[0];
                    if (contextList.length >= 2) {
                        tipSubtitle = contextList[1];
                    }
                }
            }
        }
    }

    @Override
    public void onDetailLoaded(BaseModel<List<MallDetailBean>> model) {
        hideLoading();
        veilLayout.unVeil();
        if (model.isSuccess() && model.getResult() != null) {
            List<MallDetailBean> result = model.getResult();
            mallDetailList = result;
            // The first variant is shown as selected by default: its image, price and JSON become
            // the current selection.
            if (result.size() > 0) {
                String ava;
                // Falls back to the avatar from the intent extra when the variant has no image of
                // its own.
                if (!TextUtils.isEmpty(result.get(0).getAva())) {
                    ava = result.get(0).getAva();
                } else {
                    ava = avatarUrl;
                }
                com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
                        builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(Uri.parse(ava));
                // The listener resizes accountLogo once the final image is decoded. The Object
                // overloads cast and forward to the ImageInfo overloads; the intermediate one does
                // nothing.
                com.facebook.drawee.controller.BaseControllerListener controllerListener = new com.facebook.drawee.controller.BaseControllerListener() {

                    @Override
                    public void onSubmit(String id, Object info) {

                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object info) {
                        onIntermediateImageSet(id, (ImageInfo) info);
                    }

                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        resizeImageView(accountLogo, imageInfo.getWidth(), imageInfo.getHeight());
                    }

                    @Override
                    public void onRelease(String id) {

                    }

                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onFinalImageSet(String id, Object extraData, Animatable anim) {
                        onFinalImageSet(id, (ImageInfo) extraData, anim);
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }
                };
                // Passing the old controller lets Fresco reuse the view's existing controller
                // instead of building a fresh one each time.
                com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
                        builder1 = builder.setAutoPlayAnimations(true).setTapToRetryEnabled(true)
                        .setOldController(accountLogo.getController());
                com.facebook.drawee.controller.AbstractDraweeController controller = builder1.setControllerListener(controllerListener).build();
                accountLogo.setController(controller);
                selectedItemJson = JSONObject.toJSONString(result.get(0));
                priceInfoText.setText("单价");
                firstAmount = result.get(0).getFirstAmt();
                // When mallUser is "20" and a first amount exists, that amount becomes the price,
                // the low amount is shown struck through, and the total uses the first amount.
                // Example: first 9.9, low 12, quantity "3" gives a total of 29.7. In every other
                // case updatePriceInfo shows the low amount.
                if ("20".equals(mallUser)) {
                    BigDecimal lowAmt = result.get(0).getLowAmt();
                    if (firstAmount != null) {
                        String price = Config.MONEY + StringUtil.subZeroAndDot(firstAmount.toString());
                        choosePriceText.setText(price);
                        String oriPrice = Config.MONEY + StringUtil.subZeroAndDot(lowAmt.toString());
                        chooseOriPriceText.setVisibility(View.VISIBLE);
                        chooseOriPriceText.setText(oriPrice);
                        chooseOriPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        if (!TextUtils.isEmpty(result.get(0).getBoxQuantity())) {
                            BigDecimal amount = firstAmount.multiply(new BigDecimal(result.get(0).getBoxQuantity()));
                            chooseContentText.setText("下单 " + Config.MONEY + StringUtil.subZeroAndDot(amount.toString()));
                        } else {
                            chooseContentText.setText("下单");
                        }
                    } else {
                        updatePriceInfo(result.get(0).getLowAmt(), result.get(0).getBoxQuantity());
                    }
                } else {
                    updatePriceInfo(result.get(0).getLowAmt(), result.get(0).getBoxQuantity());
                }


                delayFlag = result.get(0).getDelayFlag();
                // Only index 0 is set to "1000" here; the other items keep the choose value they
                // arrived with.
                for (int i = 0; i < mallDetailList.size(); i++) {
                    MallDetailBean bean = mallDetailList.get(i);
                    if (i == 0) {
                        bean.setChoose("1000");
                    }
                }
                mallTypeAdapter.setList(mallDetailList);
            } else {
                // With an empty list no selection is made, so the choose button keeps showing the
                // not-listed toast.
                accountLogo.setImageURI(avatarUrl);
                choosePriceText.setText("暂无数据");
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    /**
     * Shows a single price and hides the struck-through one. The total is amount times quantity,
     * for example 5 × "2" = 10, before StringUtil.subZeroAndDot formats it. A quantity that is not
     * numeric makes the BigDecimal constructor throw NumberFormatException.
     */
    private void updatePriceInfo(BigDecimal originalAmount, String boxQuantity) {
        String price = Config.MONEY + StringUtil.subZeroAndDot(originalAmount.toString());
        choosePriceText.setText(price);
        chooseOriPriceText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(boxQuantity)) {
            BigDecimal amount = originalAmount.multiply(new BigDecimal(boxQuantity));
            chooseContentText.setText("下单 " + Config.MONEY + StringUtil.subZeroAndDot(amount.toString()));
        } else {
            chooseContentText.setText("下单");
        }
    }

    /**
     * Fixes the height at 100dp and scales the width by the image's aspect ratio. Example: a
     * 400×200 image gets a width of twice the 100dp pixel height. The cast requires the view to
     * sit in a RelativeLayout.
     */
    private void resizeImageView(SimpleDraweeView imageView, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = (int) (width / (float) height * Util.dip2px(BaseApplication.a(), 100f));
        layoutParams.height = Util.dip2px(BaseApplication.a(), 100f);
        imageView.setLayoutParams(layoutParams); // 应用新的布局参数
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }


    @Override
    public void onLogLoaded(BaseModelList<AutoBoxAppLogBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            appLogList = model.getResult().getContent();
            if (appLogList.size() > 0) {
                // With more than 13 entries only the first 12 are shown, and appLogIndex 12 makes
                // the rotation continue with the next unseen entry. Otherwise all entries are
                // shown and rotation restarts from entry 0, so the visible rows cycle.
                if (appLogList.size() > 13) {
                    appLogIndex = 12;
                    appLogAdapter.setList(appLogList.subList(0, appLogIndex));
                } else {
                    appLogAdapter.setList(appLogList);
                }
                // Rotation starts only for a non-empty list, because the handler takes the index
                // modulo the list size.
                handler.sendEmptyMessageDelayed(1, 2 * 1000);
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void onChuJinLoaded(BaseModel<AutoBoxChuJinBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            // A type of "cushion" shows the cushion count formatted by the presenter; any other
            // type, including null, shows the gold block.
            if ("cushion".equals(model.getResult().getType())) {
                cushionLayout.setVisibility(View.VISIBLE);
                goldLayout.setVisibility(View.GONE);
                cushionNumText.setText(presenter.formatCount(model.getResult().getCushionNum()));
            } else {
                cushionLayout.setVisibility(View.GONE);
                goldLayout.setVisibility(View.VISIBLE);
                goldNameText.setText(model.getResult().getPropName());
                goldLogo.setImageURI(model.getResult().getIconUrl());
                goldNumText.setText(String.valueOf(model.getResult().getGoldNum()));
                String fromText = "最近来自" + model.getResult().getSpuName();
                goldFromText.setText(fromText);
            }
        } else {
            // On failure the whole count area is hidden, not just one of its two blocks.
            numLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRoomsLoaded(BaseModelList<AutoBoxRoomBean> model) {
        if (model.isSuccess()) {
            if (model.getResult() != null) {
                // roomList is replaced together with the adapter data, so a click position indexes
                // the same list the user sees. A failed request keeps the previous rooms.
                roomList = model.getResult().getContent();
                roomAdapter.setList(model.getResult().getContent());
            }
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        Object tag = adapter.getRecyclerView().getTag();
        if ("room".equals(tag)) {
            if (roomList.size() == 0 || position < 0) {
                return;
            }
            AutoBoxRoomBean roomBean = roomList.get(position);
            // Opens the room detail screen with the fields that screen reads from its extras: id,
            // status, order id and user status.
            startActivity(new Intent(BaseApplication.a(), AutoBoxRoomInfoActivity.class)
                    .putExtra("roomId", roomBean.getId()).putExtra("status", roomBean.getStatus())
                    .putExtra("orderId", roomBean.getOrderId()).putExtra("userStatus", roomBean.getUserStatus()));
        } else {
            if (mallDetailList.size() == 0 || position < 0) {
                return;
            }
            // Marks the tapped variant "1000" and clears every other one to "0", so exactly one
            // item is highlighted after the refresh.
            for (int i = 0; i < mallDetailList.size(); i++) {
                MallDetailBean bean = mallDetailList.get(i);
                if (position == i) {
                    bean.setChoose("1000");
                } else {
                    bean.setChoose("0");
                }
            }
            mallTypeAdapter.notifyDataSetChanged();
            MallDetailBean bean = mallDetailList.get(position);
            selectedItemJson = JSONObject.toJSONString(bean);
            if (!TextUtils.isEmpty(bean.getAva())) {
                // This image is set directly, without the resize listener used in onDetailLoaded,
                // so accountLogo keeps its current size.
                accountLogo.setImageURI(bean.getAva());
            } else {
                accountLogo.setImageURI(avatarUrl);
            }
            delayFlag = bean.getDelayFlag();
            priceInfoText.setText("单价");

            firstAmount = bean.getFirstAmt();
            // The same pricing rules as in onDetailLoaded, applied to the tapped variant.
            if ("20".equals(mallUser)) {
                BigDecimal lowAmt = bean.getLowAmt();
                if (firstAmount != null) {
                    String price = Config.MONEY + StringUtil.subZeroAndDot(firstAmount.toString());
                    choosePriceText.setText(price);
                    String oriPrice = Config.MONEY + StringUtil.subZeroAndDot(lowAmt.toString());
                    chooseOriPriceText.setVisibility(View.VISIBLE);
                    chooseOriPriceText.setText(oriPrice);
                    chooseOriPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    if (!TextUtils.isEmpty(bean.getBoxQuantity())) {
                        BigDecimal amount = firstAmount.multiply(new BigDecimal(bean.getBoxQuantity()));
                        chooseContentText.setText("下单 " + Config.MONEY + StringUtil.subZeroAndDot(amount.toString()));
                    } else {
                        chooseContentText.setText("下单");
                    }
                } else {
                    updatePriceInfo(bean.getLowAmt(), bean.getBoxQuantity());
                }
            } else {
                updatePriceInfo(bean.getLowAmt(), bean.getBoxQuantity());
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing pending messages stops the self-rescheduling log rotation. Nulling the
            // handler lets later callbacks see that it is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        presenter.closePopup();
    }

    /**
     * Static, and holds the activity only through a WeakReference, so queued messages do not keep
     * a destroyed activity in memory; it stops quietly once the activity is collected.
     */
    private static class AppLogHandler extends Handler {
        private final WeakReference<AutoBoxDetailActivity> activityRef;

        public AppLogHandler(Looper mainLooper, AutoBoxDetailActivity activity) {
            super(mainLooper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoBoxDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                // Appends the next entry and then drops the top row, so the number of visible rows
                // stays the same. Example: with 20 entries and index 12, entry 12 is added and the
                // index becomes 13; after 19 the modulo wraps back to entry 0.
                activity.appLogAdapter.addData(activity.appLogList.get(activity.appLogIndex++ % activity.appLogList.size()));
                activity.appLogAdapter.removeAt(0);
                // Each tick schedules the next one, so rotation continues until onDestroy removes
                // the messages.
                sendEmptyMessageDelayed(1, 2 * 1000);
            }
        }
    }
}
