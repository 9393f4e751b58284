/*
 * Shows the C2C seller discount list, giving each row a Steam avatar, a name, a discount
 * percentage and a sale amount. Placeholders fill in wherever the bean lacks a value.
 * BaseQuickAdapter binds the rows through convert, and any exception there is printed rather than
 * thrown.
 */
package com.fentavio.app.adapter.seller;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.entity.seller.AccSellerBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

import java.math.BigDecimal;

public class C2CSellerListAdapter extends BaseQuickAdapter<AccSellerBean, BaseViewHolder> {
    private Context context;

    public C2CSellerListAdapter(Context context) {
        super(R.layout.item_seller_c2c_discount_list, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AccSellerBean item) {
        try {
            SimpleDraweeView draweeView = helper.getView(R.id.item_avatar);
            // An empty avatar URL shows Config.DEFAULT_AVATAR. Otherwise a Fresco controller is
            // built with animation autoplay and tap-to-retry.
            if (TextUtils.isEmpty(item.getSteamAva())) {
                draweeView.setImageURI(Config.DEFAULT_AVATAR);
            } else {
                draweeView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(Uri.parse(item.getSteamAva()))
                        .setAutoPlayAnimations(true).setTapToRetryEnabled(true).setOldController(draweeView.getController()).setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        // The Object-typed callbacks cast the image info and pass it to the
                        // ImageInfo overloads below. Those overloads are empty, so no load event
                        // changes the row.
                        onFinalImageSet(id, (ImageInfo) imageInfo, animatable);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object imageInfo) {
                        onIntermediateImageSet(id, (ImageInfo) imageInfo);
                    }

                    @Override
                    public void onRelease(String id) {

                    }

                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                    }

                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }
                }).build());
            }
            TextView textView = helper.getView(R.id.item_goodsDesc);
            // A missing Steam name shows the default-nickname placeholder.
            textView.setText(TextUtils.isEmpty(item.getSteamName()) ? "默认昵称" : item.getSteamName());
            TextView tvSteamDiscount = helper.getView(R.id.item_discount);
            // A null discount shows the to-be-updated placeholder. Otherwise the fraction becomes
            // a whole percent rounded half-down: 0.9 gives 90, and 0.875 gives 87.5 and then 87.
            if (item.getDiscount() != null) {
                BigDecimal discountMulty = item.getDiscount().multiply(new BigDecimal(100));
                discountMulty = discountMulty.setScale(0, BigDecimal.ROUND_HALF_DOWN);
                tvSteamDiscount.setText(discountMulty.toString() + "%");
            } else {
                tvSteamDiscount.setText("待更新");
            }

            TextView tvSale = helper.getView(R.id.item_txPrice);
            // Trailing zeros are stripped from the sale amount. A null amount shows the "to be
            // updated" placeholder.
            if (item.getSaleAmount() != null) {
                tvSale.setText(Config.MONEY + " " + StringUtil.subZeroAndDot(item.getSaleAmount().toString()));
            } else {
                tvSale.setText("待更新");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
