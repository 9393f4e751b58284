/*
 * Lists PyBean content entries in a RecyclerView. setItems supplies the list, onCreateViewHolder
 * inflates one row layout into the nested ViewHolder, and onBindViewHolder fills it from the bean
 * at that position. Money fields are rounded to whole units and prefixed with the area currency
 * from Config, and the discount is shown as a percentage. Each row's position goes into its view
 * tag so that onClick can pass it to the registered listener.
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
import com.fentavio.app.entity.PyBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import java.math.BigDecimal

class PyAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    private var items: List<PyBean.ContentBean>? = null
    private val logUtil: LogUtil
    private val glideManager: GlideManager
    private var listener: PyItemClickListener? = null

    /**
     * Holds the eight row views, each looked up once in init.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val min : TextView
        val area : TextView
        val avatar : ImageView
        val name : TextView
        val id : TextView
        val left : TextView
        val success : TextView
        val price : TextView

        init {
            min = view.findViewById(R.id.item_min)
            area = view.findViewById(R.id.item_area)
            avatar = view.findViewById(R.id.item_avatar)
            name = view.findViewById(R.id.item_name)
            id = view.findViewById(R.id.item_id)
            left = view.findViewById(R.id.item_left)
            success = view.findViewById(R.id.item_success)
            price = view.findViewById(R.id.item_price)
        }
    }

    init {
        this.logUtil = LogUtil.getInstance()
        this.glideManager = GlideManager(context)
    }

    fun setOnItemClickListener(listener: PyItemClickListener) {
        this.listener = listener
    }

    fun setItems(items: List<PyBean.ContentBean>?) {
        this.items = items
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(viewGroup, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_py_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHolder, position)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        // items is read with a safe call, but the bean!! below throws when the list or the entry
        // is null, so a non-null list is expected here just as in getItemCount.
        val bean = items?.get(position)
        // The avatar URL is loaded as a circular image through GlideManager.
        glideManager?.loadCircleImage(bean?.steamAva,holder.avatar)
        holder.name.text = bean?.steamName.toString()
        holder.id.text = "ID: ${bean?.steamId}"
        // Amounts are rounded half-up to zero decimals, so a saleAmount of 12.5 becomes 13 and
        // 12.4 becomes 12; a null amount prints as the text null after the currency prefix.
        holder.left.text = Config.getAreaMoney() + bean?.saleAmount?.setScale(0,BigDecimal.ROUND_HALF_UP).toString()
        holder.area.text = Config.getAreaName()
        holder.min.text = "最低:" + Config.getAreaMoney() + " " + bean?.saleMini?.setScale(0,BigDecimal.ROUND_HALF_UP).toString()
        // The success count is converted to a string and passed through Util.getDealNumDefault
        // before it is displayed.
        holder.success.text = "成功：${Util.getDealNumDefault(bean!!.success.toString())}"
        // discount is treated as a fraction: 0.855 times 100 is 85.5, which rounds half-up to 86
        // and is shown as 86%.
        holder.price.text = bean.discount.multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%"
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * Uses the same tag-based dispatch as the search adapter: nothing happens without a listener,
     * and the reported position is the one stored at bind time.
     */
    override fun onClick(v: View?) {
        if (listener != null)
            listener!!.onItemClick(v?.tag as Int)
    }

    interface PyItemClickListener {
        fun onItemClick(position: Int)
    }
}
