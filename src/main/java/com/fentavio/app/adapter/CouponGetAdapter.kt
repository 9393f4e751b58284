/*
 * Lists coupons that can be claimed, one row per CouponReceiveBean.ContentBean, showing the
 * amount, name, validity range, remark and claim status. Data comes in through setData and the
 * click callback through setListener; setData must run before the RecyclerView queries
 * getItemCount. The adapter itself is the click listener for every row. Bind stores the row's
 * position in the view tag, and onClick passes that position to CouponItemClickListener.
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
import com.fentavio.app.entity.CouponReceiveBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.StringUtil

class CouponGetAdapter(private val context: Context) : RecyclerView.Adapter<CouponGetAdapter.ViewHolder>(), View.OnClickListener {

    private var beans: List<CouponReceiveBean.ContentBean>? = null

    private var listener: CouponItemClickListener? = null

    /** "center": the list of the coupon center. */
    private var type: String? = null

    interface CouponItemClickListener {
        fun onCouponItem(position: Int)
    }

    fun setData(beans: List<CouponReceiveBean.ContentBean>?) {
        this.beans = beans
    }

    fun setType(type: String) {
        this.type = type
    }

    fun setListener(listener: CouponItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 创建 ViewHolder
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_coupon_unuse_layout, parent, false)
        return ViewHolder(view)
    }

    // 绑定数据到 ViewHolder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The bean is used as non-null on the next line, so the list must hold no null entries.
        // The amount is Config.MONEY followed by promoPrice run through StringUtil.subZeroAndDot,
        // and the period is start and end joined by a hyphen.
        val bean = beans?.get(position)
        holder.statusView.visibility = View.VISIBLE // 显示状态视图
        holder.amountView.text = Config.MONEY + StringUtil.subZeroAndDot("${bean!!.promoPrice}") // 显示金额
        holder.nameView.text = bean.name // 显示名称
        holder.timeView.text = "${bean.expStart}-${bean.expEnd}" // 显示有效期
        holder.orderIdView.text = bean.remark // 显示备注

        // 根据可用性设置状态文本和颜色
        if (bean.isAvailableFlag) {
            // Available coupons get a red claim prompt and the rest a green claimed label. Both
            // branches set the color, so a recycled row never keeps the previous row's color.
            holder.statusView.text = "点击领取"
            holder.statusView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red)) // 使用红色
        } else {
            holder.statusView.text = "已领取"
            holder.statusView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_green)) // 使用绿色
        }

        holder.itemView.tag = position // 设置 item 的 tag 为当前位置
        holder.itemView.setOnClickListener(this) // 设置点击事件
    }

    override fun getItemCount(): Int {
        return beans!!.size // 返回 beans 的大小
    }

    override fun onClick(v: View?) {
        // 当点击事件触发时，调用监听器方法
        listener?.onCouponItem(v?.tag as Int) // 传递点击的位置
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val orderIdView: TextView = view.findViewById(R.id.item_orderId) // 订单ID视图
        val nameView: TextView = view.findViewById(R.id.item_name) // 名称视图
        val amountView: TextView = view.findViewById(R.id.item_amount) // 金额视图
        val statusView: TextView = view.findViewById(R.id.item_status) // 状态视图
        val timeView: TextView = view.findViewById(R.id.item_time) // 时间视图
    }
}
