/*
 * Shows a list of result entries as rows with a name and a status icon. setData swaps the list and
 * notifies the RecyclerView at once, and each bound row carries its position as a tag for the
 * shared click handler. A GlideManager is created from the context when the adapter is
 * constructed.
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
import com.fentavio.app.entity.PyorderResultModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.glide.GlideManager

class PyOrderResultAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private var results: List<PyorderResultModel>? = null
    private var itemClickListener: OnResultItemClickListener? = null
    private val logUtil: LogUtil = LogUtil.getInstance()
    private val glideManager: GlideManager

    init {
        glideManager = GlideManager(context)
    }

    /**
     * Unlike the order adapter's setter, this one redraws all rows immediately through
     * notifyDataSetChanged.
     */
    fun setData(results: List<PyorderResultModel>?) {
        this.results = results
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_py_result_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder
        val model: PyorderResultModel? = results?.get(position)
        // step 0 picks the ok icon and step 1 the un icon; any other step, or a null model, falls
        // through to the error icon.
        if (model != null && model.step == 0) {
            holder.statusImageView.setImageResource(R.mipmap.icon_py_ok)
        } else if (model != null && model.step == 1) {
            holder.statusImageView.setImageResource(R.mipmap.icon_py_un)
        } else {
            holder.statusImageView.setImageResource(R.mipmap.icon_py_error)
        }
        // A null model sets the name to null, which the TextView shows as empty.
        holder.nameView.text =  model?.name
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.item_name)
        val statusImageView: ImageView = view.findViewById(R.id.item_status)
    }

    override fun getItemCount(): Int {
        return results!!.size
    }

    /**
     * Forwards the row position stored as the tag; with no listener assigned, the ?. call skips
     * the callback and the tap has no effect.
     */
    override fun onClick(view: View?) {
        itemClickListener?.onItemClick(view?.tag as Int)
    }

    interface OnResultItemClickListener {
        fun onItemClick(position: Int)
    }
}
