/*
 * Shows SteamBalanceBean entries in a RecyclerView, each with an image, a subtitle and, unless
 * sold out, a price block. bindItem picks one of three layouts from the bean: sold out when sell
 * is "0" or "2", a discount-only line when type is "C2Cmarket", and otherwise a rounded price, the
 * struck-through original amount and a percentage off. Clicks flow from the row view, whose tag
 * holds the position, through this adapter's onClick to the BalanceItemClickListener.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.entity.SteamBalanceBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import java.math.BigDecimal

class SteamBalanceAdapter(private val context: Context) : RecyclerView.Adapter<SteamBalanceAdapter.ViewHolder>(), View.OnClickListener {

    private var listener: BalanceItemClickListener? = null
    private var beans: List<SteamBalanceBean>? = null
    private val logUtil = LogUtil.getInstance()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun setOnItemClickListener(listener: BalanceItemClickListener) {
        this.listener = listener
    }

    /**
     * Stores the reference only, so callers must notify the adapter themselves after replacing the
     * list.
     */
    fun setData(beans: List<SteamBalanceBean>?) {
        this.beans = beans
    }

    private fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_steam_balance_layout, parent, false)
        return ViewHolder(view)
    }

    private fun bindItem(holder: ViewHolder, position: Int) {
        val bean = beans?.get(position)
        val type=bean?.type
        holder.cardView.setImageURI(bean?.ava)
        holder.nameView.text = bean?.subTitle
        // The price views are hidden here and shown again in the else branch, so a recycled row
        // never keeps the visibility set for a previous bean.
        if (bean?.sell == "0"|| bean?.sell == "2") {
            holder.soldOutView.visibility = View.VISIBLE
            holder.discountView.visibility = View.GONE
            holder.oriPriceView.visibility = View.GONE
            holder.priceInfoView.visibility = View.GONE
            holder.priceView.visibility = View.GONE
        } else {
            holder.soldOutView.visibility = View.GONE
            holder.discountView.visibility = View.VISIBLE
            holder.oriPriceView.visibility = View.VISIBLE
            holder.priceInfoView.visibility = View.VISIBLE
            holder.priceView.visibility = View.VISIBLE
            // For C2Cmarket only priceView stays visible, and it shows the discount instead of a
            // price.
            if ("C2Cmarket" == type) {
                holder.discountView.visibility = View.GONE
                holder.oriPriceView.visibility = View.GONE
                holder.priceInfoView.visibility = View.GONE
                holder.priceView.visibility = View.VISIBLE
                // The discount is multiplied by 10 and kept at two decimals, so 0.85 becomes 8.50;
                // that string then goes through StringUtil.subZeroAndDot before the suffix is
                // appended.
                val discountText = bean!!.discount.multiply(BigDecimal(10)).setScale(2, BigDecimal.ROUND_HALF_DOWN)
                    .toString()
                holder.priceView.text = StringUtil.subZeroAndDot(discountText) +" 折"
            } else {
                // The price is rounded half-up to a whole number, so 12.5 shows as 13.
                holder.priceView.text = bean!!.price.setScale(0, BigDecimal.ROUND_HALF_UP).toString()
                // Strikethrough is added to the existing paint flags, keeping the others.
                holder.oriPriceView.paint.flags = holder.oriPriceView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.oriPriceView.text = Config.MONEY + StringUtil.subZeroAndDot(bean!!.cny.toString())
                // The percentage off is (1 - discount) × 100 at one decimal, so a discount of 0.85
                // gives 15.0 and the text -15.0%.
                val percentOff = BigDecimal.ONE.subtract(bean!!.discount).multiply(BigDecimal(100)).setScale(
                    1,
                    BigDecimal.ROUND_HALF_DOWN
                ).toString()
                holder.discountView.text = "-$percentOff%"
            }

        }
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        // Requires setData with a non-null list before the RecyclerView asks for the count.
        return beans!!.size
    }

    /**
     * The cast relies on bindItem having stored an Int position in the tag.
     */
    override fun onClick(view: View?) {
        listener?.onItemClick(view?.tag as Int)
    }


    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.item_name)
        val oriPriceView: TextView = view.findViewById(R.id.item_oriPrice)
        val priceView: TextView = view.findViewById(R.id.item_price)
        val cardView: SimpleDraweeView = view.findViewById(R.id.item_card)
        val discountView: TextView = view.findViewById(R.id.item_dis)
        val soldOutView: TextView = view.findViewById(R.id.soldOut)
        val priceInfoView: TextView = view.findViewById(R.id.item_price_info)
    }

    interface BalanceItemClickListener {
        fun onItemClick(position: Int)
    }
}
