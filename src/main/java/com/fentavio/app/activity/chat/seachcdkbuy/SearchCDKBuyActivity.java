/*
 * Runs a keyword search over a paged buy-request list, with search history and a sort menu. A
 * search can start from the keyboard's search action, a history chip, pull-to-refresh or a sort
 * choice, and each of these goes through search(). search() records the keyword in history and
 * asks the presenter for the first page, using the current sort field and order. The presenter
 * calls back showSearchResult or showError on the main thread, and those use pageIndex and offset
 * to decide whether to replace the rows or append to them. Loading more moves offset forward one
 * page and moves it back when that page fails or comes back empty.
 */
package com.fentavio.app.activity.chat.seachcdkbuy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkey.purchase.cdksell.CDKSellInfoActivity;
import com.fentavio.app.adapter.SearchCDKAdapter;
import com.fentavio.app.adapter.SearchHistoryAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.BuyCDKListBean;
import com.fentavio.app.entity.chatentity.DiscussListBean;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.edittext.ClearEditText;
import com.fentavio.app.widget.flexboxmaxlines.FlexBoxLayoutMaxLines;

import java.util.ArrayList;
import java.util.Arrays;

/*
搜索求购
**/
public class SearchCDKBuyActivity extends BaseActivity implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener,SearchCDKBuyView, SearchCDKAdapter.OnPositionClickListener, SearchHistoryAdapter.OnHistoryClickListener {

	private SearchCDKBuyPresenter presenter;
	private RelativeLayout rootLayout, searchLayout;
	private ImageView backButton;
	private ClearEditText searchEdit;
	private RelativeLayout historyLayout;
	private TextView clearHistoryButton;
	private RecyclerView historyList;
	private SearchHistoryAdapter historyAdapter;
	private ArrayList<String> historyItems;
	private String historyCache, searchType;
	private TextView sortButton;
	private PopupDialog sortPopup;
	/**
	 * Rows per request, and also the step by which offset moves on load-more and on rollback.
	 */
	private final int pageSize = 10;
	/**
	 * Only ever 1 or 2: 1 means the next result replaces the list, 2 means it is appended.
	 */
	private int pageIndex = 1;
	private ArrayList<DiscussListBean.DiscussionsDTO> discussList = new ArrayList<>();
	private ArrayList<BuyCDKListBean.DataDTO.ListDTO> cdkList = new ArrayList<>();
	private SmartRefreshLayout refreshLayout;
	private SearchCDKAdapter cdkAdapter;
	private LinearLayout noDataLayout;
	private String keyword = "";
	/**
	 * Sent as the order argument: the time and price-desc choices set -1, the price-asc choice
	 * sets 1.
	 */
	private int sortOrder = -1;
	/**
	 * Time of the last accepted search, shared by the keyboard and history-chip paths so both keep
	 * the same 3 s gap.
	 */
	private long lastSearchTime = 0;
	private LogUtil logger = LogUtil.getInstance();
	/**
	 * Row offset of the next request: 0 for a fresh search, then 10, 20 and so on as more pages
	 * load.
	 */
	private int offset = 0;
	private final String createTimeSort = "createTime";
	private final String priceSort = "oriPrice";
	/**
	 * Current sort field; it starts as createTime, the same value as createTimeSort.
	 */
	private String sortField = "createTime";

	@Override
	protected RxLifecycleBase createPresenter() {
		return newPresenter();
	}

