/*
 * Shows a list of CDK orders as RecyclerView rows and lets each row's action buttons report taps
 * back to the screen. onCreateViewHolder inflates a ViewHolder, and onBindViewHolder resets the
 * row's optional views before bindStatus picks the status text and buttons from txStatus,
 * exStatus, canRefund and the area. Every clickable view is tagged with its adapter position, and
 * onClick routes each tap by view id to OrderActionListener, CDKOrderItemClickListener or both.
 * setData must supply a non-null list before the RecyclerView asks for the item count, and it does
 * not notify the RecyclerView of the change.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentavio.app.R
import com.fentavio.app.entity.CDKOrderBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil

/**
 * The adapter is the click listener for every row and button it binds, so a single onClick serves
 * all of them and tells them apart by view id.
 */
class CDKOrderAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private var contentList: List<CDKOrderBean.ContentBean>? = null
    private var listener: OrderActionListener? = null
    /**
     * Compared with Constant.AREA_CHINA when a row's status is "01", to choose between the repay
     * button and a plain unpaid label.
     */
    private var area: String? = null
    private val logUtil: LogUtil

    init {
        this.logUtil = LogUtil.getInstance()
    }

    fun setListener(listener: OrderActionListener) {
        this.listener = listener
    }

    /**
     * Independent of listener; both can be set at once, and the relogin, repay and copy taps
     * notify both of them.
     */
    private var orderItemListener: CDKOrderItemClickListener? = null

    fun setListener(listener: CDKOrderItemClickListener) {
        this.orderItemListener = listener
    }

    /**
     * Only stores the list and area; the caller must notify the adapter for visible rows to
     * rebind.
     */
    fun setData(contentList: List<CDKOrderBean.ContentBean>?, area: String) {
        this.contentList = contentList
        this.area = area
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        this.bindViewHolder(holder as CDKOrderAdapter.ViewHolder, position)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): CDKOrderAdapter.ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_cdk_order_layout, parent, false)
        return CDKOrderAdapter.ViewHolder(view)
    }

    fun bindViewHolder(holder: CDKOrderAdapter.ViewHolder, position: Int) {
        val contentBean = contentList?.get(position)
        var status = contentBean?.txStatus
        // Holders are recycled, so every optional view is hidden again first; without this, a
        // button or info line from the previously bound order would remain on the new row.
        holder.textStatusTwo.visibility = View.GONE
        holder.btnRepay.visibility = View.GONE
        holder.btnRelogin.visibility = View.GONE
        holder.btnCancel.visibility = View.GONE
        holder.btnOk.visibility = View.GONE
        holder.textStatus.visibility = View.VISIBLE
        holder.textInfo.visibility = View.GONE
        // A status that bindStatus does not recognise shows the raw code as a failure, e.g. "06"
        // gives "失败:06".
        if (contentBean == null || status == null || !bindStatus(holder, contentBean, status)) {
            holder.textStatus.text = "失败:" + contentBean!!.txStatus
        }
        holder.textId.text = "订单号：" + contentBean!!.id.toString()
        holder.textPrice.text = "价格：" + Config.MONEY + StringUtil.subZeroAndDot(contentBean!!.txPrice.toString()!!)
        var steamGame = contentBean!!.steamGame
        if (steamGame != null) {
            holder.textGameName.text = "游戏: " + steamGame!!.gameName
        } else {
            holder.textGameName.text = "游戏: 未知"
        }
        holder.textTime.text = "时间: " + contentBean!!.createTime
        // The position is stored on each bind, so a recycled view always reports the order it
        // currently shows; onClick reads it back as an Int.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        holder.btnRepay.setOnClickListener(this)
        holder.btnRepay.tag = position
        holder.btnRelogin.setOnClickListener(this)
        holder.btnRelogin.tag = position
        holder.btnCancel.setOnClickListener(this)
        holder.btnCancel.tag = position
        holder.btnOk.setOnClickListener(this)
        holder.btnOk.tag = position
        holder.imageCopy.setOnClickListener(this)
        holder.imageCopy.tag = position
    }

    // Returns false for an unknown status, which the caller then shows as a failure.
    private fun bindStatus(holder: ViewHolder, contentBean: CDKOrderBean.ContentBean, status: String): Boolean {
        when (status) {
            "01" -> {
                // Unpaid orders in this area get the repay button in place of the text label; in
                // other areas they show the unpaid label and no button.
                if (area == Constant.AREA_CHINA) {
                    holder.btnRepay.visibility = View.VISIBLE
                    holder.textStatus.visibility = View.GONE
                } else {
                    holder.btnRepay.visibility = View.GONE
                    holder.textStatus.visibility = View.VISIBLE
                    holder.textStatus.text = "未支付"
                }
                holder.btnRelogin.visibility = View.GONE
                holder.btnCancel.visibility = View.GONE
                holder.btnOk.visibility = View.GONE
                val payPrice = contentBean.payPrice
                val txPrice = contentBean.txPrice
                // The extra info line appears only when both prices are present and the paid
                // amount is below the order price, e.g. payPrice 8 against txPrice 10.
                if (payPrice != null && txPrice != null && payPrice < txPrice) {
                    holder.textInfo.visibility = View.VISIBLE
                }
                return true
            }
            "02" -> {
                holder.textStatus.text = "已支付,请等待一分钟刷新查看状态"
                return true
            }
            "03", "04" -> {
                holder.btnRepay.visibility = View.GONE
                holder.textStatus.visibility = View.GONE
                // Statuses "03" and "04" always offer relogin. An exStatus of "99" swaps the main
                // status label for the second status line.
                holder.btnRelogin.visibility = View.VISIBLE
                if (contentBean.exStatus != null && "99" == contentBean.exStatus) {
                    holder.textStatus.visibility = View.GONE
                    holder.textStatusTwo.visibility = View.VISIBLE
                }
                // canRefund 1 shows the cancel (refund) button, and 2 with an exStatus shows the
                // ok (confirm) button; any other value leaves both hidden from the reset in
                // bindViewHolder.
                if (contentBean.canRefund == 1) {
                    holder.btnCancel.visibility = View.VISIBLE
                    holder.btnOk.visibility = View.GONE
                } else if (contentBean.canRefund == 2 && contentBean.exStatus != null) {
                    holder.btnCancel.visibility = View.GONE
                    holder.btnOk.visibility = View.VISIBLE
                }
                return true
            }
            "05" -> {
                holder.textStatus.text = "兑换处理中"
                return true
            }
            "07" -> {
                holder.textStatus.text = "疑似货不对板等待人工审核"
                return true
            }
            "08" -> {
                holder.textStatus.text = "请过30分钟再试"
                return true
            }
            "20", "27" -> {
                holder.textStatus.text = "交易完成"
                return true
            }
            "40" -> {
                holder.textStatus.text = "支付超时"
                return true
            }
            "50" -> {
                // Statuses "50" and "51" share the same refund labelling.
                setRefundStatus(holder, contentBean)
                return true
            }
            "51" -> {
                setRefundStatus(holder, contentBean)
                return true
            }
        }
        return false
    }

    /**
     * Adds a reason to the refunded label based on exStatus. Matching is exact string equality, so
     * "09" would not match the "9" case and would fall to the plain refunded label, as would a
     * null or unlisted value.
     */
    private fun setRefundStatus(holder: ViewHolder, contentBean: CDKOrderBean.ContentBean) {
        if (contentBean.exStatus != null) {
            when (contentBean.exStatus) {
                "02" -> holder.textStatus.text = "已退款-CDK缺货"
                "03" -> holder.textStatus.text = "已退款-买家超时未登录"
                "04" -> holder.textStatus.text = "已退款-steam账号不符合购买条件"
                "07" -> holder.textStatus.text = "已退款-审核完毕"
                "9" -> holder.textStatus.text = "已退款-已拥有"
                "13" -> holder.textStatus.text = "已退款-地区错误"
                "14" -> holder.textStatus.text = "已退款-代码无效"
                "15" -> holder.textStatus.text = "已退款-被另外一个steam激活"
                "36" -> holder.textStatus.text = "已退款-PS3未注册"
                "24" -> holder.textStatus.text = "已退款-买家没有本体"
                "44" -> holder.textStatus.text = "已退款-账号红信"
                "50" -> holder.textStatus.text = "已退款-充值卡"
                "53" -> holder.textStatus.text = "已退款- 尝试过多"
                else -> holder.textStatus.text = "已退款"
            }
        } else {
            holder.textStatus.text = "已退款"
        }
    }

    override fun getItemCount(): Int {
        return contentList!!.size
    }

    /**
     * The view id selects the callback. Any view without one of the button ids, which in practice
     * is the row itself, takes the else branch.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.item_btn_cancel -> listener?.onRefundClick(v.tag as Int)
            R.id.item_btn_ok -> listener?.onConfirmClick(v.tag as Int)
            R.id.item_btn_relogin -> { listener?.onReloginClick(v.tag as Int); orderItemListener?.reLogin(v.tag as Int) }
            // A tap on the repay button goes to onCancelClick on OrderActionListener and to rePay
            // on CDKOrderItemClickListener.
            R.id.item_btn_repay -> { listener?.onCancelClick(v.tag as Int); orderItemListener?.rePay(v.tag as Int) }
            R.id.item_copy -> { listener?.onCopyClick(v.tag as Int); orderItemListener?.copy(v.tag as Int) }
            else -> {
                // onCDKOrderItem fires for every row tap. onItemClick is skipped for statuses
                // "01", "03" and "04", which are the statuses whose rows show the repay or relogin
                // button in bindStatus.
                var tag = v.tag as Int
                orderItemListener?.onCDKOrderItem(tag)
                var txStatus = contentList!![tag].txStatus
                if ("01" != txStatus && "03" != txStatus && "04" != txStatus) {
                    listener?.onItemClick(tag)
                }
            }
        }
    }

    /**
     * Looks up each child view once when the row is inflated, so binding does no further
     * findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textId = view.findViewById(R.id.item_id) as TextView
        val textGameName = view.findViewById(R.id.item_gamename) as TextView
        val textPrice = view.findViewById(R.id.item_price) as TextView
        val textStatus = view.findViewById(R.id.item_status) as TextView
        val textTime = view.findViewById(R.id.item_time) as TextView
        val imageCopy = view.findViewById(R.id.item_copy) as ImageView
        val btnRepay = view.findViewById(R.id.item_btn_repay) as Button
        val btnRelogin = view.findViewById(R.id.item_btn_relogin) as Button
        val btnCancel = view.findViewById(R.id.item_btn_cancel) as Button
        val btnOk = view.findViewById(R.id.item_btn_ok) as Button
        val textStatusTwo = view.findViewById(R.id.item_status_two) as TextView
        val textInfo = view.findViewById(R.id.item_info) as TextView
    }

    /**
     * Every callback receives the adapter position taken from the tapped view's tag.
     */
    interface OrderActionListener {
        fun onItemClick(position: Int)

        fun onRefundClick(position: Int)

        fun onReloginClick(position: Int)

        fun onCopyClick(position: Int)

        fun onConfirmClick(position: Int)

        fun onCancelClick(position: Int)
    }

    /**
     * Alternative listener set through the second setListener overload; it can receive callbacks
     * alongside OrderActionListener.
     */
    interface CDKOrderItemClickListener {
        fun onCDKOrderItem(position: Int)

        fun rePay(position: Int)

        fun reLogin(position: Int)

        fun copy(position: Int)
    }
}
