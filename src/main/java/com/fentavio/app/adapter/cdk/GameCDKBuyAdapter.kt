/*
 * Shows a numbered list of CDK buy offers, where each row gives its price, creation time and rank
 * next to a sell button. onBindViewHolder writes the row position into the button's tag and
 * registers the adapter as the button's click listener. onClick then hands that position to the
 * listener, and when no listener is set a tap does nothing.
 */
package com.fentavio.app.adapter.cdk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.entity.py.CdkBuyListNewBean
import com.fentavio.app.util.StringUtil

class GameCDKBuyAdapter() :
    RecyclerView.Adapter<GameCDKBuyAdapter.ViewHolder>(), View.OnClickListener {

    interface OnItemClickListener {
        fun onItemClick(pos: Int)
    }

    private var items: List<CdkBuyListNewBean.ContentBean>? = null
    private var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_game_cdk_buy_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        // The price is passed as text through StringUtil.subZeroAndDot, and the ￥ prefix goes in
        // front of the result.
        holder.priceView.text = "￥ " + StringUtil.subZeroAndDot(item?.txPrice.toString())
        holder.timeView.text = item?.createTime.toString()
        // The rank is one-based, so the first row reads 1.
        holder.avatarView.text = (position + 1).toString()
        // Only the sell button reacts to taps, and its tag carries the row position.
        holder.sellButton.tag = position
        holder.sellButton.setOnClickListener(this)
    }

    /**
     * Returns 0 if items was never given a list.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onClick(v: View?) {
        // The cast works because onBindViewHolder stores the position as an Int in every button's
        // tag.
        listener?.onItemClick(v?.tag as Int)
    }

    /**
     * Caches the views of one item_game_cdk_buy_layout row, found by id.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView = view.findViewById<TextView>(R.id.item_avatar)
        private val nameView = view.findViewById<TextView>(R.id.item_name)
        val priceView = view.findViewById<TextView>(R.id.item_price)
        val timeView = view.findViewById<TextView>(R.id.item_time)
        val sellButton = view.findViewById<Button>(R.id.item_sell)
    }
}
