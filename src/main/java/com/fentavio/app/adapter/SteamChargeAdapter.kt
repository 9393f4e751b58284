/*
 * Binds SteamChargeModel.ResultBean records into RecyclerView rows. Each row shows a currency
 * label, a face value and a card background chosen from the record's type code, followed by the
 * name, a rounded price, the struck-through original amount and a percentage off. A record whose
 * soldOut is "so" switches the row to a sold-out label, or to a countdown when countTime is above
 * 1000; such a row without countTime loses its click listener. Other rows store their position in
 * the view tag, and this adapter's onClick passes it to the ChargeItemClickListener.
 */
package com.fentavio.app.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.entity.SteamChargeModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.TimerUtil
import java.math.BigDecimal

class SteamChargeAdapter() : RecyclerView.Adapter<SteamChargeAdapter.ViewHolder>(), View.OnClickListener {

    private var listener: ChargeItemClickListener? = null
    /**
     * Null until setData is called; bindItem and getItemCount both read it.
     */
    private var records: List<SteamChargeModel.ResultBean>? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun setOnItemClickListener(listener: ChargeItemClickListener) {
        this.listener = listener
    }

    /**
     * Stores the reference only, so callers must notify the adapter themselves after replacing the
     * records.
     */
    fun setData(records: List<SteamChargeModel.ResultBean>?) {
        this.records = records
    }

    private fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_steam_charge_layout, parent, false)
        return ViewHolder(view)
    }

    private fun bindItem(holder: ViewHolder, position: Int) {
        val bean = records?.get(position)
        val type=bean?.type
        // Each type code sets the currency label, face value and background, and several codes
        // give the same result, e.g. "02", "07" and "32" all give USD 50. Codes with no branch
        // fall to else, which blanks both texts so a recycled row does not keep the previous
        // record's values.
        when (type){
            "01"->{
                holder.typeView.text="USD"
                holder.titleView.text="20"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_cad_bg)
            }
            "02"->{
                holder.typeView.text="USD"
                holder.titleView.text="50"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_cad_bg)
            }

            "03"->{
                holder.typeView.text="USD"
                holder.titleView.text="100"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_cad_bg)
            }

            "04"->{
                holder.typeView.text="USD"
                holder.titleView.text="25"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_cad_bg)
            }

            "05"->{
                holder.typeView.text="CNY"
                holder.titleView.text="35.5"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_cad_bg)
            }

            "07"->{
                holder.typeView.text="USD"
                holder.titleView.text="50"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_cad_bg)
            }

            "08"->{
                holder.typeView.text="USD"
                holder.titleView.text="100"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_cad_bg)
            }

            "09"->{
                holder.typeView.text="USD"
                holder.titleView.text="200"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_cad_bg)
            }

            "11"->{
                holder.typeView.text="AUD"
                holder.titleView.text="20"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_aud_bg)
            }

            "12"->{
                holder.typeView.text="AUD"
                holder.titleView.text="50"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_aud_bg)
            }

            "13"->{
                holder.typeView.text="AUD"
                holder.titleView.text="100"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_aud_bg)
            }

            "21"->{
                holder.typeView.text="CAD"
                holder.titleView.text="20"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_usd_bg)

            }

            "22"->{
                holder.typeView.text="CAD"
                holder.titleView.text="50"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_usd_bg)

            }

            "23"->{
                holder.typeView.text="CAD"
                holder.titleView.text="100"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_usd_bg)

            }
            "32"->{
                holder.typeView.text="USD"
                holder.titleView.text="50"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_cad_bg)
            }

            "33"->{
                holder.typeView.text="USD"
                holder.titleView.text="100"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_cad_bg)
            }

            "34"->{
                holder.typeView.text="USD"
                holder.titleView.text="20"
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_cad_bg)
            }
            else->{
                holder.typeView.text=""
                holder.titleView.text=""
                holder.cardLayout.setBackgroundResource(R.mipmap.icon_cad_bg)
            }
        }
        // A null name yields the text "Steam null" through string concatenation.
        holder.nameView.text = "Steam " + bean?.name
        // From here on the record must be non-null. The price is rounded half-up to a whole
        // number, so 99.5 shows as 100.
        holder.priceView.text = bean!!.price.setScale(0, BigDecimal.ROUND_HALF_UP).toString()
        // Strikethrough is added to the existing paint flags, keeping the others.
        holder.oriPriceView.paint.flags = holder.oriPriceView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.oriPriceView.text = Config.MONEY + StringUtil.subZeroAndDot(bean!!.cnyAmount.toString())
        // The percentage off is computed in the record's numeric type and converted to Float
        // before concatenation. It therefore carries Float's default formatting, not the fixed one
        // decimal used in SteamBalanceAdapter.
        holder.discountView.text = "-" + ((1 - bean!!.discount) * 100).toFloat() + "%"
        // The price texts above are filled even for sold-out records; only their visibility
        // changes here.
        if (bean!!.soldOut == "so") {
            holder.soldOutView.visibility = View.VISIBLE
            holder.discountView.visibility = View.GONE
            holder.oriPriceView.visibility = View.GONE
            holder.priceInfoView.visibility = View.GONE
            holder.priceView.visibility = View.GONE
            // TextUtils.isEmpty treats both null and an empty string as no countdown.
            if (TextUtils.isEmpty(bean!!.countTime)) {
                holder.soldOutView.text = "已售罄"
                // Sold-out items without a countdown are not bound for clicks
                holder.itemView.tag = null
                holder.itemView.setOnClickListener(null)
                // Returning here skips the tag and listener assignment at the end of the method.
                return
            } else {
                // countTime must be a numeric string, or toLong throws NumberFormatException.
                // Countdown text is set only above 1000; at 1000 or below, the plain sold-out
                // label is shown.
                val featureList = bean!!.countTime!!.toLong()
                if (featureList > 1000) {
                    holder.soldOutView.text =
                        "倒计时: " + TimerUtil.setTime(bean!!.countTime!!.toLong())
                } else {
                    holder.soldOutView.text = "已售罄"
                }
            }
        } else {
            // Visibility is restored for every price view so that a row recycled from a sold-out
            // record shows its prices again. soldOutView's text is left as is because the view is
            // hidden.
            holder.soldOutView.visibility = View.GONE
            holder.discountView.visibility = View.VISIBLE
            holder.oriPriceView.visibility = View.VISIBLE
            holder.priceInfoView.visibility = View.VISIBLE
            holder.priceView.visibility = View.VISIBLE
        }
        // Reached for every record except sold-out ones without countTime, so sold-out rows with a
        // countdown stay clickable.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int {
        return records!!.size
    }

    override fun onClick(view: View?) {
        // The tag is null only on rows whose listener was removed, so any click that reaches here
        // finds an Int.
        listener?.onItemClick(view?.tag as Int)
    }

    /**
     * The id is the position itself, so it is not tied to a record and changes when records shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.item_name)
        val typeView: TextView = view.findViewById(R.id.item_type)
        val titleView: TextView = view.findViewById(R.id.item_title)
        val oriPriceView: TextView = view.findViewById(R.id.item_oriPrice)
        val priceView: TextView = view.findViewById(R.id.item_price)
        val cardLayout: RelativeLayout = view.findViewById(R.id.item_card)
        val discountView: TextView = view.findViewById(R.id.item_dis)
        val soldOutView: TextView = view.findViewById(R.id.soldOut)
        val priceInfoView: TextView = view.findViewById(R.id.item_price_info)
    }

    interface ChargeItemClickListener {
        fun onItemClick(position: Int)
    }
}
