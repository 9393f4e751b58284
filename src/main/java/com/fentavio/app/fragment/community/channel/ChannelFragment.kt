/*
 * Drives a community channel screen through login, invite-code, chat sign-in and channel-list
 * states. After the view is built, checkLoginState shows the login prompt or asks ChannelPresenter
 * to check the invitation, and showAccessCheck then shows the invite form or a nickname dialog, or
 * builds the list, creates a MeteorClient and calls loadChatData. With a stored chat access token,
 * loadChatData loads user info and channels at once. Without one, it subscribes to the login
 * service configuration, and onDataAdded hands the received clientId to presenter.exchangeCode.
 * EventBus messages become handler codes 0 to 5, which rebuild or wipe the stored chat credentials
 * and client.
 */
package com.fentavio.app.fragment.community.channel

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.chat.message.ChannelMessageActivity
import com.fentavio.app.activity.chat.rebot.RobotActivity
import com.fentavio.app.activity.common.login.LoginActivity
import com.fentavio.app.adapter.ChannelsSingleAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.ChatCheckAccessBean
import com.fentavio.app.entity.chatentity.LoginServiceConfig
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.net.chatrocket.ChatClientFactory
import com.fentavio.app.net.chatrocket.ChatEventListener
import com.fentavio.app.net.chatrocket.MeteorClient
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import com.fentavio.app.widget.loading.LoadingImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves both as the ChannelView the presenter reports to and as the ChatEventListener of
 * chatClient, so presenter results and chat pushes all reach this one instance.
 */
