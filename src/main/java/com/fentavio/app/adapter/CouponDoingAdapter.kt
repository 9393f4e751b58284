/*
 * Shows a list of coupon codes, one row per CouponDoingBean.ContentBean, with the game name, the
 * code and a copy-status label. The owner passes in the list through setBeans and a listener
 * through setOnItemClickListener. The list must be set before the RecyclerView first asks for the
 * item count. Each bound row stores its adapter position in the row view's tag, and the single
 * onClick sends any row tap back to the listener with that position.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.entity.CouponDoingBean
import com.fentavio.app.util.LogUtil

class CouponDoingAdapter(private val context: Context) : RecyclerView.Adapter<CouponDoingAdapter.ViewHolder>(), View.OnClickListener {

    private val logUtil: LogUtil = LogUtil.getInstance()
    private var beans: List<CouponDoingBean.ContentBean>? = null


    private var listener: OnDoingItemClickListener? = null

    interface OnDoingItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnDoingItemClickListener) {
        this.listener = listener
    }

    fun setBeans(beans: List<CouponDoingBean.ContentBean>?) {
        this.beans = beans
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_coupon_doing_layout, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = beans?.get(position)
        holder.statusView.visibility = View.VISIBLE
        holder.gameView.text = "游戏： ${bean?.gameName}"
        holder.codeView.text = bean?.code
        // A copyStatus of "1" shows the copy prompt; any other value, null or a missing bean
        // included, shows the copied label.
        if (bean?.copyStatus == "1") {
            holder.statusView.text = "复制"
        } else {
            holder.statusView.text = "已复制"
        }
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return beans!!.size
    }

    /**
     * The tag holds the position written at bind time; with no listener set the tap is ignored.
     */
    override fun onClick(v: View?) {
        listener?.onItemClick(v?.tag as Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val gameView: TextView = view.findViewById(R.id.item_game)
        val codeView: TextView = view.findViewById(R.id.item_cdk)
        val statusView: TextView = view.findViewById(R.id.item_status)
    }
}
