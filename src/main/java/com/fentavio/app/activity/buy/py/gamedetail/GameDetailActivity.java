package com.fentavio.app.activity.buy.py.gamedetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.py.pycreateorder.PyCreateOrderActivity;
import com.fentavio.app.activity.common.login.OneLoginGeTUIActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

/**
 * A game of the buy-for-me market, opened with the "gameId" extra (and "gameAva", the cover shown
 * while the detail loads). It shows the cover, name and price, and "立即代购" opens the order screen
 * for the game, after login.
 */
public class GameDetailActivity extends BaseActivity implements View.OnClickListener, GameDetailMainView {

    private GameDetailMainPresenter presenter;
    private SimpleDraweeView coverView;
    private TextView nameView;
    private TextView priceView;
    private TextView descView;
    private String gameId;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected GameDetailMainPresenter newPresenter() {
        return new GameDetailMainPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_game_detail_main);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.pyGameBuy).setOnClickListener(this);
        coverView = findViewById(R.id.pyGameCover);
        nameView = findViewById(R.id.pyGameName);
        priceView = findViewById(R.id.pyGamePrice);
        descView = findViewById(R.id.pyGameDesc);

        String gameAva = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            gameId = getIntent().getExtras().getString("gameId");
            gameAva = getIntent().getExtras().getString("gameAva");
        }
        if (!TextUtils.isEmpty(gameAva)) {
            coverView.setImageURI(gameAva);
        }
        presenter = newPresenter();
        if (!TextUtils.isEmpty(gameId)) {
            showLoading();
            presenter.getGameDetail(gameId);
        }
    }

    @Override
    public void getDetailSuccess(BaseModel<GameDetailBean> baseModel) {
        hideLoading();
        if (baseModel == null || !baseModel.isSuccess() || baseModel.getResult() == null) {
            if (baseModel != null) {
                toastShow(baseModel.getMessage());
            }
            return;
        }
        GameDetailBean game = baseModel.getResult();
        if (!TextUtils.isEmpty(game.getGameAva())) {
            coverView.setImageURI(game.getGameAva());
        }
        nameView.setText(!TextUtils.isEmpty(game.getGameNameCn()) ? game.getGameNameCn() : game.getGameName());
        if (game.getGamePrice() != null) {
            priceView.setText(Config.MONEY + game.getGamePrice());
        }
        if (game.getOriPrice() != null) {
            descView.setText("原价 " + Config.MONEY + game.getOriPrice());
        }
    }

    @Override
    public void getError(String message) {
        hideLoading();
        toastShow(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.pyGameBuy) {
            if (Util.isFastDoubleClick() || TextUtils.isEmpty(gameId)) {
                return;
            }
            if (TextUtils.isEmpty(Config.getLoginToken())) {
                startActivity(new Intent(this, OneLoginGeTUIActivity.class));
            } else {
                startActivity(new Intent(this, PyCreateOrderActivity.class).putExtra("gameId", gameId));
            }
        }
    }
}
