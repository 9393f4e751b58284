/*
 * Lets the user drill down through a three-level area tree, province then city then district,
 * shown in a single list. It starts by loading the areas under parent "0". Tapping an item whose
 * parent is "0" loads that province's children, and tapping one whose parent is the chosen
 * province loads that city's children. Tapping one whose parent is the chosen city ends the pick.
 * The district id and the joined names go back with RESULT_OK under "areaId" and "areaName", and
 * each level's response replaces the whole list.
 */
package com.fentavio.app.activity.buy.blindbox.pickupaddress;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.adapter.py.BlindBoxAreaAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxAreaBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PickUpChooseActivity extends BaseActivity
        implements View.OnClickListener, com.chad.library.adapter.base.listener.OnItemClickListener, PickUpChooseView {

    private final String TAG = "PickUpChooseActivity";

    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BlindBoxAreaAdapter adapter;

    /**
     * onItemClick indexes into this list, so it must hold the same items, in the same order, as
     * the list given to the adapter.
     */
    private List<BlindBoxAreaBean> areaList;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    private PickUpChooseAreaPresenter presenter;

    protected PickUpChooseAreaPresenter newPresenter() {
        return new PickUpChooseAreaPresenter(this, this);
    }

    /**
     * provinceId and cityId keep the last chosen ids. Each tapped item's parent id is compared
     * against them to work out which level it belongs to.
     */
    String provinceName = Config.EMPTY;
    String provinceId = Config.EMPTY;
    String cityId = Config.EMPTY;
    String cityName = Config.EMPTY;
    String districtId;
    String districtName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_refresh_bottom_veil_pickup);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        findViewById(R.id.backButton).setOnClickListener(this);

        areaList = new ArrayList<>();
        emptyView = findViewById(R.id.empty_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Refresh and load-more are both off. New data arrives only after an item is tapped.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlindBoxAreaAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        if (presenter == null) {
            presenter = newPresenter();
        }
        showLoading();
        // "0" is the parent id of the top level, which is the same value onItemClick tests to
        // recognise a province.
        presenter.loadAreas("0");
    }

    @Override
    public void onClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Finishing without setResult gives the caller RESULT_CANCELED and no data. There is no
        // step back to an earlier level, only leaving the screen.
        if (v.getId() == R.id.backButton) {
            this.finish();
        }
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void showAreas(BaseModel<List<BlindBoxAreaBean>> model) {
        hideLoading();
        // A failed response, or one without a result, leaves the current list in place. The
        // loading indicator is hidden in both cases.
        if (model.isSuccess() && model.getResult() != null) {
            if (areaList != null) {
                areaList.clear();
            }
            // The server's list replaces areaList and is also the list given to the adapter, so
            // the positions passed to onItemClick match these items.
            areaList = model.getResult();
            if (areaList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setList(areaList);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (areaList.size() == 0 || position < 0) {
            return;
        }
        // The level comes from the item's parent id, not from a counter, and "0" is tested first.
        // An item whose parent matches none of the three tests is ignored.
        BlindBoxAreaBean areaBean = areaList.get(position);
        if ("0".equals(areaBean.getParentId())) {
            // 这里相当于是点击了最顶级的省份父节点
            // 更新省份id和名称
            provinceName = areaBean.getName();
            provinceId = areaBean.getId();
            showLoading();
            presenter.loadAreas(provinceId);
        } else if (provinceId.equals(areaBean.getParentId())) {
            // 这里相当于是点击了省份底下的城市节点
            // 更新城市id和名称
            cityName = areaBean.getName();
            cityId = areaBean.getId();
            showLoading();
            presenter.loadAreas(cityId);
        } else if (cityId.equals(areaBean.getParentId())) {
            // 这里相当于是点击了城市节点/区域底下的末级节点
            // 更新地址id和区域名称
            districtName = areaBean.getName();
            districtId = areaBean.getId();
            Intent intent = new Intent();
            intent.putExtra("areaId", districtId);
            // The names are joined with no separator. For example, "North", "Lake" and "East" give
            // "NorthLakeEast".
            intent.putExtra("areaName", provinceName + cityName + districtName);
            // PickUpAddressActivity reads the extras only when the result code is RESULT_OK and
            // data is present, so both are needed here.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
