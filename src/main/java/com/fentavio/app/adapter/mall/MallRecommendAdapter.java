/*
 * Binds GameAccountBean items into recommendation cards whose image height follows the picture's
 * aspect ratio, at a card width of half the screen minus 10dp. A Fresco controller loads the
 * image. Once the final image arrives, it resizes the view from the bean's stored dimensions or,
 * if either is missing, from the decoded image size. The mask image is sized up front only when
 * the bean carries dimensions. Text and price rules match GameAccountAdapter, plus an optional top
 * abbreviation badge.
 */
package com.fentavio.app.adapter.mall;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.mall.GameAccountBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.ScreenUtils;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;

import java.math.BigDecimal;

public class MallRecommendAdapter extends BaseQuickAdapter<GameAccountBean, BaseViewHolder> {

    private Context context;

    public MallRecommendAdapter(Context context) {
        super(R.layout.item_mall_recommend_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, GameAccountBean item) {
        String type = item.getFunType();
        String imgUrl = item.getAva();
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.item_img);
        // setOldController lets Fresco reuse the recycled view's previous controller. Animated
        // images play automatically, and a failed load can be retried by tapping.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(imgUrl)).setAutoPlayAnimations(true).setTapToRetryEnabled(true).setOldController(imageView.getController())
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String s, Object o) {

                    }

                    @Override
                    public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                        // The bean's width and height take priority, so the card size does not
                        // depend on the decoded bitmap. The decoded pixel size is used only when
                        // either bean dimension is null.
                        if (item.getAvaWidth() != null && item.getAvaHeight() != null) {
                            resizeImageView(imageView, item.getAvaWidth(), item.getAvaHeight());
                        } else {
                            BigDecimal width = new BigDecimal(imageInfo.getWidth());
                            BigDecimal height = new BigDecimal(imageInfo.getHeight());
                            resizeImageView(imageView, width, height);
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String s, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String s, Throwable throwable) {

                    }

                    @Override
                    public void onFailure(String s, Throwable throwable) {

                    }

                    @Override
                    public void onRelease(String s) {

                    }
                }).build();
        imageView.setController(draweeController);
        //**************设置图片按比例显示*********************
        RelativeLayout maskLayout = (RelativeLayout) holder.getView(R.id.itemMask);
        ImageView imgMask = (ImageView) holder.getView(R.id.imgMask);
        // The mask uses the same width and ratio formula as resizeImageView so that mask and image
        // line up. Without bean dimensions, the mask keeps its existing layout size.
        if (item.getAvaWidth() != null && item.getAvaHeight() != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgMask.getLayoutParams();
            Context ctx = BaseApplication.getContext();
            int w = ScreenUtils.getScreenWidth(ctx) / 2 - Util.dip2px(ctx, 10f);
            int h = (int) ((float) item.getAvaHeight().intValue() / item.getAvaWidth().intValue() * w);
            params.width = w;
            params.height = h;
            imgMask.setLayoutParams(params);
        }
        RelativeLayout dataLayout = (RelativeLayout) holder.getView(R.id.item_dataLayout);
        dataLayout.setVisibility(View.VISIBLE);
        holder.setText(R.id.item_title, item.getSubTitle());
        holder.setText(R.id.item_subtitle, item.getName());
        TextView topAbbrTv = (TextView) holder.getView(R.id.item_topAbbr);
        // TextUtils.isEmpty treats null and "" alike, so the badge is hidden for both and shown
        // only when there is text.
        if (TextUtils.isEmpty(item.getTopAbbr())) {
            topAbbrTv.setVisibility(View.GONE);
        } else {
            topAbbrTv.setVisibility(View.VISIBLE);
            topAbbrTv.setText(item.getTopAbbr());
        }
        TextView tvPrice = (TextView) holder.getView(R.id.item_price);
        // The price follows the same rules as GameAccountAdapter. C2Cmarket shows the discount
        // times 10, rounded HALF_DOWN to two places, with " 折". Other types show Config.MONEY plus
        // the lowest amount. A missing discount or a zero amount shows the mask with a no-stock
        // message.
        if ("C2Cmarket".equals(type)) {
            if (item.getDiscount() != null) {
                tvPrice.setText(StringUtil.subZeroAndDot(item.getDiscount().multiply(new BigDecimal(10)).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString()) + " 折");
                maskLayout.setVisibility(View.GONE);
            } else {
                tvPrice.setText("暂无挂单");
                maskLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (item.getLowAmt().compareTo(BigDecimal.ZERO) != 0) {
                tvPrice.setText(Config.MONEY + StringUtil.subZeroAndDot(item.getLowAmt().toString()));
                maskLayout.setVisibility(View.GONE);
            } else {
                tvPrice.setText("暂无商品出售");
                maskLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Width is half the screen width minus 10dp in pixels, and height keeps the given ratio. For
     * example, on a 1080px screen with Util.dip2px returning 30 for 10dp, w = 540 - 30 = 510, and
     * a 300x600 image gets h = 600 / 300 * 510 = 1020. The float cast keeps the ratio from
     * truncating to an integer, but intValue drops any fraction of the BigDecimal sizes first.
     */
    private void resizeImageView(SimpleDraweeView img, BigDecimal width, BigDecimal height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
        Context ctx = BaseApplication.getContext();
        int w = ScreenUtils.getScreenWidth(ctx) / 2 - Util.dip2px(ctx, 10f);
        int h = (int) ((float) height.intValue() / width.intValue() * w);
        params.width = w;
        params.height = h;
        img.setLayoutParams(params);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

}
