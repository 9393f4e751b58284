/*
 * Displays one blind-box pickup order fetched by its order id. onCreate makes the status bar
 * transparent and binds the header views and both lists in initViews. Only then does loadData read
 * the orderId extra and ask ExpressDetailPresenter for the detail, so the views exist before any
 * callback arrives. The presenter answers on the main thread through onDetailLoaded or onError,
 * and each of these hides the loading indicator. A successful answer is kept in expressDetail. Its
 * status code picks the header label and later decides, in onItemChildClick, whether a tracking
 * number may be copied.
 */
package com.fentavio.app.activity.buy.blindbox.expinfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.R;
import com.fentavio.app.adapter.py.BlindBoxExpressDetailAdapter;
import com.fentavio.app.adapter.py.BlindBoxExpressGoodsAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxExpressDetailBean;
import com.fentavio.app.util.Util;

import java.util.List;

/**
 * Shows one blind-box pickup order: header fields, a status label, a logistics list and a goods
 * list. It also receives the click callback handled in onItemChildClick below.
 */
public class ExpressDetailActivity extends BaseActivity implements View.OnClickListener, ExpressDetailView, com.chad.library.adapter.base.listener.OnItemChildClickListener {
    private final String TAG = ExpressDetailActivity.class.getSimpleName();
    private ExpressDetailPresenter presenter;

    private TextView expIdView;
    private TextView expAmountView;
    private TextView expTimeView;
    private TextView expStatusView;
    private LinearLayout unExpLayout;
    private RecyclerView detailList;
    private RecyclerView goodsList;
    private BlindBoxExpressDetailAdapter detailAdapter;
    private BlindBoxExpressGoodsAdapter goodsAdapter;

    /**
     * Last successful result. It stays null until onDetailLoaded succeeds and is not cleared by a
     * later failed load, and the copy handler reads its status.
     */
    private BlindBoxExpressDetailBean expressDetail;

    @Override
    protected RxLifecycleBase createPresenter() {
        // newPresenter builds a fresh instance on each call, so the object returned here is
        // separate from the one loadData keeps in the presenter field.
        return newPresenter();
    }

    protected ExpressDetailPresenter newPresenter() {
        return new ExpressDetailPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blindbox_express_detail);

        // The status bar becomes transparent with dark icons and the layout extends beneath it;
        // the translucent flag is cleared because it would otherwise override the colour set on
        // the bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        initViews();

