/*
 * Lists plain strings in a single TextView per row; setData replaces the list, which getItemCount
 * and bindItem then read.
 */
package com.fentavio.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentavio.app.R

class InfoAdapter : RecyclerView.Adapter<InfoAdapter.ViewHolder>() {
    /**
     * This is null until setData runs. getItemCount reads it with !!, so setData must be called
     * before the list is shown.
     */
    private var items: List<String>? = null

    fun setData(list: List<String>) {
        items = list
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_info_layout, parent, false)
        return ViewHolder(view)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        // toString works on the nullable element, so a null entry shows as the text "null".
        holder.tipView.text = item.toString()
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tipView: TextView = view.findViewById(R.id.tip)
    }
}
