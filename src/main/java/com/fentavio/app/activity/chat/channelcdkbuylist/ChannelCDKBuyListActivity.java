package com.fentavio.app.activity.chat.channelcdkbuylist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.activity.chat.seachcdkbuy.SearchCDKBuyActivity;
import com.fentavio.app.adapter.ChannelCDKBuyAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.BuyCDKListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The CD-key purchase requests posted in one channel (extras "roomId", "fname", "name"), newest
 * first, twenty at a time (more when the list is scrolled to its end). The search icon opens the
 * CD-key search.
 */
public class ChannelCDKBuyListActivity extends BaseActivity implements View.OnClickListener {

    private static final int PAGE_SIZE = 20;

    private ChannelCDKBuyAdapter adapter;
    private final List<BuyCDKListBean.DataDTO.ListDTO> items = new ArrayList<>();
    private View emptyView;
    private String roomId;
    private boolean loading;
    private boolean lastPage;

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_cdk_buy_list_plain);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.channelCdkSearch).setOnClickListener(this);
        emptyView = findViewById(R.id.channelCdkEmpty);
        String name = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            roomId = getIntent().getExtras().getString("roomId");
            name = getIntent().getExtras().getString("name");
        }
        ((TextView) findViewById(R.id.channelCdkTitle)).setText(TextUtils.isEmpty(name) ? "求购列表" : name + " · 求购");
        RecyclerView recyclerView = findViewById(R.id.channelCdkList);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new ChannelCDKBuyAdapter(this);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !loading && !lastPage && manager.findLastVisibleItemPosition() >= items.size() - 1) {
                    load(items.size());
                }
            }
        });
        showLoading();
        load(0);
    }

    private void load(final int offset) {
        loading = true;
        ChatRequests.getInstance().getBuyCDKList(roomId, PAGE_SIZE, offset, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BuyCDKListBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BuyCDKListBean>() {
                    @Override
                    public void accept(BuyCDKListBean data) {
                        onPage(offset, data);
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

    private void onPage(int offset, BuyCDKListBean data) {
        loading = false;
        hideLoading();
        if (data == null || !Boolean.TRUE.equals(data.getSuccess()) || data.getData() == null) {
            toastShow(getResources().getString(R.string.net_error));
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        List<BuyCDKListBean.DataDTO.ListDTO> list = data.getData().getList();
        if (offset == 0) {
            items.clear();
        }
        if (list == null || list.size() < PAGE_SIZE) {
            lastPage = true;
        }
        if (list != null) {
            items.addAll(list);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.channelCdkSearch) {
            startActivity(new Intent(this, SearchCDKBuyActivity.class).putExtra("roomId", roomId));
        }
    }
}
