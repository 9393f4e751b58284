/*
 * Lists coupons in a RecyclerView, showing each coupon's amount, type name, validity range and
 * remark, with a status label chosen by one status string shared by all rows. The caller fills the
 * adapter through setContents, setStatus and setListener, and none of them refreshes the list.
 * Binding stores the row position in the row view's tag, and onClick hands that tag to the
 * listener.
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
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil

class CouponCenterAdapter(private val context: Context) : RecyclerView.Adapter<CouponCenterAdapter.ViewHolder>(), View.OnClickListener {
    private val logUtil: LogUtil = LogUtil.getInstance()
    private var contents: List<PyOrderCouponUseBean.ContentBean>? = null
    /**
     * One mode for the whole list: "use", "outdate" and "center" each set a label, and any other
     * value leaves the label text as it was.
     */
    private var status: String? = null
    private var listener: CouponClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    interface CouponClickListener {
        fun onCouponClick(position: Int)
    }

    fun setListener(listener: CouponClickListener) {
        this.listener = listener
    }

    fun setContents(contents: List<PyOrderCouponUseBean.ContentBean>?) {
        this.contents = contents
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_coupon_unuse_layout, parent, false)
        return ViewHolder(v)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        val bean = contents?.get(position)
        holder.tvStatus.visibility = View.VISIBLE
        // bean!! throws if contents was never set; the amount is Config.MONEY followed by the
        // price's string passed through subZeroAndDot.
        holder.tvAmount.text = Config.MONEY + StringUtil.subZeroAndDot(bean!!.codePrice.toString())
        holder.tvName.text = bean.promoType.name
        holder.tvTime.text = bean.expStart + "-" + bean.expEnd
        holder.tvOrderId.text = bean.promoType.remark
        if (status == "use") {
            holder.tvStatus.text = "已使用"
        } else if (status == "outdate") {
            holder.tvStatus.text = "已过期"
        } else if (status == "center") {
            holder.tvStatus.text = "可使用"
            // Only the "center" mode sets a text color, resolved through the application instance
            // rather than the constructor's context.
            holder.tvStatus.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_green))
        }
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return contents?.size ?: 0
    }

    override fun onClick(view: View?) {
        val tag = view?.tag
        // The cast to Int relies on bindItem having tagged the row view, which is the only view
        // registered with this handler.
        listener?.onCouponClick(tag as Int)
    }

    /**
     * Each found view is cast to TextView, so a missing id or a different view type fails when the
     * holder is created.
     */
    class ViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val tvOrderId: TextView = v.findViewById<View>(R.id.item_orderId) as TextView
        val tvName: TextView = v.findViewById<View>(R.id.item_name) as TextView
        val tvAmount: TextView = v.findViewById<View>(R.id.item_amount) as TextView
        val tvStatus: TextView = v.findViewById<View>(R.id.item_status) as TextView
        val tvTime: TextView = v.findViewById<View>(R.id.item_time) as TextView
    }
}
