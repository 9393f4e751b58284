package com.fentavio.app.activity.buy.blindbox.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.detail.BlindBoxDetailActivity;
import com.fentavio.app.adapter.py.BlindBoxListAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxBean;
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
 * The blind boxes on sale, newest first, ten a page (the next page when the list is scrolled to
 * its end). A tap opens the box.
 */
public class BlindBoxListActivity extends BaseActivity implements View.OnClickListener, BlindBoxListAdapter.ItemClickListener {

    private static final int PAGE_SIZE = 10;

    private BlindBoxListAdapter adapter;
    private final List<BlindBoxBean> boxes = new ArrayList<>();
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
        setContentView(R.layout.activity_blind_box_list_plain);
        findViewById(R.id.imgBack).setOnClickListener(this);
        emptyView = findViewById(R.id.blindBoxEmpty);
        RecyclerView recyclerView = findViewById(R.id.blindBoxList);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new BlindBoxListAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !loading && !lastPage && manager.findLastVisibleItemPosition() >= boxes.size() - 1) {
                    load(page + 1);
                }
            }
        });
        showLoading();
        load(1);
    }

    private void load(final int target) {
        loading = true;
        SteamApi.getInstance(Config.PY_API_URL_TWO).getBlindBoxList(target, PAGE_SIZE, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModelList<BlindBoxBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BaseModelList<BlindBoxBean>>() {
                    @Override
                    public void accept(BaseModelList<BlindBoxBean> model) {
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

    private void onPage(int target, BaseModelList<BlindBoxBean> model) {
        loading = false;
        hideLoading();
        if (model == null || !model.isSuccess() || model.getResult() == null) {
            toastShow(model == null ? getResources().getString(R.string.net_error) : model.getMessage());
            return;
        }
        List<BlindBoxBean> content = model.getResult().getContent();
        page = target;
        if (target == 1) {
            boxes.clear();
        }
        if (content == null || content.size() < PAGE_SIZE) {
            lastPage = true;
        }
        if (content != null) {
            boxes.addAll(content);
        }
        adapter.setList(boxes);
        emptyView.setVisibility(boxes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(int position, BaseQuickAdapter adapter) {
        if (Util.isFastDoubleClick() || position < 0 || position >= boxes.size()) {
            return;
        }
        startActivity(new Intent(this, BlindBoxDetailActivity.class).putExtra("chestId", boxes.get(position).getId()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        adapter.refreshCountDown();
        super.onDestroy();
    }
}
