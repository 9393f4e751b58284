/*
 * Binds reply entries into item_game_review_reply_layout rows through BaseQuickAdapter's convert:
 * avatar, nickname, date, like state and count, reply text, and an inner list of nested replies.
 * Each bind creates a new ReviewThirdReplyAdapter for the row's inner RecyclerView and gives it
 * the entry's nested list. Taps on the text, like count, like icon, more link and whole row go to
 * the ReplyActionListener with the holder's current position. The two like taps first swap in an
 * animated icon. All binding runs in one try block, so a failure at any step is printed and the
 * rest of that row is left unbound.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.py.ReviewReplyBean;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;

public class ReviewReplyAdapter extends BaseQuickAdapter<ReviewReplyBean.ReplyContent, BaseViewHolder> {
    private LogUtil logUtil = LogUtil.getInstance();
    private Context context;
    /**
     * Holds only the animation most recently started by a like tap, in any row.
     */
    private AnimationDrawable zanAnimation;
    public ReplyActionListener listener;

    public ReviewReplyAdapter(Context context) {
        super(R.layout.item_game_review_reply_layout, null);
        this.context = context;
    }

    public void setListener(ReplyActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ReviewReplyBean.ReplyContent data) {
        try {
            SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.avatar);
            avatar.setImageURI(data.getAvatar());

            TextView nickname = (TextView) holder.getView(R.id.nickName);
            nickname.setText(data.getNickName());

            TextView time = (TextView) holder.getView(R.id.item_createTime);
            // Only the first eleven characters of the creation time go into the comment_time
            // format. A shorter value throws, and the exception is caught at the end of convert.
            time.setText(String.format(context.getResources().getString(R.string.comment_time), data.getCreateTime().substring(0,11)));

            TextView zanCount = (TextView) holder.getView(R.id.zanCount);
            ImageView zanIcon = (ImageView) holder.getView(R.id.img_zanone);
            // selfLiked must be non-null. "1" gives the blue count and the filled icon, and any
            // other value gives the black count and the plain icon.
            if(data.getSelfLiked().equals("1")){
                zanCount.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_blue2));
                zanIcon.setImageResource(R.drawable.icon_zan20);
            }else{
                zanCount.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_black));
                zanIcon.setImageResource(R.drawable.icon_zan00);
            }
            // Appending an empty string turns the count into text, because setText with an int
            // would be read as a string resource id.
            zanCount.setText(data.getLiked()+"");

            TextView commentText = (TextView) holder.getView(R.id.comment);
            commentText.setText(data.getReview());

            LinearLayout threeContent = holder.getView(R.id.allLayout);
            // Hidden by default, then shown again below only when the entry carries nested
            // replies.
            threeContent.setVisibility(View.GONE);

            TextView moreThree = holder.getView(R.id.item_showall);
            // This first setting of the more link depends on the total reply count alone. It is
            // corrected below once the nested list is known.
            if(data.getReplys() > 0){
                moreThree.setVisibility(View.VISIBLE);
                moreThree.setText("显示全部 "+data.getReplys()+" 回复 >");
            }else{
                moreThree.setVisibility(View.GONE);
            }

            ImageView zanTwo = (ImageView) holder.getView(R.id.img_zantwo);
            // A reused row may still show the animated icon from an earlier tap, so each bind
            // restores the static icon.
            zanIcon.setVisibility(View.VISIBLE);
            zanTwo.setVisibility(View.GONE);

            commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReplyClick(holder.getAdapterPosition());
                    }
                }
            });

            zanCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A rapid second tap returns before both the animation and the listener call.
                    if (Util.isFastDoubleClick()) { return;
                    }else{
                        zanIcon.setVisibility(View.GONE);
                        zanTwo.setVisibility(View.VISIBLE);
                        zanTwo.setImageResource(R.drawable.anim_py_comment_zan);
                        zanAnimation = (AnimationDrawable) zanTwo.getDrawable();
                        zanAnimation.start();
                    }
                    if (listener != null) {
                        listener.onZanClick(holder.getAdapterPosition());
                    }
                }
            });

            zanIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) { return;
                    }else{
                        zanIcon.setVisibility(View.GONE);
                        zanTwo.setVisibility(View.VISIBLE);
                        zanTwo.setImageResource(R.drawable.anim_py_comment_zan);
                        zanAnimation = (AnimationDrawable) zanTwo.getDrawable();
                        zanAnimation.start();
                    }
                    if (listener != null) {
                        listener.onZanClick(holder.getAdapterPosition());
                    }
                }
            });

            moreThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) { return;
                    }
                    if (listener != null) {
                        listener.onMoreClick(holder.getAdapterPosition());
                    }
                }
            });

            holder.getView(R.id.item).setOnClickListener(view -> {
                if(listener != null){
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });

            // A new layout manager and child adapter are attached on each bind, so the inner list
            // never keeps another entry's replies.
            RecyclerView thridList = (RecyclerView) holder.getView(R.id.list);
            LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.a());
            manager.setOrientation(RecyclerView.VERTICAL);
            thridList.setLayoutManager(manager);
            ReviewThirdReplyAdapter reviewThirdReplyAdapter = new ReviewThirdReplyAdapter(BaseApplication.a());
            thridList.setAdapter(reviewThirdReplyAdapter);

            // getmList must be non-null. With 5 replies and 3 nested, both the list and the more
            // link show. With 5 and 5, the list shows and the link hides. With 5 and none, the
            // list hides and the link stays visible from the count check above.
            if(!data.getmList().isEmpty() && data.getmList().size() > 0){
                threeContent.setVisibility(View.VISIBLE);
                reviewThirdReplyAdapter.setList(data.getmList());
                if(data.getmList().size()<data.getReplys()){
                    moreThree.setVisibility(View.VISIBLE);
                }else{
                    moreThree.setVisibility(View.GONE);
                }
            }else{
                threeContent.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ReplyActionListener {
        void onItemClick(int position);
        void onZanClick(int position);
        void onMoreClick(int position);
        void onReplyClick(int position);
    }
}
