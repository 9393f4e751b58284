/*
 * Form for listing one game's CDKeys for sale in an area. On creation it reads area and gameId
 * from the intent and asks the presenter for game details. Those details fill in the avatar, the
 * names, a reference price, a pending-balance link and the sync option. Publishing runs as a
 * chain: the title button validates the input and rejects duplicate keys, then a confirmation
 * dialog opens. If Util.isPriceTip flags the entered price against the reference price, a
 * price-warning dialog follows. Finally submitSale sends the request and waits for onCancelResult.
 * Each price edit recomputes the fee line as 97% of the price.
 */
package com.fentavio.app.activity.sell.cdk.putonlast;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKShelfCancelBean;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.math.BigDecimal;
import java.util.HashSet;

public class CDKForSaleActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, CDKForSaleView {

    private TextView gameNameCnView, gameNameEnView;
    private TextView areaView, priceView;
    private TextView syncTipView, feeView;
    private TextView pendingBalanceView;
    private SimpleDraweeView gameAvatar;
    private RelativeLayout syncLayout;
    private CheckBox syncCheckBox;
    private EditText cdkEdit, priceEdit;
    private CDKForSalePresenter presenter;
    /**
     * The reference price from the game details. It stays null until they load, and while it is
     * null the price warning is skipped.
     */
    private BigDecimal keyPrice;
    private String area;
    private String gameId;
    private LayoutDialog confirmDialog ,priceTipDialog;
    /**
     * These are snapshots taken when the title button is pressed, and submitSale sends them rather
     * than the current field contents. syncFlag is "1" or "0".
     */
    private String priceText, cdkText, syncFlag;
    /**
     * Mirrors the checkbox; onCheckedChanged and onGameDetail keep it up to date.
     */
    private boolean syncChecked;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CDKForSalePresenter newPresenter() {
        return new CDKForSalePresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_for_sale);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.backPage).setOnClickListener(this);
        findViewById(R.id.util_two_title_btn).setOnClickListener(this);
        areaView = (TextView) findViewById(R.id.areaInfo);
        gameAvatar = (SimpleDraweeView) findViewById(R.id.gameAva);
        gameNameCnView = (TextView) findViewById(R.id.gameNameCn);
        gameNameEnView = (TextView) findViewById(R.id.gameNameEn);
        priceView = (TextView) findViewById(R.id.gamePrice);
        feeView = (TextView) findViewById(R.id.cdkFeeInfo);
        syncLayout = (RelativeLayout) findViewById(R.id.syncLayout);
        syncTipView = (TextView) findViewById(R.id.syncTip);
        // This checkbox id comes from a library's R class rather than the app's own.
        syncCheckBox = (CheckBox) findViewById(com.sfyc.ctpv.R.id.checkbox);
        syncCheckBox.setOnCheckedChangeListener(this);
        priceEdit = (EditText) findViewById(R.id.cdkInputPriceInfo);
        priceEdit.addTextChangedListener(this);
        cdkEdit = (EditText) findViewById(R.id.cdkInputInfo);
        pendingBalanceView = (TextView) findViewById(R.id.pendingBalance);
        pendingBalanceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        pendingBalanceView.getPaint().setAntiAlias(true);
        pendingBalanceView.setOnClickListener(this);
    }

    private void initData() {
        // This instance, not the one returned to the base class by createPresenter, issues both
        // the detail request and the submission.
        presenter = newPresenter();
        if (getIntent() != null && getIntent().getExtras() != null) {
            area = getIntent().getExtras().getString("area");
            gameId = getIntent().getExtras().getString("gameId");
            presenter.loadGameDetail(gameId, area);
            areaView.setText(area);
            // A placeholder until the seller types a price; afterTextChanged then replaces the "?"
            // with the computed amount.
            feeView.setText(String.format(getResources().getString(R.string.cdk_fee_info), "3%", "?"));
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores a click that comes too soon after the previous one, as judged by
        // Util.isFastDoubleClick, so a double tap cannot open two dialogs or two screens.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.backPage) {
            finish();
        }else if (v.getId() == R.id.pendingBalance) {
           startActivity(new Intent(BaseApplication.getInstance(), TipInfoNetActivity.class).putExtra("type","CDKready"));
        } else if (v.getId() == R.id.util_two_title_btn) {
            cdkText = cdkEdit.getText().toString().trim();
            priceText = priceEdit.getText().toString().trim();
            // The checks run in the order area, keys, price. The first failure shows a toast and
            // returns, so nothing is sent.
            if (TextUtils.isEmpty(area)) {
                toastShow("上架游戏区获取异常,请退出当前页面重新上架");
                return;
            }
            if (TextUtils.isEmpty(cdkText)) {
                toastShow("CDKey输入不为空");
                return;
            }
            if (TextUtils.isEmpty(priceText)) {
                toastShow("CDKey 价格输入不为空");
                return;
            }

            // Normalises the keys only for the duplicate check: CRLF becomes LF, spaces are
            // removed and letters are uppercased. For "ab 1\r\nAB1" both lines become "AB1", so
            // the set holds 1 entry, 1 < 2, and the duplicate toast is shown. The text actually
            // submitted is cdkText as typed, only trimmed.
            String[] keyLines = cdkText.replace("\r\n", "\n").replace(" ", "").toUpperCase().split("\n");
            HashSet<String> cdkSets = new HashSet<String>();
            for (int i = 0; i < keyLines.length; i++) {
                cdkSets.add(keyLines[i]);
            }
            if (cdkSets.size() < keyLines.length) {
                toastShow("CDK输入有重复");
                return;
            }
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        // The dialog is created once and reused. Its views are looked up after show() because the
        // dialog's content is created then, and the listeners are simply set again on every show.
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_cdk_shelf_confirm_info);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        TextView okView = confirmDialog.findViewById(R.id.ok);
        TextView cancelView = confirmDialog.findViewById(R.id.cancel);
        TextView titleView = confirmDialog.findViewById(R.id.title);
        TextView contentView = confirmDialog.findViewById(R.id.content);
        TextView contentTwoView = confirmDialog.findViewById(R.id.contentTwo);
        titleView.setText(area + " CDK确认挂单");
        contentView.setText("1.请务必确保上架的CDKey所兑换的游戏和上架填写资料时选择的游戏是同款，分清本体、DLC、普通版、豪华版等区别");
        contentView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red));
        contentTwoView.setText("2.如提交的CDKey和所选游戏不同，系统会判定出售失败，并退款给买家，所产生的卖家损失平台概不负责");
        contentTwoView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red));
        okView.setOnClickListener(v -> {
            onConfirmClick(v);
        });
        cancelView.setOnClickListener(v -> {
            onConfirmCancel(v);
        });
    }

    /**
     * syncFlag is fixed here from the checkbox state at confirm time. With a reference price
     * loaded, Util.isPriceTip decides between the warning dialog and submitting directly; without
     * one the sale is submitted at once. The confirm dialog is dismissed on both paths. If an
     * exception is thrown first, it is printed and the dialog stays open.
     */
    private void onConfirmClick(View v) {
        try {
            if (Util.isFastDoubleClick()) {
                return;
            }
            syncFlag = syncChecked ? "1" : "0";
            if (keyPrice != null) {
                if ( Util.isPriceTip(priceText, keyPrice.toString())) {
                    showPriceTipDialog();
                } else {
                    submitSale();
                }
            } else {
                submitSale();
            }
            confirmDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void onConfirmCancel(View v) {
        confirmDialog.dismiss();
    }

    private void showPriceTipDialog() {
        if (priceTipDialog == null) {
            priceTipDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_cdk_price_tip);
        }
        priceTipDialog.setCanceledOnTouchOutside(false);
        priceTipDialog.show();
        TextView okView = priceTipDialog.findViewById(R.id.ok);
        TextView cancelView = priceTipDialog.findViewById(R.id.cancel);
        okView.setOnClickListener(v -> {
            onPriceTipConfirm(v);
        });
        cancelView.setOnClickListener(v -> {
            onPriceTipCancel(v);
        });
    }

    /**
     * Going ahead from the warning submits the values captured earlier. Cancelling only closes the
     * warning and leaves the form untouched.
     */
    private void onPriceTipConfirm(View v) {
        submitSale();
        priceTipDialog.dismiss();
    }

    private void onPriceTipCancel(View v) {
        priceTipDialog.dismiss();
    }

    @Override
    public void onGameDetail(BaseModel<GameDetailBean> result) {
        // The form changes only when the response succeeded and carries a result; otherwise the
        // placeholders stay.
        if (result.isSuccess() && result.getResult() != null) {
            String gameAva = result.getResult().getGameAva();
            String gameName = result.getResult().getGameName();
            String gameNameCn = result.getResult().getGameNameCn();
            keyPrice = result.getResult().getKeyPrice();
            String sync = result.getResult().getSyncUs();

            // The pending-balance link is shown only when steamApp data exists and its pendingFlag
            // is "1".
            if (result.getResult().getSteamApp() != null) {
                if ("1".equals(result.getResult().getSteamApp().getPendingFlag())) {
                    pendingBalanceView.setVisibility(View.VISIBLE);
                } else {
                    pendingBalanceView.setVisibility(View.GONE);
                }
            } else {
                pendingBalanceView.setVisibility(View.GONE);
            }

            gameAvatar.setImageURI(gameAva);
            // If gameNameCn has a value, both name lines are shown. Otherwise the first line shows
            // gameName and the second is made INVISIBLE, which keeps its space in the layout
            // instead of collapsing it.
            if (!TextUtils.isEmpty(gameNameCn)) {
                gameNameCnView.setVisibility(View.VISIBLE);
                gameNameEnView.setVisibility(View.VISIBLE);
                gameNameCnView.setText(gameNameCn);
                gameNameEnView.setText(gameName);
            } else {
                gameNameCnView.setVisibility(View.VISIBLE);
                gameNameEnView.setVisibility(View.INVISIBLE);
                gameNameCnView.setText(gameName);
            }
            if (keyPrice != null) {
                // The reference price is shown with a currency sign after StringUtil.subZeroAndDot
                // formats it.
                String priceTemp = "￥" + StringUtil.subZeroAndDot(keyPrice.toString());
                priceView.setText(priceTemp);
            } else {
                priceView.setText("暂无价格");
            }
            // 俄区、土区和全球区不提供同步选项
            if (area.equals(Constant.AREA_RU) || area.equals(Constant.AREA_TL) || area.equals(Constant.AREA_ALL_WORLD)) {
                syncLayout.setVisibility(View.GONE);
                syncTipView.setVisibility(View.GONE);
            } else {
                syncLayout.setVisibility(View.VISIBLE);
                syncTipView.setVisibility(View.VISIBLE);
                // In the remaining areas the checkbox starts from syncUs. A value of "1" checks it
                // and shows the tip, and "0" unchecks it and hides the tip.
                syncCheckBox.setChecked(sync.equals("1") ? true : false);
                // syncChecked is set directly as well, because setChecked only notifies the
                // listener when the state actually changes.
                syncChecked = sync.equals("1") ? true : false;
                if (sync.equals("0")) {
                    syncTipView.setVisibility(View.GONE);
                } else {
                    syncTipView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void submitSale() {
        // The loading indicator shown here is hidden again by showError or by onCancelResult.
        showLoading();
        presenter.cancelCdk(gameId, cdkText, priceText, area, syncFlag);
    }

    @Override
    public void showError(String err) {
        toastShow(err);
        hideLoading();
    }

    @Override
    public void onCancelResult(BaseModel<CDKShelfCancelBean> result) {
        hideLoading();
        if (result.isSuccess() && result.getResult() != null) {
            // A successful response with code 203 only shows its message and keeps the form open.
            // Any other success clears both inputs and closes the screen. An unsuccessful response
            // shows the server message.
            if (result.getCode() == 203) {
                toastShow(result.getMessage());
            } else {
                toastShow("挂单成功");
                cdkEdit.setText(Config.EMPTY);
                priceEdit.setText(Config.EMPTY);
                finish();
            }
        } else {
            toastShow(result.getMessage());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        syncChecked = isChecked;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only text that Util.isNumber accepts updates the fee; otherwise the previous fee text
        // stays. The amount is price × 0.97 rounded half-up to two places. For example, 9.99 gives
        // 9.6903, shown as ￥9.69, with "3%" as the rate.
        if (Util.isNumber(s.toString())) {
            BigDecimal big = new BigDecimal(s.toString());
            String feeTemp = big.multiply(new BigDecimal("0.97")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            String feeStr = String.format(getResources().getString(R.string.cdk_fee_info), "3%", "￥" + feeTemp);
            feeView.setText(feeStr);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog that is still showing, so none outlives the destroyed activity.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (priceTipDialog != null && priceTipDialog.isShowing()) {
            priceTipDialog.dismiss();
        }
    }
}
