/*
 * Renders claimable-coupon rows with the item_coupon_unuse_layout_receive layout, one row per
 * CouponReceiveBean.ContentBean. setBeans must be called before the RecyclerView reads
 * getItemCount, and setOnItemClickListener supplies the callback. On bind, each row gets its
 * amount, its name, a date label chosen from expHr, its date range, its remark and a claim status.
 * The row's position is stored in its tag so the shared onClick can report it.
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
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil

class CouponReceiveAdapter(private val context: Context) :
    RecyclerView.Adapter<CouponReceiveAdapter.ViewHolder>(), View.OnClickListener {
    // 优惠券列表数据
    private var beans: List<CouponReceiveBean.ContentBean>? = null

    // 点击事件监听器
    private var listener: OnReceiveItemClickListener? = null

    // 日志工具类
    private val logUtil: LogUtil = LogUtil.getInstance()

    // 定义点击事件接口
    interface OnReceiveItemClickListener {
        fun onItemClick(position: Int)
    }

    // 设置点击事件监听器
    fun setOnItemClickListener(listener: OnReceiveItemClickListener) {
        this.listener = listener
    }

    // 设置优惠券数据
    fun setBeans(beans: List<CouponReceiveBean.ContentBean>?) {
        this.beans = beans
    }

    // 创建 ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_coupon_unuse_layout_receive, parent, false)
        return ViewHolder(view)
    }

    // 绑定数据到 ViewHolder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The bean is used as non-null on the next line, so every list entry must be non-null.
        val bean = beans?.get(position)
        holder.statusView.visibility = View.VISIBLE
        holder.amountView.text = Config.MONEY + StringUtil.subZeroAndDot("${bean!!.promoPrice}")
        holder.nameView.text = bean.name
        // The date label is hidden here, yet its text is still set below.
        holder.timeTitleView.visibility = View.INVISIBLE

        // A null expHr or 0 picks the validity-date label; any other value, for example 24, picks
        // the claim-date label.
        if (bean.expHr != null) {
            if (bean.expHr == 0) {
                holder.timeTitleView.text = "有效日期:"
            } else {
                holder.timeTitleView.text = "领取日期:"
            }
        } else {
            holder.timeTitleView.text = "有效日期:"
        }

        // The date range is also hidden but still filled, written as start "至" end.
        holder.timeView.visibility = View.GONE
        holder.timeView.text = "${bean.expStart} 至 ${bean.expEnd}"
        holder.orderIdView.text = bean.remark

        // 根据优惠券是否可用设置状态文本
        if (bean.isAvailableFlag) {
            // Claimable coupons show the red prompt and claimed ones a gray label. Both branches
            // set the color, so recycled rows never keep an old one.
            holder.statusView.text = "点击领取"
            holder.statusView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red)) // 使用资源颜色
        } else {
            holder.statusView.text = "已领取"
            holder.statusView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray)) // 使用资源颜色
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
        val timeTitleView: TextView = view.findViewById(R.id.item_timeTitle)
    }
}
