/*
 * Binds one row per game version, filling two title lines, a current price and an original-price
 * line from a GameVersionBean.ContentBean. The tab type string given to the constructor decides
 * which name fields and which price formula convert uses. Config.getAreaName decides the base
 * price and the currency symbol, and it is read again on every bind. Row clicks pass through
 * onItemClick to an optional GameVersionItemListener, which receives the row's adapter position.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.GameVersionBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;

import java.math.BigDecimal;

/**
 * Rows come from BaseQuickAdapter's own data list; the constructor passes null as the initial
 * data, so the adapter starts with no rows.
 */
public class GameVersionAdapter extends BaseQuickAdapter<GameVersionBean.ContentBean, BaseViewHolder> {
    private Context context;
    private LogUtil log=LogUtil.getInstance();
    /**
     * Matched by substring in convert, not by equality, and the first match among Mk, Dai, Key and
     * Pre wins, so a value containing both Mk and Dai is priced as Mk. A value matching none
     * leaves the price view with whatever text it last held.
     */
    private String tabType;
    public GameVersionAdapter(Context context,String _type) {
        super(R.layout.item_game_detail_version_layout,null);
        this.context=context;
        this.tabType=_type;
    }
    /**
     * Public and may be null; onItemClick checks it before calling.
     */
    public GameVersionAdapter.GameVersionItemListener listener;
    public void setListener(GameVersionAdapter.GameVersionItemListener listener)
    {
        this.listener=listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameVersionBean.ContentBean item) {
        // Any exception while binding is printed and swallowed. The row keeps the views set before
        // the failure, and if the failure comes before the click setup at the end, the row gets no
        // new click listener.
        try {
            TextView itemCn=(TextView)helper.getView(R.id.item_name_cn);
            TextView itemEn=(TextView)helper.getView(R.id.item_name);
            // Pre rows show getName on both lines; other tabs put the Chinese name first and fall
            // back to getGameName on both lines when the Chinese name is empty.
            if(tabType.contains("Pre"))
            {
                itemCn.setText(item.getName());
                itemEn.setText(item.getName());
            }
            else {
                if (!TextUtils.isEmpty(item.getGameNameCn())) {
                    itemCn.setText(item.getGameNameCn());
                    itemEn.setText(item.getGameName());
                } else {
                    itemCn.setText(item.getGameName());
                    itemEn.setText(item.getGameName());
                }
            }
            TextView curPrice=(TextView)helper.getView(R.id.item_price);

            if(tabType.contains("Mk"))
            {
                // Price is base times getMkDiscount, rounded half-up to two places, e.g. 59.99 ×
                // 0.35 = 20.9965 → 21.00. The China area uses getGamePrice as the base, other
                // areas use getMkCny, and the row shows 0 when that is null.
                if(item.getGamePrice()!=null&&item.getMkDiscount()!=null)
                {
                    if(Config.getAreaName().equals(Config.CHINA_AREA))
                    {
                        curPrice.setText(Config.MONEY+item.getGamePrice().multiply(item.getMkDiscount()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    }
                    else if(item.getMkCny()!=null)
                    {
                        curPrice.setText(Config.MONEY+item.getMkCny().multiply(item.getMkDiscount()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    }
                    else
                    {
                        curPrice.setText(Config.MONEY+"0");
                    }
                }
                else
                {
                    curPrice.setText(Config.MONEY+"0");
                }
            }
            else if(tabType.contains("Dai"))
            {
                // Same scheme as the Mk branch, but with getDiscount, and with getGameCnyPrice as
                // the base outside the China area.
                if(item.getGamePrice()!=null&&item.getDiscount()!=null)
                {
                    if(Config.getAreaName().equals(Config.CHINA_AREA))
                    {
                        curPrice.setText(Config.MONEY+item.getGamePrice().multiply(item.getDiscount()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    }
                    else if(item.getGameCnyPrice()!=null)
                    {
                        curPrice.setText(Config.MONEY+item.getGameCnyPrice().multiply(item.getDiscount()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    }
                    else
                    {
                        curPrice.setText(Config.MONEY+"0");
                    }
                }
                else
                {
                    curPrice.setText(Config.MONEY+"0");
                }
            }
            else if(tabType.contains("Key"))
            {
                // Key and Pre tabs show the key price without any discount, only rounded to two
                // places.
                if(item.getKeyPrice()!=null)
                {
                    curPrice.setText(Config.MONEY+item.getKeyPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                }
                else
                {
                    curPrice.setText(Config.MONEY+"0");
                }
            }
            else if(tabType.contains("Pre"))
            {
                if(item.getKeyPrice()!=null)
                {
                    curPrice.setText(Config.MONEY+item.getKeyPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                }
                else
                {
                    curPrice.setText(Config.MONEY+"0");
                }
            }

            TextView lastPrice=(TextView)helper.getView(R.id.item_last_price);

            // The symbol depends on the area, and in ARS and TL also on getCcy, where USD takes
            // the US symbol. TL and UA place their symbol after the number; every other case
            // places it before. Areas not listed fall back to Constant.MONEY_ALL_WORLD.
            if(item.getOriPrice()!=null)
            {
                if(Config.getAreaName().equals(Config.CHINA_AREA))
                {
                    lastPrice.setText("原价: "+Config.MONEY+item.getOriPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                }
                else if(Config.getAreaName().equals(Config.ARS_AREA))
                {
                    if(item.getCcy().equals("USD")) lastPrice.setText("原价: "+Config.USMONEY+item.getOriPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    else lastPrice.setText("原价: "+Config.ARSMONEY+item.getOriPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                }
                else if(Config.getAreaName().equals(Config.RU_AREA))
                {
                    lastPrice.setText("原价: "+Config.RUMONEY+item.getOriPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                }
                else if(Config.getAreaName().equals(Config.TL_AREA))
                {
                    if(item.getCcy().equals("USD"))
                    {
                        lastPrice.setText("原价: "+Config.USMONEY+item.getOriPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    }
                    else lastPrice.setText("原价: "+item.getOriPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString()+Config.TLMONEY);

                }
                else if(Config.getAreaName().equals(Config.UA_AREA))
                {
                    lastPrice.setText("原价: "+item.getOriPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString()+Config.UAMONEY);
                }
                else lastPrice.setText("原价: "+Constant.MONEY_ALL_WORLD+item.getOriPrice().setScale(2,BigDecimal.ROUND_HALF_UP).toString());
            }
            else
            {
                // Cleared explicitly because the holder may be reused from a row that had a price.
                lastPrice.setText("");
            }

            // The position is read when the row is clicked, not when it is bound, so the index
            // stays right after items move; the listener is replaced on each bind.
            helper.getView(R.id.item).setOnClickListener(v->onItemClick(helper,v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * getAdapterPosition returns RecyclerView's NO_POSITION (-1) when the holder no longer maps to
     * an item, and that value is passed on as is.
     */
    private void onItemClick(BaseViewHolder helper,View view)
    {
        if(listener!=null)
        {
            listener.onItemClick(helper.getAdapterPosition());
        }
    }

    public interface GameVersionItemListener
    {
        void onItemClick(int position);
    }

}
