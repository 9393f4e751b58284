/*
 * Binds a list of card orders to RecyclerView rows. Each row turns the order's type code into a
 * face-value label, and its status code into either a status text or one of two action buttons.
 * During binding the adapter writes the row position into each tappable view's tag and sets itself
 * as that view's click listener. onClick reads the tag back and forwards the position to the
 * registered OrderActionListener. The items, the listener and the QQ group text are set from
 * outside and shared by all rows.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.entity.CardOrderBean
import com.fentavio.app.util.LogUtil

class CardOrderAdapter(private val context: Context) : RecyclerView.Adapter<CardOrderAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * getItemCount reads this with !!, so it must be non-null before the RecyclerView asks for a
     * count. Calling setItems(null) on an attached adapter makes getItemCount throw.
     */
    @JvmField var items:List<CardOrderBean.ContentBean>? = null
    private var listener:OrderActionListener? = null
    private val logger:LogUtil = LogUtil.getInstance()
    /**
     * The same text is shown in every row. A null or empty value shows the fallback label instead.
     */
    @JvmField var qqGroup:String? = null

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view:View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_card_order_layout_card , parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The safe calls below only steer a null entry into the else branches. The price line then
        // dereferences it with !!, so a null element still throws during binding.
        val bean: CardOrderBean.ContentBean? = items?.get(position)
        // face value shown for each card type
        holder.cardNameView.text = when(bean?.type){
            "01" -> "面值：20 USD"
            "02" -> "面值：50 USD"
            "03" -> "面值：100 USD"
            "04" -> "面值：25 USD"
            "05" -> "面值：35.5 CNY"
            "07" -> "面值：50 USD"
            "08" -> "面值：100 USD"
            "09" -> "面值：200 USD"
            "11" -> "面值：20 AUD"
            "12" -> "面值：50 AUD"
            "13" -> "面值：100 AUD"
            "14" -> "面值：新西兰20元"
            "15" -> "面值：新西兰50元"
            "16" -> "面值：新西兰100元"
            "21" -> "面值：20 CAD"
            "22" -> "面值：50 CAD"
            "23" -> "面值：100 CAD"
            "32" -> "面值：50 USD"
            "33" -> "面值：100 USD"
            "34" -> "面值：20 USD"
            else -> "面值： ~"

        }
        // Visibilities are reset first because holders are recycled. A holder last bound to a "01"
        // row would otherwise keep its cancel button when rebound to a row with another status.
        holder.statusView.visibility = View.VISIBLE
        holder.cancelButton.visibility = View.GONE
        holder.loginButton.visibility = View.GONE
        // For example, "02" hides the status text and shows only the login button, while "50"
        // keeps the status visible with the refund text. A null or unknown status gets the else
        // text.
        when(bean?.txStatus){
            "01" -> {
                holder.statusView.visibility = View.GONE
                holder.cancelButton.visibility = View.VISIBLE
                holder.loginButton.visibility = View.GONE
            }
            "02" -> {
                holder.statusView.visibility = View.GONE
                holder.cancelButton.visibility = View.GONE
                holder.loginButton.visibility = View.VISIBLE
            }
            "03" -> {
                // shows the layout's default status text
                holder.statusView.text = holder.defaultStatusText
            }

            "50" -> holder.statusView.text = "退款中"
            "51" -> holder.statusView.text = "已退款"
            "19" -> holder.statusView.text = "异常登录"
            "20" -> holder.statusView.text = "充值完成"
            "40" -> holder.statusView.text = "交易取消或超时"

            else -> holder.statusView.text = "等待充值中"
        }

        holder.idView.text = "订单号：${bean?.id}"
        holder.priceView.text = "支付金额：￥ "+bean!!.txPrice.toString()
        holder.oriPriceView.text = "充值金额:"+bean!!.oriPrice.toString()
        holder.timeView.text = "时间:"+bean!!.createTime
        if (!TextUtils.isEmpty(qqGroup)){
            holder.qqGroupView.text = "QQ群：${qqGroup}"
        }else{
            holder.qqGroupView.text = "QQ群：数据异常"
        }

        // The position is stored as a boxed Int so onClick can cast the tag straight back. Each
        // clickable view gets its tag and this adapter as listener together.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        holder.cancelButton.setOnClickListener(this)
        holder.cancelButton.tag = position
        holder.loginButton.setOnClickListener(this)
        holder.loginButton.tag = position
        holder.copyView.tag = position
        holder.copyView.setOnClickListener(this)
        holder.qqGroupView.tag = position
        holder.qqGroupView.setOnClickListener(this)
    }

    fun setListener(listener:OrderActionListener){
        this.listener = listener
    }
    fun setQqGroup(qqGroup:String){
        this.qqGroup = qqGroup
    }

    fun setItems(items:List<CardOrderBean.ContentBean>?){
        this.items = items
    }

    /**
     * Dispatch is by view id, and views whose id matches none of the four branches are ignored.
     * The Int cast depends on onBindViewHolder having set the tag on that view.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.item_btn_login -> {
                listener?.onLoginClick(view!!.tag as Int)
            }
            R.id.item_btn_cancel_card -> {
                listener?.onCancelClick(view!!.tag as Int)
            }

            R.id.item_copy -> {
                listener?.onCopyClick(view!!.tag as Int)
            }

            R.id.item_qq_group -> {
                listener?.onQqGroupClick(view!!.tag as Int)
            }
        }
    }

    /**
     * Every callback receives the row position stored at bind time, which indexes into items.
     */
    interface OrderActionListener{
        //登录
        fun onLoginClick(position: Int)
        //取消订单
        fun onCancelClick(position: Int)
        //复制
        fun onCopyClick(position: Int)
        //QQ群
        fun onQqGroupClick(position: Int)
    }

    /**
     * Views are looked up once per inflated row. defaultStatusText is captured right after
     * inflation, before any bind changes item_status, so the "03" branch can put back the layout's
     * original text. idView and oriPriceView use !!, so holder creation throws if the layout lacks
     * them.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val idView: TextView = view.findViewById<TextView>(R.id.item_id)!!
        val cardNameView = view.findViewById<TextView>(R.id.item_cardname)
        val oriPriceView: TextView = view.findViewById<TextView>(R.id.item_oriPrice)!!
        val priceView = view.findViewById<TextView>(R.id.item_price)
        val statusView = view.findViewById<TextView>(R.id.item_status)
        val defaultStatusText: CharSequence? = statusView.text
        val timeView = view.findViewById<TextView>(R.id.item_time)
        val copyView = view.findViewById<ImageView>(R.id.item_copy)
        val cancelButton = view.findViewById<Button>(R.id.item_btn_cancel_card)
        val loginButton = view.findViewById<Button>(R.id.item_btn_login)
        val qqGroupView = view.findViewById<TextView>(R.id.item_qq_group)
    }
}
