/*
 * Shows game search results in a RecyclerView. The caller supplies a list of content beans with
 * setItems and a click callback with setOnItemClickListener. onCreateViewHolder inflates one row
 * layout and wraps it in the nested ViewHolder, and onBindViewHolder casts the holder back and
 * fills it from the bean at that position. Each bound row stores its position as the view tag and
 * sends its clicks to the adapter itself, whose onClick reads the tag and passes the position to
 * the listener.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.entity.PanelGameModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.glide.GlideManager

class PanelGameSearchAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Held by reference and read on each bind and count query; getItemCount dereferences it with
     * !!, so it must be set to a non-null list before the RecyclerView asks for a count.
     */
    private var items: List<PanelGameModel.ResultBean.ContentBean>? = null
    private val logUtil: LogUtil
    private val glideManager: GlideManager
    private var listener: PanelGameItemClickListener? = null

    /**
     * Looks up all six row views once at construction and exposes them through getters, so binding
     * a recycled row does not search the layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun getAvatar(): SimpleDraweeView = avatar
        fun getName(): TextView = name
        fun getNameEn(): TextView = nameEn
        fun getType(): TextView = type
        fun getDay(): TextView = day
        fun getScore(): TextView = score
        private val avatar: SimpleDraweeView = view.findViewById(R.id.item_ava)
        private val name: TextView = view.findViewById(R.id.item_name)
        private val nameEn: TextView = view.findViewById(R.id.item_en)
        private val type: TextView = view.findViewById(R.id.item_type_info)
        private val day: TextView = view.findViewById(R.id.item_day_info)
        private val score: TextView = view.findViewById(R.id.item_score_info)
    }

    init {
        this.logUtil = LogUtil.getInstance()
        this.glideManager = GlideManager(context)
    }

    fun setOnItemClickListener(listener: PanelGameItemClickListener) {
        this.listener = listener
    }

    /**
     * Only swaps the reference and does not notify the adapter, so the caller has to trigger a
     * refresh after calling it.
     */
    fun setItems(items: List<PanelGameModel.ResultBean.ContentBean>?) {
        this.items = items
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(viewGroup, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_panel_search_game_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHolder, position)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        // Any exception while reading the bean, such as a null steamApp or an out-of-range
        // position, is printed and swallowed; the row then keeps whatever text it already had, but
        // the tag and click listener below are still set.
        try {
            val bean = items!![position]
            holder.getAvatar().setImageURI(bean.steamApp.gameAva)
            // With a non-empty gameKey the name line shows the key and the second line shows the
            // Steam game name, or collapses when steamGame is null; otherwise the second line is
            // hidden but keeps its space.
            if (bean.gameKey != null && !TextUtils.isEmpty(bean.gameKey)) {
                holder.getName().visibility = View.VISIBLE
                holder.getName().text = bean.gameKey

                if (bean.steamApp.steamGame != null) {
                    holder.getNameEn().visibility = View.VISIBLE
                    holder.getNameEn().text = bean.steamApp.steamGame.gameName
                } else {
                    holder.getNameEn().visibility = View.GONE
                }
            } else {
                holder.getNameEn().visibility = View.INVISIBLE
                holder.getName().visibility = View.VISIBLE
                holder.getName().text = bean.gameKey
            }

            // The type line is built only when the languages, the app detail and its categories
            // are all non-null; if any of them is null, a fixed placeholder string is shown
            // instead.
            if (bean.steamApp.supportedLanguages != null && bean.steamApp.steamAppDetail != null && bean.steamApp.steamAppDetail.categories != null)
                holder.getType().text =
                    bean.steamApp.supportedLanguages + "," + bean.steamApp.steamAppDetail.categories.toString()
            else
                holder.getType().text = "暂无"

            // TextUtils.isEmpty treats null as empty, so a missing release date or review
            // description falls back to a fixed placeholder string rather than blank text.
            if (!TextUtils.isEmpty(bean.steamApp.releaseDate))
                holder.getDay().text = bean.steamApp.releaseDate
            else
                holder.getDay().text = "1949年10月1日"

            if (!TextUtils.isEmpty(bean.steamApp.reviewScoreDesc))
                holder.getScore().text = bean.steamApp.reviewScoreDesc
            else
                holder.getScore().text = "流弊克拉斯"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The position stored here is the value onClick reports, so it is the position at bind
        // time.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * Clicks are ignored when no listener is registered; the cast assumes the view's tag was set
     * by bindItemViewHolder.
     */
    override fun onClick(v: View?) {
        if (listener != null)
            listener!!.onItemClick(v?.tag as Int)
    }

    interface PanelGameItemClickListener {
        fun onItemClick(position: Int)
    }
}
