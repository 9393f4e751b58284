/*
 * Lists a blind box CDKey for sale at a price the user types. onCreate binds the views, then reads
 * the detailId, orderId and gameId extras and asks the presenter for the game detail, which
 * returns through showGameDetail to fill the header. Typing a number updates the fee line with the
 * amount left after 3%. The sell button validates the price and opens a confirmation dialog, whose
 * OK button calls presenter.sellKey. The presenter answers through showSellResult or showMessage,
 * and both hide the loading state that OK turned on.
 */
package com.fentavio.app.activity.buy.blindbox.sellmarket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Lists a blind box CDKey on the PY market at a price entered by the user.
 */
public class BlindBoxSellMarketActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        BlindBoxSellMarketView {

    private BlindBoxSellMarketPresenter presenter;
    private SimpleDraweeView gameImage;
    private TextView ratingView;
    private TextView cnNameView;
    private TextView nameView;
    private TextView priceView;

    private EditText priceInput;
    private TextView feeView;
    private String orderId;
    private String detailId;
    /**
     * Price as last read by the sell button, with any yuan sign removed; the dialog text and
     * sellKey both use this value.
     */
    private String price;
    
    /**
     * Created on first use and kept, so later sell taps reuse the same dialog.
     */
    private LayoutDialog confirmDialog;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected BlindBoxSellMarketPresenter newPresenter() {
        return new BlindBoxSellMarketPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blindbox_sell_market);
        initViews();
        // Runs after initViews so that the views exist before the detail reply writes into them.
        readIntentExtras();
    }

    private void initViews() {

        findViewById(R.id.iv_back).setOnClickListener(this);

        gameImage = (SimpleDraweeView) findViewById(R.id.iv_image);
        ratingView = (TextView) findViewById(R.id.tv_rating);
        cnNameView = (TextView) findViewById(R.id.tv_name_cn);
        nameView = (TextView) findViewById(R.id.tv_game_name);
        priceView = (TextView) findViewById(R.id.tv_game_price);
        priceInput = (EditText) findViewById(R.id.edPrice);
        feeView = (TextView) findViewById(R.id.tvService2);
        // Until a number is typed, the fee line shows "?" in place of the amount received.
        feeView.setText(String.format(getResources().getString(R.string.cdk_fee_info), "3%", "?"));
        findViewById(R.id.btnSell).setOnClickListener(this);
        priceInput.addTextChangedListener(this);
    }

    private void readIntentExtras() {
        // initViews creates no presenter, so one is made here when first needed.
        if (presenter == null) {
            presenter = newPresenter();
        }
        // Expects the launching intent to carry extras. orderId and detailId are kept for the sell
        // request, while gameId is used only for the detail lookup.
        detailId = getIntent().getExtras().getString("detailId");
        orderId = getIntent().getExtras().getString("orderId");
        String gameId = getIntent().getExtras().getString("gameId");
        presenter.loadGameDetail(gameId);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSell) {
            price = priceInput.getText().toString().trim();
            if (Util.isFastDoubleClick()) {
                return;
            }
            if (TextUtils.isEmpty(price)) {
                toastShow("输入价格不能为空");
                return;
            }
            // Removes a typed yuan sign so that only the number reaches the dialog and the
            // request; for example, "￥ 12.5" becomes "12.5".
            if (price.contains("￥")){
                price = price.replace("￥","").trim();
            }
            showConfirmDialog();
        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }

        confirmDialog.setCanceledOnTouchOutside(false);
        // The texts are set after show(), and each call rebinds both buttons, so the dialog always
        // shows the current price.
        confirmDialog.show();
        ((TextView) confirmDialog.findViewById(R.id.title)).setText("确认挂单");
        ((TextView) confirmDialog.findViewById(R.id.content)).setText("请确认当前CDKey挂单到PY市场?\n\n " +
                "挂单价 " + Config.MONEY + price);

        TextView ok = (TextView) confirmDialog.findViewById(R.id.ok);
        TextView cancel = (TextView) confirmDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                // Adds a guard against repeated taps on top of the debounced listener before the
                // request is sent.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                confirmDialog.dismiss();
                // Loading stays visible until showMessage or showSellResult calls hideLoading.
                showLoading();
                presenter.sellKey(orderId, detailId, price);
            }
        });

        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                confirmDialog.dismiss();
            }
        });
    }
    @Override
    public void showMessage(String errMsg) {
        hideLoading();
        toastShow(errMsg);
    }

    @Override
    public void showGameDetail(BaseModel<GameDetailBean> model) {
        // A failed reply, or one without a result, only shows the server message and leaves the
        // header views untouched.
        if (model.isSuccess() && model.getResult() != null) {
            String imgUrl = model.getResult().getGameAva();
            String gameName = model.getResult().getGameName();
            String cnName = model.getResult().getGameNameCn();
            BigDecimal rateNum = model.getResult().getRating();
            BigDecimal goodsPrice = model.getResult().getKeyPrice();
            BigDecimal avgPrice = model.getResult().getKeyAveAmt();

            gameImage.setImageURI(imgUrl);
            if (rateNum != null) {
                // The rating is scaled by ten, rounded half-up to one decimal, then coloured by
                // range. For example, 0.87 gives 8.7, which is above 8.5, so colour one; 0.85
                // gives 8.5, which is not above 8.5, so colour two; 0.6 gives 6.0, so colour
                // three.
                BigDecimal rateNumNew = rateNum.multiply(BigDecimal.TEN).setScale(1, RoundingMode.HALF_UP);
                if (rateNumNew.compareTo(new BigDecimal("8.5")) > 0) {
                    ratingView.setBackgroundColor(ContextCompat.getColor(this, R.color.hot_game_rate_one));
                } else if (rateNumNew.compareTo(new BigDecimal(6)) > 0) {
                    ratingView.setBackgroundColor(ContextCompat.getColor(this, R.color.hot_game_rate_two));
                } else {
                    ratingView.setBackgroundColor(ContextCompat.getColor(this, R.color.hot_game_rate_three));
                }
                ratingView.setVisibility(View.VISIBLE);
                ratingView.setText(rateNumNew.toString());
            } else {
                ratingView.setVisibility(View.GONE);
            }
            // Uses gameName in the first line as well when cnName is empty.
            if (!TextUtils.isEmpty(cnName)) {
                cnNameView.setText(cnName);
            } else {
                cnNameView.setText(gameName);
            }
            nameView.setText(gameName);
            // The average key amount is preferred over the key price; when both are missing, a
            // text saying none is available is shown.
            if (avgPrice != null) {
                priceView.setText(Constant.MONEY + StringUtil.subZeroAndDot(avgPrice.toString()));
            }else if (goodsPrice != null) {
                priceView.setText(Constant.MONEY + StringUtil.subZeroAndDot(goodsPrice.toString()));
            } else {
                priceView.setText("暂无");
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void showSellResult(BaseModel<Object> model) {
        hideLoading();
        if (model.isSuccess()) {

            toastShow("挂单成功");
            Intent intent = new Intent();
            intent.putExtra("type","BlindBox_SellMarket");
            // -1 is Activity.RESULT_OK; the type extra tells the caller which screen produced the
            // result.
            setResult(-1, intent);
            finish();
        }else {
            toastShow(model.getMessage());
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only text that Util.isNumber accepts updates the line; otherwise the previous amount
        // stays. The amount is the input times 0.97, rounded half-up to two places: 100 gives
        // 97.00, and 10.5 gives 10.185, shown as 10.19.
        if (Util.isNumber(s.toString())) {
            // amount received after the 3% fee
            BigDecimal amount = new BigDecimal(s.toString());
            String fee = amount.multiply(new BigDecimal("0.97")).setScale(2, RoundingMode.HALF_UP).toString();
            feeView.setText(String.format(getResources().getString(R.string.cdk_fee_info), "3%", fee));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still open, so its window does not outlive the activity.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }
}
