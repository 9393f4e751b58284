/*
 * Lists game key listings. Each row shows the game name, creation time, stock over total, price,
 * cover image and a sale status label. setItems stores the list as given and does not notify, so
 * refreshing the view is up to the caller. The list must be set before layout because getItemCount
 * asserts it is non-null. A click passes on the position that bindItem stored in the row's view
 * tag to the CDKListItemListener.
 */
package com.fentavio.app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.CDKListBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.glide.GlideManager

class CDKListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private val logUtil = LogUtil.getInstance()
    private val glideManager = GlideManager(context)
    private var listener: CDKListItemListener? = null

    private var items: List<CDKListBean.ContentBean>? = null

    interface CDKListItemListener {
        fun onItemClick(position: Int)
    }

    fun setListener(listener: CDKListItemListener) {
        this.listener = listener
    }

    /**
     * The reference is kept, not copied, so later changes to that list appear on the next bind.
     */
    fun setItems(items: List<CDKListBean.ContentBean>?) {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 创建新视图
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cdk_sell_list_layout, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    fun bindItem(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        // The name falls back from gameNameCn to gameName and then to the unknown label.
        // TextUtils.isEmpty treats a null steamGame or a null name as empty, so these lines bind
        // even when the game is missing.
        if (!TextUtils.isEmpty(item?.steamGame?.gameNameCn)) {
            holder.nameView.text = "游戏:  ${item?.steamGame?.gameNameCn}"
        } else if (!TextUtils.isEmpty(item?.steamGame?.gameName)) {
            holder.nameView.text = "游戏:  ${item?.steamGame?.gameName}"
        } else {
            holder.nameView.text = "游戏:  未知"
        }
        holder.timeView.text = "日期:  ${item?.createTime}"
        item!!
        // A negative stock is shown as 0; for example, stock −3 with total 10 shows "0/10".
        if (item.stock < 0) {
            holder.stockView.text = "库存： 0/${item.total}"
        } else {
            holder.stockView.text = "库存： ${item.stock}/${item.total}"
        }
        holder.priceView.text = "金额：  ${Config.MONEY}${StringUtil.subZeroAndDot(item.keyPrice.toString())}"
        // Without a steamGame the avatar is set straight to the gray placeholder, so a recycled
        // row never keeps an earlier cover.
        if (item.steamGame != null) {
            glideManager.loadUrlImageOption(item.steamGame.gameAva, holder.avatarView, R.color.bg_gray)
        } else {
            holder.avatarView.setImageResource(R.color.bg_gray)
        }

        // Only saleStatus "1" gets the sale label in green. Any other value, null included, gets
        // the closed label in black.
        if (item.saleStatus == "1") {
            holder.statusView.text = "出售"
            holder.statusView.setTextColor(ContextCompat.getColor(BaseApplication.appContext, R.color.text_green))
        } else {
            holder.statusView.text = "关闭"
            holder.statusView.setTextColor(ContextCompat.getColor(BaseApplication.appContext, R.color.text_black))
        }

        // The bind-time position is stored here for onClick to read back as an Int.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount() = items!!.size

    override fun onClick(v: View?) {
        if (listener != null) {
            listener!!.onItemClick(v?.tag as Int)
        }
    }

    /**
     * Declared inner, so each holder keeps a reference to its adapter. The view lookups run once
     * per inflated row.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.item_name)
        val timeView: TextView = view.findViewById(R.id.item_time)
        val stockView: TextView = view.findViewById(R.id.item_stock)
        val priceView: TextView = view.findViewById(R.id.item_price)
        val statusView: TextView = view.findViewById(R.id.item_status)
        val avatarView: ImageView = view.findViewById(R.id.item_avatar)
    }
}
