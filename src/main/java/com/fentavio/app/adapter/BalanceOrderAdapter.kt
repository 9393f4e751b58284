/*
 * Displays Steam balance orders in a RecyclerView. Each row's txStatus code decides whether it
 * shows a status label, a login button or a back button. The row, the copy icon and both buttons
 * all store the row position in their tag and share this adapter as their click listener. onClick
 * picks one of four OnOrderActionListener callbacks by the id of the clicked view. orders must be
 * non-null before the list is laid out, and assigning it does not refresh the list.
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
import com.fentavio.app.entity.SteamBalanceOrderModel

class BalanceOrderAdapter : RecyclerView.Adapter<BalanceOrderAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * A public property with no setter logic, so replacing it needs a separate notify call.
     */
    var orders: List<SteamBalanceOrderModel.ContentBean>? = null

    interface OnOrderActionListener {
        fun onItemClick(position: Int)
        fun onLoginClick(position: Int)
        fun onCopyClick(position: Int)
        fun onBackClick(position: Int)
    }

    var listener: OnOrderActionListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val idText: TextView = view.findViewById(R.id.item_id)
        val cardNameText: TextView = view.findViewById(R.id.item_cardname)
        val qqText: TextView = view.findViewById(R.id.item_qq)
        val statusText: TextView = view.findViewById(R.id.item_status)
        val timeText: TextView = view.findViewById(R.id.item_time)
        val copyIcon: ImageView = view.findViewById(R.id.item_copy)
        val loginButton: Button = view.findViewById(R.id.item_btn_login)
        val backButton: Button = view.findViewById(R.id.item_btn_back)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_card_balance_order_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = orders?.get(position)
        // Visibility is reset on every bind because holders are recycled. Without this, a button
        // shown for one status would stay on a reused row with a different status.
        holder.statusText.visibility = View.VISIBLE
        holder.loginButton.visibility = View.GONE
        holder.backButton.visibility = View.GONE

        // Only "02" (login button) and "06" (back button) hide the label and show an action. The
        // other listed codes only change the label text. A null bean or any unlisted code falls
        // through to the else text.
        when (bean?.txStatus) {
            "01" -> holder.statusText.text = "支付中"
            "02" -> {
                holder.statusText.text = "已支付,未登记"
                holder.statusText.visibility = View.GONE
                holder.loginButton.visibility = View.VISIBLE
                holder.backButton.visibility = View.GONE
            }
            "20" -> holder.statusText.text = "交易完成"
            "06" -> {
                holder.statusText.text = "处理中"
                holder.statusText.visibility = View.GONE
                holder.backButton.visibility = View.VISIBLE
                holder.loginButton.visibility = View.GONE
            }
            "40" -> holder.statusText.text = "支付超时"
            "51" -> holder.statusText.text = "已退款"
            else -> holder.statusText.text = "失败"
        }

        holder.idText.text = "订单号：" + bean?.getId()
        holder.timeText.text = "时间: " + bean?.createTime

        // A missing account or QQ shows "~" instead of the text "null".
        if (bean!!.getSteamAccount() != null) {
            holder.cardNameText.text = "Steam账号:" + bean.getSteamAccount()
        } else {
            holder.cardNameText.text = "Steam账号: ~"
        }

        if (bean.getBuyerQq() != null) {
            holder.qqText.text = "QQ:" + bean.getBuyerQq()
        } else {
            holder.qqText.text = "QQ: ~"
        }

        // All four clickable views carry the same position, so onClick can pass it on no matter
        // which one was tapped.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        holder.loginButton.setOnClickListener(this)
        holder.backButton.setOnClickListener(this)
        holder.loginButton.tag = position
        holder.backButton.tag = position
        holder.copyIcon.tag = position
        holder.copyIcon.setOnClickListener(this)

    }

    override fun getItemCount(): Int {
        return orders!!.size
    }

    override fun onClick(v: View?) {
        // With no listener, every tap in the row is dropped.
        if (listener == null) return

        // The dispatch is by view id. The row's own view matches none of the ids, so it reaches
        // onItemClick. For example, tapping the copy icon on position 3 calls onCopyClick(3).
        when (v!!.id) {
            R.id.item_btn_login -> listener!!.onLoginClick(v.tag as Int)
            R.id.item_copy -> listener!!.onCopyClick(v.tag as Int)
            R.id.item_btn_back -> listener!!.onBackClick(v.tag as Int)
            else -> listener!!.onItemClick(v.tag as Int)
        }
    }
}
