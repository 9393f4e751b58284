package com.fentavio.app.activity.buy.zeropurchase.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.zeropurchase.info.ZeroBuyInfoActivity;
import com.fentavio.app.adapter.zerobuy.ZeroBuyMainAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.buy.LotteryAirBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The zero-price draws open now, ten a page (the next page when the list is scrolled to its end).
 * A tap opens the draw.
 */
public class ZeroBuyMainActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private static final int PAGE_SIZE = 10;

    private ZeroBuyMainAdapter adapter;
    private final List<LotteryAirBean> draws = new ArrayList<>();
    private View emptyView;
    private int page = 1;
    private boolean loading;
    private boolean lastPage;

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_buy_main_plain);
        findViewById(R.id.imgBack).setOnClickListener(this);
        emptyView = findViewById(R.id.zeroBuyEmpty);
        RecyclerView recyclerView = findViewById(R.id.zeroBuyList);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new ZeroBuyMainAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !loading && !lastPage && manager.findLastVisibleItemPosition() >= draws.size() - 1) {
                    load(page + 1);
                }
            }
        });
        showLoading();
        load(1);
    }

    private void load(final int target) {
        loading = true;
        SteamApi.getInstance(Config.PY_API_URL_TWO).getLotteryAir(target, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModelList<LotteryAirBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BaseModelList<LotteryAirBean>>() {
                    @Override
                    public void accept(BaseModelList<LotteryAirBean> model) {
                        onPage(target, model);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        loading = false;
                        hideLoading();
                        toastShow(getResources().getString(R.string.net_error));
                    }
                });
    }

    private void onPage(int target, BaseModelList<LotteryAirBean> model) {
        loading = false;
        hideLoading();
        if (model == null || !model.isSuccess() || model.getResult() == null) {
            toastShow(model == null ? getResources().getString(R.string.net_error) : model.getMessage());
            return;
        }
        List<LotteryAirBean> content = model.getResult().getContent();
        page = target;
        if (target == 1) {
            draws.clear();
        }
        if (content == null || content.size() < PAGE_SIZE) {
            lastPage = true;
        }
        if (content != null) {
            draws.addAll(content);
        }
        adapter.setList(draws);
        emptyView.setVisibility(draws.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
        if (Util.isFastDoubleClick() || position < 0 || position >= draws.size()) {
            return;
        }
        startActivity(new Intent(this, ZeroBuyInfoActivity.class).putExtra("ltId", draws.get(position).getId()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
