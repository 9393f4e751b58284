/*
 * Shows push messages with a title, an HTML-rendered body and a creation time, and reports which
 * row was tapped. setMessages supplies the list. bindItem fills each row and tags its item view
 * with its position. The adapter's own onClick passes that tag to the listener from
 * setOnItemClickListener. A null list gives zero rows instead of throwing.
 */
package com.fentavio.app.adapter

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentavio.app.R
import com.fentavio.app.entity.PushMessage
import com.fentavio.app.util.LogUtil

class MessageAdapter : RecyclerView.Adapter<MessageAdapter.ViewHolder>(), View.OnClickListener {
    private val Log: LogUtil = LogUtil.getInstance()
    private var listener: OnItemClickListener? = null
    private var messages: List<PushMessage>? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setMessages(messages: List<PushMessage>?) {
        this.messages = messages
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): MessageAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_layout, parent, false)
        return ViewHolder(view)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        val message = messages?.get(position)
        holder.typeView.text = message?.title
        // HTML is rendered only on API 24 (N) and above, using FROM_HTML_MODE_LEGACY. Older
        // versions show the body as raw text with its markup included.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!TextUtils.isEmpty(message?.body)) {
                // Replacing "p>" turns both <p> and </p> into span tags, so body paragraphs render
                // inline without paragraph block spacing. For example, "<p>Hi</p>" becomes
                // "<span>Hi</span>".
                holder.titleView.text = Html.fromHtml(message?.body?.replace("p>", "span>"),
                        Html.FROM_HTML_MODE_LEGACY)
            } else {
                // A null or empty body shows a fixed placeholder instead of blank text.
                holder.titleView.text = "空消息"
            }
        } else {
            holder.titleView.text = message?.body
        }
        holder.timeView.text = message?.createTime
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        // Unlike the other lists, a null list here counts as empty.
        return messages?.size ?: 0
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeView: TextView
        val titleView: TextView
        val timeView: TextView

        init {
            typeView = itemView.findViewById(R.id.item_type)
            titleView = itemView.findViewById(R.id.item_title)
            timeView = itemView.findViewById(R.id.item_time)
        }
    }

    override fun onClick(v: View?) {
        if (null != listener) {
            // The tag is the position stored in bindItem; if no listener is set, taps are dropped.
            listener!!.onItemClick(v?.tag as Int)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
