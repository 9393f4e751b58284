/*
 * Binds a list of PyBean.ContentBean offers into RecyclerView rows. Each row shows the seller
 * avatar and name, a discount percentage, a success count, a three-level queue status, an optional
 * computed price and a manual-delivery notice. setData, setGamePrice and setCoupon only store
 * values that are read during the next bind, and they never notify the adapter, so the caller must
 * refresh it afterwards. A tap anywhere on a row reports its bound position through
 * OnItemClickListener.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.PyBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import java.math.BigDecimal

class PyGameAdapter(private val context: Context) : RecyclerView.Adapter<PyGameAdapter.ViewHolder>(),View.OnClickListener  {

    private var contentList: List<PyBean.ContentBean>? = null
    private var listener: OnItemClickListener? = null
    /**
     * Kept as a string and parsed into a BigDecimal on each bind; while it is null the price line
     * is hidden.
     */
    private var gamePrice: String? = null
    /**
     * Zero means no coupon, and any other value is subtracted from the discounted price.
     */
    private var couponValue: Double = 0.0
    private var logUtil: LogUtil = LogUtil.getInstance()
    private var glideManager: GlideManager? = GlideManager(context)

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setData(list: List<PyBean.ContentBean>?) {
        this.contentList = list
    }

    fun setGamePrice(price: String) {
        this.gamePrice = price
    }

    fun setCoupon(amount: Double) {
        this.couponValue = amount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_py_game_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var data = contentList?.get(position)
        glideManager?.loadCircleImage(data?.steamAva,holder.avatarView)
        holder.nameView.text = data?.steamName.toString()
        // The discount is a fraction scaled to a whole percent with rounding mode 4 (half up), so
        // 0.855 becomes 85.5 and shows as 86%.
        holder.leftView.text = data!!.discount.multiply(BigDecimal(100)).setScale(0, 4).toString() + "%"
        holder.minView.text = "成功：" + Util.getDealNumDefault(data.success.toString())

        // Current queue load: up to 1 smooth, up to 3 busy, above that congested
        if (data.curTx.compareTo(BigDecimal.ONE) <= 0) {
            // A curTx of exactly 1 still counts as smooth, 2.5 falls to the busy branch, and
            // anything above 3 reaches the last branch.
            holder.successView.text = "顺畅"
            holder.successView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_green))
            holder.dotIcon.setImageResource(R.mipmap.icon_dot_two)
        } else if (data.curTx.compareTo(BigDecimal(3)) <= 0) {
            holder.successView.text = "繁忙"
            holder.dotIcon.setImageResource(R.mipmap.icon_dot_one)
            holder.successView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange))
        } else {
            holder.successView.text = "拥堵"
            holder.dotIcon.setImageResource(R.mipmap.icon_dot_three)
            holder.successView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red))
        }

        if (gamePrice != null) {
            holder.priceView.visibility = View.VISIBLE
            // The price is discount times gamePrice, minus the coupon if there is one, rounded
            // half up to two places. For example, discount 0.85 on price 100 gives 85.00, and with
            // a coupon of 5 it gives 80.00 behind the coupon prefix.
            if (couponValue!= 0.0) {
                holder.priceView.text = "券后 " + Config.MONEY + (data.discount.multiply(BigDecimal(gamePrice!!)).subtract(BigDecimal(couponValue)).setScale(2, 4).toString())
            } else {
                holder.priceView.text = Config.MONEY + (data.discount.multiply(BigDecimal(gamePrice!!)).setScale(2, 4).toString())
            }
        } else {
            holder.priceView.visibility = View.GONE
        }

        // The position is stored on the row itself, so onClick, which all rows share, can report
        // which one was tapped.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)

        // Only a daiBot of H shows the manual-delivery notice with its handCost hours, and the
        // else branch hides the view again for recycled rows.
        if ("H" == data.daiBot) {
            holder.typeView.visibility = View.VISIBLE
            holder.typeView.text = "人工发货 约" + data.handCost + "小时发货"
        } else {
            holder.typeView.visibility = View.GONE
        }

    }

    override fun getItemCount(): Int {
        return contentList!!.size
    }

    /**
     * Casts the tag to Int, which holds for row views tagged in onBindViewHolder.
     */
    override fun onClick(v: View?) {
        listener?.onItemClick(v?.tag as Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val minView = itemView.findViewById<TextView>(R.id.item_min)
        val avatarView = itemView.findViewById<ImageView>(R.id.item_avatar)
        val nameView = itemView.findViewById<TextView>(R.id.item_name)
        val leftView = itemView.findViewById<TextView>(R.id.item_left)
        val successView = itemView.findViewById<TextView>(R.id.item_success)
        val priceView = itemView.findViewById<TextView>(R.id.item_price)
        val dotIcon = itemView.findViewById<ImageView>(R.id.item_dot)
        val typeView = itemView.findViewById<TextView>(R.id.item_type)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
