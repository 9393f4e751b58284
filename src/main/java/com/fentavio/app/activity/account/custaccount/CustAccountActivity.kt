/*
 * Gathers a customer's email, password, account name and two optional contact fields, then submits
 * them with the chosen area and the intent's order id through CollectOrderPresenter. The presenter
 * answers through showCollectOrder or showError. The area is picked in a bottom dialog whose inner
 * adapter lists the areaCUST string array. Tapping a row writes the shared selectedArea field,
 * updates the on-screen label and closes the dialog. The confirm handler reads selectedArea when
 * it runs, so the last pick is what gets sent. Loading is shown before the request and hidden in
 * both callbacks.
 */
package com.fentavio.app.activity.account.custaccount

import android.content.Context
import android.os.Bundle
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CollectOrderModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog.CommonDialog

/**
 * Collects a customer's account details (email, password, account name, area) for an order.
 */
class CustAccountActivity : BaseActivity(), CollectOrderView {
    private var presenter: CollectOrderPresenter? = null
    private var areaAdapter: AreaCUSTAdapter? = null
    private var orderId: String? = null
    private var dialogBuilder: CommonDialog.Builder? = null
    /**
     * Starts on a fixed label, so a submit without opening the area dialog still sends an area.
     * The adapter compares each row against this value to place the check mark, so only an exact
     * match with an areaCUST entry shows as selected.
     */
    private var selectedArea: String = "阿根廷区"
    /**
     * True while the password field shows plain text; only the eye icon's click handler flips it.
     */
    private var pwdVisible = false
    private val logger: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase = newPresenter()

    protected fun newPresenter(): CollectOrderPresenter = CollectOrderPresenter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cust_account)
        // Runs before the listeners are bound, so presenter and orderId are set before any confirm
        // tap can read them.
        readIntentExtras()
        bindListeners()
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.switchArea).setOnClickListener {
            showAreaDialog()
        }
        findViewById<Button>(R.id.confirm).setOnClickListener {
            val email = findViewById<EditText>(R.id.edEmail).text.toString().trim()
            val password = findViewById<EditText>(R.id.edEmailPwd).text.toString().trim()
            val accountName = findViewById<EditText>(R.id.accountName).text.toString().trim()
            val qq = findViewById<EditText>(R.id.qq).text.toString().trim()
            val emailUrl = findViewById<EditText>(R.id.emailUrl).text.toString().trim()
            // Email, password and account name are required; the QQ and login-URL fields may stay
            // blank.
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(accountName)) {
                toastShow("输入邮箱,密码，账号名称不为空")
                return@setOnClickListener
            }
            // Packs the two optional fields into one string joined by " ### ", putting fixed
            // placeholder text in place of any blank field. For example, qq "12345" with an empty
            // URL gives "12345 ### " followed by the URL placeholder.
            val qqContact = StringBuilder()
                .append(if (TextUtils.isEmpty(qq)) "联系QQ" else qq)
                .append(" ### ")
                .append(if (TextUtils.isEmpty(emailUrl)) "邮箱登录地址" else emailUrl)
                .toString()
            // Checked only after validation passes, so a rapid repeat tap on valid input is
            // dropped instead of sending a second request.
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            showLoading()
            // orderId is null here when the activity was started without the orderId extra.
            presenter?.collectOrder(selectedArea, email, password, accountName, qqContact, orderId)
        }
        findViewById<ImageView>(R.id.showEye).setOnClickListener {
            // When the password is visible, this switches back to masked input with the "gone"
            // icon; otherwise it reveals the text. The flag flips afterwards, so it always matches
            // the state the tap just produced.
            if (pwdVisible) {
                findViewById<EditText>(R.id.edEmailPwd).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_gone)
            } else {
                findViewById<EditText>(R.id.edEmailPwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_show)
            }
            pwdVisible = !pwdVisible
        }
    }

    private fun readIntentExtras() {
        presenter = newPresenter()
        val intent = intent
        orderId = intent?.extras?.getString("orderId")
    }

    private fun showAreaDialog() {
        val context: Context = this
        // A new builder is made on each open and kept in the field, so the adapter's row click can
        // dismiss this same dialog.
        dialogBuilder = CommonDialog.Builder(context)
            .setFullWidth()
            .setBottomStyle()
            .setContentView(R.layout.dialog_switch_area_bottom)
        dialogBuilder?.setClickListener(R.id.delete_dialog) { dialogBuilder?.dismiss() }
        // Not cancelable, so the dialog closes only through the delete or ok buttons or a row tap.
        dialogBuilder?.setCancelable(false)
        dialogBuilder?.create()?.show()

        // Looked up after show(), once the dialog's content view has been created.
        val recyclerView = dialogBuilder?.findView(R.id.recycleViewBottom) as RecyclerView
        val areas = resources.getStringArray(R.array.areaCUST)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        // A fresh adapter is made per open; it reads selectedArea while binding, so the current
        // choice is marked.
        areaAdapter = AreaCUSTAdapter(BaseApplication.get())
        areaAdapter?.setAreas(areas)
        recyclerView.adapter = areaAdapter
        dialogBuilder?.setClickListener(R.id.ok) { dialogBuilder?.dismiss() }
    }

    override fun showCollectOrder(model: BaseModel<CollectOrderModel>?) {
        hideLoading()
        // On success it toasts and closes the screen; on failure it shows the returned message and
        // keeps the form filled for another try.
        model!!.let {
            if (it.isSuccess) {
                toastShow("提交成功")
                finish()
            } else {
                toastShow(it.message)
            }
        }
    }

    /**
     * Hides loading so the user can correct the input and submit again.
     */
    override fun showError(error: String?) {
        hideLoading()
        toastShow(error)
    }

    inner class AreaCUSTAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var areas: Array<String>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            createItemViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as ViewHolder, position)
        }

        /**
         * setAreas must be called before the adapter is attached, because the count is read from
         * areas.
         */
        override fun getItemCount(): Int = areas!!.size

        fun setAreas(areas: Array<String>?) {
            this.areas = areas
        }

        fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_area_layout, parent, false)
            return ViewHolder(itemView)
        }

        /**
         * Shows the check icon only on the row equal to selectedArea and hides the divider on the
         * last row. For example, with 3 areas, position 2 gets no line.
         */
        fun bindItem(holder: ViewHolder, position: Int) {
            val item = areas?.get(position)
            if (item == selectedArea) {
                holder.iconView.visibility = View.VISIBLE
            } else {
                holder.iconView.visibility = View.GONE
            }
            holder.nameView.text = item
            if (areas!!.size - 1 == position) {
                holder.lineView.visibility = View.GONE
            } else {
                holder.lineView.visibility = View.VISIBLE
            }
            holder.itemView.tag = position
            holder.itemView.setOnClickListener {
                // Updates the shared choice first, then the activity's label; notifyDataSetChanged
                // redraws the check marks before the dialog closes.
                selectedArea = item!!
                findViewById<TextView>(R.id.areaName)?.text = item
                notifyDataSetChanged()
                dialogBuilder?.dismiss()
            }
        }

        /**
         * Holds the row's name, check icon and divider views from item_area_layout, so binding
         * does not look them up again.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView = itemView.findViewById(R.id.item_name)
            val iconView: ImageView = itemView.findViewById(R.id.item_icon)
            val lineView: View = itemView.findViewById(R.id.line)
        }
    }

    companion object
}
