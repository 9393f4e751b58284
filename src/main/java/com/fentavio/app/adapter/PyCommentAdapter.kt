/*
 * Binds a list of PyCommentModel.ContentBean reviews into RecyclerView rows. Each row shows the
 * author, the posting time, games owned, playtime, a recommend or not-recommend badge, the review
 * HTML and the vote counts. setData and setListener only store references and never notify the
 * adapter, so the caller must refresh it after changing them. Taps on a row's review text or
 * show-all toggle go through the adapter's single onClick, which reads the bound position from the
 * view's tag and passes it to CommentActionListener.
 */
package com.fentavio.app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.app.R
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.PyCommentModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.glide.GlideManager

class PyCommentAdapter(private val context: Context) : RecyclerView.Adapter<PyCommentAdapter.ViewHolder>(),View.OnClickListener  {

    /**
     * Null until setData is called, and both getItemCount and onBindViewHolder dereference it with
     * !!, so a list must be supplied before the adapter is attached to a RecyclerView.
     */
    private var contentList: List<PyCommentModel.ContentBean>? = null
    private var listener: CommentActionListener? = null
    private var logUtil: LogUtil = LogUtil.getInstance()
    private val glideManager: GlideManager = GlideManager(BaseApplication.getInstance())

    fun setListener(listener: CommentActionListener) {
        this.listener = listener
    }

    fun setData(list: List<PyCommentModel.ContentBean>?) {
        this.contentList = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_py_comment_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every view state is set on each bind, including text, colour, visibility, max lines and
     * click tags, because holders are recycled and would otherwise keep values from an earlier
     * row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var data = contentList?.get(position)

        // Without a player profile the row falls back to the raw steamId as the name and to the
        // default avatar.
        var player = data?.getSteamUserPlayer()
        if (player != null) {
            glideManager.loadCircleImage(player.avatarFull, holder.avatarView)
            holder.nameView.text = player.personaName
        } else {
            holder.nameView.text = data?.steamId
            glideManager.loadCircleImage(Config.DEFAULT_AVATAR, holder.avatarView)
        }

        var time = context.resources.getString(R.string.comment_time)
        // Keeps only the first eleven characters of the creation timestamp, which are then
        // substituted into the comment_time format string.
        var date = data?.timestampCreated?.substring(0, 11)
        holder.timeView.text = String.format(time, date)

        var gameamount = context.resources.getString(R.string.comment_game_amount)
        holder.gameAmountView.text = String.format(gameamount, data?.numGamesOwned)

        var gametime = context.resources.getString(R.string.comment_game_time)
        holder.gameTimeView.text = String.format(gametime, data?.playtimeAtReview)

        // The voted-up flag selects the badge text, its colour and its icon together, so any new
        // badge state must set all three.
        if (data!!.isVotedUp()) {
            holder.zanInfoView.text = "推荐"
            holder.zanInfoView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_blue2))
            holder.zanIcon.setImageResource(R.mipmap.icon_comment_zan)
        } else {
            holder.zanInfoView.text = "不推荐"
            holder.zanInfoView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red3))
            holder.zanIcon.setImageResource(R.mipmap.icon_comment_unzan)

        }

        // Two tab characters are prepended before the review is parsed as legacy-mode HTML.
        var content = HtmlCompat.fromHtml( "\t\t" + data!!.review, HtmlCompat.FROM_HTML_MODE_LEGACY)
        holder.contentView.text = content

        var zan = context.resources.getString(R.string.comment_game_vote_up)
        holder.voteUpView.text = String.format(zan, data.votesUp)

        var fun_vote = context.resources.getString(R.string.comment_game_vote_fun)
        holder.voteFunView.text = String.format(fun_vote, data.votesFunny)

        // Only long reviews get the "show all" toggle
        if (data.review.length > 110) {
            // The 110 limit counts characters of the raw review string, including any HTML markup,
            // not the rendered text.
            holder.showAllView.visibility = View.VISIBLE
        } else {
            holder.showAllView.visibility = View.GONE
        }

        // isShowAll is read from the item and never changed by the adapter; expanded rows show
        // every line, while collapsed rows stop at three lines ending in an ellipsis.
        if (data.isShowAll) {
            holder.contentView.ellipsize = null
            holder.contentView.maxLines = Integer.MAX_VALUE
        } else {
            holder.contentView.ellipsize = TextUtils.TruncateAt.END
            holder.contentView.maxLines = 3
        }

        // Both tappable views carry the adapter position from this bind, so the shared onClick can
        // tell which row was tapped.
        holder.showAllView.tag = position
        holder.contentView.tag = position
        holder.showAllView.setOnClickListener(this)
        holder.contentView.setOnClickListener(this)

    }

    override fun getItemCount(): Int {
        return contentList!!.size
    }

    /**
     * Dispatches by view id: item_content goes to onContentClick and item_all goes to
     * onExpandClick, while any other view is ignored.
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.item_content) {
            listener?.onContentClick(v.tag as Int)
        } else if (v != null && v.id == R.id.item_all) {
            listener?.onExpandClick(v.tag as Int)
        }
    }

    /**
     * Looks up each child view once per inflated row, so repeated binds reuse these references
     * instead of calling findViewById again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView: ImageView = itemView.findViewById(R.id.item_avatar)
        val nameView: TextView = itemView.findViewById(R.id.item_name)
        val timeView: TextView = itemView.findViewById(R.id.item_time)
        val gameAmountView: TextView = itemView.findViewById(R.id.item_gameamount)
        val gameTimeView: TextView = itemView.findViewById(R.id.item_gametime)
        val zanInfoView: TextView = itemView.findViewById(R.id.item_zan_info)
        val zanIcon: ImageView = itemView.findViewById(R.id.item_zan)
        val contentView: TextView = itemView.findViewById(R.id.item_content)
        val voteUpView: TextView = itemView.findViewById(R.id.item_voteup)
        val voteFunView: TextView = itemView.findViewById(R.id.item_vote_fun)
        val showAllView: TextView = itemView.findViewById(R.id.item_all)
    }

    interface CommentActionListener {
        fun onExpandClick(position: Int)
        fun onContentClick(position: Int)
    }
}
