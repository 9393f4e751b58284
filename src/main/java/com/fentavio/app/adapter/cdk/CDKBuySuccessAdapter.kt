/*
 * Renders SellWantOrderBean.ContentBean orders as rows showing the order id, game name, creation
 * time and game image. Row taps are forwarded to an OrderClickListener by position. Each bind sets
 * the itemView tag to the position, so the single adapter-level onClick can report it. The price
 * view is hidden on every bind. setOrders must supply a non-null list with non-null entries before
 * binding, because getItemCount and onBindViewHolder assert both.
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
import com.fentavio.app.entity.py.SellWantOrderBean
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.glide.GlideManager

class CDKBuySuccessAdapter(context: Context) : RecyclerView.Adapter<CDKBuySuccessAdapter.ViewHolder>(),
View.OnClickListener {


    private var orders:List<SellWantOrderBean.ContentBean> ? =null

    private var listener: OrderClickListener? =null //点击 item 的接口
    private val logUtil: LogUtil = LogUtil.getInstance()

    private val context: Context = context;
    private var glideManager: GlideManager? = GlideManager(context)

    interface OrderClickListener{
        fun onItemClick(position: Int)
    }

    fun setOrderClickListener(listener: OrderClickListener){ this.listener = listener}

    fun setOrders(orders: List<SellWantOrderBean.ContentBean>?){this.orders = orders}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cdk_success_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = orders?.get(position)
        holder.id.text = "订单号："+bean?.id
        holder.price.visibility = View.GONE
        // This asserts that the bean is non-null. After this line Kotlin smart-casts bean, so the
        // accesses below need no safe calls.
        bean!!
        // Without steamGame, the row shows a fixed fallback label instead of a game name.
        if (bean.steamGame != null) holder.gameName.text = "游戏:"+bean.steamGame!!.gameName
        else holder.gameName.text = "游戏:未知"
        holder.time.text = "时间:"+bean.createTime

        // When steamGame exists, the image is loaded from its gameAva through glideManager.
        // Otherwise the avatar is set directly to the bg_gray color resource, so a recycled row
        // does not keep an earlier order's image.
        if (bean.steamGame != null ) {
            if (glideManager != null) glideManager!!.loadUrlImageOption(bean.steamGame!!.gameAva,holder.avatar,R.color.bg_gray)
        } else holder.avatar.setImageResource(R.color.bg_gray)

        // The position is stored on the whole row, so a tap anywhere in it reaches onClick.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener (this)
    }

    override fun getItemCount(): Int{return orders!!.size}

    override fun onClick(v: View?) {
        if (listener != null) listener!!.onItemClick(v?.tag as Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val id: TextView = itemView.findViewById(R.id.item_id)
        val gameName: TextView = itemView.findViewById(R.id.item_gamename)
        val price: TextView = itemView.findViewById(R.id.item_price)
        val time: TextView = itemView.findViewById(R.id.item_time)
        val copyButton: ImageView = itemView.findViewById(R.id.item_copy)
        val avatar: ImageView = itemView.findViewById(R.id.item_avatar)
    }
}
