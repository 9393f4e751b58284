/*
 * Lists the comments for the appId given in the fragment arguments, lets the user expand a
 * comment's text, and offers a bottom popup that copies a comment or opens a report screen for it.
 * initView builds the RecyclerView and the popup once. loadData, driven by LazyLoadFragments, asks
 * SteamNowCommentPresenter for the comments, which come back through showComments or, on error,
 * hideLoading. A content click stores the tapped comment's id and review in commentId and
 * reviewText, and the popup's buttons read them, so the popup acts on the comment clicked last.
 */
package com.fentavio.app.fragment.buy.py.pycomment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.activity.common.report.main.ReportContentActivity
import com.fentavio.app.adapter.PyCommentAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.entity.PyCommentModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.plugin.richedit.popup.PopupDialog

class SteamNowCommentFragment: LazyLoadFragments(), PyCommentAdapter.CommentActionListener, SteamNowCommentView {
    private lateinit var adapter: PyCommentAdapter
    private lateinit var recycleView: RecyclerView
    private lateinit var noData: LinearLayout
    private lateinit var list:MutableList<PyCommentModel.ContentBean>
    private var appId: String? = null
    /**
     * Null until a comment is clicked; the report button sends it as pId.
     */
    private var commentId: String? = null
    /**
     * Holds the last clicked comment's review, which the copy button puts on the clipboard.
     */
    private var reviewText: String?=null
    private var popupDialog: PopupDialog?=null
    private var presenter: SteamNowCommentPresenter? = buildPresenter()

     override fun createPresenter(): SteamNowCommentPresenter {
        return buildPresenter()
    }

    protected fun buildPresenter(): SteamNowCommentPresenter {
        return SteamNowCommentPresenter(this)
    }

    override fun initView(view: View) {
        recycleView = view.findViewById(R.id.recycleView)
        noData = view.findViewById(R.id.noData)
        list= ArrayList()
        val linearLayoutManager = LinearLayoutManager(BaseApplication.get())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = linearLayoutManager
        adapter = PyCommentAdapter(BaseApplication.get())
        adapter.setData(list)
        recycleView.adapter = adapter
        adapter.setListener(this)
        // The popup is built here so that it exists before any onContentClick; requireActivity
        // throws if the fragment is not attached.
        showSortPopup(requireActivity())
    }
    override fun loadData() {
        appId = arguments?.getString("appId")
        // A null or empty appId skips the request and shows the empty-state view instead.
        if (appId != null && !TextUtils.isEmpty(appId)) {
            recycleView.visibility = View.VISIBLE
            noData.visibility = View.GONE
            // The list is shown before the response arrives; showComments switches to noData if
            // the result is empty.
            presenter!!.loadComments(appId)
        } else {
            recycleView.visibility = View.GONE
            noData.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_py_comment
    }

    /**
     * Serves as the error callback: it shows a network-error toast, guarded by isAdded so that
     * resources are read only while the fragment is attached.
     */
    override fun hideLoading() {
        if(isAdded){
            toastShow(resources.getString(R.string.net_error))
        }
    }

    override fun showComments(result: BaseModel<PyCommentModel>) {
        // A non-success result leaves the current list and the visibility of both views unchanged.
        if(result.isSuccess){
            list.clear()
            // The list is replaced by the result's list. onExpandClick later changes the items
            // in this list.
            list=result.result.content
            // clear() above emptied the list the adapter held, so on an empty result the adapter
            // has no rows and only noData is shown.
            if (list.size > 0) {
                recycleView.visibility = View.VISIBLE
                noData.visibility = View.GONE
                adapter.setData(list)
                adapter.notifyDataSetChanged()
            } else {
                recycleView.visibility = View.GONE
                noData.visibility = View.VISIBLE
            }
        }
    }

    override fun onContentClick(position: Int) {
        commentId=list[position]!!.id
        reviewText=list[position]!!.review
        // Dims mainLayout to 0.5 alpha and anchors the popup at the bottom of this fragment's root
        // view; nothing is shown while view is null.
        popupDialog?.setBackgroundAlpha(
            view?.findViewById<LinearLayout>(R.id.mainLayout), 0.5f)
        view?.let { popupDialog?.showAtLocation(it, Gravity.BOTTOM, 0, 0) }
    }

    override fun onExpandClick(position: Int) {
        // Flips the item's isShowAll flag in place and redraws every row, so the adapter shows
        // either the full or the collapsed text.
        val state=list[position]!!.isShowAll
        list[position]!!.isShowAll=!state
        adapter.setData(list)
        adapter.notifyDataSetChanged()
    }

    fun showSortPopup(activity: Activity){
        val view = LayoutInflater.from(
            activity).inflate(R.layout.dialog_pop_py_comment_sort, null)
        val title=view.findViewById<TextView>(R.id.title)
        title.setText("选择")
        val copy=view.findViewById<TextView>(R.id.newReply)
        val report=view.findViewById<TextView>(R.id.createTime)
        val recommend=view.findViewById<TextView>(R.id.recommend)
        copy.setText("复制")
        report.setText("举报")
        // The layout is shared with a sort dialog: newReply and createTime serve as the copy and
        // report buttons, and recommend is hidden.
        recommend.visibility=View.GONE
        copy.setOnClickListener{
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip has a null label, and reviewText is whatever the last onContentClick
            // stored.
            val clip = ClipData.newPlainText(null, reviewText)
            clipboard.setPrimaryClip(clip)
            toastShow("复制成功")
            popupDialog?.dismiss()
        }
        report.setOnClickListener {
            val intent=Intent(activity, ReportContentActivity::class.java)
                .putExtra("pId",commentId)
                .putExtra("tipType","steamReview")
                .putExtra("title","")
            startActivity(intent)
            popupDialog?.dismiss()
        }
        popupDialog =
            PopupDialog.Builder(activity)
                .setView(view)
                .setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation)
                .build()
        popupDialog?.setOnDismissListener { popupDialog?.dismiss() }
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            popupDialog?.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
