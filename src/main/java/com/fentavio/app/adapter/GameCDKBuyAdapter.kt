/*
 * Binds buy requests to numbered list rows, each showing the wanted price, the creation time and a
 * sell button. setData swaps the list reference without notifying, and getItemCount dereferences
 * it with !!, so data must be set before the list is laid out. Only the sell button gets the click
 * listener. Its tag holds the bound position, which onClick passes to CDKBuyItemClickListener.
 */
package com.fentavio.app.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.fentavio.app.R
import com.fentavio.app.entity.CDKBuyModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.glide.GlideManager

class GameCDKBuyAdapter(context: Context) : RecyclerView.Adapter<GameCDKBuyAdapter.ViewHolder>(), View.OnClickListener {
    var log: LogUtil = LogUtil.getInstance()

    private var list: List<CDKBuyModel.ContentBean>? = null
    private var glideManager: GlideManager = GlideManager(context)
    private var listener: CDKBuyItemClickListener? = null
    private var context = context

    fun setListener(listener: CDKBuyItemClickListener) {
        this.listener = listener
    }

    fun setData(data: List<CDKBuyModel.ContentBean>?) {
        list = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_game_cdk_buy_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list?.get(position)
        holder.tvPrice.text = "￥ " + StringUtil.subZeroAndDot(bean?.wantedPrice.toString())
        holder.tvTime.text = bean?.createTime.toString()
        // Row numbers are 1-based: position 0 is shown as "1".
        holder.tvAvator.text = (position + 1).toString()
        // The tag sits on the button, not the row, so only button taps are reported.
        holder.btnSell.tag = position
        holder.btnSell.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvAvator: TextView = view.findViewById(R.id.item_avatar)
        val tvPrice: TextView = view.findViewById(R.id.item_price)
        val tvTime: TextView = view.findViewById(R.id.item_time)
        val tvName: TextView = view.findViewById(R.id.item_name)
        val btnSell: Button = view.findViewById(R.id.item_sell)
    }

    override fun onClick(v: View?) {
        // The tag cast assumes the view is a sell button tagged during binding.
        listener?.onCDKBuyItem(v?.tag as Int)
    }

    interface CDKBuyItemClickListener {
        fun onCDKBuyItem(pos: Int)
    }
}
