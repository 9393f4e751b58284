/*
 * Binds shelf entries of type CDKShelfBean.ContentBean to rows of item_cdk_shelf_layout through
 * BaseQuickAdapter, whose convert runs once for each row bind. Each bind loads the cover through
 * GlideManager, colours and fills the rating badge, picks the title lines, writes the price and
 * wires the row click to the listener set with setItemClickListener. setArea stores a region code
 * that binding compares with the Constant area codes, so it should be set before rows are bound.
 * Any exception while binding a row is caught and printed, so a bad entry leaves its row partly
 * filled rather than stopping the list.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.glide.GlideManager;

import java.math.BigDecimal;

public class CDKShelfAdapter extends BaseQuickAdapter<CDKShelfBean.ContentBean, BaseViewHolder> {
    private LogUtil logger = LogUtil.getInstance();
    private GlideManager imageLoader = new GlideManager(BaseApplication.getInstance());
    private String area;
    public CDKShelfItemClickListener itemClickListener;
    private Context context;

    /**
     * Passes no initial list to BaseQuickAdapter, so entries are supplied later through the
     * library's data methods. The context is kept only to resolve the badge colours.
     */
    public CDKShelfAdapter(Context context) {
        super(R.layout.item_cdk_shelf_layout, null);
        this.context = context;
    }

    public interface CDKShelfItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(CDKShelfItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setArea(String area) {
        this.area = area;
    }

    @Override
    protected void convert(BaseViewHolder helper, CDKShelfBean.ContentBean data) {
        try {
            ImageView imageView = helper.getView(R.id.coverImgView);
            imageLoader.loadUrlImageOption(data.getGameAva(), imageView, R.color.bg_gray);
            TextView ratingView = helper.getView(R.id.item_rate);
            if (data.getRating() != null) {
                // rating is shown on a 0-10 scale with one decimal
                BigDecimal rating = data.getRating().multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP);
                // The thresholds are strict. A raw 0.87 becomes 8.7 and gets the first colour,
                // while a raw 0.6 becomes 6.0, which equals 6 and falls to the third colour.
                // Rounding happens before the comparison, so 0.8549 becomes 8.5, misses the first
                // colour and gets the second.
                if (rating.compareTo(new BigDecimal(8.5)) > 0) {
                    ratingView.setBackgroundColor(context.getResources().getColor(R.color.hot_game_rate_one));
                } else if (rating.compareTo(new BigDecimal(6)) > 0) {
                    ratingView.setBackgroundColor(context.getResources().getColor(R.color.hot_game_rate_two));
                } else {
                    ratingView.setBackgroundColor(context.getResources().getColor(R.color.hot_game_rate_three));
                }
                ratingView.setVisibility(View.VISIBLE);
                ratingView.setText(rating.toString());
            } else {
                // A null rating hides the badge, and GONE also removes the space it takes.
                ratingView.setVisibility(View.GONE);
            }
            TextView cnTitle = helper.getView(R.id.item_title);
            TextView enTitle = helper.getView(R.id.item_title_en);
            // When getGameNameCn has text, it heads the row and getGameName goes to the second
            // line. Otherwise getGameName moves to the first line and the second line is made
            // INVISIBLE, which still reserves its space in the layout.
            if (data.getGameNameCn() != null && !TextUtils.isEmpty(data.getGameNameCn())) {
                enTitle.setVisibility(View.VISIBLE);
                cnTitle.setVisibility(View.VISIBLE);
                cnTitle.setText(data.getGameNameCn());
                enTitle.setText(data.getGameName());
            } else {
                enTitle.setVisibility(View.INVISIBLE);
                cnTitle.setVisibility(View.VISIBLE);
                cnTitle.setText(data.getGameName());
            }
            String area_symbol = Constant.MONEY;
            if (data.getOriPrice() != null && !TextUtils.isEmpty(area)) {
                if (area.equals(Constant.AREA_CHINA)) {
                    area_symbol = Constant.MONEY;
                } else if (area.equals(Constant.AREA_RU)) {
                    area_symbol = Constant.MONEY_RU;
                } else if (area.equals(Constant.AREA_TL)) {
                    area_symbol = Constant.MONEY_TL;
                }
            }
            // A present key price is prefixed with Constant.MONEY and passed through
            // StringUtil.subZeroAndDot. A null price shows a fixed placeholder text instead.
            if(data.getKeyPrice() != null){
                helper.setText(R.id.item_price, Constant.MONEY + StringUtil.subZeroAndDot(data.getKeyPrice().toString()));
            }else{
                helper.setText(R.id.item_price, "暂无");
            }
            // The click handler is reattached on every bind and reads getAdapterPosition at click
            // time, so it reports the row's current position even after items shift. A listener
            // must be set before rows can be tapped.
            helper.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(helper.getAdapterPosition());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