        loadData();
    }

    private void initViews() {
        findViewById(R.id.iv_statusbar_left).setOnClickListener(this);

        expIdView = findViewById(R.id.expId);
        expAmountView = findViewById(R.id.expAmount);
        expTimeView = findViewById(R.id.expTime);
        expStatusView = findViewById(R.id.expStatus);
        unExpLayout = findViewById(R.id.layoutUnExp);

        detailList = findViewById(R.id.recylerview_express_detail);
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.a());
        manager.setOrientation(RecyclerView.VERTICAL);
        detailList.setLayoutManager(manager);
        detailAdapter = new BlindBoxExpressDetailAdapter(BaseApplication.a());
        detailList.setAdapter(detailAdapter);
        // Only the copy button is registered, so onItemChildClick is reached just for taps on that
        // button inside logistics rows; the goods adapter gets no click listener at all.
        detailAdapter.addChildClickViewIds(new int[]{R.id.item_btn_copy});
        detailAdapter.setOnItemChildClickListener(this);

        goodsList = findViewById(R.id.recylerview_express_goods);
        LinearLayoutManager goodsLayoutManager = new LinearLayoutManager(BaseApplication.a());
        goodsLayoutManager.setOrientation(RecyclerView.VERTICAL);
        goodsList.setLayoutManager(goodsLayoutManager);
        goodsAdapter = new BlindBoxExpressGoodsAdapter(BaseApplication.a());
        goodsList.setAdapter(goodsAdapter);
    }

    /**
     * Runs after initViews because the presenter callbacks write into those views; the loading
     * indicator shown below is hidden again by whichever of onError or onDetailLoaded fires.
     */
    private void loadData() {
        if (this.presenter == null) {
            this.presenter = newPresenter();
        }
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // The order id arrives as the "orderId" string extra and is handed to the presenter
            // unchanged.
            String orderId = bundle.getString("orderId");

            showLoading();
            this.presenter.loadDetail(orderId);
        }
    }

    @Override
    public void onClick(View view) {
        // Fast repeated taps are dropped, so a quick double tap on back finishes the activity only
        // once.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.iv_statusbar_left) {
            finish();
        }
    }

    @Override
    public void onError(String msg) {
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void onDetailLoaded(BaseModel<BlindBoxExpressDetailBean> model) {
        hideLoading();
        // On a failed response or a missing result only the server message is toasted; the views
        // and expressDetail keep whatever they showed before.
        if (!model.isSuccess() || model.getResult() == null) {
            toastShow(model.getMessage());
            return;
        }

        this.expressDetail = model.getResult();
        expIdView.setText("提货单号: " + expressDetail.getId());
        expAmountView.setText("提货数量: " + expressDetail.getSku());
        expTimeView.setText("提货时间: " + expressDetail.getCreateTime());
        // Maps the status code to a header label; a code not listed here, say "07", is shown raw
        // after the label prefix.
        if (expressDetail.getTxStatus().equals("01")) {
            expStatusView.setText("提货状态：未支付");
        } else if (expressDetail.getTxStatus().equals("02")) {
            expStatusView.setText("提货状态：已支付,未发货");
        } else if (expressDetail.getTxStatus().equals("03")) {
            expStatusView.setText("提货状态：发货中");
        } else if (expressDetail.getTxStatus().equals("20")) {
            expStatusView.setText("提货状态：已完成");
        } else if (expressDetail.getTxStatus().equals("40")) {
            expStatusView.setText("提货状态：支付超时");
        } else if (expressDetail.getTxStatus().equals("51")) {
            expStatusView.setText("提货状态：已退款");
        } else {
            expStatusView.setText("提货状态：" + expressDetail.getTxStatus());
        }

        /**
         * 03发货中、20已完成时显示dets中的物流信息，detials在各状态下都显示
         */
        if (expressDetail.getTxStatus().equals("03") || expressDetail.getTxStatus().equals("20")) {
            if (model.getResult().getDets() != null) {
                detailList.setVisibility(View.VISIBLE);
                List<BlindBoxExpressDetailBean.DetsBean> list = model.getResult().getDets();
                detailAdapter.setList(list);
            } else {
                detailList.setVisibility(View.GONE);
            }

            // The goods section needs both unExpLayout and goodsList made visible; when detials is
            // null only unExpLayout is hidden.
            if (model.getResult().getDetials() != null) {
                unExpLayout.setVisibility(View.VISIBLE);
                goodsList.setVisibility(View.VISIBLE);
                List<BlindBoxExpressDetailBean.DetialsBean> list = model.getResult().getDetials();
                goodsAdapter.setList(list);
            } else {
                unExpLayout.setVisibility(View.GONE);
            }
        } else {
            // Outside 03 and 20 the logistics list is never filled; it is hidden when dets is null
            // and otherwise keeps its current visibility.
            if (model.getResult().getDets() == null) {
                detailList.setVisibility(View.GONE);
            }

            if (model.getResult().getDetials() != null) {
                unExpLayout.setVisibility(View.VISIBLE);
                goodsList.setVisibility(View.VISIBLE);
                List<BlindBoxExpressDetailBean.DetialsBean> list = model.getResult().getDetials();
                goodsAdapter.setList(list);
            } else {
                unExpLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }

        if (position < 0) {
            return;
        }

        // The cast to DetsBean holds because detailAdapter is the only adapter that registers this
        // activity as its child-click listener.
        List<BlindBoxExpressDetailBean.DetsBean> list = adapter.getData();
        if (list.isEmpty()) {
            return;
        }

        BlindBoxExpressDetailBean.DetsBean bean = list.get(position);
        if (view.getId() == R.id.item_btn_copy) {
            // 仅发货中时可复制物流号
            if (expressDetail.getTxStatus().equals("03")) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The clip carries no label and holds only the tracking number of the tapped row;
                // for any other status, such as 20, the tap does nothing and shows no toast.
                cmb.setPrimaryClip(ClipData.newPlainText(null, bean.getExpId()));
                toastShow("复制物流号成功");
            }
        }
    }
}
