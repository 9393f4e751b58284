/*
 * Shows sell orders as RecyclerView rows, one per ContentBean in contents, with each row's buttons
 * and status text chosen from the order's txStatus and, for refunds, its exStatus. The caller sets
 * contents and listener; getItemCount reads contents, so an unset list shows no rows. bindItem
 * stores the row position as the tag of the row and of each clickable child, and registers the
 * adapter itself as their click handler. onClick reads the view id and that tag back to decide
 * which listener callback to fire.
 */
package com.fentavio.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.entity.CDKOrderBean
import com.fentavio.app.util.StringUtil

class CdkStockAdapter : RecyclerView.Adapter<CdkStockAdapter.ViewHolder>(), View.OnClickListener {
    /**
     * Setting this does not refresh the list by itself, and bindItem and onClick both index into
     * it by position.
     */
    var contents: List<CDKOrderBean.ContentBean>? = null
    /**
     * Receives click callbacks; while null, every click is silently dropped.
     */
    var listener: OrderActionListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * Each callback gets the row position read from the clicked view's tag, not from the holder.
     */
    interface OrderActionListener {
        fun onItemClick(position: Int)
        fun onReLoginClick(position: Int)
        fun onRepayClick(position: Int)
        fun onCopyClick(position: Int)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_cdk_sell_stock_layout, parent, false)
        return ViewHolder(v)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        // contents must be set before binding; the !! throws on null.
        val bean = contents!![position]
        // Reset to buttons hidden and status shown first, because a recycled holder keeps the
        // visibility of the row it showed before; each branch below then changes only what
        // differs.
        holder.btnRepay.visibility = View.GONE
        holder.btnReLogin.visibility = View.GONE
        holder.tvStatus.visibility = View.VISIBLE
        // Example: "01" shows only the repay button, "03" and "04" show only the re-login button,
        // the other listed codes keep the status text visible, and an unlisted code such as "99"
        // shows "失败:99".
        when (bean.txStatus) {
            "01" -> {
                holder.btnRepay.visibility = View.VISIBLE
                holder.btnReLogin.visibility = View.GONE
                holder.tvStatus.visibility = View.GONE
            }
            "02" -> {
                holder.tvStatus.text = "已支付,请等待一分钟刷新查看状态"
            }
            "03" -> {
                holder.btnRepay.visibility = View.GONE
                holder.btnReLogin.visibility = View.VISIBLE
                holder.tvStatus.visibility = View.GONE
            }
            "04" -> {
                holder.btnRepay.visibility = View.GONE
                holder.btnReLogin.visibility = View.VISIBLE
                holder.tvStatus.visibility = View.GONE
            }
            "05" -> {
                holder.tvStatus.text = "兑换处理中"
            }
            "07" -> {
                holder.tvStatus.text = "兑换异常等待人工处理"
            }
            "08" -> {
                holder.tvStatus.text = "请过30分钟再试"
            }
            "20" -> {
                holder.tvStatus.text = "交易完成"
            }
            "40" -> {
                holder.tvStatus.text = "支付超时"
            }
            "50" -> {
                // Refund rows pick the reason from exStatus, and an unknown or null exStatus shows
                // "~"; the "51" branch below uses the same table.
                when (bean.exStatus) {
                    "50" -> holder.tvStatus.text = "已退款-充值卡"
                    "24" -> holder.tvStatus.text = "已退款-未拥有本体"
                    "36" -> holder.tvStatus.text = "已退款-PS3未注册"
                    "13" -> holder.tvStatus.text = "已退款-地区错误"
                    "53" -> holder.tvStatus.text = "已退款- 尝试过多"
                    "03" -> holder.tvStatus.text = "已退款-买家超时未登录"
                    "14" -> holder.tvStatus.text = "已退款-代码无效"
                    "9" -> holder.tvStatus.text = "已退款-已拥有"
                    "44" -> holder.tvStatus.text = "已退款-账号红信"
                    "15" -> holder.tvStatus.text = "已退款-被另外一个steam激活"
                    else -> holder.tvStatus.text = "~"
                }
            }
            "51" -> {
                when (bean.exStatus) {
                    "50" -> holder.tvStatus.text = "已退款-充值卡"
                    "24" -> holder.tvStatus.text = "已退款-未拥有本体"
                    "36" -> holder.tvStatus.text = "已退款-PS3未注册"
                    "13" -> holder.tvStatus.text = "已退款-地区错误"
                    "53" -> holder.tvStatus.text = "已退款- 尝试过多"
                    "03" -> holder.tvStatus.text = "已退款-买家超时未登录"
                    "14" -> holder.tvStatus.text = "已退款-代码无效"
                    "9" -> holder.tvStatus.text = "已退款-已拥有"
                    "44" -> holder.tvStatus.text = "已退款-账号红信"
                    "15" -> holder.tvStatus.text = "已退款-被另外一个steam激活"
                    else -> holder.tvStatus.text = "~"
                }
            }
            else -> {
                holder.tvStatus.text = "失败:" + bean.txStatus
            }
        }
        //支付状态：02：买家已付款，05：兑换处理中，07：兑换异常需要人工处理，08：过30分钟再试，20：已完成，40：支付超时，50/51：已退款
        holder.tvOrderId.text = "订单号：" + bean.id
        holder.tvPrice.text = "价格：￥ " + StringUtil.subZeroAndDot(bean.txPrice.toString())
        // A missing steamGame shows a fallback name instead of throwing on gameName.
        if (null != bean.steamGame) {
            holder.tvName.text = "游戏:" + bean.steamGame.gameName
        } else {
            holder.tvName.text = "游戏:未知"
        }
        holder.tvTime.text = "时间:" + bean.createTime
        // Every view given this listener needs an Int tag, because onClick casts the tag back to
        // Int for each id it handles.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        holder.btnRepay.setOnClickListener(this)
        holder.btnRepay.tag = position
        holder.btnReLogin.setOnClickListener(this)
        holder.btnReLogin.tag = position
        holder.imgCopy.setOnClickListener(this)
        holder.imgCopy.tag = position
    }


    override fun getItemCount(): Int {
        return contents?.size ?: 0
    }

    /**
     * The three child ids go to their own callbacks; any other id falls into the row-click branch.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        val tag = view?.tag
        when (id) {
            R.id.item_btn_repay -> {
                listener?.onRepayClick((tag as Int))
            }
            R.id.item_btn_relogin -> {
                listener?.onReLoginClick((tag as Int))
            }
            R.id.item_copy -> listener?.onCopyClick((tag as Int))
            else -> {
                // The row-click branch indexes contents again, so the list must still hold this
                // position when the click arrives.
                val position = tag as Int
                val txStatus = contents!![position].txStatus
                // orders that are unpaid or waiting for login are not opened on item click
                if (txStatus != "01" && txStatus != "03" && txStatus != "04") {
                    listener?.onItemClick((tag))
                }
            }
        }
    }

    /**
     * Finds the row's views once per holder, so binding does not search the layout again; the !!
     * on tvOrderId throws at creation if the layout lacks that id.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvOrderId: TextView = v.findViewById<TextView>(R.id.item_id)!!
        val tvName = v.findViewById<TextView>(R.id.item_gamename)
        val tvPrice = v.findViewById<TextView>(R.id.item_price)
        val tvStatus = v.findViewById<TextView>(R.id.item_status)
        val tvTime = v.findViewById<TextView>(R.id.item_time)
        val imgCopy = v.findViewById<ImageView>(R.id.item_copy)
        val btnRepay = v.findViewById<Button>(R.id.item_btn_repay)
        val btnReLogin = v.findViewById<Button>(R.id.item_btn_relogin)
    }
}
