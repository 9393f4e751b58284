/*
 * Shows game search results from HotGameBean.ContentBean records in rows of
 * item_search_game_layout. Each row has a name, an image, a badge driven by hisFlag, a
 * struck-through original price beside the current price and discount, and a rating scaled to ten.
 * Rows arrive through setData, which either replaces them or appends a page and sends the matching
 * RecyclerView change notice. Each bound row carries its adapter position in its tag, and the one
 * onClick handler forwards that position to the registered OnItemClickListener.
 */
package com.fentavio.app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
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
import com.fentavio.app.entity.HotGameBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.glide.GlideManager
import java.math.BigDecimal
import java.util.ArrayList

class PySearchAdapter(private val context: Context) : RecyclerView.Adapter<PySearchAdapter.ViewHolder>(), View.OnClickListener {
    private val logUtil = LogUtil.getInstance()
    /**
     * Starts as an empty list, so getItemCount returns 0 before the first setData.
     */
    private var items: List<HotGameBean.ContentBean>? = ArrayList()
    private val glideManager: GlideManager? = GlideManager(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_game_layout, parent, false)
        return ViewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any exception while binding is printed and swallowed, so a malformed record leaves its
        // row partly filled instead of stopping the list.
        try {
            val item = items?.get(position)
            glideManager?.loadUrlImageOption(item?.gameAva, holder.ava, R.color.bg_gray)

            if (item!!.gameName != null && !TextUtils.isEmpty(item.gameName)) {
                holder.name.text = item.gameName
            } else {
                holder.name.text = "~"
            }

            // Only the three hisFlag values checked here change the badge: nh hides it, while hn
            // and hl show it with their own text and background color.
            if (item.hisFlag == "nh") {
                holder.min.visibility = View.GONE
            }else if(item.hisFlag == "hn"){
                holder.min.visibility = View.VISIBLE
                holder.min.text = "新史低"
                holder.min.setBackgroundColor(ContextCompat.getColor(BaseApplication.appContext,R.color.text_lightblue))
            }else if(item.hisFlag == "hl"){
                holder.min.visibility = View.VISIBLE
                holder.min.text = "平史低"
                holder.min.setBackgroundColor(ContextCompat.getColor(BaseApplication.appContext,R.color.text_orange))
            }

            holder.oriPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG   //删除线
            // Without both prices, or when the original price is zero, both prices read as zero
            // and the discount is hidden. getDiscount is therefore only called with two non-null
            // prices and a nonzero original price.
            if (item.oriPrice == null ||
                    item.miniPrice == null ||
                    item.oriPrice.compareTo(BigDecimal(0)) == 0) {
                holder.dis.visibility = View.GONE
                holder.oriPrice.text = Config.MONEY + " 0"
                holder.price.text = Config.MONEY + " 0"
            } else {
                holder.oriPrice.text = Config.MONEY + item.oriPrice.toString()
                holder.price.text = Config.MONEY + " " + item.miniPrice.toString()

                holder.dis.visibility = View.VISIBLE
                var dis = StringUtil.getDiscount(item.miniPrice, item.oriPrice, Config.getDiscountUI())
                holder.dis.text = dis
            }

            if (item.rating != null) {
                // The rating is scaled by ten and rounded half-up to one place. For example, 0.864
                // becomes 8.6, which is above 8.5 and takes the first color. A rating of 0.6
                // becomes 6.0, which is not above 6 and takes the third.
                val rating = item.rating.multiply(BigDecimal.TEN)
                        .setScale(1, BigDecimal.ROUND_HALF_UP)
                // The comparisons go through compareTo, so scale does not matter, and
                // BigDecimal(8.5) is exact because 8.5 is representable as a double.
                if (rating > BigDecimal(8.5)) {
                    holder.star.setBackgroundColor(ContextCompat.getColor(context, R.color.hot_game_rate_one))
                } else if (rating > BigDecimal(6)) {
                    holder.star.setBackgroundColor(ContextCompat.getColor(context, R.color.hot_game_rate_two))
                } else {
                    holder.star.setBackgroundColor(ContextCompat.getColor(context, R.color.hot_game_rate_three))
                }
                holder.star.visibility = View.VISIBLE
                holder.star.text = rating.toString()
            } else {
                holder.star.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Tag and listener are set outside the try, so the row stays clickable even when binding
        // threw.
        holder.itemView.tag = holder.adapterPosition
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        // items is never null here: it starts empty, and setData returns early on null.
        return items!!.size
    }

    private var clickListener: OnItemClickListener? = null

    override fun onClick(v: View?) {
        clickListener?.onItemClick((v?.tag as Int))
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * A null list is ignored and keeps the current rows. The rows are a copy, so a caller that
     * appends to the list it passed does not change them before the next call. Action 1 replaces
     * the rows and reports the whole data set changed. Action 2 replaces the whole list and reports
     * the rows after the old last one as inserted, so the new list should begin with the previous
     * rows. Any other action value is ignored.
     */
    fun setData(items: List<HotGameBean.ContentBean>?, action: Int) {
        if (items == null) {
            return
        }
        logUtil.e("action："+action)
        if (action == 1) {
            this.items = ArrayList(items)
            notifyDataSetChanged()
        } else if (action == 2) {
            // start is the old row count. With 20 old rows and a new list of 35, the notice is an
            // insert of 15 rows at position 20.
            val start = this.items!!.size
            this.items = ArrayList(items)
            notifyItemRangeInserted(start, this.items!!.size - start)
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val oriPrice: TextView = v.findViewById(R.id.item_oriPrice)
        val ava: ImageView = v.findViewById(R.id.item_ava)
        val name: TextView = v.findViewById(R.id.item_name)
        val dis: TextView = v.findViewById(R.id.item_dis)
        val min: TextView = v.findViewById(R.id.item_min)
        val price: TextView = v.findViewById(R.id.item_price)
        val star: TextView = v.findViewById(R.id.item_star)
    }
}
