/*
 * Fills a RecyclerView with CDK sell orders, one row per ContentBean. The caller supplies the list
 * through setItems and can register a click listener. onCreateViewHolder inflates a row layout and
 * caches its views in ViewHolder, and onBindViewHolder fills those views from the item at that
 * position. The adapter is the single click handler for all rows: binding stores each row's
 * position in its view tag, and onClick reads it back and passes it to the registered listener.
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
import com.fentavio.app.entity.CdkSellOrderBean
import com.fentavio.app.util.LogUtil

class CdkSellOrderAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private var listener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
    private var items: List<CdkSellOrderBean.ContentBean>? = null
    /**
     * Only replaces the list reference and does not notify the RecyclerView, so rows already shown
     * keep their old content until the caller triggers a refresh.
     */
    fun setItems(items: List<CdkSellOrderBean.ContentBean>?) {
        this.items = items
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as ViewHolder, position)
    }
    private val logUtil: LogUtil
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sell_cdk_order_layout, parent, false)
        return ViewHolder(view)
    }
    fun bindViewHolder(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        holder.statusView.visibility = View.VISIBLE
        // Picks the status label from txStatus, with several codes sharing a label. For example,
        // "05" and "06" show the same text. Codes "50" and "51" pick a refund reason from exStatus
        // instead, and an unlisted exStatus such as "99" shows only the refund prefix. Any
        // txStatus not listed, such as "12", shows the failure prefix followed by "12".
        when (item?.txStatus) {
            "00" -> holder.statusView.text = "买家未支付"
            "01" -> holder.statusView.text = "支付中"
            "02" -> holder.statusView.text = "已支付"
            "03", "04" -> holder.statusView.text = "买家未登录"
            "05", "06" -> holder.statusView.text = "CDK兑换中"
            "07" -> holder.statusView.text = "兑换异常等待人工处理"
            "08" -> holder.statusView.text = "请过30分钟再试"
            "09" -> holder.statusView.text = "兑换异常,请联系管理员"
            "20" -> holder.statusView.text = "交易完成"
            "27" -> holder.statusView.text = "系统审核中"
            "31", "33" -> holder.statusView.text = "代购失败"
            "40" -> holder.statusView.text = "买家支付超时"
            "50", "51" -> when (item!!.exStatus) {
                "03" -> holder.statusView.text = "已退款-买家超时未登录"
                "07" -> holder.statusView.text = "已退款-货不对板"
                "9" -> holder.statusView.text = "已退款-已拥有"
                "13" -> holder.statusView.text = "已退款-地区错误"
                "14" -> holder.statusView.text = "已退款-代码无效"
                "15" -> holder.statusView.text = "已退款-被另外一个steam激活"
                "24" -> holder.statusView.text = "已退款-未拥有本体"
                "36" -> holder.statusView.text = "已退款-PS3未注册"
                "44" -> holder.statusView.text = "已退款-账号红信"
                "50" -> holder.statusView.text = "已退款-充值卡"
                "53" -> holder.statusView.text = " 已退款- 尝试过多"
                else -> holder.statusView.text = "已退款-"
            }
            else -> holder.statusView.text = "失败:" + item!!.txStatus
        }
        holder.idView.text = "订单号：" + item!!.id
        // Orders with no sale detail show a fixed placeholder instead of a CDK.
        if (null != item.getSteamKeySaleDetail()) {
            holder.gameNameView.text = "使用CDK:" + item.getSteamKeySaleDetail().getCdKey()
        } else {
            holder.gameNameView.text = "使用CDK:未知"
        }
        holder.timeView.text = "出售日期:" + item.createTime
        // The position tag is rewritten on every bind because row views are recycled across
        // positions, and onClick relies on it being current.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }
    override fun getItemCount(): Int {
        return items!!.size
    }
    /**
     * When no listener is registered, a tap is ignored.
     */
    override fun onClick(v: View?) {
        if (null != listener) {
            listener!!.onSellOrderItemClick(v?.tag as Int)
        }
    }
    /**
     * Looks up each child view once when the row is created, so binding does not repeat
     * findViewById for every item.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val idView: TextView
        val gameNameView: TextView
        val statusView: TextView
        val timeView: TextView
        private val copyView: ImageView
        init {
            idView = itemView.findViewById(R.id.item_id)
            gameNameView = itemView.findViewById(R.id.item_gamename)
            statusView = itemView.findViewById(R.id.item_status)
            timeView = itemView.findViewById(R.id.item_time)
            copyView = itemView.findViewById(R.id.item_copy)
        }
    }
    /**
     * Implemented by the caller to receive the adapter position of a tapped row.
     */
    interface OnItemClickListener {
        fun onSellOrderItemClick(position: Int)
    }
    /**
     * logUtil is taken from LogUtil's shared instance when the adapter is constructed.
     */
    init {
        logUtil = LogUtil.getInstance()
    }
}
