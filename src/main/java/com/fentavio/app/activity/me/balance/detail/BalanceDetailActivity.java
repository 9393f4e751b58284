/*
 * Shows paged balance records fetched through BalanceListPresenter, with pull-to-refresh,
 * load-more and a filter popup for record type and date range. onCreate sets up the views,
 * requests page 1 for the last month with no type, and then builds the filter options. Refresh,
 * load-more and filter confirmation all call loadBalancePage with the shared pageNo, typeCode,
 * startDate and endDate fields. Results come back through the BalanceListView callbacks
 * showBalancePage and showError, which read loadMode to decide whether to replace or append rows
 * and which indicator to close. The header shows the balance cached in Config instead of fetching
 * it.
 */
package com.fentavio.app.activity.me.balance.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.d.e;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.me.balance.list.BalanceListPresenter;
import com.fentavio.app.activity.me.balance.list.BalanceListView;
import com.fentavio.app.adapter.BalanceListAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BalanceListBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.other.FiltrateBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.popwindow.FiltratePopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BalanceDetailActivity extends BaseActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener, BalanceListView, BalanceListAdapter.OnItemActionListener {
    /**
     * Built in initViews by newPresenter; every page request in this class goes through this
     * instance, not the one createPresenter hands to the base class.
     */
    private BalanceListPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private BalanceListAdapter adapter;
    private List<BalanceListBean.ContentBean> orders;
    private LinearLayout emptyView;
    /**
     * Read by showBalancePage and finishFailedLoad to choose between replacing the list and
     * appending to it, and to pick which indicator to close.
     */
    private int loadMode = 1;//1为下拉刷新,2为加载更多
    /**
     * The page last requested. Load-more raises it before the request, and it drops back by one
     * when that page fails or comes back empty, so the next load-more asks for the same page
     * again.
     */
    private int pageNo = 1;
    /**
     * Starts empty. onConfirm sets it to C or D from the chosen type, and nothing in this class
     * clears it afterwards.
     */
    private String typeCode = Config.EMPTY;
    /**
     * The date window shared by refresh, load-more and filter. loadData seeds it, and the pickers
     * overwrite it as soon as a date is picked, before the filter is confirmed.
     */
    private String startDate;
    private String endDate;

    /**
     * Holds one group with two children, built by initFilterOptions and passed to the popup.
     * onConfirm scans the selected flags on these beans.
     */
    private List<FiltrateBean> filterOptions = new ArrayList<>();
    private FiltratePopupWindow filterPopup;
    private Space filterAnchor;
    /**
     * Stops select or selectIcon from calling showFilterPopup again while set. It is set on show
     * and cleared in onConfirm and onReset.
     */
    private boolean filterShowing = false;
    /**
     * The last selected child value seen by onConfirm; it is kept between confirmations.
     */
    private String selectedType;

    /**
     * Gives the base class a presenter from the same factory initViews uses.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Protected, so a subclass can supply a different presenter to both createPresenter and
     * initViews.
     */
    protected BalanceListPresenter newPresenter() {
        return new BalanceListPresenter(this, this);
    }

    /**
     * Order matters: initViews creates the presenter and views that loadData uses. The filter
     * options only have to exist before the first select click builds the popup.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_balance_list);
        initViews();
        loadData();
        initFilterOptions();
    }

    /**
     * Binds views, routes back and select clicks to onClick and refresh or load-more to this
     * class, and sets up a vertical list whose adapter reports row actions back here.
     */
    private void initViews() {
        presenter = newPresenter();
        TextView hasBalance;
        View backBtn;
        RecyclerView balanceList;
        View select;
        View selectIcon;

        balanceList = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        filterAnchor = findViewById(R.id.space);
        hasBalance = (TextView) findViewById(R.id.hasBalance);
        backBtn = findViewById(R.id.backBtn);
        select = findViewById(R.id.select);
        selectIcon = findViewById(R.id.selectIcon);
        emptyView = findViewById(R.id.llEmptyView);
        backBtn.setOnClickListener(this);
        select.setOnClickListener(this);
        selectIcon.setOnClickListener(this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);

        // Fills the balance_list format with the balance string cached in Config, which
        // BalanceListActivity.showBalance writes.
        hasBalance.setText(String.format(getResources().getString(R.string.balance_list), Config.getPYBalance()));

        // A placeholder until the first successful page replaces this reference in
        // showBalancePage.
        orders = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        balanceList.setLayoutManager(linearLayoutManager);
        adapter = new BalanceListAdapter(BaseApplication.getInstance());
        balanceList.setAdapter(adapter);
        adapter.setListener(this);
    }


    /**
     * First load: shows the loading overlay, which showBalancePage or showError hides. Resets
     * paging to page 1 in refresh mode and seeds the window from one month back to now.
     */
    private void loadData() {
        showLoading();
        pageNo = 1;
        loadMode = 1;
        startDate = TimerUtil.getCurrentBeforeOneMonth();
        endDate = TimerUtil.getCurrentTimes();
        // The type argument is Config.EMPTY, the same value typeCode starts with.
        presenter.loadBalancePage(pageNo, Config.EMPTY, TimerUtil.getCurrentBeforeOneMonth(),TimerUtil.getCurrentTimes());
    }

    /**
     * Moves to the next page before requesting it. If that page fails or is empty it is undone,
     * e.g. page 2 shown, 3 requested, 3 empty, pageNo back to 2.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        pageNo += 1;
        loadMode = 2;
        presenter.loadBalancePage(pageNo, typeCode, startDate, endDate);

    }

    /**
     * Restarts at page 1 but keeps typeCode and the date window, so pulling down repeats the
     * current filtered query.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageNo = 1;
        loadMode = 1;
        presenter.loadBalancePage(pageNo, typeCode, startDate, endDate);
    }

    /**
     * Hides the overlay, closes whichever indicator loadMode says is active (undoing a load-more
     * page bump), and then shows the message.
     */
    @Override
    public void showError(String errorMsg) {
        hideLoading();
        finishFailedLoad();
        toastShow(errorMsg);
    }

    /**
     * Shared by showError and unsuccessful responses. In load-more mode it undoes onLoadMore's
     * increment so the same page is retried; otherwise it only ends the refresh.
     */
    private void finishFailedLoad() {
        if (loadMode == 2) {
            pageNo -= 1;
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showBalancePage(BaseModel<BalanceListBean> orderListBean) {
        hideLoading();
        if (orderListBean.isSuccess() && orderListBean.getResult() != null) {
            if (loadMode == 1) {
                // Empties the previous list object, then points the field at the new page's
                // content list.
                orders.clear();
                orders = orderListBean.getResult().getContent();
                // An empty first page hides the refreshable list and shows the empty view in its
                // place.
                if (orders.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setList(orders);
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Closes the refresh header after 1000 ms; the load-more branch below uses 100 ms.
                refreshLayout.finishRefresh(1000);
            } else if (loadMode == 2) {
                // Non-empty pages are appended. An empty page adds nothing and moves pageNo back,
                // so a later load-more requests the same page.
                if (orderListBean.getResult().getContent().size() > 0) {
                    adapter.addData(orderListBean.getResult().getContent());
                } else {
                    pageNo -= 1;
                }
                refreshLayout.finishLoadMore(100);
            }
        } else {
            finishFailedLoad();
        }
    }

    @Override
    public void showBalance(BanlanceModel model) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onDetailClick(int Position) {
        toastShow("复制提现ID成功");
        if (orders.size() > 0){
            ClipboardManager myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("label", orders.get(Position).getTxId());
            if(myClip == null) {
                return;
            }
            myClipboard .setPrimaryClip(myClip);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.select:
            case R.id.selectIcon:
                if (!filterShowing) {
                    showFilterPopup();
                }
                break;
        }
    }

    /**
     * Creates the popup once and reuses it, dropping it below the Space anchor. The callback is
     * set again on every show and replaces the previous one.
     */
    private void showFilterPopup() {
        filterShowing = true;
        if (filterPopup == null) {
            filterPopup = new FiltratePopupWindow(this, filterOptions);
        }
        filterPopup.showAsDropDown(filterAnchor);
        filterPopup.setCallback(new FiltratePopupWindow.FilterCallback() {
            @Override
            public void onConfirm() {
                // Cleared first, so even when validation below returns early with the popup still
                // open, the select button can call showFilterPopup again.
                filterShowing = false;
                StringBuilder filterSelectInfoBuffer = new StringBuilder();
                // Scans every group and child. If several are selected, the last in list order
                // wins; if none are, selectedType keeps its earlier value.
                for (FiltrateBean filter : filterOptions) {
                    List<FiltrateBean.Children> childrenList = filter.getChildren();
                    for (int j = 0; j < childrenList.size(); j++) {
                        FiltrateBean.Children children = childrenList.get(j);
                        if (children.isSelected()) {
                            filterSelectInfoBuffer.append(filter.getTypeName() + ":" + children.getValue() + "；");
                            selectedType = children.getValue();
                        }
                    }
                }
                // 支出 maps to C and any other value maps to D. With no choice ever made, typeCode
                // stays as it was.
                if (!TextUtils.isEmpty(selectedType)) {
                    if (selectedType.equals("支出")) {
                        typeCode = "C";
                    } else {
                        typeCode = "D";
                    }
                }
                // A plain string comparison of the two stored dates; identical strings block the
                // request, and the popup stays open.
                if (startDate.equals(endDate)){
                    toastShow("起始终止时间不能相同");
                    return;
                }

                // A false result from TimerUtil.compareTimeAndThree also blocks the request with a
                // toast, leaving the popup open so the dates can be changed.
                if(!TimerUtil.compareTimeAndThree(startDate,endDate)){
                    toastShow("起始终止时间间隔不能超过3个月");
                    return;
                }
                // A valid filter restarts at page 1 in refresh mode so showBalancePage replaces
                // the list, and then the popup closes.
                pageNo = 1;
                loadMode = 1;
                presenter.loadBalancePage(pageNo, typeCode, startDate, endDate);//筛选实现
                filterPopup.dismiss();
            }

            @Override
            public void onStartTimeClick() {
                // Splits today into int year, month and day to build an upper Calendar, and pairs
                // it with a lower one at 1 Jan 1900 for the picker builder.
                Date timeNow = new Date(System.currentTimeMillis());
                SimpleDateFormat dft_year = new SimpleDateFormat("yyyy ");
                SimpleDateFormat dft_month = new SimpleDateFormat("MM ");
                SimpleDateFormat dft_day = new SimpleDateFormat("dd ");

                // Each pattern ends in a space, and Double.parseDouble ignores surrounding
                // whitespace, so "07 " parses to 7.0 and then to the int 7.
                Double year = Double.parseDouble(dft_year.format(timeNow));
                Double month = Double.parseDouble(dft_month.format(timeNow));
                Double day = Double.parseDouble(dft_day.format(timeNow));

                int year_int = year.intValue();
                int month_int = month.intValue();
                int day_int = day.intValue();

                Calendar selectedDate = Calendar.getInstance();//系统当前时间
                // These locals shadow the startDate and endDate fields, which is why the picker
                // callback reaches the field through BalanceDetailActivity.this.
                Calendar startDate = Calendar.getInstance();
                startDate.set(1900, 0, 1);
                Calendar endDate = Calendar.getInstance();
                // Calendar months are zero-based, so month 7 is stored as 6.
                endDate.set(year_int, month_int - 1, day_int);

                new com.bigkoo.pickerview.b.a_2(BalanceDetailActivity.this, new e() {
                    @Override
                    public void a(Date date, View v) {
                        // Stores the picked day as yyyy-MM-dd and shows the same text in the
                        // popup; nothing is requested until onConfirm.
                        BalanceDetailActivity.this.startDate = formatDate(date);
                        filterPopup.setStartTime(formatDate(date));
                    }
                })
                        .a(new boolean[]{true, true, true, false, false, false})
                        .b("取消")
                        .a("确定")
                        .g(15)
                        .f(15)
                        .c("起始时间")
                        .c(false)
                        .b(true)
                        .e(getColor(R.color.text_black_33))
                        .a(getColor(R.color.text_blue_4e))
                        .b(getColor(R.color.text_black_33))
                        .d(getResources().getColor(R.color.bg_light_gray))
                        .c(getResources().getColor(R.color.bg_light_gray))
                        .a(selectedDate)
                        .a(startDate, endDate)
                        .a("年", "月", "日", "", "", "")
                        .d(false)
                        .a(true)
                        .a()
                        .c();
            }

            @Override
            public void onEndTimeClick() {

                // Same builder chain as the start picker but without the Calendar arguments.
                // endDate is not shadowed here, so the callback writes the field directly.
                new com.bigkoo.pickerview.b.a_2(BalanceDetailActivity.this, new e() {
                    @Override
                    public void a(Date date, View v) {
                        endDate = formatDate(date);
                        filterPopup.setEndTime(formatDate(date));
                    }
                })
                        .a(new boolean[]{true, true, true, false, false, false})
                        .b("取消")
                        .a("确定")
                        .g(15)
                        .f(15)
                        .c("终止时间")
                        .c(false)
                        .b(true)
                        .e(getColor(R.color.text_black_33))
                        .a(getColor(R.color.text_blue_4e))
                        .b(getColor(R.color.text_black_33))
                        .d(getResources().getColor(R.color.bg_light_gray))
                        .c(getResources().getColor(R.color.bg_light_gray))
                        .a("年", "月", "日", "", "", "")
                        .d(false)
                        .a(true)
                        .a()
                        .c();
            }

            @Override
            public void onReset() {
                filterShowing = false;
                filterPopup.dismiss();
            }
        });
    }

    /**
     * Builds a new yyyy-MM-dd formatter on each call and uses the default time zone and locale.
     */
    private String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = format.format(date);
        return time;
    }

    /**
     * Builds the single 类型 group with 收入 then 支出. That order decides which value wins in onConfirm
     * when both are selected.
     */
    private void initFilterOptions() {
        String[] orderStatusArray = {"收入", "支出"};
        FiltrateBean filterBean = new FiltrateBean();
        filterBean.setTypeName("类型");
        List<FiltrateBean.Children> childrenList = new ArrayList<>();
        for (int i = 0; i < orderStatusArray.length; i++) {
            FiltrateBean.Children children = new FiltrateBean.Children();
            children.setValue(orderStatusArray[i]);
            childrenList.add(children);
        }
        filterBean.setChildren(childrenList);
        filterOptions.add(filterBean);
    }
}
