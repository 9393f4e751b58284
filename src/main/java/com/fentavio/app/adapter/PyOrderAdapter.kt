/*
 * Renders each order as a card in a RecyclerView list and forwards taps on the card and its
 * buttons to whichever of two listener interfaces has been registered. The caller stores the rows
 * with setItems. onBindViewHolder then reads one ContentBean per row and first hides every button.
 * It then uses txStatus, together with exStatus, curQueue, multiFlag, canRefund and the price
 * pair, to choose the status text and which buttons to show. Each clickable view gets the adapter
 * itself as its click listener and its row position as its tag, so onClick reads that tag back and
 * dispatches by view id.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.entity.PyOrderBean
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import java.math.BigDecimal

/**
 * 订单列表适配器，负责订单卡片渲染与点击事件分发。
 */
class PyOrderAdapter(private val context: Context) : RecyclerView.Adapter<PyOrderAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * Rows to show; this stays null until setItems is called, and the given list reference is kept
     * as is.
     */
    private var items: List<PyOrderBean.ContentBean>? = null
    /**
     * Receives the full set of order actions; it may be registered alongside orderItemListener,
     * and then both are called for the same tap.
     */
    private var listener: OrderActionListener? = null
    private val logUtil = LogUtil.getInstance()

    /**
     * Each callback gets the tapped row's position, read from the view tag set in
     * onBindViewHolder.
     */
    interface OrderActionListener {
        fun onItemClick(position: Int)
        fun onRepayClick(position: Int)
        fun onReLoginClick(position: Int)
        fun onContinuePayClick(position: Int)
        fun onReceiveClick(position: Int)
        fun onRefundClick(position: Int)
        fun onViewProgressClick(position: Int)
    }

    /**
     * Overloaded with the PYOrderItemClickListener version; the argument's type picks the
     * overload, so each call replaces only its own listener.
     */
    fun setListener(l: OrderActionListener) {
        this.listener = l
    }

    private var orderItemListener: PYOrderItemClickListener? = null

    /**
     * Unlike OrderActionListener this set has copy but no refund, receive or progress callbacks,
     * so those buttons reach only listener.
     */
    interface PYOrderItemClickListener {
        fun onPYOrderItem(position: Int)
        fun rePay(position: Int)
        fun continuePay(position: Int)
        fun reLogin(position: Int)
        fun copy(position: Int)
    }

    fun setListener(l: PYOrderItemClickListener) {
        this.orderItemListener = l
    }

    /**
     * Only stores the list; nothing here notifies the adapter, so rows already on screen keep
     * their old content until the RecyclerView rebinds them.
     */
    fun setItems(list: List<PyOrderBean.ContentBean>?) {
        this.items = list
    }

    /**
     * Inflates the card without attaching it to parent, because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_py_order_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = items?.get(position)

        // ---- 初始化所有按钮为隐藏 ----
        holder.repayButton.visibility = View.GONE
        // Holders are recycled, so a button shown for an earlier row must be hidden again here;
        // each status branch below only turns on what it needs.
        holder.reLoginButton.visibility = View.GONE
        holder.continuePayButton.visibility = View.GONE
        holder.refundButton.visibility = View.GONE
        holder.receiveButton.visibility = View.GONE
        holder.viewProgressButton.visibility = View.GONE
        holder.status.visibility = View.VISIBLE
        // The secondary status line is turned on only by the "01" branch.
        holder.statusTwo.visibility = View.GONE

        // ---- 根据 txStatus 设定状态文案与按钮可见性 ----
        when (bean?.txStatus) {
            "00" -> {
                holder.continuePayButton.visibility = View.VISIBLE
                holder.repayButton.visibility = View.GONE
                holder.status.visibility = View.VISIBLE
                holder.reLoginButton.visibility = View.GONE
                holder.status.text = "未支付"
            }
            "01" -> {
                holder.repayButton.visibility = View.VISIBLE
                holder.continuePayButton.visibility = View.GONE
                holder.reLoginButton.visibility = View.GONE
                holder.status.visibility = View.VISIBLE
                holder.status.text = "未支付"
                // Shows the extra line when the paid amount is below the order price; for example,
                // payPrice 8.00 against txPrice 10.00 gives compareTo −1. compareTo ignores scale,
                // so 10.0 and 10.00 count as equal and the line stays hidden.
                if (bean.payPrice != null && bean.txPrice != null
                    && bean.payPrice.compareTo(bean.txPrice) < 0) {
                    holder.statusTwo.visibility = View.VISIBLE
                }
            }
            "02" -> {
                holder.repayButton.visibility = View.GONE
                holder.continuePayButton.visibility = View.GONE
                holder.reLoginButton.visibility = View.VISIBLE
                holder.status.visibility = View.VISIBLE
                holder.status.text = "未输入链接"
            }
            "03" -> {
                // A queue count of 0 shows the processing text; any other value, such as 3, is put
                // into the queue text as "前方有3排队".
                if (bean.curQueue == 0) {
                    holder.status.text = "代购处理中"
                } else {
                    holder.status.text = "此订单前方有${bean.curQueue}排队"
                }
                // A multiFlag of "1" overrides whichever queue text was set just above, so these
                // two checks must stay in this order.
                if (!TextUtils.isEmpty(bean.getMultiFlag()) && bean.getMultiFlag() == "1") {
                    holder.status.text = "等待卖家处理,1小时后发货"
                }
                holder.viewProgressButton.visibility = View.VISIBLE
            }
            "04", "05", "06" -> {
                holder.status.text = "代购处理中"
                holder.viewProgressButton.visibility = View.VISIBLE
            }
            "07" -> holder.status.text = "联系管理员"
            "11" -> holder.status.text = "等待卖家处理,1小时后发货"
            "12", "14" -> holder.status.text = "等待发货"
            "13" -> {
                // The refund button shows only when canRefund is exactly 1.
                if (bean.canRefund == 1) {
                    holder.refundButton.visibility = View.VISIBLE
                } else {
                    holder.refundButton.visibility = View.GONE
                }
                holder.status.visibility = View.VISIBLE
                holder.status.text = "等待卖家处理"
            }
            "50", "51" -> {
                // The refund detail comes from exStatus; an unlisted code such as "99" is appended
                // to the plain refunded text, giving "已退款99".
                when (bean.exStatus) {
                    "31" -> holder.status.text = "已退款(发起好友请求失败)"
                    "32" -> holder.status.text = "已退款(卖家登录失败)"
                    "33" -> holder.status.text = " 已退款(卖家代购失败，请更换卖家)"
                    "34" -> holder.status.text = "已退款(超时未好友确认)"
                    "35" -> holder.status.text = "已退款(卖家临时令牌用完)"
                    "36" -> holder.status.text = "已退款(买家重复购买相同游戏)"
                    "37" -> holder.status.text = "已退款(未填链接)"
                    "38" -> holder.status.text = "已退款(游戏原价变更)"
                    "39" -> holder.status.text = "已退款(买家退款)"
                    "41" -> holder.status.text = "已退款(购买失败)"
                    "42" -> holder.status.text = "已退款(购买失败)"
                    "02" -> holder.status.text = "已退款(未填链接)"
                    "03" -> holder.status.text = "已退款"
                    "20" -> holder.status.text = "已原路退款"
                    else -> holder.status.text = "已退款" + bean.exStatus
                }
            }
            "17" -> {
                holder.status.visibility = View.VISIBLE
                holder.status.text = "已发货"
                holder.receiveButton.visibility = View.VISIBLE
            }
            "20" -> holder.status.text = "交易完成"
            "31", "33" -> holder.status.text = "代购失败"
            "40" -> holder.status.text = "支付超时"
            else -> holder.status.text = "失败:${bean!!.txStatus}"
        }

        // ---- 绑定通用文本 ----
        holder.id.text = "订单号：${bean?.id}"
        // txPrice is printed through BigDecimal.toString, so its scale is kept and 10.50 prints as
        // 10.50.
        holder.price.text = "价格：￥ ${bean!!.txPrice.toString()}"
        if (bean?.steamGame != null) {
            holder.gameName.text = "游戏: ${bean.steamGame.gameName}"
        } else {
            holder.gameName.text = "游戏: 未知"
        }
        // discount is held as a fraction and shown as a whole percent; 0.85 gives 85%, and toInt
        // drops any remainder, so 0.855 also gives 85%.
        holder.discount.text = "折扣: ${bean!!.discount.multiply(BigDecimal(100)).toInt()}%"
        holder.time.text = "时间: ${bean.createTime}"

        // ---- 绑定点击事件 ----
        holder.itemView.tag = position
        // Tags are rewritten on every bind because a recycled holder still carries the position of
        // the row it showed before, and onClick relies on these tags.
        holder.itemView.setOnClickListener(this)
        holder.repayButton.setOnClickListener(this)
        holder.repayButton.tag = position
        holder.reLoginButton.setOnClickListener(this)
        holder.reLoginButton.tag = position
        holder.copyImage.setOnClickListener(this)
        holder.copyImage.tag = position
        holder.continuePayButton.setOnClickListener(this)
        holder.continuePayButton.tag = position
        holder.receiveButton.tag = position
        holder.receiveButton.setOnClickListener(this)
        holder.refundButton.tag = position
        holder.refundButton.setOnClickListener(this)
        holder.viewProgressButton.tag = position
        holder.viewProgressButton.setOnClickListener(this)
    }

    /**
     * Reads the list as non-null, so setItems must have supplied a list before the RecyclerView
     * asks for the count.
     */
    override fun getItemCount(): Int {
        return items!!.size
    }

    // ==================== 事件分发 ====================
    override fun onClick(v: View?) {
        // Routes taps by view id; the repay, relogin, continue-pay and container cases call both
        // listeners, while refund, progress and receive reach only listener.
        when (v?.id) {
            R.id.item_btn_repay -> {
                // Returns before any callback when Util.isFastDoubleClick() reports true; the
                // receive case has no such check.
                if (Util.isFastDoubleClick()) return
                listener?.onRepayClick(v.tag as Int)
                orderItemListener?.rePay(v.tag as Int)
            }
            R.id.item_btn_relogin -> {
                if (Util.isFastDoubleClick()) return
                listener?.onReLoginClick(v.tag as Int)
                orderItemListener?.reLogin(v.tag as Int)
            }
            R.id.item_btn_continuepay -> {
                if (Util.isFastDoubleClick()) return
                listener?.onContinuePayClick(v.tag as Int)
                orderItemListener?.continuePay(v.tag as Int)
            }
            R.id.item_btn_receive -> listener?.onReceiveClick(v.tag as Int)
            R.id.item_btn_refund -> {
                if (Util.isFastDoubleClick()) return
                listener?.onRefundClick(v.tag as Int)
            }
            R.id.item_btn_view_progress -> {
                if (Util.isFastDoubleClick()) return
                listener?.onViewProgressClick(v.tag as Int)
            }
            R.id.item_container -> {
                if (Util.isFastDoubleClick()) return
                listener?.onItemClick(v.tag as Int)
                orderItemListener?.onPYOrderItem(v.tag as Int)
            }
            else -> if (Util.isFastDoubleClick()) return else {
                val position = v?.tag as Int
                // The copy icon triggers copy; every other view reaching this branch is passed to
                // orderItemListener as a row tap.
                if (v?.id == R.id.item_copy) orderItemListener?.copy(position) else orderItemListener?.onPYOrderItem(position)
                // Looks the row up again by its tagged position, so the list must still hold that
                // index.
                val txStatus = items!![position].txStatus
                // 未支付或未输入链接的订单不进入详情
                if (txStatus != "02" && txStatus != "00" && txStatus != "01") {
                    // This also runs after the copy call, so tapping the copy icon on such a row
                    // also calls onItemClick.
                    listener?.onItemClick(position)
                }
            }
        }
    }

    // ==================== ViewHolder ====================
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder and reused on every later bind.
         */
        val id: TextView = view.findViewById(R.id.item_id)
        val gameName: TextView = view.findViewById(R.id.item_gamename)
        val discount: TextView = view.findViewById(R.id.item_dis)
        val price: TextView = view.findViewById(R.id.item_price)
        val status: TextView = view.findViewById(R.id.item_status)
        val time: TextView = view.findViewById(R.id.item_time)
        val copyImage: ImageView = view.findViewById(R.id.item_copy)
        val repayButton: Button = view.findViewById(R.id.item_btn_repay)
        val reLoginButton: Button = view.findViewById(R.id.item_btn_relogin)
        val continuePayButton: Button = view.findViewById(R.id.item_btn_continuepay)
        val receiveButton: Button = view.findViewById(R.id.item_btn_receive)
        val refundButton: Button = view.findViewById(R.id.item_btn_refund)
        val viewProgressButton: Button = view.findViewById(R.id.item_btn_view_progress)
        val statusTwo: TextView = view.findViewById(R.id.item_status_two)
    }
}
