/*
 * Shows a paged list of CDK sell listings for the area stored in Config, sorted by txPrice
 * descending, with pull-to-refresh and load-more. loadData registers with EventBus, creates the
 * presenter and asks for page 1. The presenter answers through showList or showError, and loadMode
 * decides whether dataList is replaced or appended to. pageIndex goes up before a load-more
 * request and back down when that request fails or returns an empty page. A "CDK_BUY_STEAM_AREA"
 * event restarts from page 1, and tapping a row opens CDKSellInfoActivity.
 */
package com.fentavio.app.fragment.buy.cdkbuy.price;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkey.purchase.cdksell.CDKSellInfoActivity;
import com.fentavio.app.adapter.cdk.CdkBuyNewAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CdkBuyListNewBean;
import com.fentavio.app.fragment.buy.cdkbuy.now.CdkBuyNowPresenter;
import com.fentavio.app.fragment.buy.cdkbuy.now.CdkBuyNowView;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CDKBuyPriceFragment extends LazyLoadFragments
		implements OnLoadMoreListener, OnRefreshListener, CdkBuyNewAdapter.OnItemClickListener,
		CdkBuyNowView {

	private SmartRefreshLayout refreshLayout;
	private VeilRecyclerFrameView recyclerView;
	private CdkBuyNewAdapter adapter;
	private LinearLayout emptyView;
	private List<CdkBuyListNewBean.ContentBean> dataList;
	/**
	 * Set in loadData, not in initView, so requestList and onLoadMore must not run before loadData
	 * has.
	 */
	private CdkBuyNowPresenter presenter;

	@Override
	protected RxLifecycleBase createPresenter() {
		return newPresenter();
	}

	protected CdkBuyNowPresenter newPresenter() {
		return new CdkBuyNowPresenter(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_common_refresh_bottom_veil;
	}

	/**
	 * Used both as the request page size and as the number of veiled placeholder rows shown while
	 * the first page loads.
	 */
	private final int pageSize = 10;
	/**
	 * One-based page number. requestList resets it to 1, and onLoadMore raises it before each
	 * request.
	 */
	private int pageIndex = 1;
	// 1 = first page / refresh, 2 = load more
	private int loadMode = 1;

	@Override
	protected void initView(View rootView) {
		dataList = new ArrayList<>();
		emptyView = rootView.findViewById(R.id.emptyView);
		refreshLayout = rootView.findViewById(R.id.refreshLayout);
		refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
		refreshLayout.setOnRefreshListener((OnRefreshListener) this);
		recyclerView = rootView.findViewById(R.id.recycler_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new CdkBuyNewAdapter(BaseApplication.getContext());
		// The adapter shares the dataList reference, so it keeps the list until showList hands it
		// another one.
		adapter.setData(dataList);
		recyclerView.setAdapter(adapter);
		recyclerView.addVeiledItems(pageSize);
		adapter.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		// The guard matters because EventBus throws when an already registered subscriber
		// registers again, and loadData can run more than once.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		presenter = newPresenter();
		requestList();
	}

	@Override
	@Subscribe
	public void onEventMainThread(MessageEvent messageEvent) {
		if (messageEvent.getMessage().equals("CDK_BUY_STEAM_AREA")) {
			// Clears an earlier "no more data" state so that load-more works again on the
			// restarted list.
			refreshLayout.setNoMoreData(false);
			requestList();
		}
	}

	@Override
	public void showError(String msg) {
		toastShow(msg);
		recyclerView.unVeil();
		refreshLayout.finishRefresh();
		// Also steps pageIndex back when the failed request was a load-more.
		revertLoadMore();
	}

	@Override
	public void showList(BaseModel<CdkBuyListNewBean> result) {
		// An unsuccessful or null-result response returns before unVeil, so the placeholders and
		// the refresh state stay as they were; a pending load-more is ended and its page stepped back.
		if (!result.isSuccess()) {
			revertLoadMore();
			return;
		}
		if (result.getResult() == null) {
			revertLoadMore();
			return;
		}
		refreshLayout.finishRefresh();
		recyclerView.unVeil();
		// Mode 1 covers the first page and refreshes, so the list is swapped for the response
		// rather than extended.
		if (loadMode == 1) {
			dataList.clear();

			// dataList now points at the response's own list. Later load-more pages are appended
			// to that list, which is also handed to the adapter.
			dataList = result.getResult().getContent();
			// An empty first page hides the list and shows emptyView instead, for example when the
			// area has no listings.
			if (dataList.size() > 0) {
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				adapter.setData(dataList);
				adapter.notifyDataSetChanged();
			} else {
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		} else if (loadMode == 2) {
			// Example: page 3 comes back empty, so pageIndex drops back to 2 and the footer shows
			// no more data. A later load-more asks for page 3 again only if that flag is cleared.
			if (result.getResult().getContent().size() > 0) {
				dataList.addAll(result.getResult().getContent());
				adapter.setData(dataList);
				adapter.notifyDataSetChanged();
				refreshLayout.finishLoadMore();
			} else {
				// no more data: step back to the last loaded page
				pageIndex--;
				refreshLayout.setNoMoreData(true);
			}
		}
	}

	/**
	 * Undoes the increment made in onLoadMore and ends the footer as failed. In mode 1 it does
	 * nothing, because pageIndex is already 1.
	 */
	private void revertLoadMore() {
		if (loadMode == 2) {
			pageIndex--;
			refreshLayout.finishLoadMore(false);
		}
	}

	/**
	 * Any reload, whether first load, refresh or area event, starts again from page 1 and covers
	 * the list with placeholders until a response arrives.
	 */
	private void requestList() {
		loadMode = 1;
		pageIndex = 1;
		recyclerView.veil();
		presenter.loadList(pageIndex, pageSize, "txPrice", "desc", Config.getCDKBuyAreaName());
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		// The page is raised before the request, so the failure paths in showList and showError
		// must undo it.
		pageIndex++;
		loadMode = 2;
		presenter.loadList(pageIndex, pageSize, "txPrice", "desc", Config.getCDKBuyAreaName());
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		requestList();
		refreshLayout.setNoMoreData(false);
		// The refresh indicator is closed at once. showList closes it again when the response
		// arrives.
		refreshLayout.finishRefresh();
	}

	@Override
	public void onItemClick(int pos) {
		// The guard stops an empty list from being indexed. pos indexes dataList, the same list
		// the adapter shows.
		if (dataList.size() > 0) {
			CdkBuyListNewBean.ContentBean gameAva = dataList.get(pos);
			Intent intent = new Intent(getActivity(), CDKSellInfoActivity.class);
			intent.putExtra("orderId", gameAva.getId());
			intent.putExtra("gameAva", gameAva.getGameAva());
			intent.putExtra("gameName", gameAva.getGameName());
			// The price is sent as text, so the receiving activity reads a String extra.
			intent.putExtra("txPrice", gameAva.getTxPrice().toString());
			intent.putExtra("gameNameCn", gameAva.getGameNameCn());
			intent.putExtra("area", Config.getCDKBuyAreaName());
			intent.putExtra("gameId", gameAva.getGameId());
			startActivity(intent);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in loadData.
		EventBus.getDefault().unregister(this);
	}
}