class ChannelFragment : BaseFragment<ChannelPresenter>(),
        View.OnClickListener, OnRefreshListener, ChannelsSingleAdapter.OnItemClickListener, ChannelView, ChatEventListener {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recycleView: RecyclerView? = null
    private var noLogin: LinearLayout? = null
    private var loadingLayout: LinearLayout? = null
    private var loadingImage: LoadingImageView? = null
    private var pyHelperImage: ImageView? = null
    private var inviteLayout: LinearLayout? = null
    private var adapter: ChannelsSingleAdapter? = null
    /**
     * The layout manager reads this only inside setupRecyclerView, while the touch listener reads
     * it on every touch, so a later change affects touch blocking at once but scrolling only after
     * the next setup.
     */
    private var scrollLocked = false

    private var loginButton: Button? = null
    /**
     * Null until initChatClient runs, and null again after handler code 3 or onDestroy; onConnect
     * and onAccessTokenReady dereference it with !!, so they must only run while a client exists.
     */
    private var chatClient: MeteorClient? = null
    private var clientFactory: ChatClientFactory? = null

    // 登录服务配置里的clientId
    private var clientId: String? = null

    // 频道列表
    private var channelList: JSONArray? = null

    // 订阅返回的Id
    private var subscriptionId: String? = null

    // 输入邀请码的
    private var inviteButton: Button? = null
    private var inviteCode: EditText? = null
    private var inviteInfo: TextView? = null
    /**
     * Holds the time of the last push that onDataAdded handled; starting at 0 makes the first gap
     * far larger than 3000 ms, so the first push always passes.
     */
    private var lastDataTime: Long = 0
    private val logger = LogUtil.getInstance()

    private val params = mapOf(
            "des" to "用于存储meteor请求数据"
    )
    // 逻辑处理
    private var presenter: ChannelPresenter? = ChannelPresenter(this)
    override fun getFragmentObject(): BaseFragment<ChannelPresenter> {
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_channel, container, false)
        recycleView = rootView.findViewById<View>(R.id.recyclerView) as RecyclerView
        refreshLayout = rootView.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noLogin = rootView.findViewById<View>(R.id.noLogin) as LinearLayout
        loginButton = rootView.findViewById<View>(R.id.loginButton) as Button
        loadingLayout = rootView.findViewById<View>(R.id.loading) as LinearLayout
        loadingImage = rootView.findViewById<View>(R.id.loadingImage) as LoadingImageView
        inviteLayout = rootView.findViewById<View>(R.id.inviteLayout) as LinearLayout
        inviteButton = rootView.findViewById<View>(R.id.inviteButton) as Button
        inviteCode = rootView.findViewById<View>(R.id.inviteCode) as EditText
        inviteInfo = rootView.findViewById<View>(R.id.inviteInfo) as TextView
        // Builds the invite hint by formatting the chat_invite_info template with the value of
        // Config.getQQ().
        inviteInfo?.let {
            val template = resources.getString(R.string.chat_invite_info)
            val info = String.format(template, Config.getQQ())
            it.text = info
        }
        pyHelperImage = rootView.findViewById<View>(R.id.pyHelper) as ImageView
        refreshLayout?.setOnRefreshListener(this)
        loginButton?.setOnClickListener(this)
        pyHelperImage?.setOnClickListener(this)
        inviteButton?.setOnClickListener(this)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // EventBus throws when an already registered subscriber registers again, and registration
        // is only undone in onDestroy, so a recreated view must not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        checkLoginState()
    }

    private fun checkLoginState() {
        // An empty login token means no account, so the prompt is shown and no invitation check or
        // chat connection starts.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            showNoLoginView()
        } else {
            presenter?.checkInvitation()
        }
    }

    private fun initChatClient() {
        // Registering the fragment as listener is what routes onConnect, onDataAdded and the other
        // callbacks here.
        clientFactory = ChatClientFactory.getInstance()
        chatClient = clientFactory?.createClient(Config.CHAT_URL, Config.CHAT_PORT)
        chatClient?.addListener(this)
    }

    private fun loadChatData() {
        // A stored access token skips the sign-in subscription: the screen switches to loading and
        // the REST loads run, and showChannels or showChannelError later hides the loading layout.
        if (Config.getChatAccessToken().isNotEmpty()) {
            // 这样写是表示已经登录过
            loadingLayout?.visibility = View.VISIBLE
            refreshLayout?.visibility = View.GONE
            noLogin?.visibility = View.GONE
            logger.e("${Config.getChatUserId()}   ${Config.getChatAuthToken()}")
            presenter?.fetchUserInfo()
            presenter?.loadChannels()
        } else {
            // chatClient is still null here if initChatClient has not run, or if handler code 3
            // has cleared it.
            if (chatClient == null) {
                toastShow("服务器火爆")
                return
            }

            // Kept for onDestroy to unsubscribe. Each call drops the previous subscription first,
            // so only the latest one stays live.
            subscriptionId?.let { chatClient!!.unsubscribe(it) }
            // onDataAdded handles pushes whose collection name contains loginServiceConfiguration
            // and reads clientId from them.
            subscriptionId = chatClient!!.subscribe("meteor.loginServiceConfiguration")
            logger.e("订阅登录subID: $subscriptionId")

        }
    }

    private fun showChannelList() {
        noLogin?.visibility = View.GONE
        refreshLayout?.visibility = View.VISIBLE
        // The loading layout stays visible over the list until showChannels or showChannelError
        // hides it.
        loadingLayout?.visibility = View.VISIBLE
        setupRecyclerView()
    }

    private fun showNoLoginView() {
        noLogin?.visibility = View.VISIBLE
        refreshLayout?.visibility = View.GONE
        loadingLayout?.visibility = View.GONE
    }

    private fun setupRecyclerView() {
        // Each call starts a new empty array and adapter, so earlier items vanish until the next
        // showChannels; channelList and adapter are first set here, and showChannels dereferences
        // both with !!.
        channelList = JSONArray()
        val layoutManager = XLinearLayoutManager(activity)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        recycleView?.setLayoutManager(layoutManager)
        adapter = ChannelsSingleAdapter(BaseApplication.getInstance())
        adapter?.setData(channelList)
        recycleView?.setAdapter(adapter)
        adapter?.setOnItemClickListener(this)
        if (scrollLocked) {
            layoutManager.setScrollEnabled(false)
        } else {
            layoutManager.setScrollEnabled(true)
        }

        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        // Returning true consumes the touch, so while scrollLocked is true the list takes no touch
        // input at all.
        recyclerView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // 根据 scrollLocked 的值来决定是否拦截事件
                return scrollLocked
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The pull animation ends after 300 ms whatever the reload does, and loadChatData then
        // picks the token path or the subscription path.
        refreshLayout.finishRefresh(300)
        loadChatData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.loginButton -> {
                // The button does nothing once a login token exists.
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
            R.id.pyHelper -> {
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, RobotActivity::class.java))
                }
            }
            R.id.inviteButton -> {
                // The entered code is sent to the presenter only when the field is non-empty.
                val code = inviteCode?.text.toString()
                if (TextUtils.isEmpty(code)) {
                    toastShow("请输入邀请码")
                    return
                }

                // 验证邀请码
                presenter?.checkInviteCode(code)
            }
        }
    }

    override fun onConnect(signedIn: Boolean) {
        logger.e(">>>>>ConnectedIs logged in: ${chatClient!!.isLoggedIn()}")
        logger.e(">>>>>User ID: ${chatClient!!.getUserId()}")
    }

    override fun onDataAdded(collectionName: String?, documentId: String?, newValuesJson: String?) {
        logger.e("collectionName: $collectionName   ------document: $documentId")
        logger.e("newValuesJson: $newValuesJson")
        val currentTime = System.currentTimeMillis()
        val timeDifference = currentTime - lastDataTime
        // 同一文档在3秒内的重复推送不处理
        if ((1 > timeDifference || timeDifference > 3000) || lastDocumentId != documentId) {
            lastDataTime = currentTime
            lastDocumentId = documentId
            // collectionName is dereferenced with !!, so a push without a collection name throws
            // here.
            if (collectionName!!.contains("loginServiceConfiguration")) {
                // The clientId is kept both in the field and in Config, where handler code 5 reads
                // it back for a later exchangeCode.
                val serviceConfig: LoginServiceConfig? = JSONObject.parseObject(newValuesJson, LoginServiceConfig::class.java)
                clientId = serviceConfig?.clientId
                Config.setChatClientId(clientId)
                presenter?.exchangeCode(clientId)
            } else if (collectionName.contains("users")) {
                // 处理用户信息
                JSONObject.parseObject(newValuesJson).run {
                    val nickName = this.getString("username")
                    Config.setChatUserName(nickName)
                }
            }
        }
    }
    /**
     * Starts as an empty string, so a first push with a real documentId always differs from it.
     */
    private var lastDocumentId: String? = ""
    override fun onDataRemoved(collectionName: String?, documentId: String?) {
        logger.e("collectionName: $collectionName   ------document: $documentId")
    }

    override fun onException(e: Exception?) {
        logger.e("链接报错了：Exception")
        e?.printStackTrace()
    }

    override fun onDisconnect() {
        logger.e("链接断开")
    }

    override fun onDataChanged(collectionName: String?, documentId: String?, updatedValuesJson: String?, removedValuesJson: String?) {
        logger.e("collectionName: $collectionName   ------document: $documentId")
        logger.e("updatedValuesJson: $updatedValuesJson ")
        logger.e("removedValuesJson: $removedValuesJson ")
    }

    override fun showError(message: String?) {
        // Toasts need the fragment to be attached, so a result that arrives after detaching is
        // dropped.
        if (isAdded) {
            toastShow(message)
        }
    }

    override fun showChannelError(message: String?) {
        //错误显示
        if (isAdded) {
            toastShow(message)
        }
        // The refresh layout keeps its current visibility, so after a failure the screen shows
        // only what was there before.
        noLogin?.visibility = View.GONE
        loadingLayout?.visibility = View.GONE
    }

    override fun showChannels(body: JSONArray) {
        noLogin?.visibility = View.GONE
        loadingLayout?.visibility = View.GONE
        loadingImage?.stopLoading()
        refreshLayout?.visibility = View.VISIBLE
        refreshLayout?.finishRefresh()
        pyHelperImage?.visibility = View.VISIBLE
        // The old array, which the adapter also holds, is emptied before the reference moves to
        // body.
        channelList!!.clear()
        channelList = body
        if (channelList!!.size > 0) {
            adapter!!.setData(channelList)
            // The refresh is posted rather than called, so it runs on a later pass of the message
            // loop after the new data is set.
            Handler().post(object:Runnable{
                override fun run() {
                    adapter!!.notifyDataSetChanged()
                }
            })
        } else {
            // An empty result hides the list, leaving only the helper image.
            refreshLayout?.visibility = View.GONE
        }
    }

    /**
     * Callers send only message codes, so every state change below runs on this Handler's thread,
     * in the order the codes were sent.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> showNoLoginView()
                1 -> {
                    showChannelList()
                    initChatClient()
                    loadChatData()
                }
                2 -> {
                    // 重新授权
                    Config.setChatAccessToken(Config.EMPTY)
                    Config.setChatAuthToken(Config.EMPTY)
                    Config.setChatUserId(Config.EMPTY)
                    Config.setChatUserName(Config.EMPTY)
                    Config.setChartUserRole(Config.EMPTY)
                    Config.setChatExpire(0L)
                    Config.setChatClientId(Config.EMPTY)
                    showChannelList()
                    initChatClient()
                    loadChatData()
                }
                3 -> {
                    // Code 3 (server busy) wipes the same credentials, then tears down the factory
                    // and the client, so loadChatData only toasts until a new client is created.
                    Config.setChatAccessToken(Config.EMPTY)
                    Config.setChatAuthToken(Config.EMPTY)
                    Config.setChatUserId(Config.EMPTY)
                    Config.setChatUserName(Config.EMPTY)
                    Config.setChartUserRole(Config.EMPTY)
                    Config.setChatExpire(0L)
                    Config.setChatClientId(Config.EMPTY)
                    clientFactory?.release()
                    chatClient?.removeListener(this@ChannelFragment)
                    chatClient?.disconnect()
                    chatClient = null
                }
                4 -> {
                    // Code 4 (nickname changed) reruns the whole login and invitation check.
                    checkLoginState()
                }
                5->{
                    // Code 5 (avatar changed) wipes the tokens but keeps the client id, and
                    // repeats the code exchange only when a client id is stored.
                    Config.setChatAccessToken(Config.EMPTY)
                    Config.setChatAuthToken(Config.EMPTY)
                    Config.setChatUserId(Config.EMPTY)
                    Config.setChatUserName(Config.EMPTY)
                    Config.setChartUserRole(Config.EMPTY)
                    Config.setChatExpire(0L)
                    logger.e(Config.getChatClientId())
                    if (!TextUtils.isEmpty(Config.getChatClientId())) {
                        presenter?.exchangeCode(Config.getChatClientId())
                    }
                }

            }
        }
    }

    override fun showServerBusy(reason: String) {
        toastShow(reason)
        // Goes through the same code 3 teardown as a CHAT_SERVICE_BUSY event.
        handler.sendEmptyMessage(3)
    }

    override fun showAccessCheck(body: ChatCheckAccessBean?) {
        // A null body or status fails the "0" test and takes the access path, the same as any
        // other status value.
        body?.result?.status.run {
            if (this == "0") {
                inviteLayout?.visibility = View.VISIBLE
                loadingLayout?.visibility = View.GONE
            } else {
                inviteLayout?.visibility = View.GONE
                // A nickname still equal to the default opens the presenter's dialog instead of
                // loading channels.
                if (Config.getNickName() == "默认昵称") {
                    presenter?.showNicknameDialog(activity)
                } else {
                    showChannelList()
                    initChatClient()
                    loadChatData()
                }
            }
        }
    }

    override fun onAccessTokenReady() {
        // Needs a live chatClient, since the re-login runs over that connection.
        presenter?.reLoginRpc(chatClient!!)
    }

    override fun onItemClick(position: Int) {
        // Returns early when Util.isFastDoubleClick() reports true; position indexes straight into
        // channelList.
        if (Util.isFastDoubleClick()) return
        if (channelList!!.size > 0) {
            (channelList!!.get(position) as JSONObject).run {
                val intent = Intent(activity, ChannelMessageActivity::class.java)
                        .putExtra("roomId", this.getString("_id"))
                        .putExtra("fname", this.getString("fname"))
                        .putExtra("name", this.getString("name"))
                startActivity(intent)
            }
        }
    }

    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        // Maps each broadcast to a handler code: USER_LOGIN to 1, USER_UNLOGIN to 0,
        // CHAT_NETWORK_UNAUTHORIZED to 2, CHAT_SERVICE_BUSY to 3, and USER_INFO_SUCCESS to 4 for
        // NICK_NAME or 5 for AVATAR; any other message is ignored.
        if (event.message == "USER_LOGIN") {
            logger.e("广播 监听个人登录成功>>")
            handler.sendEmptyMessage(1)
        } else if (event.message == "USER_UNLOGIN") {
            logger.e("广播 监听个人退出登录>>")
            handler.sendEmptyMessage(0)
        } else if (event.message == "CHAT_NETWORK_UNAUTHORIZED") {
            logger.e("广播 监听重新授权>>")
            handler.sendEmptyMessage(2)
        } else if (event.message == "CHAT_SERVICE_BUSY") {
            logger.e("广播 监听 服务器火爆")
            handler.sendEmptyMessage(3)
        } else if (event.message == "USER_INFO_SUCCESS") {
            if (event.type == "NICK_NAME") {
                logger.e("广播 监听 昵称更改")
                handler.sendEmptyMessage(4)
            } else if (event.type == "AVATAR") {
                logger.e("广播 监听 头像更改")
                handler.sendEmptyMessage(5)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes onViewCreated's registration and the chat setup, and drops the client so no later
        // callback can reach it.
        EventBus.getDefault().unregister(this)
        chatClient?.unsubscribe(subscriptionId)
        chatClient?.removeListener(this)
        chatClient?.destroy()
        chatClient = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createPresenter(): ChannelPresenter {
        // Returns a new presenter separate from the presenter field that this class calls.
        return ChannelPresenter(this)
    }
}