	protected SearchCDKBuyPresenter newPresenter() {
		return new SearchCDKBuyPresenter(this, this);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcdk);
		// Passed unchanged as the first argument of every list request.
		searchType = getIntent().getStringExtra("roomId");
		initViews();
		initSortPopup();
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		searchEdit = (ClearEditText) findViewById(R.id.search_edit);
		searchEdit.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// When Util.isFastDoubleClick reports a repeat, the action is dropped silently,
				// before the 3 s check runs.
				if (Util.isFastDoubleClick()) {
					return false;
				}
				long currentTime = System.currentTimeMillis();
				long intervalTime = currentTime - lastSearchTime;
				// Searches less than 3000 ms apart are refused without updating lastSearchTime.
				// For example, after a search at t, one at t+1500 is refused and the next accepted
				// moment is t+3000. A gap of zero or less, as from a clock set back, is let
				// through.
				if (intervalTime > 0 && intervalTime < 3000) {
					toastShow("连续搜索时间间隔不得低于3s");
					return false;
				}
				lastSearchTime = currentTime;
				keyword = searchEdit.getText().toString().trim();
				Util.closeKeyboard(searchEdit);
				historyLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				// Clears any earlier end-of-list state so load-more works again for the new
				// keyword.
				refreshLayout.setNoMoreData(false);
				search();
				return false;
			}
			return false;
		});

		historyLayout = (RelativeLayout) findViewById(R.id.history_layout);
		clearHistoryButton = (TextView) findViewById(R.id.deletedlishi);
		clearHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Config.clearCDKSearch();
				// Reset so that the next search() does not write the cleared entries back into
				// storage.
				historyCache = "";
				historyItems.clear();
				historyAdapter.notifyDataSetChanged();
			}
		});
		historyList = (RecyclerView) findViewById(R.id.historydata);
		FlexBoxLayoutMaxLines flexboxLayoutManager = new FlexBoxLayoutMaxLines(this);
		flexboxLayoutManager.setFlexDirection(0);    //设置主轴排列方式
		flexboxLayoutManager.setFlexWrap(1);    //设置是否换行
		flexboxLayoutManager.setJustifyContent(0);
		flexboxLayoutManager.setMaxLine(3);                              //设置最大的行数

		historyList.setLayoutManager(flexboxLayoutManager);
		historyItems = new ArrayList<String>();

		if (historyAdapter == null) {
			historyAdapter = new SearchHistoryAdapter(this, historyItems);
			historyList.setAdapter(historyAdapter);
			historyAdapter.setListener(this);
			historyList.setSelected(true);
		} else {
			historyAdapter.notifyDataSetChanged();
		}

		searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		noDataLayout = (LinearLayout) findViewById(R.id.postnoData);
		sortButton = (TextView) findViewById(R.id.sort);
		sortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.closeKeyboard(searchEdit);
				sortPopup.show(searchLayout, 0.5f);
			}
		});

		refreshLayout = (SmartRefreshLayout) findViewById(R.id.postrefreshLayout);
		refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) SearchCDKBuyActivity.this);
		refreshLayout.setOnRefreshListener((OnRefreshListener) SearchCDKBuyActivity.this);

		RecyclerView listView = findViewById(R.id.list2);
		LinearLayoutManager listLinearLayoutManager = new LinearLayoutManager(this);
		listLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listView.setHasFixedSize(true);
		listView.setLayoutManager(listLinearLayoutManager);
		cdkAdapter = new SearchCDKAdapter(this);
		cdkAdapter.setItems(cdkList);
		listView.setAdapter(cdkAdapter);
		cdkAdapter.setListener(SearchCDKBuyActivity.this);

		// Runs last because it creates the presenter that search() and onLoadMore use, and it
		// fills historyItems after the adapter is bound.
		loadSearchHistory();
	}

	protected void loadSearchHistory() {
		presenter = newPresenter();
		historyCache = Config.getCDKSearch();
		if (!historyCache.equals("")) {
			// Entries are stored newest first and joined by "$%". split takes a regex, so the $ is
			// escaped. For example, "xy$%abc$%" gives [xy, abc], and the trailing separator leaves
			// no empty entry.
			String[] history = historyCache.split("\\$%");
			historyItems.addAll(Arrays.asList(history));
			historyAdapter.notifyDataSetChanged();
		}
	}

	private void initSortPopup() {
		View sortPopupView = LayoutInflater.from(this).inflate(R.layout.dialog_pop_cdk_sort, null);
		sortPopupView.findViewById(R.id.linear_cancle).setOnClickListener(v -> SearchCDKBuyActivity.this.onSortCancel(v));
		sortPopupView.findViewById(R.id.last_reply).setOnClickListener(v -> SearchCDKBuyActivity.this.onSortByTime(v));
		sortPopupView.findViewById(R.id.most_reply).setOnClickListener(v -> SearchCDKBuyActivity.this.onSortByPriceDesc(v));
		sortPopupView.findViewById(R.id.lowprice).setOnClickListener(v -> SearchCDKBuyActivity.this.onSortByPriceAsc(v));
		sortPopup = new PopupDialog.Builder(SearchCDKBuyActivity.this)
				.setView(sortPopupView)
				.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				.setOutsideTouchable(true)
				.setAnimationStyle(R.style.pop_animation)
				.create();
		sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				sortPopup.dismiss();
			}
		});
	}

	private void onSortCancel(View view) {
		sortPopup.dismiss();
	}

	/**
	 * Each sort choice clears the end-of-list state and reruns the search from the first page with
	 * the new field and order.
	 */
	private void onSortByTime(View view) {
		sortField = createTimeSort;
		sortOrder = -1;
		refreshLayout.setNoMoreData(false);
		search();
		sortPopup.dismiss();
	}

	private void onSortByPriceDesc(View view) {
		sortField = priceSort;
		sortOrder = -1;
		refreshLayout.setNoMoreData(false);
		search();
		sortPopup.dismiss();
	}

	private void onSortByPriceAsc(View view) {
		sortField = priceSort;
		sortOrder = 1;
		refreshLayout.setNoMoreData(false);
		search();
		sortPopup.dismiss();
	}

	private void search() {
		showLoading();
		// An empty keyword stops here. finishRefresh is needed so that a pull-to-refresh with no
		// keyword does not keep spinning.
		if (keyword == null || TextUtils.isEmpty(keyword)) {
			toastShow("请输入内容");
			hideLoading();
			refreshLayout.finishRefresh();
			return;
		}

		// Prepends the keyword and its separator, then saves the result; the same keyword is
		// stored again on each repeat, refresh or re-sort.
		historyCache = keyword + "$%" + historyCache;
		Config.setCDKSearch(historyCache);

		// Index 0 keeps the on-screen history in the same newest-first order as the stored string.
		historyItems.add(0, keyword);
		historyAdapter.notifyDataSetChanged();

		// Every search restarts at the first page, so its result replaces the list rather than
		// appending to it.
		pageIndex = 1;
		offset = 0;
		presenter.loadCDKList(searchType, pageSize, offset, sortField, keyword, sortOrder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
		}
	}

	@Override
	public void showError(String errorMsg) {
		hideLoading();
		endFailedLoad();
		toastShow(errorMsg);
	}

	/** A failed load gives back a load-more's rows and ends both refresh states. */
	private void endFailedLoad() {
		// Only a failed load-more undoes its offset step, so a retry asks for the same page. For
		// example, offset 10 falls back to 0 and the next load-more requests 10 again.
		if (pageIndex == 2) {
			offset = offset - pageSize;
		}
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadMore();
	}

	@Override
	public void showSearchResult(BuyCDKListBean data) {
		searchLayout.setVisibility(View.VISIBLE);
		hideLoading();
		try {
			if (data.getSuccess()) {
				if (pageIndex == 1) {
					refreshLayout.setVisibility(View.VISIBLE);
					refreshLayout.finishRefresh();
					cdkList.clear();
					// The field now refers to the response's own list, which the adapter is then
					// given; the size check then shows either the rows or the empty-state view.
					cdkList = data.getData().getList();
					if (cdkList.size() > 0) {
						refreshLayout.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						cdkAdapter.setItems(cdkList);
						cdkAdapter.notifyDataSetChanged();
					} else {
						refreshLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				} else if (pageIndex == 2) {
					if (data.getData().getList().size() > 0) {
						// Records where the new rows start so only that range is announced. For
						// example, 10 existing rows plus 10 new ones notifies positions 10 to 19.
						int insertStart = cdkList.size();
						cdkList.addAll(data.getData().getList());
						cdkAdapter.setItems(cdkList);
						cdkAdapter.notifyItemRangeInserted(insertStart, cdkList.size() - insertStart);
						refreshLayout.finishLoadMore();
					} else {
						// An empty extra page means the end of the list: its offset step is undone
						// and further load-more is turned off.
						offset = offset - pageSize;
						refreshLayout.setNoMoreData(true);
					}
				}
			} else {
				endFailedLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		// Advances one page past the last request and switches to append mode; pageIndex stays 2
		// until the next search().
		offset += pageSize;
		pageIndex = 2;
		presenter.loadCDKList(searchType, pageSize, offset, sortField, keyword, sortOrder);
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		// Refresh is a full new search with the current keyword, sort field and order.
		refreshLayout.setNoMoreData(false);
		search();
	}

	@Override
	public void onPositionClick(int position) {
		// Opens the detail screen with fields taken from the row's raw extra data, with area fixed
		// to Constant.AREA_CHINA.
		BuyCDKListBean.DataDTO.ListDTO cdkProduct = cdkList.get(position);
		startActivity(new Intent(this, CDKSellInfoActivity.class)
				.putExtra("orderId", cdkProduct.getExtra().getRaw().getId())
				.putExtra("gameAva", cdkProduct.getExtra().getRaw().getGameAva())
				.putExtra("gameName", cdkProduct.getExtra().getRaw().getGameName())
				.putExtra("txPrice", cdkProduct.getExtra().getRaw().getTxPrice())
				.putExtra("gameNameCn", cdkProduct.getExtra().getRaw().getGameNameCn())
				.putExtra("area", Constant.AREA_CHINA)
				.putExtra("gameId", cdkProduct.getExtra().getRaw().getGameId())
		);
	}

	@Override
	public void onItemClick(View v, int position) {
		long currentTime = System.currentTimeMillis();
		long intervalTime = currentTime - lastSearchTime;
		// Same 3 s gap as the keyboard path, since both read and write lastSearchTime.
		if (intervalTime > 0 && intervalTime < 3000) {
			toastShow("连续搜索时间间隔不得低于3s");
			return;
		}
		lastSearchTime = currentTime;
		// The chip's text becomes the keyword; the text in the edit box is left as it was.
		keyword = historyItems.get(position);
		Util.closeKeyboard(searchEdit);
		historyLayout.setVisibility(View.GONE);
		search();
	}
}
