/*
 * Binds each cupboard card: a lock layout or the game image depending on status, then background
 * and text colors chosen by the card's lv tier. It also sets the card image, name, purchase date,
 * paid price, struck-through original price and a discount badge. The card image comes from the
 * item's URL through loadCardImage. Both its failure callback and the empty-URL branch fall back
 * to the same default background URL. Each branch sets the visibility or colors of every view it
 * touches, so recycled holders keep nothing visible from earlier items.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.StringUtil;

import java.math.BigDecimal;

public class CupBoardCardAdapter extends BaseQuickAdapter<CupBoardCardBean, BaseViewHolder> {

    private Context context;

    /**
     * Uses item_cupboard_card_layout for every row and passes no initial data.
     */
    public CupBoardCardAdapter(Context context) {
        super(R.layout.item_cupboard_card_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CupBoardCardBean item) {
        ConstraintLayout gameLayout = helper.getView(R.id.gameLayout);
        SimpleDraweeView gameImage = helper.getView(R.id.item_game_image);
        TextView gameName = helper.getView(R.id.item_game_name);
        TextView gameData = helper.getView(R.id.item_cdk_data);
        TextView gamePrice = helper.getView(R.id.item_price);
        TextView item_price_discount = helper.getView(R.id.item_price_discount);
        TextView gameDiscount = helper.getView(R.id.item_discount);
        LinearLayoutCompat suo = helper.getView(R.id.suo);
        // Only status "1" shows the game image, and any other status, including null, shows the
        // suo layout in its place.
        if ("1".equals(item.getStatus())) {
            suo.setVisibility(View.GONE);
            gameImage.setVisibility(View.VISIBLE);
        } else {
            suo.setVisibility(View.VISIBLE);
            gameImage.setVisibility(View.GONE);
        }

        // R, SR and SSR each get their own background and palette. Any other tier, including null,
        // reuses the R background but draws the date and original price in line_gray_d8 instead of
        // white.
        String lv = item.getLv();
        if ("R".equals(lv)) {
            gameLayout.setBackgroundResource(R.drawable.svg_share_cupboard_card_three);
            gameName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
            gameData.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
            item_price_discount.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
            gamePrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
        } else if ("SR".equals(lv)) {
            gameLayout.setBackgroundResource(R.drawable.svg_share_cupboard_card_one);
            gameName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_dark5));
            gameData.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray));
            item_price_discount.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray));
            gamePrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_dark5));
        } else if ("SSR".equals(lv)) {
            gameLayout.setBackgroundResource(R.drawable.svg_share_cupboard_card_two);
            gameName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
            gameData.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray));
            item_price_discount.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray));
            gamePrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
        } else {
            gameLayout.setBackgroundResource(R.drawable.svg_share_cupboard_card_three);
            gameName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
            gameData.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.line_gray_d8));
            item_price_discount.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.line_gray_d8));
            gamePrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
        }

        // An empty or null URL skips the network load and shows the default background directly.
        String avaUrl = item.getAvaLib();
        if (!TextUtils.isEmpty(avaUrl)) {
            loadCardImage(gameImage, avaUrl);
        } else {
            gameImage.setImageURI(Constant.FENTAVIO_CARD_DEFAULT_BG_URL);
        }
        //游戏名称
        gameName.setText(item.getGameName());
        String txTime = item.getTxTime();
        // Cuts the time just after the two characters that follow the last '-', so a "yyyy-MM-dd
        // HH:mm:ss" value (last '-' at index 7, end index 10) keeps only "yyyy-MM-dd".
        txTime = txTime.substring(0, txTime.lastIndexOf("-") + 3);
        txTime = "购于 " + txTime;
        gameData.setText(txTime);
        gamePrice.setText(Config.MONEY + StringUtil.subZeroAndDot(item.getRealPay().toString()));
        //加中划线
        item_price_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        item_price_discount.setText(Config.MONEY + StringUtil.subZeroAndDot(item.getOriPrice().toString()));
        //显示折扣
        if (item.getDiscount().compareTo(BigDecimal.ONE) >= 0) {
            gameDiscount.setVisibility(View.GONE);
        } else {
            String dis = BigDecimal.ONE.subtract(item.getDiscount()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + " %";
            gameDiscount.setVisibility(View.VISIBLE);
            gameDiscount.setText("-" + dis);
        }
    }

    /**
     * Loads the card image through a Fresco controller that reuses the view's previous controller,
     * does not autoplay animations and has tap-to-retry off. Only onFailure acts: it replaces the
     * image with the default card background URL, so a broken link still shows a card face.
     */
    private void loadCardImage(SimpleDraweeView sdv, String url) {
        sdv.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(false)
                .setTapToRetryEnabled(false)
                .setOldController(sdv.getController())
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // fall back to the default card background
                        sdv.setImageURI(Constant.FENTAVIO_CARD_DEFAULT_BG_URL);
                    }

                    @Override
                    public void onRelease(String id) {
                    }
                }).build());
    }

}
