/*
 * Shows paged balance records together with the available and pending balance, both fetched
 * through BalanceListPresenter. loadData requests page 1 for the last month and the balance at the
 * same time. showBalance caches the balance in Config, where BalanceDetailActivity reads it, and
 * fills the two header texts. Refresh, load-more and filter confirmation share the pageNo,
 * typeCode, startDate and endDate fields, while loadMode tells showBalancePage and showError
 * whether to replace or append rows. The filter parses both dates, rejects equal or reversed ones
 * and any span longer than three months, and the underlined pending amount opens
 * TipInfoNetActivity.
 */
package com.fentavio.app.activity.me.balance.list;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Paint;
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
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.BalanceListAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BalanceListBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.other.FiltrateBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.popwindow.FiltratePopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BalanceListActivity extends BaseActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener, BalanceListView, BalanceListAdapter.OnItemActionListener {
    /**
     * Created in initViews by newPresenter; all list and balance requests in this class use this
     * instance.
     */
    private BalanceListPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private BalanceListAdapter adapter;
    private List<BalanceListBean.ContentBean> orders;
    private LinearLayout emptyView;
    private int loadMode = 1;//1为下拉刷新,2为加载更多
    /**
     * The page last requested. It rises before a load-more and drops back by one when that page
     * fails or comes back empty, so the next attempt repeats it.
     */
    private int pageNo = 1;
    /**
     * Starts empty. onConfirm sets C or D from the chosen type, and refresh and load-more keep
     * sending it.
     */
    private String typeCode = Config.EMPTY;
    /**
     * A yyyy-MM-dd string once picked. onConfirm parses it with that pattern, so any other format
     * fails to parse there.
     */
    private String startDate;
    private String endDate;

    /**
     * One type group with two children, built in onCreate before any click can create the popup
     * that receives this list.
     */
    private List<FiltrateBean> filterOptions = new ArrayList<>();
    private FiltratePopupWindow filterPopup;
    private Space filterAnchor;
    /**
     * Set when the popup is shown and cleared in onConfirm and onReset; while set, select clicks
     * do nothing.
     */
    private boolean filterShowing = false;
    /**
     * The value of the last selected child found by onConfirm; it is never cleared.
     */
    private String selectedType;
    /**
     * Both header texts are filled only by showBalance.
     */
    private TextView availableBalanceView;
    private TextView pendingBalanceView;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Protected factory shared by createPresenter and initViews; a subclass can override it.
     */
    protected BalanceListPresenter newPresenter() {
        return new BalanceListPresenter(this, this);
    }

    /**
     * initViews must run before loadData, which uses the presenter and the refresh layout it
     * binds.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_balance_list);
        initViews();
        loadData();
        initFilterOptions();
    }

    private void initViews() {
        presenter = newPresenter();
        RecyclerView balanceList;
        balanceList = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        filterAnchor = findViewById(R.id.space);
        availableBalanceView = (TextView) findViewById(R.id.hasBalance);
        pendingBalanceView = (TextView) findViewById(R.id.pendingBalance);
        // Underlines the pending amount with antialiasing so it reads as a link; its click opens
        // TipInfoNetActivity in onClick.
        pendingBalanceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        pendingBalanceView.getPaint().setAntiAlias(true);
        pendingBalanceView.setOnClickListener(this);
        View backBtn = findViewById(R.id.backBtn);
        View select = findViewById(R.id.select);
        View selectIcon = findViewById(R.id.selectIcon);
        emptyView = findViewById(R.id.llEmptyView);
        backBtn.setOnClickListener(this);
        select.setOnClickListener(this);
        selectIcon.setOnClickListener(this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);

        // A placeholder until the first successful page swaps in the result list.
        orders = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        balanceList.setLayoutManager(linearLayoutManager);
        adapter = new BalanceListAdapter(BaseApplication.getInstance());
        balanceList.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * First load: shows the overlay, resets to page 1 in refresh mode and seeds the window from
     * one month back to now.
     */
    private void loadData() {
        showLoading();
        pageNo = 1;
        loadMode = 1;
        startDate = TimerUtil.getCurrentBeforeOneMonth();
        endDate = TimerUtil.getCurrentTimes();
        presenter.loadBalancePage(pageNo, Config.EMPTY, TimerUtil.getCurrentBeforeOneMonth(),TimerUtil.getCurrentTimes());
        // A separate balance request; its result fills the header in showBalance, independently of
        // the page response.
        presenter.loadBalance();
    }

    /**
     * Advances pageNo first; finishLoading or the empty-page branch in showBalancePage moves it
     * back if nothing arrives.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        pageNo += 1;
        loadMode = 2;
        presenter.loadBalancePage(pageNo, typeCode, startDate, endDate);

    }

    /**
     * Repeats the current filter from page 1, so pulling down never drops a chosen type or window.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageNo = 1;
        loadMode = 1;
        presenter.loadBalancePage(pageNo, typeCode, startDate, endDate);
    }

    /**
     * Shows the message, then ends whichever indicator matches loadMode and undoes a load-more
     * page bump.
     */
    @Override
    public void showError(String errorMsg) {
        hideLoading();
        toastShow(errorMsg);
        finishLoading();
    }

    /**
     * In load-more mode it takes pageNo back, e.g. 3 requested and failed gives 2, so the next
     * load-more asks for 3 again; in refresh mode it only stops the header.
     */
    private void finishLoading() {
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
                // Clears the old list object, then the field takes the new page's content.
                orders.clear();
                orders = orderListBean.getResult().getContent();
                // An empty first page swaps the list for the empty view; a non-empty one swaps
                // them back.
                if (orders.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(orders);
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Closes the refresh header after 1000 ms, and the load-more footer below after
                // 100 ms.
                refreshLayout.finishRefresh(1000);
            } else if (loadMode == 2) {
                // An empty page appends nothing and rolls pageNo back by one.
                if (orderListBean.getResult().getContent().size() > 0) {
                    adapter.addData(orderListBean.getResult().getContent());
                } else {
                    pageNo -= 1;
                }
                refreshLayout.finishLoadMore(100);
            }
        } else {
            finishLoading();
        }
    }

    @Override
    public void showBalance(BanlanceModel model) {
        Config.setPYBalance(model.getResult().getBalance().toString());
        availableBalanceView.setText(String.format(getResources().getString(R.string.balance_can_use), Config.getPYBalance()));
        pendingBalanceView.setText(String.format(getResources().getString(R.string.balance_pending_use),model.getResult().getPendingBalance().toString()));

    }

    @Override
    public void onItemClick(int position) {
        orders.size();
    }

    @Override
    public void onDetailClick(int Position) {
        toastShow("复制订单号成功");
        // Position indexes orders (load-more rows included: the adapter shares it); nothing is copied when it is empty.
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
            case R.id.pendingBalance:
                Intent intent = new Intent(BaseApplication.getInstance(), TipInfoNetActivity.class).putExtra("type", "CDKready");
                startActivity(intent);
                break;
        }
    }

    /**
     * 显示筛选弹框
     */
    private void showFilterPopup() {
        // The popup is built once and reused. The anchor is the Space view, and the callback is
        // replaced on every show.
        filterShowing = true;
        if (filterPopup == null) {
            filterPopup = new FiltratePopupWindow(this, filterOptions);
        }
        filterPopup.showAsDropDown(filterAnchor);
        filterPopup.setCallback(new FiltratePopupWindow.FilterCallback() {
            @Override
            public void onConfirm() {
                // Cleared before validation, so an early return below still lets select reopen the
                // popup.
                filterShowing = false;
                StringBuilder filterSelectInfoBuffer = new StringBuilder();
                // The last selected child in list order sets selectedType; with none selected, the
                // earlier value stands.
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
                // 支出 maps to C and any other value maps to D; with no value, typeCode is left
                // unchanged.
                if (!TextUtils.isEmpty(selectedType)) {
                    if (selectedType.equals("支出")) {
                        typeCode = "C";
                    } else {
                        typeCode = "D";
                    }
                }
                // Logs both raw strings before they are parsed.
                LogUtil.getInstance().e(startDate);
                LogUtil.getInstance().e(endDate);
                // Both strings are parsed with the yyyy-MM-dd pattern formatDate writes. A
                // ParseException prints its stack and leaves the remaining Dates null.
                SimpleDateFormat dayFormat=new SimpleDateFormat("yyyy-MM-dd");
                Date start = null;
                Date end = null;
                try {
                    start = dayFormat.parse(startDate);
                    end = dayFormat.parse(endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Both Dates are midnight of their day, so equal day strings give equal Dates and
                // block the request.
                if (start != null && start.equals(end)){
                    toastShow("起始终止时间不能相同");
                    return;
                }
                // A positive compareTo means the start day is later than the end day.
                if (start != null && start.compareTo(end) > 0) {
                    toastShow("起始时间不能大于终止时间");
                    return;
                }
                // Adds three calendar months to start and rejects an end strictly after that. e.g.
                // start on day 10 of month M gives a limit of day 10 of M+3: that day passes, the
                // next one is rejected.
                Calendar c = Calendar.getInstance();
                c.setTime(start);
                c.add(Calendar.MONTH, 3);// 起始时间加3个月
                Date threeMonth = c.getTime();
                if (end != null && end.after(threeMonth)) {
                    toastShow("起始终止时间间隔不能超过3个月");
                    return;
                }
                // A valid filter reloads from page 1 in refresh mode so the list is replaced, then
                // closes the popup; after any early return the popup stays open.
                pageNo = 1;
                loadMode = 1;
                presenter.loadBalancePage(pageNo, typeCode, startDate, endDate);//筛选实现
                filterPopup.dismiss();
            }

            @Override
            public void onStartTimeClick() {
                Date timeNow = new Date(System.currentTimeMillis());
                SimpleDateFormat dft_year = new SimpleDateFormat("yyyy ");
                SimpleDateFormat dft_month = new SimpleDateFormat("MM ");
                SimpleDateFormat dft_day = new SimpleDateFormat("dd ");

                // Each pattern has a trailing space, which Double.parseDouble ignores; "07 " gives
                // 7.0 and then the int 7.
                Double year = Double.parseDouble(dft_year.format(timeNow));
                Double month = Double.parseDouble(dft_month.format(timeNow));
                Double day = Double.parseDouble(dft_day.format(timeNow));

                int year_int = year.intValue();
                int month_int = month.intValue();
                int day_int = day.intValue();

                Calendar selectedDate = Calendar.getInstance();//系统当前时间
                // These locals shadow the fields of the same name, so the callback writes the
                // field through BalanceListActivity.this.
                Calendar startDate = Calendar.getInstance();
                startDate.set(1900, 0, 1);
                Calendar endDate = Calendar.getInstance();
                // Calendar months count from 0, so a month of 7 is set as 6.
                endDate.set(year_int, month_int - 1, day_int);

                new com.bigkoo.pickerview.b.a_2(BalanceListActivity.this, new e() {
                    @Override
                    public void a(Date date, View v) {
                        // Saves the picked day as yyyy-MM-dd and mirrors it in the popup; the
                        // request waits for onConfirm.
                        BalanceListActivity.this.startDate = formatDate(date);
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

                // The end picker gets no Calendar arguments. endDate is not shadowed here, so the
                // callback sets the field directly.
                new com.bigkoo.pickerview.b.a_2(BalanceListActivity.this, new e() {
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
     * Builds a new yyyy-MM-dd formatter per call, producing the same pattern onConfirm parses.
     */
    private String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = format.format(date);
        return time;
    }

    /**
     * 初始化筛选弹框数据源
     */
    private void initFilterOptions() {
        // 收入 comes before 支出, so 支出 wins in onConfirm when both are selected.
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
    }
}
