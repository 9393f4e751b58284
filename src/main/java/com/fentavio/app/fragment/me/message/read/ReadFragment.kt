/*
 * Shows a paged list of push messages, requested from UnreadMessagePresenter with the argument
 * "1", and opens MessageDetailActivity with a tapped message. Every resume and every refresh
 * reload page 1 and replace the list. Load-more moves page ahead first and appends, and moves page
 * back when that page is empty. After each successful answer, if Config holds a non-empty message
 * id, type "0" messages whose id compares at or above it are dropped. When the MESSGE_LIST cache
 * exists, those whose id is in it are kept. loadType, set before each request, tells
 * showPushMessage whether to replace or extend list, the same list the adapter and onItemClick
 * read.
 */
package com.fentavio.app.fragment.me.message.read

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.me.message.detail.MessageDetailActivity
import com.fentavio.app.adapter.MessageAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PushMessage
import com.fentavio.app.entity.PushMessageBean
import com.fentavio.app.fragment.me.message.unread.UnreadMessagePresenter
import com.fentavio.app.fragment.me.message.unread.UnreadMessageView
import com.fentavio.app.plugin.imageselector.utils.StringUtils
import com.fentavio.app.util.Config
import com.fentavio.app.util.Util

class ReadFragment : BaseFragment<UnreadMessagePresenter>(),
        OnRefreshListener, OnLoadMoreListener, MessageAdapter.OnItemClickListener, UnreadMessageView {

    private var adapter: MessageAdapter? = null
    private lateinit var list: MutableList<PushMessage>

    private var page = 1
    /**
     * 1 means the next answer replaces the list and 2 means it is appended.
     */
    private var loadType = 1

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: RecyclerView
    private lateinit var noData: LinearLayout

    private var presenter: UnreadMessagePresenter = initPresenter()


    protected fun initPresenter(): UnreadMessagePresenter {
        return UnreadMessagePresenter(this)
    }

    override fun createPresenter(): RxLifecycleBase {
        return this.initPresenter()
    }

    override fun getFragmentObject(): BaseFragment<UnreadMessagePresenter> {
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_me_unread, container, false)
        recycleView = v.findViewById(R.id.m_recycler_view) as RecyclerView
        refreshLayout = v.findViewById(R.id.m_refreshlayout) as SmartRefreshLayout
        noData = v.findViewById(R.id.line_nodata) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return v
    }

    /**
     * Only the list and adapter are set up here; loading waits for onResume, which follows on
     * first show.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecycler()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from MessageDetailActivity reloads page 1 and drops
        // pages added by load-more.
        loadMessage()
    }

    private fun initRecycler() {
        list = mutableListOf()
        val layoutManager = LinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = layoutManager
        adapter = MessageAdapter()
        adapter?.setMessages(list)
        recycleView.adapter = adapter
        adapter?.setOnItemClickListener(this)

    }

    private fun loadMessage() {
        loadType = 1
        page = 1
        presenter.loadPushMessages("1", page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the refresh animation after 1000 ms, whatever the request later returns.
        refreshLayout.finishRefresh(1000)
        page = 1
        loadType = 1
        presenter.loadPushMessages("1", page)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(100)
        // page moves ahead before the request, and showPushMessage moves it back if that page
        // comes back empty.
        page += 1
        loadType = 2
        presenter.loadPushMessages("1", page)
    }

    override fun showError() {
        // resources needs an attached fragment, so the toast is skipped once it is detached.
        if (isAdded) {
            toastShow(resources.getString(R.string.net_error))
        }
    }

    override fun showPushMessage(model: PushMessageBean?) {
        if (model!!.isSuccess()) {
            if (loadType == 1) {
                // Empties the list the adapter still holds before the field is pointed at the new
                // content.
                list.clear()
                list = model.result.content
                if (list.size > 0) {
                    refreshLayout?.visibility = View.VISIBLE
                    noData.visibility = View.GONE

                    // The filtering below runs only when this id is non-empty.
                    val messageId = Config.getMessageId();
                    val hasCache = Util.isExistDataCache(BaseApplication.get(), Config.MESSGE_LIST);

                    if (!StringUtils.isNotEmpty(messageId)) {   //空
                    } else {                    //不空
                        if (hasCache) {
                            // The cache is read as a list of ids, and a type "0" message whose id
                            // is in it is kept even at or above messageId.
                            val oldList = Util.readObject(BaseApplication.get(), Config.MESSGE_LIST) as List<*>;
                            val count = list.size
                            var removeCount = 0
                            for (i in 0 until count) {
                                // removeAt shifts later items left, so each removal pulls the
                                // index back by one. With [A, B, C] and A removed at i=0, i=1
                                // reads j=0, which is now B. count is fixed before the loop, so
                                // there is one pass per original item.
                                val j = i - removeCount
                                val messsageNew = list[j]
                                if (!oldList.contains(messsageNew.id) && messsageNew.type.equals("0")) {
                                    // With messageId "5", an uncached type "0" message with id "7"
                                    // is removed, while messages of other types are never removed.
                                    if (messsageNew.id.compareTo(messageId) >= 0) {
                                        list.removeAt(j)
                                        removeCount++
                                    }
                                }
                            }
                        } else {
                            val count = list.size
                            var removeCount = 0
                            for (i in 0 until count) {
                                val j = i - removeCount
                                val messsageNew = list[j]
                                // Without the cache, every type "0" message at or above messageId
                                // is removed.
                                if (messsageNew.type.equals("0")) {
                                    if (messsageNew.id.compareTo(messageId) >= 0) {
                                        list.removeAt(j)
                                        removeCount++
                                    }
                                }
                            }
                        }
                    }
                    // Filtering can empty a full page, and that page then shows the no-data view
                    // just like an empty answer.
                    if (list.size <= 0) {
                        refreshLayout?.visibility = View.GONE
                        noData.visibility = View.VISIBLE
                    } else {
                        adapter?.setMessages(list)
                        // The redraw is posted to this thread's queue and runs after this callback
                        // returns.
                        Handler().post { adapter?.notifyDataSetChanged() }
                    }

                } else {
                    refreshLayout?.visibility = View.GONE
                    noData.visibility = View.VISIBLE
                }

            } else if (loadType == 2) {
                if (model.result.content.size > 0) {
                    // Appending comes first, so the filter below runs over every item in list,
                    // including those already shown from earlier pages.
                    list.addAll(model.result.content as MutableList<PushMessage>)


                    val messageId = Config.getMessageId();
                    val hasCache = Util.isExistDataCache(BaseApplication.get(), Config.MESSGE_LIST);

                    if (!StringUtils.isNotEmpty(messageId)) {   //空
                    } else {                    //不空
                        if (hasCache) {
                            val oldList = Util.readObject(BaseApplication.get(), Config.MESSGE_LIST) as List<*>;
                            val count = list.size
                            var removeCount = 0
                            for (i in 0 until count) {
                                val j = i - removeCount           //坐标修正
                                val messsageNew = list[j]
                                if (!oldList.contains(messsageNew.id) && messsageNew.type.equals("0")) {
                                    if (messsageNew.id.compareTo(messageId) >= 0) {
                                        list.removeAt(j)
                                        removeCount++
                                    }
                                }
                            }
                        } else {
                            val count = list.size
                            var removeCount = 0
                            for (i in 0 until count) {
                                val j = i - removeCount
                                val messsageNew = list[j]
                                if (messsageNew.type.equals("0")) {
                                    if (messsageNew.id.compareTo(messageId) >= 0) {
                                        list.removeAt(j)
                                        removeCount++
                                    }
                                }
                            }
                        }
                    }
                    // Unlike the first page, a list emptied by filtering here keeps the list view
                    // and doesn't switch to the no-data view.
                    adapter?.setMessages(list)
                    Handler().post { adapter?.notifyDataSetChanged() }
                } else {
                    // Undoes the step made in onLoadMore, so the next load-more asks for this page
                    // again.
                    page -= 1
                }
            }
        }

    }

    override fun onItemClick(position: Int) {
        // position indexes the same list the adapter was given, so it picks the tapped message.
        if (list.size > 0) {
            val mes = list[position]
            val bundle = Bundle()
            // The message goes to MessageDetailActivity as a Serializable under the key "data".
            bundle.putSerializable("data", mes);
            val intent = Intent(activity, MessageDetailActivity::class.java)
            intent.putExtras(bundle)

            startActivity(intent)
        }

    }

}
