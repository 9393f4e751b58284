/*
 * Binds a list of PYSuccessBean.ContentBean records into rows of item_py_success_layout, each
 * showing an order id, a net amount, a game name, a percentage, a time and an avatar image. The
 * caller hands the list to setData and registers an OnItemClickListener. onBindViewHolder stores
 * each row's position in its view tag, and the shared onClick passes that position back to the
 * listener. setData only swaps the list reference and sends no change notice, so the caller must
 * refresh the adapter itself. A list must also be set before RecyclerView first asks getItemCount.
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
import com.fentavio.app.entity.PYSuccessBean
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.glide.GlideManager
import java.math.BigDecimal

class PyOrderSuccessAdapter(private val context: Context) : RecyclerView.Adapter<PyOrderSuccessAdapter.ViewHolder>(), View.OnClickListener {
    private val logUtil = LogUtil.getInstance()
    private val glideManager: GlideManager? = GlideManager(context)
    private var items: List<PYSuccessBean.ContentBean>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_py_success_layout, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = items?.get(position)

        var id = "订单号：" + item?.id
        holder!!.id.text = id

        // The amount shown is txPrice minus fee, rounded half-up to two places: 10.005 minus 0.5
        // gives 9.505, shown as 9.51.
        var amount = item!!.txPrice.subtract(item.fee).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        holder!!.price.text = "金额：￥ $amount"

        item.steamGame?.let {
            holder!!.gameName.text = "游戏:" + item.steamGame!!.gameName
        } ?: run {
            holder!!.gameName.text = "游戏:未知"
        }

        // discount is read as a fraction and scaled to a percent, and toInt drops any remainder,
        // so 0.855 shows as 85%.
        val dis = item.discount.multiply(BigDecimal(100)).toInt()
        holder!!.dis.text = "折扣:$dis%"

        val time = "时间:" + item.createTime
        holder!!.time.text = time

        glideManager?.loadUrlImageOption(item.steamGame?.gameAva, holder!!.avatar, R.color.bg_gray)

        // The tag records the position at bind time and onClick reads it back; rebinding a
        // recycled view overwrites it.
        holder!!.itemView.tag = position
        holder!!.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    private var clickListener: OnItemClickListener? = null
    private var area: String? = null

    override fun onClick(v: View?) {
        // With no listener registered the click is ignored.
        clickListener?.onItemClick((v?.tag as Int))
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setData(items: List<PYSuccessBean.ContentBean>?, area: String) {
        this.items = items
        this.area = area
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val id: TextView = v.findViewById<TextView>(R.id.item_id)!!
        val gameName: TextView = v.findViewById(R.id.item_gamename)
        val dis: TextView = v.findViewById<TextView>(R.id.item_dis)!!
        val price: TextView = v.findViewById(R.id.item_price)
        val time: TextView = v.findViewById(R.id.item_time)
        val copy: ImageView = v.findViewById(R.id.item_copy)
        val avatar: ImageView = v.findViewById(R.id.item_avatar)

    }
}
