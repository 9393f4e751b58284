/*
 * Binds AutoBoxPropBean rows into item_mall_auto_box_prop_layout and lets the user tick rows whose
 * status is "1". convert loads the icon through Fresco and resizes the view once the final image
 * arrives. It also fills the name, order id, cooling countdown, wear text and bar, and price, then
 * draws the check icon from selectedPositions. Taps on the check icon or on the whole row go to
 * toggleSelection, which updates selectedPositions, applies a ten-item cap against selectedBeans,
 * and reports changes or the cap message through SelectionListener.
 */
package com.fentavio.app.adapter.mall;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.fentavio.app.widget.click.DebouncedClickListener;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AutoBoxPropAdapter extends BaseQuickAdapter<AutoBoxPropBean, BaseViewHolder> {
    /**
     * Selected flags are keyed by adapter position and read on each bind to pick the check icon.
     * They follow positions, not beans, so a flag stays with its position when the data changes,
     * until clearSelection is called.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();
    private SelectionListener listener;
    /**
     * setSelectedBeans replaces this field with the caller's own list object, so removals in
     * toggleSelection change that same list.
     */
    private List<AutoBoxPropBean> selectedBeans = new ArrayList<>();
    public AutoBoxPropAdapter() {
        super(R.layout.item_mall_auto_box_prop_layout, null);
    }

    public void setSelectedBeans(List<AutoBoxPropBean> beans) {
        this.selectedBeans = beans;
    }
    public void clearSelection() {
        // Clears only the position flags and leaves selectedBeans as is; a row shows the unchecked
        // icon only after it is bound again.
        selectedPositions.clear();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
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
        orderNum.setText("订单号:" + item.getId());

        TextView cooling =  helper.getView(R.id.item_cooling);
        if("0".equals(status)){
            // The cooling text shows only for status "0" when the cooling time is still ahead. It
            // is computed at bind time, so it hides only when the row is bound again after the
            // time has passed.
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
        // Wear is scaled by 100 and rounded half-up to two places, then intValue truncates:
        // 0.12345 becomes 12.35 and then 12. A null wear gives 0.
        seekBar.setProgress(item.getWear() == null ? 0 : item.getWear().multiply(new BigDecimal(100)).setScale(2,BigDecimal.ROUND_HALF_UP).intValue());

        final ImageView imageView = helper.getView(R.id.imgChoose);
        imageView.setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);
        // The icon is set on every bind from selectedPositions, because a recycled view still
        // carries the previous row's icon.
        if (selectedPositions.get(helper.getAdapterPosition())) {
            imageView.setImageResource(R.mipmap.icon_check_select);
        } else {
            imageView.setImageResource(R.mipmap.icon_check_normal);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so it matches the
                // row's current place after rows above it are inserted or removed.
                toggleSelection(helper.getAdapterPosition(), item, imageView);
            }
        });
        RelativeLayout itemLayout = helper.getView(R.id.itemLayout);
        // The whole row toggles the same selection as the icon, through DebouncedClickListener's
        // onSafeClick.
        itemLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                toggleSelection(helper.getAdapterPosition(), item, imageView);
            }
        });
    }

    //选中和反选
    private void toggleSelection(int position, AutoBoxPropBean item, ImageView imageView) {
        boolean isSelect;
        // An item already in selectedBeans is removed and marked unselected; any other item is
        // marked selected. This method never adds to the list.
        if (selectedBeans.contains(item)) {
            isSelect = false;
            selectedBeans.remove(item);
        } else {
            isSelect = true;
        }
        // The cap is checked after any removal. With ten or more beans in the list, it reports the
        // limit through onMessage and returns before touching selectedPositions or the icon.
        if(selectedBeans.size() >= 10){
            if (listener != null) {
                listener.onMessage("一次性最多可提取10个道具");
            }
            return;
        }
        selectedPositions.put(position, isSelect);
        if (isSelect) {
            imageView.setImageResource(R.mipmap.icon_check_select);
        } else {
            imageView.setImageResource(R.mipmap.icon_check_normal);
        }
        if (listener != null) {
            // Passes the adapter's own selectedPositions object, so the listener sees every flag
            // and not only this change.
            listener.onSelectionChanged(position, isSelect, selectedPositions);
        }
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
     * Parses in the device's default time zone. A null or unparsable string throws inside the try,
     * is caught, and counts as a future time, so the row keeps showing the cooling text. A new
     * formatter is made on each call, so no SimpleDateFormat instance is shared.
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
        // Keeps the image's aspect ratio at a fixed 40dp height: if 40dp is 120 px, a 200x100
        // image gets a width of 240 px. The cast requires the view's layout params to be
        // LinearLayout params.
        float ratio = (float) (oldWidth) / oldHeight;
        layoutParams.width = (int) (ratio * Util.dip2px(BaseApplication.getApplication(), 40.0F));
        layoutParams.height = Util.dip2px(BaseApplication.getApplication(), 40.0F);
        mDraweeView.setLayoutParams(layoutParams);
        mDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Host callback that receives selection changes together with the full flag array, and
     * user-facing text such as the ten-item limit.
     */
    public interface SelectionListener {
        void onSelectionChanged(int position, boolean isSelected, SparseBooleanArray selectedPositions);

        void onMessage(String message);
    }
}
