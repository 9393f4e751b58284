/*
 * Runs the buyer side of a CDKey order after Steam login and shows its progress as six fixed rows
 * built from array. Each stage clears and refills the shared list, then pushes it to the adapter.
 * loadData reads the stored Steam session and checks the VPN state, then hands work to
 * CDKResultNewPresenter, which reports back through the CDKResultNewView callbacks. After the
 * region check passes, the order status is fetched, the CDKey is fetched and exchanged, and the
 * encrypted result is reported. Region success and all errors go through MyHandler, and processId
 * makes sure the key is fetched only once.
 */
package com.fentavio.app.activity.buy.cdkey.cdkresult;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.me.buyer.cdkorder.CDKBuyerOrderActivity;
import com.fentavio.app.adapter.PyOrderResultAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.PyorderResultModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog3.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CDKResultNewActivity extends BaseActivity implements View.OnClickListener, CDKResultNewView {

    private TextView tvError;
    private LoadingDialog dialogLoad;
    private PyOrderResultAdapter adapter;
    /**
     * Backing list shared with the adapter. Every stage clears and refills this same instance,
     * then calls adapter.setData again.
     */
    private List<PyorderResultModel> list;
    private CDKResultNewPresenter presenter;

    /**
     * Only processId gets an initial value here; the other fields start as null. orderId and
     * steamArea come from the intent extras, and the proxy fields come from initIpSuccess.
     * processId becomes "00" when a step message is handled, then "01" once the key fetch has
     * started.
     */
    private String orderId, ip, port, username, pass, steamArea, steamAccount, processId = Config.EMPTY;
    /**
     * Replaced by the session read in loadData, and again by each refreshed cookie in
     * proxyReGetCookieSuccess.
     */
    private SteamUserDetail detail = new SteamUserDetail();
    private boolean openVpn;

    private String language;
    private LogUtil log = LogUtil.getInstance();
    private MyHandler mHandler;
    /**
     * One row per label, so the row index names the stage: 0 is buyer login, 4 is the automatic
     * exchange and 5 is completion.
     */
    private String[] array = {"登录买家账号", "检查账号语言", "检查账号国区", "卖家CDKey出库", "自动兑换CDKey", "交易完成"};
    /**
     * type records which stage asked for a cookie refresh. key keeps the fetched CDKey so that a
     * refresh of type "4" can retry the exchange.
     */
    private String type, key;

    @Override
    protected CDKResultNewPresenter createPresenter() {
        return new CDKResultNewPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_result_new);
        initView();
        initData();
    }

    private void initView() {
        // Cancelable loading dialog. It stays up from loadData until a final status or an error
        // dismisses it.
        dialogLoad = new LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 130))
                .setWidth(Util.dip2px(this, 130))
                .setTipText("数据检测中，请勿退出，耐心等待")
                .setTipTextSize(10)
                .setShowSubTip(false)
                .setCancelable(true)
                .create();
        tvError = (TextView) findViewById(R.id.errorInfo);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_order).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);

        list = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView rv = findViewById(R.id.order_rv);
        rv.setLayoutManager(linearLayoutManager);
        adapter = new PyOrderResultAdapter(BaseApplication.getContext());
        adapter.setData(list);
        rv.setAdapter(adapter);

        // Initial state: row 0 gets step and icon 0 and every later row gets 1. Each rebuild below
        // sets step and icon to the same value: 0 for rows up to the reached stage, 2 for the row
        // that failed, 1 for the rest.
        list.clear();
        for (int j = 0; j < array.length; j++) {
            PyorderResultModel model = new PyorderResultModel();
            model.setName(array[j]);
            if (j < 1) {
                model.setStep(0);
                model.setIcon(0);
            } else {
                model.setStep(1);
                model.setIcon(1);
            }
            list.add(model);
        }

        adapter.setData(list);
    }

    private void initData() {
        presenter = createPresenter();
        mHandler = new MyHandler(this);
        // Without extras, orderId and steamArea stay null, and loadData still runs with them.
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            steamArea = getIntent().getExtras().getString("area");
        }
        loadData();
    }

    /**
     * Any exception, including a null session from querySessionInfo, stops the flow and is
     * reported to the user through the error text.
     */
    private void loadData() {
        try {
            // The session is looked up by the last used Steam name. The username taken from it is
            // later passed to getAppDoneKey.
            detail = SteamSessionHelper.querySessionInfo(Config.getLastSteamName());
            log.e("detail:" + detail.toString());
            steamAccount = detail.getUsername();
            dialogLoad.show();
            // 查看代理是否开启
            presenter.checkVpn(BaseApplication.getContext());
            openVpn = Util.checkVpn();
            log.e("openVpn = " + openVpn);
            //检测国区,Steam语言
            if (!openVpn) {
                presenter.ipInfo();
            } else {
                presenter.getSettingCount(detail, steamArea, openVpn, orderId);
            }
            presenter.saveAddInter("cdk", orderId, "2. 登录完成，开始检测地区---");
        } catch (Exception e) {
            e.printStackTrace();
            if (dialogLoad.isShowing()) {
                dialogLoad.dismiss();
            }
            toastShow("获取Steam登录信息失败，请重新登录Steam");
            tvError.setVisibility(View.VISIBLE);
            tvError.setText("获取Steam登录信息失败，请重新登录Steam后，点击查看订单重新尝试");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_order:
                startActivity(new Intent(this, CDKBuyerOrderActivity.class));
                finish();
                break;
            case R.id.btn_qq:
                toastShow("复制QQ群：" + Config.getQQ());
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("label", Config.getQQ());
                if (mClipData == null) return;//防止为空,不然崩溃
                cm.setPrimaryClip(mClipData);
                break;
            case R.id.info:
                startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "CDKSTDELIV"));
                break;
        }
    }

    @Override
    public void initIpSuccess(String ip, String port, String username, String pass) {
        this.ip = ip;
        this.port = port;
        this.username = username;
        this.pass = pass;
        presenter.initIp();
        presenter.getReCookie(detail, ip, port, this.username, pass);
    }

    @Override
    public void proxyReGetCookie(String type) {
        this.type = type;
        presenter.ipInfo();
    }

    @Override
    public void proxyReGetCookieSuccess(Map<String, Object> mapSuccess) {
        detail = (SteamUserDetail) mapSuccess.get("content");
        log.e("重新获取Cookie成功 type=" + type + " new=" + detail.toString());
        dialogLoad.show();
        if ("4".equals(type)) {
            presenter.exchangeKey(detail, key);
        } else {
            presenter.getSettingCount(detail, steamArea, openVpn, orderId);
        }
    }

    /**
     * 地区检测 检测地区成功
     */
    @Override
    public void showCountrySuccess() {
        // Posted to the handler so the row update and the order lookup run on the thread that
        // created mHandler. This is onCreate's thread, whatever thread calls this callback.
        Message message = new Message();
        message.what = 301;
        mHandler.sendEmptyMessage(message.what);
    }

    /**
     * 获取结果
     */
    @Override
    public void getOrderInfoSuccess(BaseModel<PyOrderResultBean> pyOrderResultBeanBaseModel) {
        // Statuses that are not listed fall through and change nothing. When the call fails or has
        // no result, only its message is shown.
        if (pyOrderResultBeanBaseModel.isSuccess() && pyOrderResultBeanBaseModel.getResult() != null) {
            String result = pyOrderResultBeanBaseModel.getResult().getTxStatus();
            switch (result) {
                // "20" marks all six rows with 0 and closes the dialog.
                case "20":
                    dialogLoad.dismiss();
                    list.clear();
                    for (int j = 0; j < array.length; j++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(array[j]);
                        model.setStep(0);
                        model.setIcon(0);
                        list.add(model);
                    }
                    adapter.setData(list);
                    break;

                // These four statuses mark rows 0 to 3 with 0, set the exchange row to 2 and leave
                // the last row at 1.
                case "50":
                case "51":
                case "07":
                case "08":
                    dialogLoad.dismiss();
                    list.clear();
                    for (int j = 0; j < array.length; j++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(array[j]);
                        if (j < 4) {
                            model.setStep(0);
                            model.setIcon(0);
                        } else if (j == 4) {
                            model.setStep(2);
                            model.setIcon(2);
                        } else {
                            model.setStep(1);
                            model.setIcon(1);
                        }
                        list.add(model);
                    }
                    adapter.setData(list);
                    break;

                case "03":
                    log.ib(processId + "_" + steamAccount);
                    // The key is fetched only when processId is "00", and it then changes to "01".
                    // A repeated "03" or "04" status therefore does not start a second
                    // getAppDoneKey.
                    if (processId.equals("00")) {
                        processId = "01";
                        presenter.getAppDoneKey(orderId, steamAccount);
                    }
                    break;

                case "04":
                    log.ib(processId + " " + result + "  " + steamAccount);
                    if (processId.equals("00")) {
                        processId = "01";
                        presenter.getAppDoneKey(orderId, steamAccount);
                    }
                    // Unlike "03", status "04" also redraws the rows with stages 0 to 3 reached.
                    list.clear();
                    for (int j = 0; j < array.length; j++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(array[j]);
                        if (j < 4) {
                            model.setStep(0);
                            model.setIcon(0);
                        } else {
                            model.setStep(1);
                            model.setIcon(1);
                        }
                        list.add(model);
                    }
                    adapter.setData(list);
                    break;

            }
        } else {
            toastShow(pyOrderResultBeanBaseModel.getMessage());
        }

    }

    @Override
    public void exchangeKeyResult(Map<String, Object> CDKMap) {
        // Before encryption, the order id is rearranged: "tt" goes in at index 3, "pq" at index 6,
        // and "20" is appended. For example, "123456" becomes "123tt456", then "123tt4pq56", then
        // "123tt4pq5620". An id shorter than 4 characters makes an insert throw
        // StringIndexOutOfBoundsException.
        StringBuffer order = new StringBuffer(orderId);
        order.insert(3, "tt");
        order.insert(6, "pq");
        StringBuffer temp = order.append("20");
        // A missing "result" turns into the text "null", and the text is cut to its first 1000
        // characters.
        String result = String.valueOf(CDKMap.get("result"));
        if (result.length() > 1000) {
            result = (String) result.subSequence(0, 1000);
        }
        // orderId is overwritten with its encrypted form, so later saveAddInter calls on this
        // screen send the encrypted id. If encryption throws, the value that failed stays
        // unencrypted and appKeyDoneStatus is still called.
        try {
            orderId = AESUtils.encryptData(temp.toString(), SteamSessionHelper.secondaryKey);
            result = AESUtils.encryptData(result, SteamSessionHelper.secondaryKey);
        } catch (Exception e) {
            e.printStackTrace();
            presenter.saveAddInter("cdk", orderId, "5.兑换出现异常" + e.getMessage());
        }

        presenter.appKeyDoneStatus(orderId, result);
        presenter.saveAddInter("cdk", orderId, "5.兑换结果返回数据库，兑换成功 ---");

    }

    @Override
    public void getAppDoneKeyResult(String key) {
        this.key = key;
        list.clear();
        for (int j = 0; j < array.length; j++) {
            PyorderResultModel model = new PyorderResultModel();
            model.setName(array[j]);
            if (j < 4) {
                model.setStep(0);
                model.setIcon(0);
            } else {
                model.setStep(1);
                model.setIcon(1);
            }
            list.add(model);
        }
        adapter.setData(list);
        presenter.exchangeKey(detail, key);
    }

    @Override
    public void getError(String error) {
        Message message = new Message();
        message.what = 302;
        message.obj = error;
        mHandler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog so that its window does not stay attached after the activity is gone.
        if (dialogLoad != null && dialogLoad.isShowing()) {
            dialogLoad.dismiss();
        }
    }

    /**
     * Applies the step updates on the thread of the Looper it was created on. It checks the weak
     * reference before touching the UI.
     */
    private class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(CDKResultNewActivity.this);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /**
             * 使用get（）方法获取活动引用
             */
            final Activity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }
            // What 300 marks rows 0 and 1 as reached, and 301 marks rows 0 to 2. Both set
            // processId to "00", which allows the next "03" or "04" status to fetch the key.
            if (msg.what == 300) {
                processId = "00";
                list.clear();
                for (int j = 0; j < array.length; j++) {
                    PyorderResultModel model = new PyorderResultModel();
                    model.setName(array[j]);
                    if (j < 2) {
                        model.setStep(0);
                        model.setIcon(0);
                    } else {
                        model.setStep(1);
                        model.setIcon(1);
                    }
                    list.add(model);
                }
                adapter.setData(list);
            } else if (msg.what == 301) {
                processId = "00";
                list.clear();
                for (int j = 0; j < array.length; j++) {
                    PyorderResultModel model = new PyorderResultModel();
                    model.setName(array[j]);
                    if (j < 3) {
                        model.setStep(0);
                        model.setIcon(0);
                    } else {
                        model.setStep(1);
                        model.setIcon(1);
                    }
                    list.add(model);
                }
                adapter.setData(list);

                // The region check has passed, so the order status is requested next, and its
                // reply arrives in getOrderInfoSuccess.
                presenter.getOrderResult(orderId, steamArea);
                presenter.saveAddInter("cdk", orderId, "3. 检测地区成功，开始查订单---");

            } else if (msg.what == 302) {
                // The code selects the failed row: "100" is row 1 (language); "101", "104" and
                // "105" are row 2 (region); "102" is row 3 (seller release); "103" is row 4
                // (exchange).
                list.clear();
                dialogLoad.dismiss();
                if ("103".equals(msg.obj.toString())) {
                    toastShow("CDKey兑换中网络异常,请前往订单查看");
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("CDKey兑换中网络异常,请前往订单查看");
                    for (int j = 0; j < array.length; j++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(array[j]);
                        if (j < 4) {
                            model.setStep(0);
                            model.setIcon(0);
                        } else if (j == 4) {
                            model.setStep(2);
                            model.setIcon(2);
                        } else {
                            model.setStep(1);
                            model.setIcon(1);
                        }
                        list.add(model);
                    }
                    // A network failure during the exchange still reports a result, using a fixed
                    // string, so the order records an outcome.
                    Map<String, Object> map = new HashMap<>();
                    map.put("result", "1234<!DOCTYPE html><html lang=");
                    exchangeKeyResult(map);

                } else if ("100".equals(msg.obj.toString())) {
                    toastShow("检测账号语言失败，请前往Steam语言设置为简体中文");
                    for (int j = 0; j < array.length; j++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(array[j]);
                        if (j < 1) {
                            model.setStep(0);
                            model.setIcon(0);
                        } else if (j == 1) {
                            model.setStep(2);
                            model.setIcon(2);
                        } else {
                            model.setStep(1);
                            model.setIcon(1);
                        }
                        list.add(model);
                    }
                } else if ("101".equals(msg.obj.toString())) {
                    toastShow("当前购买区与登录steam地区不符合");
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("当前购买区与登录steam地区不符合");
                    for (int j = 0; j < array.length; j++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(array[j]);
                        if (j < 2) {
                            model.setStep(0);
                            model.setIcon(0);
                        } else if (j == 2) {
                            model.setStep(2);
                            model.setIcon(2);
                        } else {
                            model.setStep(1);
                            model.setIcon(1);
                        }
                        list.add(model);
                    }

                    presenter.saveAddInter("cdk", orderId, "3. 检测地区不符 ---");
                } else if ("102".equals(msg.obj.toString())) {
                    toastShow("卖家CDK出库失败");
                    for (int j = 0; j < array.length; j++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(array[j]);
                        if (j < 3) {
                            model.setStep(0);
                            model.setIcon(0);
                        } else if (j == 3) {
                            model.setStep(2);
                            model.setIcon(2);
                        } else {
                            model.setStep(1);
                            model.setIcon(1);
                        }
                        list.add(model);
                    }

                    presenter.saveAddInter("cdk", orderId, "4. 卖家CDK出库失败 ---");
                } else if ("104".equals(msg.obj.toString())) {
                    toastShow("检测Steam账号地区,出现访问Steam超时");
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("检测Steam账号地区,出现访问Steam超时. 可以更换Steam加速器 或者 点击查看订单按钮，重新再次尝试");
                    for (int j = 0; j < array.length; j++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(array[j]);
                        if (j < 2) {
                            model.setStep(0);
                            model.setIcon(0);
                        } else if (j == 2) {
                            model.setStep(2);
                            model.setIcon(2);
                        } else {
                            model.setStep(1);
                            model.setIcon(1);
                        }
                        list.add(model);
                    }
                    presenter.saveAddInter("cdk", orderId, "3. 检测Steam账号地区,出现访问Steam超时---");
                } else if ("105".equals(msg.obj.toString())) {
                    toastShow("请先禁用Steam家长监护,然后在买家CDK订单重新尝试");
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("请先禁用Steam家长监护,然后在个人中心-买家CDK订单，重新尝试");
                    for (int j = 0; j < array.length; j++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(array[j]);
                        if (j < 2) {
                            model.setStep(0);
                            model.setIcon(0);
                        } else if (j == 2) {
                            model.setStep(2);
                            model.setIcon(2);
                        } else {
                            model.setStep(1);
                            model.setIcon(1);
                        }
                        list.add(model);
                    }
                    presenter.saveAddInter("cdk", orderId, "3. 403-需要禁用Steam家长监护---");
                } else {
                    toastShow("网络请求超时");
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("网络请求超时, 点击查看订单，前往订单详情查看");
                }
                adapter.setData(list);

            }
        }
    }

}
