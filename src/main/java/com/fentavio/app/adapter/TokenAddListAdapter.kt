/*
 * Shows a list of token strings, one per row, and only the final row carries the add control. Taps
 * on that control go to a registered ItemClickListener with the row's position. The adapter is the
 * one shared click handler for every row: onBindViewHolder stores each position in the add view's
 * tag, and onClick reads it back. setTokens must supply a non-null list before the RecyclerView
 * lays out, because getItemCount and onBindViewHolder both dereference it.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.util.LogUtil

class TokenAddListAdapter(context: Context) : RecyclerView.Adapter<TokenAddListAdapter.ViewHolder>(),
    View.OnClickListener {

    interface ItemClickListener{
        fun onItemClick(position: Int)
    }

    private val logUtil: LogUtil = LogUtil.getInstance()
    private val context: Context = context
    private var tokens:List<String>? = null
    private var listener: ItemClickListener? = null

    fun setItemClickListener(listener: ItemClickListener){this.listener = listener}

    fun setTokens(tokens: List<String>?){ this.tokens = tokens }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_token_add_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.code.text = tokens?.get(position)
        // only the last row shows the add button
        holder.add.visibility = if (position == tokens!!.size-1)  View.VISIBLE else View.GONE
        // The tag is rewritten on every bind because recycled holders move between positions, and
        // onClick casts it back to Int.
        holder.add.tag = position
        holder.add.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (listener != null) listener!!.onItemClick(v?.tag as Int)
    }

    override fun getItemCount(): Int{return tokens!!.size}

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val code: TextView = itemView.findViewById(R.id.item_code)
        val add: TextView = itemView.findViewById(R.id.item_add)
    }
}
