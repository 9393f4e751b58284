/*
 * Lists area names and marks with an icon the one equal to Config.getCDKBuyAreaName(). A tap on
 * any row is reported to an AreaClickListener by position. Each row's itemView tag holds its
 * position, which onClick reads back, so the adapter serves as one listener for all rows. Every
 * row except the last shows a separator line. setAreas must be given a non-null array before
 * layout, since getItemCount and the separator check dereference it.
 */
package com.fentavio.app.adapter.cdk

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.util.Config

class CDKAreaAdapter(context: Context) : RecyclerView.Adapter<CDKAreaAdapter.ViewHolder>(),
    View.OnClickListener {

    private var areas:Array<String>? = null
    private var listener: AreaClickListener? =null
    private val context: Context = context

    interface AreaClickListener{
        fun onItem(position: Int)
    }

    fun setAreaClickListener(listener: AreaClickListener) { this.listener = listener }

    fun setAreas(areas: Array<String>?){ this.areas = areas}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_area_layout,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val area = areas?.get(position)
        // mark the currently selected area
        holder.icon.visibility = if (area == Config.getCDKBuyAreaName()) View.VISIBLE
                                    else View.GONE
        holder.name.text = area
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)

        // With three areas, positions 0 and 1 show the line and position 2 hides it.
        holder.line.visibility = if (areas!!.size-1 == position) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int{
        val count = areas?.size
        return count!!
    }

    override fun onClick(v: View?) {
        if (listener != null) listener!!.onItem(v?.tag as Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val name: TextView = itemView.findViewById(R.id.item_name)
        val icon: ImageView = itemView.findViewById(R.id.item_icon)
        val line: View = itemView.findViewById(R.id.line)
    }
}
