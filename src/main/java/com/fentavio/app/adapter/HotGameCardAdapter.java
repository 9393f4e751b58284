/*
 * Binds hot-game entries into cards through BaseQuickAdapter's convert, one call per row shown.
 * Each bind sets the cover image, a colored rating badge, the name, discount, history-low label,
 * coupon mark, and the current and struck-through original prices. Cover images load through
 * Fresco and fall back to the small avatar on failure. Clicks go to an optional CardCallback,
 * which clearListener drops. All binding runs in one try block, so an exception ends that row's
 * binding where it occurs and is only printed.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

import java.math.BigDecimal;

public class HotGameCardAdapter extends BaseQuickAdapter<HotGameBean.ContentBean, BaseViewHolder> {
    public CardCallback listener;
    private Context context;

    /**
     * Passes the item layout and no initial data to the base adapter.
     */
    public HotGameCardAdapter(Context context) {
        super(R.layout.item_hot_game_new_layout,null);
        this.context=context;
    }

    /**
     * Takes effect only for rows bound afterwards, since convert attaches a click listener only
     * while one is set.
     */
    public void setListener(CardCallback listener) {
        this.listener = listener;
    }


    @Override
    protected void convert(final BaseViewHolder holder, HotGameBean.ContentBean bean) {
        // Only set when a CardCallback is given, so the adapter's own item click stays otherwise.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked again at tap time because clearListener may have run
                    // since the row was bound; the position is read at tap time too.
                    if (listener != null) listener.onItem(holder.getAdapterPosition());
                }
            });
        }
        try {
            SimpleDraweeView gameImg=(SimpleDraweeView)holder.getView(R.id.item_icon);
            // When getSteamPICChoose returns 4, the small avatar is shown directly and the full
            // image is never requested; otherwise a non-empty full avatar goes through a Fresco
            // controller, and an empty one falls back to the small avatar.
            if(Config.getSteamPICChoose()==4){
                gameImg.setImageURI(bean.getGameSAva());
            }else {
                if(!TextUtils.isEmpty(bean.getGameAva())){
                    String gameAvaString=StringUtil.getSteamPic(bean.getGameAva(), bean.getGameSAva());
                    // The URI comes from StringUtil.getSteamPic over both avatars, and
                    // setOldController lets Fresco reuse the controller the recycled view already
                    // holds.
                    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(gameAvaString))
                            .setAutoPlayAnimations(true)
                            .setTapToRetryEnabled(true)
                            .setOldController(gameImg.getController()).
                                    setControllerListener(new BaseControllerListener() {
                                        @Override
                                        public void onIntermediateImageSet(String s, Object o) {
                                            // The untyped callbacks cast to ImageInfo and forward
                                            // to the typed overloads below, which are empty.
                                            onIntermediateImageSet(s, (ImageInfo) o);
                                        }

                                        @Override
                                        public void onFinalImageSet(String s, Object o, Animatable animatable) {
                                            onFinalImageSet(s, (ImageInfo) o, animatable);
                                        }

                                        @Override
                                        public void onFailure(String s, Throwable throwable) {
                                            // 加载失败时改用备用图
                                            gameImg.setImageURI(bean.getGameSAva());
                                        }

                                        @Override
                                        public void onRelease(String s) {

                                        }

                                        public void onIntermediateImageSet(String s, ImageInfo imageInfo) {

                                        }

                                        public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {

                                        }

                                        @Override
                                        public void onSubmit(String s, Object o) {

                                        }

                                        @Override
                                        public void onIntermediateImageFailed(String s, Throwable throwable) {

                                        }
                                    }).build();
                    gameImg.setController(draweeController);
                }else{
                    gameImg.setImageURI(bean.getGameSAva());
                }
            }

            TextView eval=(TextView)holder.getView(R.id.item_eval);
            if(bean.getRating()!=null){
                // The rating is scaled by ten and rounded half-up to one place, so 0.865 becomes
                // 8.7 and takes the top band; each band needs strictly more than 8.5, 6 or 0, so
                // exactly 8.5 gets the second band.
                BigDecimal rating = bean.getRating().multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP);
                if(rating.compareTo(new BigDecimal(8.5))>0){
                    eval.setBackgroundResource(R.drawable.backgrond_hot_game_one);
                    eval.setVisibility(View.VISIBLE);
                }else if(rating.compareTo(new BigDecimal(6))>0){
                    eval.setBackgroundResource(R.drawable.backgrond_hot_game_two);
                    eval.setVisibility(View.VISIBLE);
                }else if(rating.compareTo(new BigDecimal(0))>0){
                    eval.setBackgroundResource(R.drawable.backgrond_hot_game_three);
                    eval.setVisibility(View.VISIBLE);
                }else{
                    // A rating of zero or less hides the badge, though its text is still set
                    // below.
                    eval.setVisibility(View.GONE);
                }
                eval.setText(rating.toString());
            }else{
                eval.setVisibility(View.GONE);
            }
            TextView name=(TextView)holder.getView(R.id.item_name);
            if(bean.getGameName()!=null && !TextUtils.isEmpty(bean.getGameName())){
                name.setVisibility(View.VISIBLE);
                name.setText(bean.getGameName());
            }else{
                name.setVisibility(View.VISIBLE);
                name.setText(bean.getGameName());
            }
            //折扣
            TextView discount=(TextView)holder.getView(R.id.item_discount);
            // The discount text needs both prices; its wording comes from StringUtil.getDiscount
            // with the style value from Config.getDiscountUI.
            if(bean.getMiniPrice()!=null && bean.getOriPrice()!=null){
                discount.setVisibility(View.VISIBLE);
                discount.setText(StringUtil.getDiscount(bean.getMiniPrice(),bean.getOriPrice(), Config.getDiscountUI()));
            }else{
                discount.setVisibility(View.GONE);
            }
            TextView historyLow=(TextView)holder.getView(R.id.item_history_low);
            // Flags other than the three handled, null included, leave the label as the recycled
            // view last had it.
            if("nh".equals(bean.getHisFlag())){
                historyLow.setVisibility(View.GONE);
            }else if("hn".equals(bean.getHisFlag())){
                historyLow.setVisibility(View.VISIBLE);
                historyLow.setText("新史低");
                historyLow.setBackgroundColor(ContextCompat.getColor(BaseApplication.a(),R.color.text_lightblue));
            }else if("hl".equals(bean.getHisFlag())){
                historyLow.setVisibility(View.VISIBLE);
                historyLow.setText("平史低");
                historyLow.setBackgroundColor(ContextCompat.getColor(BaseApplication.a(),R.color.text_orange));
            }
            TextView coupon=(TextView)holder.getView(R.id.item_coupon);
            if("1".equals(bean.getPromoFlag())){
                coupon.setVisibility(View.VISIBLE);
            }else{
                coupon.setVisibility(View.GONE);
            }
            TextView priceCny=(TextView)holder.getView(R.id.item_price_cny);
            // The current price passes through subZeroAndDot before display; a null price shows
            // Config.MONEY followed by 0.
            if(bean.getMiniPrice()!=null){
                priceCny.setText(Config.MONEY+ StringUtil.subZeroAndDot(bean.getMiniPrice().toString()));
            }else{
                priceCny.setText(Config.MONEY+"0");
            }
            TextView priceChina=(TextView)holder.getView(R.id.item_price_china);
            // ORing the strike-through flag into the paint flags on every bind leaves it set once,
            // so repeating it changes nothing.
            priceChina.getPaint().setFlags(priceChina.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if(bean.getOriPrice()!=null){
                // The original price is rounded half-up to a whole number, so 129.5 shows as 130.
                priceChina.setText(Config.MONEY+bean.getOriPrice().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
            }else{
                priceChina.setText(Config.MONEY+"0");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * After this, new binds attach no click listener, and listeners already attached find it null
     * and do nothing.
     */
    public  void clearListener(){
        if(listener!=null){
            listener=null;
        }
    }


    public interface CardCallback{
        void onItem(int position);
    }
}
