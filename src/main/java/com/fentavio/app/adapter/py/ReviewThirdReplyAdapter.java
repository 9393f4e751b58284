/*
 * Binds each nested reply into item_game_review_third_layout with its avatar, nickname and text.
 * ReviewReplyAdapter creates one instance per reply row and gives it that row's nested list.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.PyThirdCommentBean;

public class ReviewThirdReplyAdapter extends BaseQuickAdapter<PyThirdCommentBean.ResultDTO.ThirdComment, BaseViewHolder> {
    private Context context;

    public ReviewThirdReplyAdapter(Context context){
        super(R.layout.item_game_review_third_layout,null);
        this.context = context;
    }
    @Override
    protected void convert(@NonNull BaseViewHolder holder, PyThirdCommentBean.ResultDTO.ThirdComment data) {
        // Any exception while filling a row is printed, and the remaining views of that row keep
        // whatever the reused holder last showed.
        try{
            SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.avatar);
            avatar.setImageURI(data.getAvatar());

            TextView nickname = (TextView) holder.getView(R.id.nickName);
            nickname.setText(data.getNickName());

            TextView commentText = (TextView) holder.getView(R.id.comment);
            commentText.setText(data.getReview());

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
