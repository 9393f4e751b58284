/*
 * Shows the purchasable variants for a catalogue entry. The entry arrives as JSON under the
 * "spuData" extra and supplies the name, a logo fallback, the mode and the discount. Two presenter
 * requests then fill in the variant chips and the description text. Results come back through the
 * MallDetailView callbacks, which hide the veil placeholder and the loading indicator, update the
 * logo and price, and mark a variant as chosen. mallItems, selectedSkuId and the fields read from
 * the extra are shared by the response callbacks, the chip tap handler and the choose button, so
 * the non-C2C choose path works only after showMallDetails has set selectedSkuId. When funType is
 * "C2Cmarket", the price area shows a discount instead of a price, and choosing opens the C2C
 * seller screen without a variant id.
 */
package com.fentavio.app.activity.buy.mall.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.c2cmarket.seller.MallC2CSellerActivity;
import com.fentavio.app.activity.buy.mall.seller.MallSellerActivity;
import com.fentavio.app.activity.sell.balance.info.SellerBalanceInfoActivity;
import com.fentavio.app.adapter.mall.MallTypeAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.MallDetailBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MallDetailActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, MallDetailView {
    private MallDetailPresenter presenter;

    /**
     * Replaced by the server list in showMallDetails, and that same list is handed to
     * typeAdapter.setList. onItemClick indexes it with the adapter position and changes the choose
     * value on its beans.
     */
    private List<MallDetailBean> mallItems;
    private MallTypeAdapter typeAdapter;
    private TextView priceView;
    private SimpleDraweeView logoView;
    private TextView nameView;
    private TextView contentView;
    private TextView priceInfoView;
    private VeilLayout veilLayout;
    /**
     * Id of the chosen variant. It stays null until showMallDetails gets a non-empty list, and the
     * non-C2C choose path refuses to navigate while it is empty.
     */
    private String selectedSkuId;
    private String spuName;
    private final String TAG = "MallDetailActivity";
    private String avatarUrl, funType;
    /**
     * Read from the spu JSON and shown multiplied by ten in C2C mode. When it is null, the
     * placeholder text is shown instead.
     */
    private BigDecimal discount;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Hands BaseActivity a fresh presenter. The presenter field that this class calls is
        // filled separately in loadSpuData.
        return newPresenter();
    }

    /**
     * Overridable factory; the activity serves as both the view and the lifecycle provider that
     * the presenter binds its requests to.
     */
    protected MallDetailPresenter newPresenter() {
        return new MallDetailPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);

        // The views must be looked up first, because loadSpuData writes nameView and shows the
        // veil.
        initViews();
        loadSpuData();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        logoView = (SimpleDraweeView) findViewById(R.id.accountLogo);
        RecyclerView typeRecycler = (RecyclerView) findViewById(R.id.typeRecycler);
        priceView = (TextView) findViewById(R.id.choosePrice);
        nameView = (TextView) findViewById(R.id.mallName);
        contentView = (TextView) findViewById(R.id.content);
        priceInfoView = (TextView) findViewById(R.id.priceInfo);
        veilLayout = (VeilLayout) findViewById(R.id.veilLayout);
        findViewById(R.id.choose).setOnClickListener(this);
        findViewById(R.id.operation).setOnClickListener(this);
        mallItems = new ArrayList<>();
        FlexboxLayoutManager manager = new FlexboxLayoutManager(BaseApplication.getInstance());
        // Flexbox constants: direction 0 is row, wrap 1 lets chips flow onto new lines, and
        // justify 0 packs them at the start.
        manager.setFlexDirection(0);
        manager.setFlexWrap(1);
        manager.setJustifyContent(0);
        typeRecycler.setLayoutManager(manager);
        typeAdapter = new MallTypeAdapter(BaseApplication.getInstance());
        typeRecycler.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(this);
    }

    private void loadSpuData() {
        // Lazily creates the presenter used for both requests below.
        if (presenter == null) {
            presenter = newPresenter();
        }

        if (getIntent() != null) {
            // Expects the extra to be a JSON string. getBigDecimal yields null when "discount" is
            // absent, and the display code checks for that.
            JSONObject spuData = JSONObject.parseObject(getIntent().getExtras().getString("spuData"));
            avatarUrl = spuData.getString("ava");
            String noteType = spuData.getString("noteType");
            String categoryId = spuData.getString("id");
            spuName = spuData.getString("name");
            funType = spuData.getString("funType");
            discount = spuData.getBigDecimal("discount");
            nameView.setText(spuName);
            // Both requests start together. The veil and loading indicator are cleared by
            // showMallDetails or showError, never by showTipInfo.
            showLoading();
            veilLayout.showVeil();
            presenter.loadMallItems(categoryId);

            // C2C mode uses a fixed tip type; every other mode uses the noteType from the extra.
            if ("C2Cmarket".equals(funType)) {
                presenter.loadTipInfo("yueC2Cbuyer");
            } else {
                presenter.loadTipInfo(noteType);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (Util.isFastDoubleClick()) return;

        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.choose) {
            // C2C mode skips the variant check entirely and starts its screen with no extras.
            if (!TextUtils.isEmpty(funType) && "C2Cmarket".equals(funType)) {
                //C2C交易市场
                startActivity(new Intent(this, MallC2CSellerActivity.class));
            } else {
                // Covers a list that has not loaded, came back empty or failed, since
                // selectedSkuId is only set from a loaded, non-empty list.
                if (null == mallItems || mallItems.size() <= 0 || TextUtils.isEmpty(selectedSkuId)) {
                    toastShow("暂无商品可购买");
                    return;
                }

                startActivity(new Intent(this, MallSellerActivity.class).putExtra("skuId", selectedSkuId)
                        .putExtra("spuName", spuName));
            }

        } else if (v.getId() == R.id.operation) {
            //卖家余额信息
            startActivity(new Intent(BaseApplication.getInstance(), SellerBalanceInfoActivity.class)
                    .putExtra("area", "cn"));
        }
    }

    @Override
    public void showError(String msg) {
        // Shared failure path for both presenter requests, so a failed tip request also clears the
        // veil even while the variant list is still loading.
        veilLayout.hideVeil();
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> model) {
        // An unsuccessful result and a successful one with no payload both fall back to the same
        // placeholder text.
        if (model.isSuccess()) {
            if (null != model.getResult()) {
                // Every "****" in the server text is replaced with Config.getQQ() before the
                // string is parsed as HTML into styled text.
                Spanned span = Html.fromHtml(model.getResult().getContext()
                        .replace("****", Config.getQQ()));
                contentView.setText(span);
            } else {
                contentView.setText("暂无说明内容");
            }
        } else {
            contentView.setText("暂无说明内容");
        }
    }

    @Override
    public void showMallDetails(BaseModel<List<MallDetailBean>> model) {
        hideLoading();
        veilLayout.hideVeil();
        // On failure only the message is toasted; selectedSkuId and the adapter's current list are
        // left as they were.
        if (model.isSuccess() && null != model.getResult()) {
            List<MallDetailBean> mballDatas = model.getResult();
            mallItems = mballDatas;
            int size = mballDatas.size();
            if (size > 0) {
                // The logo prefers the first variant's own image and otherwise uses the spu
                // avatar, the same rule onItemClick applies to a tapped variant.
                if (!TextUtils.isEmpty(mballDatas.get(0).getAva())) {
                    logoView.setImageURI(mballDatas.get(0).getAva());
                } else {
                    logoView.setImageURI(avatarUrl);
                }

                if (!TextUtils.isEmpty(funType) && "C2Cmarket".equals(funType)) {
                    priceInfoView.setText("折扣");
                    if (null != discount) {
                        // The discount is multiplied by ten and rounded HALF_DOWN to two places.
                        // For example, 0.85 gives "8.50", and 0.8575 gives 8.575, which rounds to
                        // "8.57". subZeroAndDot then formats it before " 折" is appended.
                        BigDecimal da = new BigDecimal(10);
                        String discountStr = discount.multiply(da).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString();
                        priceView.setText(StringUtil.subZeroAndDot(discountStr) + " 折");
                    } else {
                        priceView.setText("待更新");
                    }
                } else {
                    // Outside C2C mode, the first variant's lowAmt is shown as the price, prefixed
                    // with Config.MONEY and followed by "起".
                    priceInfoView.setText("价格");
                    priceView.setText(Config.MONEY + StringUtil.subZeroAndDot(mballDatas.get(0).getLowAmt().toString()) + "起");
                }
            } else {
                // An empty list leaves the logo and label untouched and selectedSkuId unchanged,
                // so after a first load the choose button shows the no-items toast.
                priceView.setText("暂无数据");
            }

            // 默认选中第一个规格
            for (int i = 0; i < mballDatas.size(); i++) {
                MallDetailBean spuEntity = mballDatas.get(i);
                // Only index 0 is touched. It becomes selectedSkuId with choose "1000", the value
                // a tap gives; the other items keep whatever choose value the server sent.
                if (i == 0) {
                    selectedSkuId = spuEntity.getId();
                    spuEntity.setChoose("1000");
                }
            }

            // Called after the flag is set, so the list passed to the adapter already marks the
            // first chip.
            typeAdapter.setList(mballDatas);
        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
        // Ignores taps before any list has loaded; mallItems starts as an empty list, not null.
        if (mallItems.size() == 0) {
            return;
        }

        if (position < 0) {
            return;
        }

        // The tapped index gets "1000" and every other item gets "0", then the whole adapter is
        // redrawn to reflect the new selection.
        for (int i = 0; i < mallItems.size(); i++) {
            MallDetailBean spuEntity = mallItems.get(i);
            if (position == i) {
                selectedSkuId = spuEntity.getId();
                spuEntity.setChoose("1000");
            } else {
                spuEntity.setChoose("0");
            }
        }
        typeAdapter.notifyDataSetChanged();
        MallDetailBean bean = mallItems.get(position);
        if (!TextUtils.isEmpty(bean.getAva())) {
            logoView.setImageURI(bean.getAva());
        } else {
            logoView.setImageURI(avatarUrl);
        }

        // Same rendering as showMallDetails but with the tapped variant's lowAmt. The C2C discount
        // does not depend on which variant is tapped.
        if (!TextUtils.isEmpty(funType) && "C2Cmarket".equals(funType)) {
            priceInfoView.setText("折扣");
            if (null != discount) {
                BigDecimal da = new BigDecimal(10);
                String discountStr = discount.multiply(da).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString();
                priceView.setText(StringUtil.subZeroAndDot(discountStr) + " 折");
            } else {
                priceView.setText("待更新");
            }
        } else {
            priceInfoView.setText("价格");
            priceView.setText(Config.MONEY + StringUtil.subZeroAndDot(bean.getLowAmt().toString()) + "起");
        }
    }
}
