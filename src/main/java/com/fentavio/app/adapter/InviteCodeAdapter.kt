/*
 * Shows invite codes with a used or unused status and a copy button on each row. setCodes supplies
 * the list. bindItem fills each row and tags its copy button with the row position. The adapter
 * itself handles every copy click and passes that position to the listener from
 * setOnCopyClickListener. The list must be non-null before the RecyclerView asks for the item
 * count.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentavio.app.R
import com.fentavio.app.entity.chatentity.ChatInviteCodeBean
import com.fentavio.app.util.LogUtil

/**
 * 邀请码adapter
 */
class InviteCodeAdapter(private val mContext: Context) : RecyclerView.Adapter<InviteCodeAdapter.ViewHolder>(), View.OnClickListener {
    private val Log: LogUtil = LogUtil.getInstance()
    private var listener: OnCopyClickListener? = null
    /**
     * getItemCount reads this with !!, so calling setCodes(null) leads to a NullPointerException.
     */
    private var codes: List<ChatInviteCodeBean.ContentBean>? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun setOnCopyClickListener(listener: OnCopyClickListener) {
        this.listener = listener
    }

    fun setCodes(codes: List<ChatInviteCodeBean.ContentBean>?) {
        this.codes = codes
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): InviteCodeAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_invite_code_layout, parent, false)
        return ViewHolder(view)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        val bean = codes?.get(position)
        // Only status "0" is shown as used; "1", any other value, and a null status all show as
        // unused.
        if (bean?.status != null) {
            when (bean?.status) {
                "0" -> holder.statusView.text = "状态：已使用"
                "1" -> holder.statusView.text = "状态：未使用"
                else -> holder.statusView.text = "状态：未使用"
            }
        } else {
            holder.statusView.text = "状态：未使用"
        }
        // A null entry throws here because of the !!.
        holder.idView.text = bean!!.inviteCode.toString()
        holder.copyButton.setOnClickListener(this)
        holder.copyButton.tag = position
    }

    override fun getItemCount(): Int {
        return codes!!.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val idView: TextView
        val statusView: TextView
        val copyButton: Button

        init {
            idView = itemView.findViewById(R.id.item_id)
            statusView = itemView.findViewById(R.id.item_status)
            copyButton = itemView.findViewById(R.id.item_copy)
        }
    }

    override fun onClick(v: View?) {
        // Checking the id ensures that only the copy button's tag, set in bindItem, is read as a
        // row position.
        if (v != null && v.id == R.id.item_copy) {
            if (null != listener) {
                listener!!.onCopyClick(v.tag as Int)
            }
        }
    }

    interface OnCopyClickListener {
        fun onCopyClick(position: Int)
    }
}
