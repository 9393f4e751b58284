/*
 * Shows name-search results from SearchByNameBean.ContentBean records in rows of
 * item_search_game_layout. A seller multiplier, discountSell, is applied to the displayed sale
 * price and to the discount figure. setData stores the list and the multiplier together without
 * sending a change notice, so the caller refreshes the adapter. Binding runs inside a try block,
 * after which each row's position goes into its view tag for the shared onClick to pass to the
 * OnItemClickListener.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.SearchByNameBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.glide.GlideManager
import java.math.BigDecimal

class SPySearchAdapter(private val context: Context) : RecyclerView.Adapter<SPySearchAdapter.ViewHolder>(), View.OnClickListener {
    private val logUtil = LogUtil.getInstance()
    private var items: List<SearchByNameBean.ContentBean>? = null
    private val glideManager: GlideManager? = GlideManager(context)
    /**
     * This multiplier is used in onBindViewHolder both for the sale price and in the discount
     * ratio. It stays null until setData runs, and binding before then throws inside the try.
     */
    private var discountSell: BigDecimal? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_game_layout, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = items?.get(position)
            glideManager?.loadUrlImageOption(item?.gameAva, holder.ava, R.color.bg_gray)

            // gameNameCn is preferred, with gameName as the fallback when it is null or empty; the
            // name view is made visible in both branches.
            if (item!!.gameNameCn != null && !TextUtils.isEmpty(item.gameNameCn)) {
                holder.name.visibility = View.VISIBLE
                holder.name.text = item.gameNameCn
            } else {
                holder.name.visibility = View.VISIBLE
                holder.name.text = item.gameName
            }

            // The discount compares the multiplied gamePrice against oriPrice. With discountSell
            // 0.9, gamePrice 50 and oriPrice 100, the ratio is 45 divided by 100, rounded to 0.45,
            // so the label reads -55%. A zero oriPrice skips the division and blanks the label.
            if (item.oriPrice.compareTo(BigDecimal(0)) != 0) {
                val priceRatio = discountSell!!.multiply(item.gamePrice).divide(item.oriPrice,2, BigDecimal.ROUND_HALF_UP)
                val dis = BigDecimal.ONE.subtract(priceRatio).multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP)
                holder.dis.text = "-$dis%"
            } else {
                holder.dis.text = ""
            }

            if (item.hisFlag == "nh") {
                holder.min.visibility = View.GONE
            }else if(item.hisFlag == "hn"){
                holder.min.visibility = View.VISIBLE
                holder.min.text = "新史低"
                holder.min.setBackgroundColor(ContextCompat.getColor(BaseApplication.appContext,R.color.text_lightblue))
            }else if(item.hisFlag == "hl"){
                holder.min.visibility = View.VISIBLE
                holder.min.text = "平史低"
                holder.min.setBackgroundColor(ContextCompat.getColor(BaseApplication.appContext,R.color.text_orange))
            }

            // In Config.CHINA_AREA the sale price comes from gamePrice, elsewhere from
            // gameCnyPrice. Both are multiplied by discountSell and rounded half-up to two places:
            // 49.99 times 0.9 is 44.991, shown as 44.99.
            if(Config.getAreaName() == Config.CHINA_AREA){
                val salePrice = item.gamePrice.multiply(discountSell).setScale(2,BigDecimal.ROUND_HALF_UP)
                holder.price.text = Config.MONEY + " " + salePrice.toString()
            }else{
                val salePrice = item.gameCnyPrice.multiply(discountSell).setScale(2,BigDecimal.ROUND_HALF_UP)
                holder.price.text = Config.MONEY + " " + salePrice.toString()
            }

            holder.oriPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG   //删除线

            // The original price takes Config.getAreaMoney() as its prefix, while the sale price
            // above uses Config.MONEY.
            holder.oriPrice.text = Config.getAreaMoney()+item.oriPrice.toString()

            if (item.rating != null) {
                // The value is multiplied by ten and rounded half-up to one place, then compared
                // against 8.5 and 6 to pick the background color.
                val rating = item.rating.multiply(BigDecimal.TEN)
                        .setScale(1, BigDecimal.ROUND_HALF_UP)
                if (rating > BigDecimal(8.5)) {
                    holder.star.setBackgroundColor(ContextCompat.getColor(context, R.color.hot_game_rate_one))
                } else if (rating > BigDecimal(6)) {
                    holder.star.setBackgroundColor(ContextCompat.getColor(context, R.color.hot_game_rate_two))
                } else {
                    holder.star.setBackgroundColor(ContextCompat.getColor(context, R.color.hot_game_rate_three))
                }
                holder.star.visibility = View.VISIBLE
                holder.star.text = rating.toString()
            } else {
                holder.star.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Set after the try, so the row stays clickable even if binding threw partway.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    private var clickListener: OnItemClickListener? = null

    override fun onClick(v: View?) {
        clickListener?.onItemClick((v?.tag as Int))
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setData(items: List<SearchByNameBean.ContentBean>?, discountSell: BigDecimal) {
        this.items = items
        this.discountSell = discountSell
    }

    /** Lists without a seller discount show the plain price. */
    fun setData(items: List<SearchByNameBean.ContentBean>?) = setData(items, BigDecimal.ONE)

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val oriPrice: TextView = v.findViewById(R.id.item_oriPrice)
        val ava: ImageView = v.findViewById(R.id.item_ava)
        val name: TextView = v.findViewById(R.id.item_name)
        val dis: TextView = v.findViewById(R.id.item_dis)
        val min: TextView = v.findViewById(R.id.item_min)
        val price: TextView = v.findViewById(R.id.item_price)
        val star: TextView = v.findViewById(R.id.item_star)
    }
}
