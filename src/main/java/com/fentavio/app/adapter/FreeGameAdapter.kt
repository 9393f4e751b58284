/*
 * Shows a list of free-game entries, each with a cover image, a name, a struck-through original
 * price, and either an end or a start time chosen by the current price. RecyclerView's create and
 * bind callbacks delegate to inflateViewHolder and bindItem. bindItem reads the list given to
 * setBeans and stores each row's position as its item view's tag. One shared onClick reads that
 * tag back and passes it to the listener from setOnItemClickListener. setBeans must receive a
 * non-null list before the RecyclerView asks for the item count.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentavio.app.R
import com.fentavio.app.entity.FreeGameModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.glide.GlideManager

import java.math.BigDecimal

class FreeGameAdapter(private val mContext: Context) : RecyclerView.Adapter<FreeGameAdapter.ViewHolder>(), View.OnClickListener {
    private val Log: LogUtil = LogUtil.getInstance()
    private var listener: OnItemClickListener? = null
    /**
     * This is null until setBeans is called. getItemCount and bindItem dereference it with !!, so
     * a null list throws NullPointerException.
     */
    private var beans: List<FreeGameModel.ContentBean>? = null
    private val mGlideManager: GlideManager? = GlideManager(mContext)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setBeans(beans: List<FreeGameModel.ContentBean>?) {
        this.beans = beans
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): FreeGameAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_free_game_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * The price picks the label: a zero gamePrice shows endFree, a positive one shows startFree,
     * and a negative price sets neither.
     */
    fun bindItem(holder: ViewHolder, position: Int) {
        val freeGame = beans?.get(position)!!
        // compareTo is used here, so a price of 0.00 still counts as zero even though its scale
        // differs from BigDecimal.ZERO.
        if (freeGame.gamePrice.compareTo(BigDecimal.ZERO) == 0) {
            holder.endTime.text = "结束时间: " + freeGame.endFree
        } else if (freeGame.gamePrice.compareTo(BigDecimal.ZERO) > 0) {
            holder.endTime.text = "开始时间: " + freeGame.startFree
        }
        if (mGlideManager != null) {
            mGlideManager.loadUrlImageRelativeLayout(freeGame.gameAva, holder.itemCard, R.color.bg_gray)
        }
        holder.itemName.text = freeGame.gameName
        holder.itemPrice.text = Config.MONEY + freeGame.oriPrice.toString()
        // The strike-through marks oriPrice as the price before the offer.
        holder.itemPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // The tag carries the adapter position to onClick, because this adapter is the single
        // click listener for every row.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return beans!!.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val endTime: TextView
        val itemCard: RelativeLayout
        val itemName: TextView
        val itemPrice: TextView

        init {
            endTime = itemView.findViewById(R.id.endTime)
            itemCard = itemView.findViewById(R.id.item_card)
            itemName = itemView.findViewById(R.id.item_name)
            itemPrice = itemView.findViewById(R.id.item_oriPrice)
        }
    }

    /**
     * If no listener is set, clicks are ignored.
     */
    override fun onClick(v: View?) {
        if (null != listener) {
            listener!!.onItemClick(v?.tag as Int)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
