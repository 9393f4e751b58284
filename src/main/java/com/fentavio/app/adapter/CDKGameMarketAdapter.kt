/*
 * Shows game key offers in a RecyclerView. Each row has a cover image, one or two name lines, a
 * discount, the current price, the original price struck through and a colored rating badge. Call
 * updateItems before the list is laid out, because getItemCount and bindItem read the items list
 * with a non-null assertion. Each bound row stores its adapter position as the view tag and sends
 * clicks through the adapter's own onClick, which passes that position to the registered
 * GameMarketItemListener.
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
import com.fentavio.app.entity.KeyHotBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.ImageUtil
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.glide.GlideManager
import java.math.BigDecimal

class CDKGameMarketAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    private val logUtil = LogUtil.getInstance()
    private val glideManager = GlideManager(context)
    /**
     * Optional; while it is unset, row clicks do nothing.
     */
    private var listener: GameMarketItemListener? = null
    private val imageUtil = ImageUtil(context)

    /**
     * Stays null until the first updateItems call, and each call swaps in a new list rather than
     * editing this one.
     */
    private var items: List<KeyHotBean.ContentBean>? = null

    interface GameMarketItemListener {
        fun onItemClick(position: Int)
    }

    fun setListener(listener: GameMarketItemListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 创建新视图
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    // type 1 replaces the list, type 2 appends to it; the rows are a copy, so a caller that
    // appends to the list it passed does not change them before the next call
    fun updateItems(list: List<KeyHotBean.ContentBean>?, type: Int) {
        if (list == null) return
        if (type == 1) {
            items = ArrayList(list)
            notifyDataSetChanged()
        } else if (type == 2) {
            // The size before the swap marks where the new rows start. Growing from 20 to 30 rows
            // notifies 10 insertions at index 20, so the new list has to begin with the old rows
            // in the same order.
            val oldSize = items!!.size
            items = ArrayList(list)
            notifyItemRangeInserted(oldSize, items!!.size - oldSize)
        }

    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cdk_more_list_layout, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    fun bindItem(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        imageUtil.loadImageOrPlaceholder(holder.avaView!!, item?.gameAva)
        item!!
        // With a non-empty gameNameCn, that name is the title and gameName goes on the second
        // line. Otherwise gameName is the title and the second line is INVISIBLE, so it keeps its
        // space. Both branches set visibility because a recycled holder keeps the previous row's
        // state.
        if (item.gameNameCn != null && !TextUtils.isEmpty(item.gameNameCn)) {
            holder.enView.visibility = View.VISIBLE
            holder.nameView.visibility = View.VISIBLE
            holder.nameView.text = item.gameNameCn
            holder.enView.text = item.gameName
        } else {
            holder.enView.visibility = View.INVISIBLE
            holder.nameView.visibility = View.VISIBLE
            holder.nameView.text = item.gameName
        }
        // The discount is shown as a signed percentage. A keyDiscount of 0.8 gives 0.8 − 1 = −0.2,
        // times 100 = −20, rounded half-up to no decimals, which shows as "-20%".
        val discountx = item.keyDiscount.subtract(BigDecimal.ONE)
        val discount = discountx.multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP)
        holder.disView.text = discount.toString() + '%'

        val keyPrice = item.keyPrice
        holder.priceView.text = (Config.MONEY + " " + StringUtil.subZeroAndDot(keyPrice.toString()))

        val paint = holder.oriPriceView.paint
        // Assigning flags replaces the paint's whole flag set with strike-through alone; it does
        // not add to the existing flags.
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        holder.oriPriceView.text = Config.MONEY + StringUtil.subZeroAndDot(item.oriPrice.toString())


        val rating = item.rating

        if (rating != null) {
            // The rating is scaled by ten to one decimal. For example, 0.87 becomes 8.7, which is
            // above 8.5 and takes the first color. A score of 8.5 itself or 6.1 takes the second
            // color, and 6.0 or below takes the third.
            val score = rating.multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP)
            if (score > BigDecimal(8.5)) {
                holder.starView.setBackgroundColor(ContextCompat.getColor(BaseApplication.appContext, R.color.hot_game_rate_one))
            } else if (score > BigDecimal(6)) {
                holder.starView.setBackgroundColor(ContextCompat.getColor(BaseApplication.appContext, R.color.hot_game_rate_two))
            } else {
                holder.starView.setBackgroundColor(ContextCompat.getColor(BaseApplication.appContext, R.color.hot_game_rate_three))
            }
            holder.starView.visibility = View.VISIBLE
            holder.starView.text = score.toString()
        } else {
            holder.starView.visibility = View.GONE
        }


        // onClick reads this tag back as an Int. Setting the same listener on every bind covers
        // recycled rows.
        holder.itemView.tag = holder.adapterPosition
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount() = items!!.size

    override fun onClick(v: View?) {
        if (listener != null) {
            // The cast relies on bindItem having tagged the row, and the listener gets that row
            // position.
            listener!!.onItemClick(v?.tag as Int)
        }
    }

    /**
     * The child views are looked up once per inflated row and reused on every later bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val oriPriceView = view.findViewById<TextView>(R.id.item_oriPrice)
        val avaView = view.findViewById<ImageView>(R.id.item_ava)
        val nameView = view.findViewById<TextView>(R.id.item_name)
        val enView = view.findViewById<TextView>(R.id.item_en)
        val disView = view.findViewById<TextView>(R.id.item_dis)
        val priceView = view.findViewById<TextView>(R.id.item_price)
        val starView = view.findViewById<TextView>(R.id.item_star)
    }
}
