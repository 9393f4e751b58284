/*
 * Shows CDK sell orders as rows of item_sell_cdk_order_layout in a RecyclerView. The caller
 * supplies rows through setItems and a tap callback through setListener. onBindViewHolder turns
 * each row's txStatus, and for codes 50 and 51 its exStatus as well, into a status label, then
 * fills in the order id, key and date. It stores the row position in the row view's tag, and
 * because the adapter is the click listener of every row, onClick reads that tag back and passes
 * it on.
 */
package com.fentavio.app.adapter.cdk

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

class CdkSellWantBuyOrderAdapter(private val context: Context) :
    RecyclerView.Adapter<CdkSellWantBuyOrderAdapter.ViewHolder>(), View.OnClickListener {

    private var logUtil: LogUtil = LogUtil.getInstance()

    /**
     * Callback for a tapped row, where pos is the adapter position that onBindViewHolder stored in
     * the row's tag.
     */
    interface OnItemClickListener {
        fun onItemClick(pos: Int)
    }

    /**
     * Rows to show, replaced whole by setItems. onBindViewHolder and getItemCount read it with !!,
     * so it must hold a non-null list before the RecyclerView lays out.
     */
    private var items: List<CdkSellOrderBean.ContentBean>? = null
    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setItems(items: List<CdkSellOrderBean.ContentBean>?) {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_sell_cdk_order_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items!![position]
        // Views are recycled, so visibility is set again on every bind rather than inherited from
        // an earlier row.
        holder.statusView.visibility = View.VISIBLE
        // Each listed txStatus maps to a fixed label, and an unlisted one falls through to the
        // last branch, so "99" reads 失败:99. For 50 and 51 the label comes from exStatus instead,
        // and an unlisted exStatus shows ~.
        when (item.txStatus) {
            "01" -> holder.statusView.text = "未支付"
            "40" -> holder.statusView.text = "支付超时"
            "02" -> holder.statusView.text = "求购中"
            "03", "04" -> holder.statusView.text = "买家未登录"
            "05", "06" -> holder.statusView.text = "CDK兑换中"
            "07" -> holder.statusView.text = "兑换异常等待人工处理"
            "08" -> holder.statusView.text = "请过30分钟再试"
            "09" -> holder.statusView.text = "兑换异常,请联系管理员"
            "20" -> holder.statusView.text = "交易完成"
            "27" -> holder.statusView.text = "系统审核中"
            // 已退款: 按 exStatus 显示原因
            "50", "51" -> when (item.exStatus) {
                "36" -> holder.statusView.text = "已退款-PS3未注册"
                "53" -> holder.statusView.text = " 已退款- 尝试过多"
                "15" -> holder.statusView.text = "已退款-被另外一个steam激活"
                "14" -> holder.statusView.text = "已退款-代码无效"
                "13" -> holder.statusView.text = "已退款-地区错误"
                "50" -> holder.statusView.text = "已退款-充值卡"
                "44" -> holder.statusView.text = "已退款-账号红信"
                "24" -> holder.statusView.text = "已退款-未拥有本体"
                "9" -> holder.statusView.text = "已退款-已拥有"
                "04", "07" -> holder.statusView.text = "已退款-审核完毕"
                "02" -> holder.statusView.text = "已退款"
                "03" -> holder.statusView.text = "已退款-买家超时未登录"
                else -> holder.statusView.text = "~"
            }
            else -> holder.statusView.text = "失败:" + item.txStatus
        }
        holder.idView.text = "订单号：" + item.id
        // An order without steamKeySaleDetail shows 未知 in place of the key.
        if (item.steamKeySaleDetail != null) {
            holder.gameNameView.text = "使用CDKey:" + item.steamKeySaleDetail!!.cdKey
        } else {
            holder.gameNameView.text = "使用CDKey:未知"
        }
        holder.timeView.text = "出售日期:" +item.createTime
        // The shared onClick can tell which row was tapped only through this tag, which is
        // rewritten whenever a recycled view is rebound.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * Does nothing if no listener has been set.
     */
    override fun onClick(v: View?) {
        listener?.onItemClick(v?.tag as Int)
    }

    /**
     * Looks up the row's views once per inflated layout so that later binds can reuse them.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val idView: TextView = view.findViewById<TextView>(R.id.item_id)
        val gameNameView: TextView = view.findViewById<TextView>(R.id.item_gamename)
        val statusView: TextView = view.findViewById<TextView>(R.id.item_status)
        private val copyView: ImageView = view.findViewById<ImageView>(R.id.item_copy)
        val timeView: TextView = view.findViewById<TextView>(R.id.item_time)
    }

}
