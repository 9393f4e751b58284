/*
 * Binds hot-key game entries to list rows showing an avatar, names, a discount percentage, the
 * current price, a struck-through original price and a coloured rating badge. setData only swaps
 * the list reference, so the caller must trigger the refresh. getItemCount dereferences the list
 * with !!, so data must be set before the RecyclerView asks for a count. Each row's itemView
 * carries its bound position as a tag. The adapter itself is the click listener and forwards that
 * position to CDKItemClickListener.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fentavio.app.R
import com.fentavio.app.entity.KeyHotBean
import com.fentavio.app.util.ImageUtil
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.glide.GlideManager

import java.math.BigDecimal

class CDKMarketAdapter(context: Context) : RecyclerView.Adapter<CDKMarketAdapter.ViewHolder>(), View.OnClickListener {
    var log: LogUtil = LogUtil.getInstance()

    private var list: List<KeyHotBean.ContentBean>? = null
    private var glideManager: GlideManager = GlideManager(context)
    private var listener: CDKItemClickListener? = null
    private var context = context
    private var imageUtil: ImageUtil = ImageUtil(context)
    fun setListener(listener: CDKItemClickListener) {
        this.listener = listener
    }

    /**
     * Keeps the given list by reference and does not notify the RecyclerView.
     */
    fun setData(data: List<KeyHotBean.ContentBean>?) {
        list = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cdk_list_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list?.get(position)
        imageUtil.loadImageOrPlaceholder(holder.imgAvatar,bean?.gameAva)
        // Both branches set visibility on both name views because rows are recycled; INVISIBLE
        // keeps the English line's space so rows stay the same height.
        if (bean!!.gameNameCn != null && !TextUtils.isEmpty(bean.gameNameCn)) {
            holder.tvNameEN.visibility = View.VISIBLE
            holder.tvName.visibility = View.VISIBLE
            holder.tvName.text = bean.gameNameCn
            holder.tvNameEN.text = bean.gameName
        } else {
            holder.tvNameEN.visibility = View.INVISIBLE
            holder.tvName.visibility = View.VISIBLE
            holder.tvName.text = bean.gameName
        }
        // discount factor shown as a percentage change, e.g. 0.8 -> -20%
        var dis = bean.keyDiscount.subtract(BigDecimal.ONE).multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP)
        // BigDecimal keeps the sign, and HALF_UP rounds away from zero: 0.855 gives -14.500, which
        // is shown as "-15%".
        holder.tvDis.text = "$dis%"
        val price = bean.keyPrice
        holder.tvPrice.text = "￥ " + StringUtil.subZeroAndDot(price.toString())
        // Assigning rather than OR-ing leaves the paint with only the strike-through flag set.
        holder.tvOriPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        holder.tvOriPrice!!.text = "￥" + StringUtil.subZeroAndDot(bean.oriPrice.toString())
        val rate = bean.rating
        if (rate != null) {
            // Scales the rating to one decimal place, e.g. 0.87 becomes 8.7 and takes colour one,
            // while exactly 8.5 is not above 8.5 and falls to colour two; 6.0 falls to colour
            // three.
            var rating = rate.multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP)
            if (rating.compareTo(BigDecimal(8.5)) > 0) {
                holder.tvStar.setBackgroundColor(context.resources.getColor(R.color.hot_game_rate_one))
            } else if (rating.compareTo(BigDecimal(6)) > 0) {
                holder.tvStar.setBackgroundColor(context.resources.getColor(R.color.hot_game_rate_two))
            } else {
                holder.tvStar.setBackgroundColor(context.resources.getColor(R.color.hot_game_rate_three))
            }
            holder.tvStar.visibility = View.VISIBLE
            holder.tvStar.text = rating.toString()
        } else {
            // Hidden when there is no rating, so a recycled row never shows an earlier item's
            // badge.
            holder.tvStar.visibility = View.GONE
        }
        // The position is stored at bind time, and onClick reads it back from the tag.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvOriPrice: TextView = view.findViewById(R.id.item_oriPrice)
        val imgAvatar: ImageView = view.findViewById(R.id.item_ava)
        val tvName: TextView = view.findViewById(R.id.item_name)
        val tvNameEN: TextView = view.findViewById(R.id.item_en)
        val tvDis: TextView = view.findViewById(R.id.item_dis)
        val tvPrice: TextView = view.findViewById(R.id.item_price)
        val tvStar: TextView = view.findViewById(R.id.item_star)
    }

    override fun onClick(v: View?) {
        // The tag cast assumes the click came from an itemView tagged in onBindViewHolder.
        listener?.onCDKItem(v?.tag as Int)
    }

    interface CDKItemClickListener {
        fun onCDKItem(pos: Int)
    }
}
