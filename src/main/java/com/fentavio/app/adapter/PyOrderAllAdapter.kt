/*
 * Binds a list of order records into RecyclerView rows, turning each record's status codes, price,
 * game, discount and time into display text. The host passes in records and an area with setData,
 * registers a listener with setItemClickListener, and must trigger the refresh itself because
 * setData does not notify. Each bound row stores its position as its view tag, and the adapter's
 * one onClick reads that tag back to report which row was tapped.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentavio.app.R
import com.fentavio.app.entity.PYSuccessBean
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil

import java.math.BigDecimal

class PyOrderAllAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private var beans: List<PYSuccessBean.ContentBean>? = null
    private var itemClickListener: OnOrderItemClickListener? = null
    private val logUtil: LogUtil = LogUtil.getInstance()
    /**
     * Area key compared against the Constant area values to choose the currency prefix of the
     * price line.
     */
    private var area: String? = null

    fun setItemClickListener(listener: OnOrderItemClickListener) {
        this.itemClickListener = listener
    }

    /**
     * Replaces the records and area but does not call notifyDataSetChanged, so rows already on
     * screen keep their old content until the RecyclerView is notified.
     */
    fun setData(beans: List<PYSuccessBean.ContentBean>?, area: String) {
        this.beans = beans
        this.area = area
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_py_order_layout_all, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder
        val bean = beans!![position]

        // Only code "03" reads curQueue: zero shows the in-progress label, while a nonzero value
        // is embedded in the text, so curQueue 3 yields a label containing 3.
        if (bean.txStatus == "03") {
            if (bean.curQueue == 0) {
                holder.statusView.text = "代购处理中"
            } else {
                holder.statusView.text = "此订单前方有" + bean.curQueue + "排队"
            }
        } else if (bean.txStatus == "04" || bean.txStatus == "05") {
            holder.statusView.text = "代购处理中"
        } else if (bean.txStatus == "06") {
            holder.statusView.text = "代购处理中"
        } else if (bean.txStatus == "07") {
            holder.statusView.text = "代购确认中"
        } else if (bean.txStatus == "33" || bean.txStatus == "31") {
            holder.statusView.text = "代购失败"
        } else if (bean.txStatus == "13") {
            holder.statusView.text = "待发货"
        } else if (bean.txStatus == "20") {
            holder.statusView.text = "交易完成"
        } else if (bean.txStatus == "00") {
            holder.statusView.text = "未选择支付"
        } else if (bean.txStatus == "02") {
            holder.statusView.text = "已支付,未输入链接"
        } else if (bean.txStatus == "01") {
            holder.statusView.text = "支付中"
        } else if (bean.txStatus == "40") {
            holder.statusView.text = "支付超时"
        } else if (bean.txStatus == "17") {
            holder.statusView.text = "已发货"
        } else if (bean.txStatus == "51" || bean.txStatus == "50") {
            // refunded orders: the shown reason depends on exStatus
            when (bean.exStatus) {
                "31" -> holder.statusView.text = "已退款(发起好友请求失败)"
                "32" -> holder.statusView.text = "已退款(卖家登录失败)"
                "33" -> holder.statusView.text = " 已退款(卖家代购失败，请更换卖家)"
                "34" -> holder.statusView.text = "已退款(超时未好友确认)"
                "35" -> holder.statusView.text = "已退款(卖家临时令牌用完)"
                "36" -> holder.statusView.text = "已退款(买家重复购买相同游戏)"
                "38" -> holder.statusView.text = "已退款(游戏原价变更)"
                "37" -> holder.statusView.text = "已退款(未填链接)"
                "41" -> holder.statusView.text = "已退款(错误地址)"
                "42" -> holder.statusView.text = "已退款(错误地区)"
                "02" -> holder.statusView.text = "已退款(未填链接)"
                else -> holder.statusView.text = "已退款"
            }
        } else {
            // Any code not matched above, for example "99", is shown as the failure prefix
            // followed by the raw code.
            holder.statusView.text = "失败:" + bean.txStatus
        }

        holder.idView.text = "订单号：" + bean.id
        // Only four area values produce a price line; for any other area, including null when
        // setData was never called, priceView keeps whatever text the recycled row already had.
        if (area == Constant.AREA_CHINA) {
            holder.priceView.text = "金额：￥ " + bean.oriPrice.toString()
        } else if (area == Constant.AREA_ARS) {
            holder.priceView.text = "金额：ARS " + bean.oriPrice.toString()
        } else if (area == Constant.AREA_RU) {
            holder.priceView.text = "金额：py6 " + bean.oriPrice.toString()
        } else if (area == Constant.AREA_TL) {
            holder.priceView.text = "金额：Tl " + bean.oriPrice.toString()
        }
        // steamGame may be null, in which case a fixed unknown-game label is shown instead of its
        // name.
        if (bean.steamGame != null) {
            holder.gameNameView.text = "游戏:" + bean.steamGame.gameName
        } else {
            holder.gameNameView.text = "游戏:未知"
        }
        // discount is treated as a fraction: 0.855 times 100 is 85.5, and toInt truncates it to
        // 85, giving 85%.
        holder.discountView.text = "折扣:" + bean.discount.multiply(BigDecimal(100)).toInt().toString() + "%";
        holder.timeView.text = "时间:" + bean.createTime
        // The position is stored on the row so the shared onClick can recover it; a row rebound at
        // a new position gets a fresh tag here.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val idView: TextView = view.findViewById(R.id.item_id)
        val gameNameView: TextView = view.findViewById(R.id.item_gamename)
        val discountView: TextView = view.findViewById(R.id.item_dis)
        val priceView: TextView = view.findViewById(R.id.item_price)
        val statusView: TextView = view.findViewById(R.id.item_status)
        val timeView: TextView = view.findViewById(R.id.item_time)
        val copyView: ImageView = view.findViewById(R.id.item_copy)
    }

    override fun getItemCount(): Int {
        return beans!!.size
    }

    /**
     * Casts the tag set in onBindViewHolder back to Int; taps do nothing until a listener has been
     * registered.
     */
    override fun onClick(view: View?) {
        itemClickListener?.onItemClick((view?.tag as Int))
    }

    interface OnOrderItemClickListener {
        fun onItemClick(position: Int)
    }
}
