/*
 * Shows a static help page whose content is chosen by a "type" string from the launching intent.
 * onCreate sets the layout, then initView binds a vertical RecyclerView to an InfoAdapter holding
 * an empty list, then initData sets the title and swaps in the instruction lines for that type.
 * initView must run before initData: otherwise the adapter calls in initData are null-safe calls
 * that silently do nothing. A missing or unknown type leaves the title as laid out and the list
 * empty.
 */
package com.fentavio.app.activity.buy.cdkey.info

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentavio.app.R
import com.fentavio.app.adapter.InfoAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import kotlinx.android.synthetic.main.activity_info.*

class InfoActivity : BaseActivity(),InfoView{

    var log: LogUtil = LogUtil.getInstance()
    // Set only in initData from the intent extras; stays null when there are no extras or no
    // "type" key.
    private var type:String? = null
    // Nullable and assigned in initView; every call in initData goes through ?., so it depends on
    // initView having run.
    private var adapter: InfoAdapter? = null
    // Used only as the initial empty data in initView; each branch of initData declares its own
    // local list that shadows this field.
    private lateinit var list:MutableList<String>

    // Override required by BaseActivity; this activity is passed for both InfoPresenter
    // constructor arguments.
    override fun createPresenter(): InfoPresenter {
        return InfoPresenter(this,this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

            // The order matters: initData writes into the adapter that initView creates.
            initView()
        initData()
    }

    private fun initView(){
        imgBack.setOnClickListener { finish() }
        list = mutableListOf()
        // Built with the application context from BaseApplication rather than the activity.
        val mLayoutManager = LinearLayoutManager(BaseApplication.get())
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = mLayoutManager
        adapter = InfoAdapter()
        // Binds an empty list first, so the RecyclerView starts with zero rows until initData
        // replaces the data.
        adapter?.setData(list)
        recyclerView.adapter = adapter
    }

    // Fills the help list for the page type passed in the intent extras
    private fun initData(){
        // Both the intent and its extras are null-safe here, so a launch without extras gives
        // null, which matches no branch and falls to the empty else.
        type = intent?.extras?.getString("type")
        // Each branch builds a fresh list, hands it to the adapter and then calls
        // notifyDataSetChanged so the RecyclerView redraws with the new rows.
        when(type){
            "CDK_LOGIN" -> {
                tvTitle.text = "常见问题"
                val list = mutableListOf<String>()
                list.add("如登录Steam账号的出现登录失败，重复登录，订单处理中等，请先检查以下几种情况")
                list.add("1.请在Steam端检查自己账号密码是否正确")
                list.add("2.请确认关闭家庭监护24小时以上")
                list.add("3.请确认是否为国区账户，并且账户不能是新账户（新账户指没有开通过钱包、没有购买过游戏的账户）")
                list.add("4.登录时请关闭加速器")
                list.add("5.如出现Steam需求的数字图片验证码，请仔细确认填写。如填写失败，Steam会限制您账号的登录。请等待系统自动退款，并在30分钟后再来进行下单")
                list.add("6.如检查没有上述情况，登录3次以上还失败，请在20分钟后前往《个人中心--CDK订单》重新登录")
                // The group number is read from Config each time the page opens and joined into
                // the text, not stored in the string.
                list.add("7.如有任何问题，加入官方QQ群 "+Config.getQQ()+" 询问相关管理员")
                adapter?.setData(list)
                adapter?.notifyDataSetChanged()
            }
            "CDK_RESULT" -> {
                tvTitle.text = "帮助说明"
                val list = mutableListOf<String>()
                list.add("1.平台只出售能在国区兑换的CDKey")
                list.add("2.如出现兑换错误，请查看买家中心-CDKey订单的错误状态")
                list.add("3.如卖家出售的CDKey货不对板，出现兑换异常，在人工审核确认后，会为买家进行退款")
                list.add("4.请仔细检查收货账号，不要重复购买自己库里拥有的游戏")
                list.add("5.如有任何问题，加入官方QQ群 "+Config.getQQ()+" 询问相关管理员")
                adapter?.setData(list)
                adapter?.notifyDataSetChanged()
            }
            "CDK_BUY" -> {
                tvTitle.text = "CDKey购买说明"
                val list = mutableListOf<String>()
                list.add("1.平台只出售能在国区兑换的CDKey")
                list.add("2.由于CDKey的特殊性质（不兑换之前不能确认真实性），购买支付后需要您登录自己的Steam")
                list.add("3.登录后平台会帮您自动进行兑换，并且验证CDKey的准确性")
                list.add("4.如卖家出售的CDKey货不对板，出现兑换异常，在人工审核确认后，会为买家进行退款")
                list.add("5.请仔细检查收货账号，不要重复购买自己库里拥有的游戏")
                list.add("6.如有任何问题，加入官方QQ群 "+Config.getQQ()+" 询问相关管理员")
                adapter?.setData(list)
                adapter?.notifyDataSetChanged()
            }
            "PY_LOGIN" -> {
                tvTitle.text = "常见问题"
                val list = mutableListOf<String>()
                list.add("1.个人链接地址在Steam客户端右上角点击“查看我的个人资填写，对网页点击右键，在弹出框中选择“复制网页URL”即可获得个人页面链接")
                list.add("2.填写个人链接完毕后，如此卖家没有排队，系统一般会在10分钟内给您发送好友请求，请及时在Steam端进行通过")
                list.add("3.登录自动获取如登录失败，可以尝试手动填写自己的账号")
                list.add("4.可以为您的朋友购买礼物，只需在手动填写个人链接的时候填写朋友的个人链接即可，系统根据填写的地址发送好友请求")
                list.add("5.如有任何问题，加入官方QQ群 "+Config.getQQ()+" 询问相关管理员")
                adapter?.setData(list)
                adapter?.notifyDataSetChanged()
            }
            "PY_ORDER" -> {
                tvTitle.text = "购买说明"
                val list = mutableListOf<String>()
                // The area name comes from Config through a string template, so this line follows
                // whatever that method returns.
                list.add("1.平台只出售${Config.getAreaName()}礼物")
                list.add("2.购买订单后需要您填写个人链接地址，系统会根据地址给您发送好友请求，需要您手动在steam上通过好友请求，成为好友后系统会自动发送礼物")
                list.add("3.如同一卖家有多名买家购买，订单会按付款时间进行排队处理")
                list.add("4.任何情况下都请不要拒收礼物")
                list.add("5如出现：收取礼物不在所在地区，说明是您Steam账号开着加速器等工具，临时改变了自己Steam账号的IP地区，导致不能接收。请按以下步骤逐一操作")
                list.add("关闭加速器，在令牌管理选项中解除其他设备绑定，登出steam客户端，打开加速器，打开steam客户端进行收取")
                list.add("6.如有任何问题，加入官方QQ群 "+Config.getQQ()+" 询问相关管理员")
                adapter?.setData(list)
                adapter?.notifyDataSetChanged()
            }
            "PY_RESULT" -> {
                tvTitle.text = "帮助说明"
                val list = mutableListOf<String>()
                list.add("1.平台只出售${Config.getAreaName()}礼物")
                list.add("2.购买订单后需要您填写个人链接地址，系统会根据地址给您发送好友请求，需要您手动在steam上通过好友请求，成为好友后系统会自动发送礼物")
                list.add("3.如同一卖家有多名买家购买，订单会按付款时间进行排队处理")
                list.add("4.任何情况下都请不要拒收礼物")
                list.add("5如出现：收取礼物不在所在地区，说明是您Steam账号开着加速器等工具，临时改变了自己Steam账号的IP地区，导致不能接收。请按以下步骤逐一操作")
                list.add("关闭加速器，在令牌管理选项中解除其他设备绑定，登出steam客户端，打开加速器，打开steam客户端进行收取")
                list.add("6.如有任何问题，加入官方QQ群 "+Config.getQQ()+" 询问相关管理员")
                adapter?.setData(list)
                adapter?.notifyDataSetChanged()
            }
            "PY_TOKEN" -> {
                tvTitle.text = "帮助说明"
                val list = mutableListOf<String>()
                list.add("1.请确保您的steam账号已开启手机令牌")
                list.add("2.在客户端中右上角选择“账户明细”-“管理steam令牌")
                list.add("3.点击获取备用码选项，在出现的对话框内输入收到的手机验证码，点击立即生成代码")
                list.add("4.获得30个临时令牌后，可以单独提交，也可以从第一个令牌的开头到结尾进行复制，在平台批量提交功能中，统一批量提交")
                list.add("5.如有任何问题，加入官方QQ群 "+Config.getQQ()+" 询问相关管理员")
                adapter?.setData(list)
                adapter?.notifyDataSetChanged()
            }
            "PY_SELL" -> {
                tvTitle.text = "挂单说明"
                val list = mutableListOf<String>()
                list.add("1.请保证steam账号内的余额高于自己填写的出售额度")
                list.add("2.如果因为账户余额不足导致的代购失败，系统会记录账号失败交易次数")
                list.add("3.最低下单金额是限制买家购买的游戏必须达到的最低金额，不填写为无要求")
                list.add("4.如有任何问题，加入官方QQ群 "+Config.getQQ()+" 询问相关管理员")
                adapter?.setData(list)
                adapter?.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

}
