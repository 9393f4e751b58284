/*
 * Collects an email account's address, password, account name, optional contact details and a
 * chosen area, then submits them with an order id through the presenter. onCreate runs initData,
 * which creates the presenter and reads the "orderId" extra, and then initView, which wires the
 * click listeners. The confirm button checks the input, shows loading and calls sendContent; the
 * presenter answers through getError or sendSuccess, and both hide the loading. The field area is
 * shared with the inner adapter, which marks the current choice in a bottom dialog and overwrites
 * it when a row is tapped.
 */
package com.fentavio.app.activity.community.custaccount

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.CollectOrderModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.bottomdialog.BottomDialog

class CustAccountActivity : BaseActivity(), CustAccountView {
    /**
     * Set in initData; calls go through ?. so they do nothing while it is null.
     */
    private var presenter: CustAccountPresenter? = null
    private var areaAdapter: AreaCUSTAdapter? = null
    /**
     * Kept as a field so the dialog buttons and the adapter's row clicks can dismiss the dialog;
     * each opening replaces it.
     */
    var builder: BottomDialog.Builder? = null
    /**
     * True while the password is shown as plain text; starts false, matching the masked field.
     */
    private var show = false
    /**
     * Null when the starting intent has no "orderId" extra; it is passed to sendContent as it is.
     */
    private var orderId: String? = null
    override fun createPresenter(): CustAccountPresenter {
        return CustAccountPresenter(this, this)
    }

    companion object {
        private const val TAKE_PHOTO = 3
    }

    var log: LogUtil = LogUtil.getInstance()
    /**
     * The selected area sent on confirm; the adapter shows a check mark only on the row whose text
     * equals this value.
     */
    var area = "阿根廷区"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cust_account)
        // Runs first so the presenter and orderId are set before any listener can fire.
        initData()
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<LinearLayout>(R.id.switchArea).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) { showAreaTypeDialog() }
        })
        findViewById<Button>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val email = findViewById<EditText>(R.id.edEmail).text.toString().trim()
                val emailPwd = findViewById<EditText>(R.id.edEmailPwd).text.toString().trim()
                val accountName = findViewById<EditText>(R.id.accountName).text.toString().trim()
                var qq = findViewById<EditText>(R.id.qq).text.toString().trim()
                var emailUrl = findViewById<EditText>(R.id.emailUrl).text.toString().trim()
                // Only these three fields are required; QQ and the login URL are optional.
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(emailPwd) || TextUtils.isEmpty(accountName)) {
                    toastShow("输入邮箱,密码，账号名称不为空")
                } else {
                    // Blank optional fields get fixed default text, so contact always has both
                    // parts around the separator.
                    if (TextUtils.isEmpty(qq)) {
                        qq = "联系QQ"
                    }
                    if (TextUtils.isEmpty(emailUrl)) {
                        emailUrl = "邮箱登录地址"
                    }
                    // For example, QQ "12345" with an empty URL gives "12345 ### " followed by the
                    // default URL text.
                    val contact = "$qq ### $emailUrl"
                    // Checked after validation, so a bad input still gets its toast; a rapid
                    // repeat tap returns here before a second request is sent.
                    if (Util.isFastDoubleClick()) {
                        return
                    }
                    // Hidden again in getError or sendSuccess.
                    showLoading()
                    presenter?.sendContent(area,email, emailPwd, accountName, contact, orderId)
                }
            }
        })
        findViewById<ImageView>(R.id.showEye).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When the password is visible, mask it again and switch the icon; otherwise
                // reveal it.
                if (show) {
                    findViewById<EditText>(R.id.edEmailPwd).transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_gone)
                } else {
                    findViewById<EditText>(R.id.edEmailPwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_show)
                }
                // Flipped after the change so the flag describes the current state.
                show = !show
            }
        })
    }


    private fun initData() {
        presenter = createPresenter()
        orderId = intent?.extras?.getString("orderId")
    }

    private fun showAreaTypeDialog() {
        builder = BottomDialog.Builder(this@CustAccountActivity)
                .fullWidth()
                .fromBottom()
                .setView(R.layout.dialog_switch_area_bottom)
        //点击事件
        builder?.setOnClickListener(R.id.delete_dialog) { builder?.dismiss() }
        // Cannot be cancelled by back or outside taps; it closes through delete_dialog, ok or a
        // row tap.
        builder?.setCancelable(false)
        builder?.create()?.show()
        val views = builder?.getView(R.id.recycleViewBottom) as RecyclerView
        val countries = resources.getStringArray(R.array.areaCUST)
        val layoutManager = LinearLayoutManager(this@CustAccountActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        views.layoutManager = layoutManager
        areaAdapter = AreaCUSTAdapter(BaseApplication.get())
        // setData runs before the adapter is attached, because getItemCount dereferences the array
        // with !!.
        areaAdapter?.setData(countries)
        views.adapter = areaAdapter
        //点击事件
        builder?.setOnClickListener(R.id.ok){ builder?.dismiss() }
    }

    override fun getError(msg: String?) {
        hideLoading()
        toastShow(msg)
    }

    override fun sendSuccess(model:BaseModel<CollectOrderModel?>?) {
        hideLoading()
        // On success the screen toasts and closes; otherwise it shows the server message and stays
        // open for edits.
        if (model!!.isSuccess()) {
            toastShow("提交成功")
            finish()
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Inner class so its rows can read and change the activity's area and dismiss its builder.
     */
    inner class AreaCUSTAdapter(private val context: Context) : RecyclerView.Adapter<AreaCUSTAdapter.ViewHolder>() {
        private var array: Array<String>? = null
        fun setData(datas: Array<String>?) {
            array = datas
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_area_layout, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = array?.get(position)
            if (bean == area) {
                holder.icon.visibility = View.VISIBLE
            } else {
                holder.icon.visibility = View.GONE
            }
            holder.tvTitle.text = bean
            // The divider is hidden under the last row only; with three entries, position 2 has no
            // line.
            if (array!!.size - 1 == position) {
                holder.line.visibility = View.GONE
            } else {
                holder.line.visibility = View.VISIBLE
            }
            holder.itemView.tag = position
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Stores the choice, updates the area label, redraws every row so the check
                    // mark moves, and closes the dialog.
                    area = bean!!
                    val name = findViewById<TextView>(R.id.areaName)
                    name?.text = bean
                    notifyDataSetChanged()
                    builder?.dismiss()
                }
            })
        }

        override fun getItemCount(): Int {
            return array!!.size
        }

        /**
         * Looks up the row's title, check icon and divider once per holder so binding doesn't
         * search the layout again.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvTitle: TextView
            var icon: ImageView
            var line: View

            init {
                tvTitle = itemView.findViewById<View>(R.id.item_name) as TextView
                icon = itemView.findViewById<View>(R.id.item_icon) as ImageView
                line = itemView.findViewById<View>(R.id.line)
            }
        }
    }


}
