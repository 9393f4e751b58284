/*
 * Lists area names in a RecyclerView. The row whose name equals Config.getSteamAreaName() gets a
 * check icon, and the last row has no divider. The adapter itself is the click listener for every
 * row: it reads the position stored in the row's tag and passes it to OnAreaSelectedListener.
 * setAreaNames must supply a non-null array before the RecyclerView asks for the item count.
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
import com.fentavio.app.util.Config

class AreaAdapter(private val context: Context) : RecyclerView.Adapter<AreaAdapter.ViewHolder>(), View.OnClickListener {

    private var areaNames: Array<String>? = null
    private var listener: OnAreaSelectedListener? = null

    interface OnAreaSelectedListener {
        fun onAreaSelected(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.item_name)
        val iconView: ImageView = itemView.findViewById(R.id.item_icon)
        val lineView: View = itemView.findViewById(R.id.line)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_area_layout, parent, false)
        return ViewHolder(view)
    }

    fun setListener(listener: OnAreaSelectedListener) {
        this.listener = listener
    }

    /**
     * Only stores the array and does not call notifyDataSetChanged, so the caller must refresh the
     * list afterwards.
     */
    fun setAreaNames(areaNames: Array<String>?) {
        this.areaNames = areaNames
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val name = areaNames?.get(position)
        // Compared by string equality on every bind, so after the configured area changes, a
        // refresh moves the icon to the new row.
        if (name == Config.getSteamAreaName()) {
            holder.iconView.visibility = View.VISIBLE
        } else {
            holder.iconView.visibility = View.GONE
        }
        holder.nameText.text = name
        // The tag holds the position from this bind. Rebinding a recycled holder overwrites it, so
        // clicks always report the current row.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)

        // With 5 names, position 4 is the last row and hides its divider, while positions 0 to 3
        // show theirs.
        if (areaNames!!.size - 1 == position) {
            holder.lineView.visibility = View.GONE
        } else {
            holder.lineView.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return areaNames!!.size
    }

    /**
     * If no listener is set, clicks are ignored.
     */
    override fun onClick(v: View?) {
        if (listener != null) {
            listener!!.onAreaSelected(v?.tag as Int)
        }
    }
}
