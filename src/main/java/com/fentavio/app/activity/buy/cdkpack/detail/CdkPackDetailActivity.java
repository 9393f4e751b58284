/*
 * Shows one CDK bundle. loadData reads "buId" from the intent extras and starts two presenter
 * requests at once, one for the bundle info and one for its game list. Their results come back on
 * the main thread through the CdkPackDetailView callbacks, which fill the header views and the
 * list adapter. The buId and the avatar URL of the first listed game are kept in fields, and the
 * pay button forwards both to the order screen.
 */
package com.fentavio.app.activity.buy.cdkpack.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkpack.createorder.CdkPackCreateOrderActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.cdk.CdkPackDetailAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackGameBean;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;

import java.math.BigDecimal;
import java.util.List;

/**
 * CDK组合包详情页
 */
public class CdkPackDetailActivity extends BaseActivity implements View.OnClickListener, CdkPackDetailView {
    /**
     * loadData creates this instance and issues both requests through it; createPresenter gives
     * the base class a separate instance, because newPresenter builds a new one on every call.
     */
    private CdkPackDetailPresenter presenter;

    private CdkPackDetailAdapter detailAdapter;
    private TextView packIdText, nameText, priceText, totalNumText, sellerNameText;//组合包id,名称,组合包价格,组合包下游戏数量,发起人名称
    private Button payButton;
    private SimpleDraweeView avatarView;//发起人头像
    /**
     * Read from the "buId" extra; it stays null when the extras have no such key, and it is
     * forwarded unchanged to the order screen.
     */
    private String buId;
    /**
     * Stays null until a game list with at least one item arrives, so tapping pay before then
     * passes a null "gameUrl" extra.
     */
    private String gameUrl;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Passes this activity as both the view and the lifecycle provider, so both requests stop
     * delivering after this activity's DESTROY event.
     */
    protected CdkPackDetailPresenter newPresenter() {
        return new CdkPackDetailPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdkpack_detail);
        // The views and the adapter are looked up first, so the callbacks from loadData's requests
        // find them assigned.
        initViews();
        loadData();
    }


    private void initViews() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        TextView infoText = findViewById(R.id.tab_info);
        infoText.setVisibility(View.VISIBLE);
        infoText.setOnClickListener(this);

        avatarView = findViewById(R.id.item_sell_ava);
        sellerNameText = findViewById(R.id.item_sell_name);
        packIdText = findViewById(R.id.packId);
        nameText = findViewById(R.id.name);
        priceText = findViewById(R.id.price);
        totalNumText = findViewById(R.id.totalNum);

        payButton = findViewById(R.id.pay);
        payButton.setOnClickListener(this);

        RecyclerView targetRecyclerView = findViewById(R.id.re_game_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        targetRecyclerView.setLayoutManager(layoutManager);
        detailAdapter = new CdkPackDetailAdapter(BaseApplication.getInstance());
        targetRecyclerView.setAdapter(detailAdapter);

    }

    private void loadData() {
        // Lazily creates the presenter, so a repeated call reuses the same instance.
        if (presenter == null) presenter = newPresenter();
        if (getIntent() != null && getIntent().getExtras() != null) {
            buId = getIntent().getExtras().getString("buId");
            // Only showGameList and showError hide this again, so the spinner stays until the list
            // response or a failure arrives, whatever the info response does.
            showLoading();
            // The two requests are independent and can finish in either order, since each callback
            // writes to its own views.
            presenter.loadPackInfo(buId);
            presenter.loadGameList(buId);

        } else {
            // Without extras no request is made, and the views keep their layout defaults.
            toastShow("数据加载异常,请退出页面重新进入");
        }

        //清除缓存
        if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
            // The value stored under HF_WX_PAY_FROM_TYPE is itself a cache key. The entry it names
            // is removed first, then the marker entry. This runs whether or not extras were
            // present.
            String type = (String) Util.readObject(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
            if (Util.isExistDataCache(BaseApplication.getInstance(), type)) {
                Util.clearDataCache(BaseApplication.getInstance(), type);
            }
            Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
        }

    }

    @Override
    public void onClick(View view) {
        // Drops rapid repeat taps, so pay cannot open the order screen twice.
        if (Util.isFastDoubleClick()) return;
        if (view.getId() == R.id.back_layout) {//返回
            finish();
        } else if (view.getId() == R.id.pay) {//购买组合包
            startActivity(new Intent(this, CdkPackCreateOrderActivity.class)
                    .putExtra("buId", buId).putExtra("gameUrl",gameUrl));

        } else if (view.getId() == R.id.tab_info) {//游戏组合包说明
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "CDKbundle"));
        }

    }

    @Override
    public void showError(String message) {
        // Either request can fail separately, so one visit can show two toasts.
        hideLoading();
        toastShow(message);
    }

    @Override
    public void showPackInfo(BaseModel<CdkPackInfoBean> baseModel) {
        // A failed or empty response returns silently: the header keeps its defaults and loading
        // is not hidden here.
        if (!baseModel.isSuccess() || baseModel.getResult() == null) return;
        CdkPackInfoBean info = baseModel.getResult();

        String name = info.getName();//组合包名称
        String buNo = info.getBuNo();//组合包id
        BigDecimal oncePrice = info.getOncePrice();//组合包价格
        int itemNum = info.getItemNum();//组合包下游戏总数量

        avatarView.setImageURI(info.getAva());
        sellerNameText.setText(info.getNameSeller());
        packIdText.setText("组合包ID: " + buNo);
        nameText.setText(name);
        // oncePrice must be non-null because toString is called on it. The string passed to
        // subZeroAndDot is Config.MONEY followed by the price text.
        priceText.setText("组合包售价:" + StringUtil.subZeroAndDot(Config.MONEY + oncePrice.toString()));

        totalNumText.setText("共" + itemNum + "款游戏");
        payButton.setText("购买 " + StringUtil.subZeroAndDot(Config.MONEY + info.getOncePrice()));

    }

    @Override
    public void showGameList(BaseModelList<CdkPackGameBean> baseModel) {
        // Hidden before the result check, so the spinner closes even when the response is
        // rejected.
        hideLoading();
        if (!baseModel.isSuccess() || baseModel.getResult() == null) return;
        List<CdkPackGameBean> list = baseModel.getResult().getContent();
        if (list.size() > 0) {
            // The first game's avatar becomes the image URL passed to the order screen.
            gameUrl = list.get(0).getAva();
        }
        // Replaces the adapter contents with the whole list, even an empty one.
        detailAdapter.setList(list);
    }
}
