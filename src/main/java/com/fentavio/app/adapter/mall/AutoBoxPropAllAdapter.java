/*
 * Binds AutoBoxPropBean rows into item_mall_auto_box_prop_layout_all as a display-only list with
 * no selection state. It fills the icon, name, order id, cooling countdown, wear text and bar, and
 * price the same way AutoBoxPropAdapter does. It keeps the check icon hidden and sets no click
 * handlers, and the order line reads getOrderId rather than getId.
 */
package com.fentavio.app.adapter.mall;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.mall.AutoBoxPropBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AutoBoxPropAllAdapter extends BaseQuickAdapter<AutoBoxPropBean, BaseViewHolder> {
    /**
     * Passes null as the initial data, so rows appear only after data is set on the adapter.
     */
    public AutoBoxPropAllAdapter() {
        super(R.layout.item_mall_auto_box_prop_layout_all, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, AutoBoxPropBean item) {
        //0冷却中1可提取2已锁定 3已冻结20提取成功40已放弃
        String status = item.getStatus();
        final SimpleDraweeView draweeView = helper.getView(R.id.item_ioc);
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String s, Object o, Animatable animatable) {
                // Fresco passes ImageInfo typed as Object; the cast forwards the call to the typed
                // overloads below.
                onFinalImageSet(s, (ImageInfo) o, animatable);
            }
            @Override
            public void onIntermediateImageSet(String s, Object o) {
                onIntermediateImageSet(s, (ImageInfo) o);
            }
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // Runs once the final image has been set, so the view is sized from the real image
                // dimensions.
                resizeImage(draweeView, imageInfo.getWidth(), imageInfo.getHeight());
            }
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            }
            @Override
            public void onRelease(String s) {
            }
            @Override
            public void onSubmit(String s, Object o) {
            }
            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {
            }
            @Override
            public void onFailure(String s, Throwable throwable) {
            }
        };

        // setOldController lets Fresco reuse the controller already attached to a recycled view.
        draweeView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(Uri.parse(item.getIconUrl())).setAutoPlayAnimations(true).setTapToRetryEnabled(true)
                .setOldController(draweeView.getController()).setControllerListener(controllerListener).build());

        TextView extracte = helper.getView(R.id.item_extracte);
        if("1".equals(status)){
            extracte.setVisibility(View.VISIBLE);
        }else{
            extracte.setVisibility(View.GONE);
        }
        TextView name =  helper.getView(R.id.item_name);
        name.setText(item.getPropName());
        TextView orderNum =  helper.getView(R.id.item_order_num);
        // This list takes the order line from getOrderId.
        orderNum.setText("订单号:" + item.getOrderId());

        TextView cooling =  helper.getView(R.id.item_cooling);
        // The countdown shows only for status "0" with a cooling time still ahead; it is computed
        // at bind time and is not refreshed while the row stays on screen.
        if("0".equals(status)){
            if(isFutureTime(item.getCoolingTime())){
                cooling.setVisibility(View.VISIBLE);
                String surplusCooling =  TimerUtil.calculateSurplusTime(item.getCoolingTime());
                cooling.setText("剩余冷却:"+surplusCooling);
            }else{//时间到已冷却
                cooling.setVisibility(View.GONE);
            }
        }else{
            cooling.setVisibility(View.GONE);
        }

        TextView wear =  helper.getView(R.id.item_wear);
        String wearValue = getWearValue(item);
        wear.setText(wearValue);

        TextView price =  helper.getView(R.id.item_price);
        if(item.getEsTimePrice() != null){
            String priceStr = StringUtil.subZeroAndDot(item.getEsTimePrice().toString());
            price.setText(Config.MONEY+priceStr);
        }else{
            price.setText("未知");
        }

        SeekBar seekBar = helper.getView(R.id.seekBar);
        // Wear is scaled by 100, rounded half-up to two places, then truncated by intValue: 0.5
        // gives 50.00 and then 50, and 0.999 gives 99.90 and then 99. A null wear gives 0.
        seekBar.setProgress(item.getWear() == null ? 0 : item.getWear().multiply(new BigDecimal(100)).setScale(2,BigDecimal.ROUND_HALF_UP).intValue());
        final ImageView imageView = helper.getView(R.id.imgChoose);
        // The check icon is always hidden, because this list offers no selection.
        imageView.setVisibility(View.GONE);
    }

    /**
     * Null wear and zero wear at any scale both read as pending; any other value is shown in plain
     * notation.
     */
    private String getWearValue(AutoBoxPropBean item) {
        String wear = "磨损度: ";
        if(item.getWear() != null){
            if(item.getWear().compareTo(BigDecimal.ZERO) == 0){
                wear = wear + "待更新";
            }else{
                wear = wear + item.getWear().toPlainString();
            }
        }else{
            wear = wear + "待更新";
        }
        return wear;
    }



    /**
     * Parses in the device's default time zone. A null or unparsable string is caught and counts
     * as a future time, so the cooling text stays visible for that row.
     */
    private boolean isFutureTime(String timeString) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date targetDate = formatter.parse(timeString);
            long targetMillis = targetDate.getTime();
            long currentMillis = System.currentTimeMillis();
            return targetMillis - currentMillis > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    private void resizeImage(SimpleDraweeView mDraweeView, int oldWidth, int oldHeight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDraweeView.getLayoutParams();
        // Keeps the aspect ratio at a fixed 40dp height: a 300x100 image gets a width three times
        // that height. The cast requires the view's layout params to be LinearLayout params.
        float ratio = (float) (oldWidth) / oldHeight;
        layoutParams.width = (int) (ratio * Util.dip2px(BaseApplication.getApplication(), 40.0F));
        layoutParams.height = Util.dip2px(BaseApplication.getApplication(), 40.0F);
        mDraweeView.setLayoutParams(layoutParams);
        mDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
