/*
 * Lists area names from a string array and shows an icon on the row equal to Config.getAreaName().
 * The divider under the last row is hidden. Each row's view stores its position as a tag, and the
 * adapter itself is the click listener that reads that tag and passes it to the registered
 * AreaItemClickListener. setData must supply a non-null array before the list is laid out, because
 * getItemCount throws otherwise.
 */
package com.sellerix.wallet.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.util.Config
import kotlin.TypeCastException

class AreaAdapter(private val context: Context) : RecyclerView.Adapter<AreaAdapter.ViewHolder>(), View.OnClickListener {

    private var listener:AreaItemClickListener? = null
    private var array:Array<String>? = null

    public fun setListener(listener: AreaItemClickListener){
        this.listener = listener
    }

    /**
     * Only stores the array; the caller has to notify the adapter for a change to appear.
     */
    public fun setData(dataArray:Array<String>?){
        array = dataArray
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_area_layout,parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val areaName = array?.get(position)
        // Rows are recycled, so both branches must set visibility or a stale icon would remain.
        if(areaName == Config.getAreaName()){
            holder.icon.visibility = View.VISIBLE
        }else{
            holder.icon.visibility = View.GONE
        }
        holder?.tvTitle?.text = areaName
        // Set on every bind, so a recycled view always reports its current position to onClick.
        holder?.itemView?.tag = position
        holder?.itemView?.setOnClickListener(this)
        // Hides the divider only on the last row, e.g. index 4 of 5 names.
        if(array!!.size - 1 == position){
            holder.line.visibility = View.GONE
        }else{
            holder.line.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return array?.size ?: throw NullPointerException()
    }

    override fun onClick(v: View?) {
        // Clicks are ignored when no listener has been set.
        listener?.let {
            val position = v?.tag ?: throw TypeCastException("null cannot be cast to non-null type kotlin.Int")
            it.onItem(position as Int)
        }
    }

    public interface AreaItemClickListener{
        fun onItem(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.item_name)
        var icon: ImageView = itemView.findViewById(R.id.item_icon)
        var line: View = itemView.findViewById(R.id.line)
    }
}
