/*
 * Binds a list of SteamAccountModel rows into a RecyclerView, with setData storing the list and
 * onCreateViewHolder inflating item_steam_account_layout into a ViewHolder. onBindViewHolder fills
 * each row through bindItem, which loads its images with GlideManager. The adapter is itself the
 * click listener for every row: bindItem stores the row position in the item view's tag, and
 * onClick hands that tag to the registered AccountItemClickListener.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.entity.SteamAccountModel
import com.fentavio.app.util.ImageUtil
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.glide.GlideManager

class SteamAccountAdapter(private val context: Context) : RecyclerView.Adapter<SteamAccountAdapter.ViewHolder>(), View.OnClickListener {

    private var listener: AccountItemClickListener? = null
    private var models: List<SteamAccountModel>? = null
    private val logUtil = LogUtil.getInstance()
    private val glideManager = GlideManager(context)
    private val imageUtil = ImageUtil(context)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun setOnItemClickListener(listener: AccountItemClickListener) {
        this.listener = listener
    }

    /**
     * Only stores the reference and never calls notifyDataSetChanged, so the caller must refresh
     * the adapter after replacing the list.
     */
    fun setData(models: List<SteamAccountModel>?) {
        this.models = models
    }

    private fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_steam_account_layout, parent, false)
        return ViewHolder(view)
    }

    private fun bindItem(holder: ViewHolder, position: Int) {
        val model = models?.get(position)
        glideManager?.loadUrlImageRelativeLayout(model?.ava, holder.cardLayout, R.color.bg_gray)
        val lava = model?.lava
        // The logo is shown only when lava is non-null and non-empty. Otherwise it is set to GONE,
        // which also hides a logo left over from an earlier binding of a recycled row.
        if (lava != null && lava != "") {
            holder.logoView.visibility = View.VISIBLE
            glideManager?.loadUrlImageOption(lava, holder.logoView, R.color.bg_gray)
        } else {
            holder.logoView.visibility = View.GONE
        }
        holder.typeView.text = model?.title
        holder.nameView.text = model?.subTitle
        // The tag is rewritten on every bind, so a recycled row reports the position it currently
        // shows.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        // Requires setData to have been called with a non-null list before the RecyclerView asks
        // for the count, or the !! throws.
        return models!!.size
    }

    override fun onClick(view: View?) {
        listener?.onItemClick(view?.tag as Int)
    }


    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.item_name)
        val typeView: TextView = view.findViewById(R.id.item_type)
        val cardLayout: RelativeLayout = view.findViewById(R.id.item_card)
        val logoView: ImageView = view.findViewById(R.id.item_logo)
    }

    interface AccountItemClickListener {
        fun onItemClick(position: Int)
    }
}
