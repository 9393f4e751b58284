/*
 * Lists the user's own coupons, one row per CouponListBean.ContentBean, with one of three row
 * styles picked by the status string given to setStatus. The owner calls setBeans, setStatus and
 * setOnItemClickListener before the list is shown, and getItemCount needs the list to be set.
 * Binding fills the amount, type name and date range. It then chooses the status label and the
 * text under it from status, and stores the position in the row's tag for the shared onClick.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.CouponListBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil

class CouponUnUseAdapter(private val context: Context) :
    RecyclerView.Adapter<CouponUnUseAdapter.ViewHolder>(), View.OnClickListener {

    private val logUtil: LogUtil = LogUtil.getInstance()
    private var beans: List<CouponListBean.ContentBean>? = null
    /**
     * Checked against "unuse", "use" and "outdate". Any other value, null included, leaves the
     * status label and the text under it as the recycled row last showed them.
     */
    private var status: String? = null

    private var listener: OnUnUseItemClickListener? = null

    interface OnUnUseItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnUnUseItemClickListener) {
        this.listener = listener
    }

    fun setBeans(beans: List<CouponListBean.ContentBean>?) {
        this.beans = beans
    }

    fun setStatus(data: String) {
        this.status = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coupon_unuse_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = beans?.get(position)
        holder.statusView.visibility = View.VISIBLE
        // Unlike the claim lists, the amount here comes from codePrice.
        holder.amountView.text = Config.MONEY + StringUtil.subZeroAndDot("${bean!!.codePrice}")
        if (bean.promoType != null) {
            holder.nameView.text = bean.promoType!!.name
        } else {
            holder.nameView.text = "未知"
        }
        holder.timeView.text = "${bean.expStart}-${bean.expEnd}"

        // In the unused list, isUeFlag separates coupons not yet in effect (blue) from ones ready
        // to use (green), and the promoType remark fills the lower line.
        if (status == "unuse") {
            if (bean.isUeFlag) {
                holder.statusView.text = "未生效"
                holder.statusView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_blue))
            } else {
                holder.statusView.text = "未使用"
                holder.statusView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_green))
            }
            holder.orderIdView.text = bean.promoType?.remark
        } else if (status == "use") {
            holder.statusView.text = "已使用"
            holder.orderIdView.text = "订单ID:${bean.orderId}"
        } else if (status == "outdate") {
            holder.statusView.text = "已过期"
            holder.orderIdView.text = bean.promoType?.remark
        }

        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return beans!!.size
    }

    override fun onClick(v: View?) {
        listener?.onItemClick(v?.tag as Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val orderIdView: TextView = view.findViewById(R.id.item_orderId)
        val nameView: TextView = view.findViewById(R.id.item_name)
        val amountView: TextView = view.findViewById(R.id.item_amount)
        val statusView: TextView = view.findViewById(R.id.item_status)
        val timeView: TextView = view.findViewById(R.id.item_time)
    }
}
