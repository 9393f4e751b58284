/*
 * Shows one row per purchase result, with the model's name and a status image chosen from its icon
 * code. Every row shares this adapter as its click listener and stores its position in the item
 * view's tag, so onClick reads the tag back and passes it on to the registered
 * OnItemClickListener.
 */
package com.fentavio.app.adapter.py

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.entity.PyorderResultModel

class PurchaseResultAdapter : RecyclerView.Adapter<PurchaseResultAdapter.ViewHolder>(), View.OnClickListener {

    private var mList: List<PyorderResultModel>? = null
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_py_result_layout, viewGroup, false)
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        var model: PyorderResultModel? = null
        // With no list, model stays null, so the row falls through to the error image and setText
        // receives null.
        if (mList != null) model = mList!![position]
        model?.let {
            // Icon code 0 picks icon_py_ok and 1 picks icon_py_un. Any other value, such as 2 or
            // -1, picks icon_py_error.
            if (it.icon == 0) {
                viewHolder.statusView.setImageResource(R.mipmap.icon_py_ok)
            } else if (it.icon == 1) {
                viewHolder.statusView.setImageResource(R.mipmap.icon_py_un)
            } else {
                viewHolder.statusView.setImageResource(R.mipmap.icon_py_error)
            }
        } ?: run {
            viewHolder.statusView.setImageResource(R.mipmap.icon_py_error)
        }
        viewHolder.nameView.setText(model?.name)
        // One listener instance serves all rows, so the tag is the only way onClick can tell which
        // position was tapped.
        viewHolder.itemView.tag = position
        viewHolder.itemView.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        if (listener != null) {
            listener!!.onItemClick(view?.tag as Int)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView
        val statusView: ImageView

        init {
            nameView = itemView.findViewById(R.id.item_name)
            statusView = itemView.findViewById(R.id.item_status)
        }
    }

}
