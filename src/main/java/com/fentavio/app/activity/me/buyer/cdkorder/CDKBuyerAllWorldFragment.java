/*
 * Lists CDK buy orders for the all-world area in a pull-to-refresh, load-more RecyclerView and
 * acts on each order through CdkOrderPresenter. Refresh and load-more set loadMode before asking
 * for a page, and onOrderListLoaded reads that mode to replace or append the shared orderList and
 * to move pageNumber. Adapter taps copy an order id, open a result screen, start a login check or
 * open one of two confirmation dialogs. A pay check starts Alipay on a worker thread whose result
 * returns through PayHandler, and success then triggers the CDK login flag check, whose callbacks
 * open one of two login screens.
 */
package com.fentavio.app.activity.me.buyer.cdkorder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkey.cdkresult.CDKResultActivity;
import com.fentavio.app.activity.buy.cdkey.login.CDKLoginActivity;
import com.fentavio.app.activity.buy.cdkey.loginlocal.CDKLoginLocalActivity;
import com.fentavio.app.adapter.CDKOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CDKBuyerAllWorldFragment extends LazyLoadFragments
        implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,OnRefreshListener, CdkOrderView, CDKOrderAdapter.OrderActionListener {
    private SmartRefreshLayout        refreshLayout;
    private LinearLayout              emptyView;
    /**
     * Shared by the adapter and every load callback; modes 1 and 3 replace this reference with the
     * response's list, which must be an ArrayList for the cast to succeed.
     */
    private ArrayList<CDKOrderBean.ContentBean> orderList;
    private CDKOrderAdapter           adapter;
    private CdkOrderPresenter         presenter;
    /**
     * Number of the last page loaded; load-more asks for the next one, and only a successful
     * mode-2 response advances it.
     */
    private int                       pageNumber = 1;
    private final String              tag        = "CDKBuyerAllWorldFragment";
    private final   int    startMode  = 1;
    // 1 = first page, 2 = next page appended, 3 = list replaced without toggling the empty view
    private int     loadMode   = 1;
    /**
     * Created in initView; startAlipay's worker thread posts the payment result here.
     */
    private PayHandler     payHandler;
    /**
     * Built on first show and reused afterwards; onDestroy dismisses it if it is still showing.
     */
    private LayoutDialog   confirmDialog;
    private LayoutDialog   cancelDialog;
    /**
     * Order that the next CDK login callback will open; set by onReloginClick and by a successful
     * pay check.
     */
    private String         orderId;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Both createPresenter and loadData call this, so each call builds a new CdkOrderPresenter;
     * the presenter field holds only the one from loadData.
     */
    protected CdkOrderPresenter newPresenter() {
        return new CdkOrderPresenter(this);
    }

    @Override
    protected void initView(View view) {
        orderList = new ArrayList<>();
        emptyView = view.findViewById(R.id.empty_order_lnr);
        RecyclerView recyclerView = view.findViewById(R.id.order_lv);
        refreshLayout = view.findViewById(R.id.order_smart_fresh);
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.a());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new CDKOrderAdapter(BaseApplication.a());
        adapter.setData(orderList, Constant.AREA_ALL_WORLD);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        // PayHandler uses the default Handler constructor, which binds to the current thread's
        // looper, so its messages are handled on the thread running initView.
        payHandler = new PayHandler(getActivity());
    }

    @Override
    protected void loadData() {
        // presenter is assigned only here, so the refresh, load-more and tap handlers rely on
        // loadData having run.
        presenter = newPresenter();
        loadFirstPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_cdk_buyer_world;
    }

    /**
     * Mode 1 with page 1 makes the response replace the list; used by the first load and by the
     * success paths of order creation and receipt confirmation.
     */
    private void loadFirstPage() {
        loadMode = 1;
        pageNumber = 1;
        presenter.loadOrders(pageNumber,Constant.AREA_ALL_WORLD);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // finishRefresh(1000) closes the refresh header after one second on its own, whenever the
        // response actually arrives.
        refreshLayout.finishRefresh(1000);
        pageNumber = 1;
        loadMode = 1;
        presenter.loadOrders(pageNumber,Constant.AREA_ALL_WORLD);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The footer likewise closes after one second, whatever the response.
        refreshLayout.finishLoadMore(1000);
        // Pages advance one at a time, once a page loads. For example, two load-mores after a
        // refresh request page 3. Mode 2 makes the result append.
        loadMode = 2;
        presenter.loadOrders(pageNumber + 1,Constant.AREA_ALL_WORLD);
    }

    @Override
    public void showToast(String info) {
        toastShow(info);
    }

    @Override
    public void onOrderListLoaded(BaseModel<CDKOrderBean> model) {
        // hideLoading runs for every response, including failures, which otherwise change nothing
        // here.
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            if (loadMode == 1) {
                // Mode 1 clears the old list, then points the field at the response's list; an
                // empty page hides the refresh layout and shows the empty view instead of updating
                // the adapter.
                orderList.clear();
                orderList = (ArrayList<CDKOrderBean.ContentBean>)model.
                        getResult().getContent();
                if (orderList.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setData(orderList, Constant.AREA_ALL_WORLD);
                    adapter.notifyDataSetChanged();
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                // If this response fails or never arrives, pageNumber stays put and the next
                // load-more asks for the same page again.
                pageNumber += 1;
                orderList.addAll(model.getResult().getContent());
                adapter.setData(orderList,Constant.AREA_ALL_WORLD);
                adapter.notifyDataSetChanged();
            } else if (loadMode == 3) {
                orderList.clear();
                orderList = (ArrayList<CDKOrderBean.ContentBean>) model.
                        getResult().getContent();
                adapter.setData(orderList,Constant.AREA_ALL_WORLD);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPayOrderChecked(BaseModel<PayOrderCheckBean> model) {
        if (model.isSuccess()) {
            final String payInfo = model.getResult().getForm();
            // The order id is stored so the login screen opened after a successful payment refers
            // to this order; the form string goes to Alipay unchanged.
            orderId = model.getResult().getOrderId();
            startAlipay(payInfo);
        } else {
            toastShow(model.getMessage());
        }
    }

    /**
     * Runs on a new thread so the blocking payV2 call stays off the main thread; the result map
     * reaches payHandler as a message with what set to 1, the only case handleMessage handles.
     */
    private void startAlipay(final String payInfo) {
        Runnable payRun = new Runnable() {
            @Override
            public void run() {
                // getActivity() returns null once the fragment is detached, and PayTask needs an
                // Activity.
                if (getActivity() != null) {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                } else {
                    toastShow("支付宝启动加载异常,请退出当前页面重新启动支付");
                }
            }
        };
        Thread payThread = new Thread(payRun);
        payThread.start();
    }

    @Override
    public void onPayTypesLoaded(BaseModel<PayTypeAllBean> model) {

    }

    @Override
    public void onPyOrderCreated(BaseModel<PyOrderResultBean> model) {
        // Only status 50 or 51 counts as success and reloads page one; any other status shows a
        // failure toast, and a failed model or a null result shows the server's message.
        if (model.isSuccess() && model.getResult() != null) {
            String txStatus = model.getResult().getTxStatus();
            if (txStatus.equals("50")
                    || txStatus.equals("51")){
                toastShow("申请成功");
                loadFirstPage();
            } else {
                toastShow("申请失败");
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void onPayResultFetched(BaseModel<PyOrderResultBean> model) {

    }

    @Override
    public void onPyOrderQueried(BaseModel<PyOrderResultBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            // Only txStatus 20 counts as a confirmed receipt and reloads page one; a null result
            // or a failed model shows the model's message.
            if (model.getResult().getTxStatus().equals("20")) {
                toastShow("确认收货成功");
                loadFirstPage();
            } else {
                toastShow("确认收货失败");
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void onTokenValid() {

    }

    @Override
    public void onPayTypeSelected(String type) {

    }

    @Override
    public void onVpnConfirmed() {

    }

    @Override
    public void onItemClick(int position) {
        String orderId = orderList.get(position).getId();
        String txStatus = orderList.get(position).getTxStatus();
        // Orders with txStatus 02 or 05 open CDKResultActivity with the id and area; a tap on any
        // other order copies its id instead.
        if (txStatus.equals("02") ||
                txStatus.equals("05")) {
            startActivity(new Intent(getActivity(), CDKResultActivity.class)
                    .putExtra("orderId",orderId)
                    .putExtra("area",Constant.AREA_ALL_WORLD));
        } else {
            onCopyClick(position);
        }
    }

    @Override
    public void onCancelClick(int position) {
        // Util.isFastDoubleClick filters repeat taps before any request is sent; the same guard
        // protects the other action handlers and both dialog buttons.
        if (Util.isFastDoubleClick()) {
            return;
        }
        String orderId = orderList.get(position).getId();
        // The pay check is sent with a constant second argument; its answer arrives in
        // onPayOrderChecked, which starts payment.
        presenter.checkPayOrder(orderId,"AA",Constant.AREA_ALL_WORLD);
    }

    @Override
    public void onReloginClick(int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Stored in the field, not a local, because the login screens are opened later from
        // onCdkLoginEnabled or onCdkLoginDisabled.
        orderId = orderList.get(position).getId();
        presenter.checkCdkLoginFlag();
    }

    @Override
    public void onCopyClick(int position) {
        ClipboardManager clipboardManager = (ClipboardManager)requireActivity().
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("label",orderList.get(position).getId());
        clipboardManager.setPrimaryClip(clipData);
        toastShow("复制订单号成功");
    }

    @Override
    public void onRefundClick(int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        String orderId = orderList.get(position).getId();
        // The refund tap opens the confirm dialog, whose OK button calls queryPayOrder.
        showConfirmDialog(orderId);
    }

    @Override
    public void onConfirmClick(int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        String orderId = orderList.get(position).getId();
        // This tap opens the cancel dialog, whose OK button calls submitPayOrder.
        showCancelDialog(orderId);
    }

    private void showCancelDialog(final String orderId) {
        // The dialog is built once; the listeners below are attached again on every show so OK
        // acts on the orderId passed this time.
        if (cancelDialog == null) {
            cancelDialog = new LayoutDialog(requireActivity(),
                    R.style.customDialog,R.layout.dialog_cdk_order_cancel);
        }
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        Button okBtn = cancelDialog.findViewById(R.id.okBtn);
        ImageView cancelView = cancelDialog.findViewById(R.id.cancel);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    presenter.submitPayOrder(orderId, Constant.AREA_ALL_WORLD);
                } catch (Exception e) {
                    // Exceptions from the request are printed rather than rethrown.
                    e.printStackTrace();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });
    }

    private void showConfirmDialog(final String orderId) {
        // Same build-once, rebind-on-show pattern as showCancelDialog.
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(requireActivity(),
                    R.style.customDialog,R.layout.dialog_cdk_order_confirm);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        Button okBtn = confirmDialog.findViewById(R.id.okBtn);
        ImageView cancelView = confirmDialog.findViewById(R.id.cancel);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    presenter.queryPayOrder(orderId, Constant.AREA_ALL_WORLD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onSteamLoginRequired(String token, String area) {

    }

    @Override
    public void onCdkLoginEnabled() {
        // isAdded guards startActivity, which throws on a detached fragment; the pay-success path
        // finishes the activity right after asking for this flag.
        if (isAdded()) startActivity(new Intent(getActivity(), CDKLoginActivity.class)
                .putExtra("orderId", orderId)
                .putExtra("area",Constant.AREA_ALL_WORLD));
    }

    @Override
    public void onCdkLoginDisabled() {
        // Same as onCdkLoginEnabled but opens CDKLoginLocalActivity.
        if (isAdded()) startActivity(new Intent(getActivity(), CDKLoginLocalActivity.class)
                .putExtra("orderId", orderId)
                .putExtra("area",Constant.AREA_ALL_WORLD));
    }

    /**
     * Receives the Alipay result map from startAlipay's thread and handles it on the thread that
     * created the handler.
     */
    private class PayHandler extends Handler {
        /**
         * Holds the fragment's activity weakly, taken from getActivity() when the handler is built
         * in initView; handleMessage does nothing once it has been collected.
         */
        WeakReference<Activity> activityRef = new WeakReference<>(getActivity());

        public PayHandler(Activity activity) {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            Activity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 is the only one treated as success: it shows a toast, asks for
                    // the CDK login flag (whose callbacks use the stored orderId), finishes the
                    // activity and posts CDK_PAY_SUCCESS on EventBus.
                    if (resultStatus.equals("9000")) {
                        toastShow("支付成功");
                        presenter.checkCdkLoginFlag();
                        activity.finish();
                        EventBus.getDefault().post(new MessageEvent("CDK_PAY_SUCCESS"));
                    } else {
                        toastShow("支付失败");
                    }
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs that are still showing are dismissed here so their windows are not left attached
        // to a destroyed activity.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
    }
}
