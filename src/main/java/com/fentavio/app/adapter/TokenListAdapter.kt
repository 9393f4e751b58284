/*
 * Displays TokenListBean entries as rows that show each bean's createTime and tempToken, with no
 * click handling. setTokens only swaps the list reference and does not notify the adapter, so the
 * caller must trigger a refresh itself. The caller must also set a non-null list before the
 * RecyclerView calls getItemCount.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.entity.TokenListBean
import com.fentavio.app.util.LogUtil

class TokenListAdapter(context: Context) : RecyclerView.Adapter<TokenListAdapter.ViewHolder>(){

    private var tokens:List<TokenListBean>? = null
    private val logUtil: LogUtil = LogUtil.getInstance()
    private val context: Context = context

    fun setTokens(tokens: List<TokenListBean>?) { this.tokens = tokens}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_token_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null bean or null field is assigned as null text on the TextView.
        val bean = tokens?.get(position)
        holder.time.text = bean?.createTime
        holder.token.text = bean?.tempToken
    }

    override fun getItemCount(): Int{return tokens!!.size}

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val time: TextView = itemView.findViewById(R.id.item_time)
        val token: TextView = itemView.findViewById(R.id.item_token)
    }
}
