/*
 * Screen for listing one CDKey from an order on a market at a price the user sets. On create it
 * binds the views and asks the presenter for the game's details by the gameId extra; these return
 * through showGameDetail to fill the image, rating, names and reference price. Typing a price
 * updates a fee line live. Tapping the title button validates the price and opens a confirm
 * dialog, whose OK sends orderId, detailId and price through presenter.sellKey. onSellResult
 * either returns RESULT_OK to the caller and closes, or shows the server message; errors arrive
 * through showError, which also clears the loading state.
 */
package com.fentavio.app.activity.buy.cdkpack.sellmarket;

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

public class CdkPackSellMarketActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, CdkPackSellMarketView {

    /**
     * Built by newPresenter on first use in loadIntentData; every request this screen makes goes
     * through it.
     */
    private CdkPackSellMarketPresenter presenter;
    /**
     * Read once from the launching intent and passed unchanged to sellKey.
     */
    private String detailId, orderId;
    private LayoutDialog dialog;
    private EditText priceInput;
    /**
     * The last validated price text, set on each title tap and read later by the dialog text and
     * the OK handler.
     */
    private String price;
    private SimpleDraweeView gameImage;
    private TextView rateView, priceView, gameNameView, englishNameView, feeView;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * The single factory for the presenter; the activity serves as both the view and the lifecycle
     * provider that disposes requests at DESTROY.
     */
    protected CdkPackSellMarketPresenter newPresenter() {
        return new CdkPackSellMarketPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blindbox_sell_market_cdkpack);
        // Views are bound before the detail request starts, so the fields are set when
        // showGameDetail writes into them.
        initViews();
        loadIntentData();
    }

    private void initViews() {
        findViewById(R.id.backImg).setOnClickListener(this);
        gameImage = findViewById(R.id.gameImage);
        rateView = findViewById(R.id.composite);
        gameNameView = findViewById(R.id.gameName);
        englishNameView = findViewById(R.id.englishName);
        priceView = findViewById(R.id.price);
        priceInput = findViewById(R.id.edPrice);
        feeView = findViewById(R.id.deviceTypeTv);
        // Until a number is typed, the fee line shows the 3% rate with "?" in place of the amount.
        feeView.setText(String.format(getResources().getString(R.string.cdk_fee_info),"3%","?"));
        findViewById(R.id.title).setOnClickListener(this);
        priceInput.addTextChangedListener(this);
    }

    /**
     * Needs an extras bundle holding detailId, orderId and gameId; with no bundle, getExtras()
     * returns null and the first getString throws. Only gameId is used here, to start the detail
     * request.
     */
    private void loadIntentData() {
        if (presenter == null) {
            presenter = newPresenter();
        }
        detailId = getIntent().getExtras().getString("detailId");
        orderId = getIntent().getExtras().getString("orderId");
        String gameId = getIntent().getExtras().getString("gameId");
        presenter.loadGameDetail(gameId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title) {
            // Read at tap time and trimmed, then kept in the field for the dialog text and the
            // sell call.
            price = priceInput.getText().toString().trim();
            if (Util.isFastDoubleClick())
                return;
            if (TextUtils.isEmpty(price)) {
                toastShow("输入价格不能为空");
                return;
            }
            // A typed ￥ sign is stripped, so "￥ 12.5" is sent as "12.5".
            if (price.contains("￥"))
                price = price.replace("￥", "").trim();
            showConfirmDialog();
        } else if (v.getId() == R.id.backImg) {
            finish();
        }
    }

    private void showConfirmDialog() {
        // One dialog is kept and reused; its title, text and listeners are set again on each show,
        // so they reflect the current price.
        if (dialog == null)
            dialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView title = dialog.findViewById(R.id.title);
        title.setText("确认挂单");
        TextView content = dialog.findViewById(R.id.content);
        content.setText("请确认当前CDKey挂单到PY市场?\n\n 挂单价 "+Config.MONEY + price);

        TextView ok = dialog.findViewById(R.id.ok);
        TextView cancel = dialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                if (Util.isFastDoubleClick())
                    return;
                dialog.dismiss();
                showLoading();
                presenter.sellKey(orderId, detailId, price);
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(Util.isNumber(s.toString())){
            BigDecimal coin = new BigDecimal(s.toString());
            String fee = coin.multiply(new BigDecimal("0.97")).setScale(2,
                    RoundingMode.HALF_UP).toString();
            feeView.setText(String.format(getResources().getString(R.string.cdk_fee_info),"3%",fee));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showError(String msg) {
        // Also ends the loading shown before sellKey, since errors from both presenter requests
        // arrive here.
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void showGameDetail(BaseModel<GameDetailBean> bean) {
        // On failure or a null result the views keep their layout defaults, and only the server
        // message is toasted.
        if (bean.isSuccess()&&bean.getResult()!=null) {

            String avaPath = bean.getResult().getGameAva();
            String gameName = bean.getResult().getGameName();
            String gameNameCn = bean.getResult().getGameNameCn();
            BigDecimal composite = bean.getResult().getRating();
            BigDecimal price = bean.getResult().getKeyPrice();

            gameImage.setImageURI(avaPath);
            if (composite != null) {
                // Rating is scaled ×10 to one decimal and coloured by band: 0.87 → 8.7 (above 8.5,
                // first colour), 0.72 → 7.2 (above 6, second), 0.6 → 6.0 (third, because both
                // bounds are strict).
                composite = composite.multiply(BigDecimal.TEN).setScale(1, RoundingMode.HALF_UP);
                if (composite.compareTo(new BigDecimal("8.5"))>0)
                    rateView.setBackgroundColor(ContextCompat.getColor(this, R.color.hot_game_rate_one));
                else if (composite.compareTo(new BigDecimal(6))>0)
                    rateView.setBackgroundColor(ContextCompat.getColor(this, R.color.hot_game_rate_two));
                else
                    rateView.setBackgroundColor(ContextCompat.getColor(this, R.color.hot_game_rate_three));
                rateView.setVisibility(View.VISIBLE);
                rateView.setText(composite.toString());
            } else
                rateView.setVisibility(View.GONE);

            // gameNameCn is preferred for the main title and gameName is used when it is empty or
            // null; englishNameView shows gameName either way.
            if (!TextUtils.isEmpty(gameNameCn))
                gameNameView.setText(gameNameCn);
            else
                gameNameView.setText(gameName);

            englishNameView.setText(gameName);
            // A null key price shows placeholder text instead of an amount.
            if (price!=null)
                priceView.setText(Constant.MONEY+ StringUtil.subZeroAndDot(price.toString()));
            else
                priceView.setText("暂无");
        } else {
            toastShow(bean.getMessage());
        }
    }

    @Override
    public void onSellResult(BaseModel<Object> model) {
        hideLoading();
        if (model.isSuccess()) {
            toastShow("挂单成功");
            // The caller receives RESULT_OK with type "CdkPack_SellMarket"; on failure the screen
            // stays open, so the price can be changed and sent again.
            Intent intent = new Intent();
            intent.putExtra("type", "CdkPack_SellMarket");
            setResult(RESULT_OK, intent);
            finish();
        } else {
            toastShow(model.getMessage());
        }
    }
}
