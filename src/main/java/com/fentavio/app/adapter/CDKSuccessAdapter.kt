/*
 * Shows completed CDK orders as RecyclerView rows with the order id, price, game name, time and a
 * game image loaded through GlideManager. A tap on a row is sent to SuccessActionListener as the
 * position stored in the row's tag. setData must supply a non-null list before the RecyclerView
 * asks for the item count, and the caller must notify the adapter after changing it.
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
import com.fentavio.app.entity.CDKSuccessBean
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.glide.GlideManager

class CDKSuccessAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private val logUtil: LogUtil
    private val glideManager: GlideManager
    private var listener: SuccessActionListener? = null
    private var contentList: List<CDKSuccessBean.ContentBean>? = null

    init {
        this.logUtil = LogUtil.getInstance()
        // One GlideManager is created per adapter from the given context and reused for every
        // row's image.
        this.glideManager = GlideManager(context)
    }

    fun setListener(listener: SuccessActionListener) {
        this.listener = listener
    }

    fun setData(contentList: List<CDKSuccessBean.ContentBean>?) {
        this.contentList = contentList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        this.bindViewHolder(holder as CDKSuccessAdapter.ViewHolder, position)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): CDKSuccessAdapter.ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_cdk_success_layout, parent, false)
        return CDKSuccessAdapter.ViewHolder(view)
    }

    fun bindViewHolder(holder: CDKSuccessAdapter.ViewHolder, position: Int) {
        var contentBean = contentList?.get(position)
        holder.textId.text = "订单号：" + contentBean?.id.toString()
        // The price is shown unformatted after a fixed currency prefix, unlike the order list
        // adapter.
        holder.textPrice.text = "价格：￥ " + contentBean!!.txPrice.toString()
        var steamGame = contentBean!!.steamGame
        if (steamGame != null) {
            holder.textGameName.text = "游戏:" + steamGame!!.gameName
        } else {
            holder.textGameName.text = "游戏:未知"
        }
        holder.textTime.text = "时间:" + contentBean!!.createTime
        // A missing steamGame falls back to the gray colour resource, so a recycled row never
        // keeps the previous order's image.
        if (steamGame != null && glideManager != null) {
            glideManager!!.loadUrlImageOption(steamGame!!.gameAva, holder.imageAvatar, R.color.bg_gray)
        } else {
            holder.imageAvatar.setImageResource(R.color.bg_gray)
        }
        // The tag is rewritten on every bind, so a recycled row reports its current position to
        // onClick.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return contentList!!.size
    }

    /**
     * Only row views get this listener, so the tag is always the Int position set in
     * bindViewHolder; without a listener the tap is ignored.
     */
    override fun onClick(v: View) {
        if (listener != null) {
            listener!!.onItemClick(v.tag as Int)
        }
    }

    interface SuccessActionListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textId = view.findViewById(R.id.item_id) as TextView
        val textGameName = view.findViewById(R.id.item_gamename) as TextView
        val textPrice = view.findViewById(R.id.item_price) as TextView
        val textTime = view.findViewById(R.id.item_time) as TextView
        val imageCopy = view.findViewById<ImageView>(R.id.item_copy)
        val imageAvatar = view.findViewById(R.id.item_avatar) as ImageView
    }
}
