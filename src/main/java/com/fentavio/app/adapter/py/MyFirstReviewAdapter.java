/*
 * Binds each item of the user's review list into a card row: avatar, nickname, date, review count,
 * play time, recommend badge, review text, optional picture, and reply and like counts. For every
 * row, convert fills the views and attaches click handlers, and each handler reports the holder's
 * current adapter position to the one ReviewActionListener set through setListener. Every handler
 * except the row click first drops fast repeat taps through Util.isFastDoubleClick. When a picture
 * finishes loading, Fresco's final-image callback resizes its view to a fixed height that keeps
 * the image's aspect ratio. Whether the review text is collapsed comes from the item's isShowAll
 * flag, not from state held in the adapter.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.py.FirstReviewBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;

/**
 * 我的评测适配器
 *
 */

public class MyFirstReviewAdapter extends BaseQuickAdapter<FirstReviewBean.ResultDTO.ContentDTO, BaseViewHolder> {
    /**
     * Used only to read the comment_time format string when binding the date.
     */
    private Context                    context;
    private LogUtil                    logUtil  = LogUtil.getInstance();
    /**
     * The row click checks this for null. The edit, image, like, expand and avatar handlers call
     * it directly, so it is expected to be set before rows can be tapped.
     */
    public MyFirstReviewAdapter.ReviewActionListener listener;
    /**
     * Holds the like animation of the most recently tapped row. It is shared by all rows, so each
     * like tap replaces it.
     */
    private AnimationDrawable      animDrawable;

    /**
     * Passes no initial data to the base adapter, so rows appear only once data is supplied to it
     * later.
     */
    public MyFirstReviewAdapter(Context context) {
        super(R.layout.item_game_myfirst_review_layout, null);
        this.context = context;
    }

    public void setListener(MyFirstReviewAdapter.ReviewActionListener listener) {
        this.listener = listener;
    }

    /**
     * Runs for each visible row, including recycled holders. Every view whose state can change is
     * therefore set explicitly on each bind, so nothing from a previous item carries over.
     */
    @Override
    protected void convert(final BaseViewHolder holder, FirstReviewBean.ResultDTO.ContentDTO item) {
        // Any exception thrown while binding is only printed. Views after the failing step keep
        // whatever a previous bind left in this recycled holder.
        try {
            SimpleDraweeView vAvatar = holder.getView(R.id.item_avatar);
            vAvatar.setImageURI(item.getAvatar());
            TextView vUserName = holder.getView(R.id.name);
            vUserName.setText(item.getNickName());
            TextView vTime = holder.getView(R.id.item_time);
            // Shows at most the first 11 characters of createTime; a shorter value is shown whole.
            vTime.setText(String.format(context.getResources().getString(R.string.comment_time),
                    item.getCreateTime().substring(0, Math.min(11, item.getCreateTime().length()))));//前11个字符
            TextView vCurs = holder.getView(R.id.item_curs);
            vCurs.setText("评测数:"+ item.getCurs());
            TextView vPlayTime = holder.getView(R.id.item_playtime);

            // -1 or a missing value is shown as 0. Any other value, including other negatives, is
            // printed as it is.
            if (item.getPlayTime() == null || item.getPlayTime() ==-1)
            {
                vPlayTime.setText("游戏时长: 0");
            }else
                vPlayTime.setText("游戏时长:" + item.getPlayTime());

            TextView vRecommend = holder.getView(R.id.tv_recommend);
            ImageView  imgView =holder.getView(R.id.img_recommend);
            // "1" means recommended. Any other value, including null, takes the not-recommended
            // branch, and calling equals on the literal keeps a null value from throwing.
            if ("1".equals(item.getRecommend())){
                vRecommend.setText("推荐");
                vRecommend.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_blue2));
                imgView.setImageResource(R.mipmap.icon_comment_zan);
            }else {
                vRecommend.setText("不推荐");
                vRecommend.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red3));
                imgView.setImageResource(R.mipmap.icon_comment_unzan);
            }

            TextView item_edit = holder.getView(R.id.item_edit);
            // The edit button shows only on reviews whose user id matches the logged-in user's id
            // from Config.
            if (Config.getUserId().equals(item.getUserId()))
            {
                item_edit.setVisibility(View.VISIBLE);
            }else
                item_edit.setVisibility(View.GONE);

            // The click handler is attached even when the button is GONE, but a GONE view receives
            // no taps.
            item_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    // The position is read when the tap happens, not at bind time, so it reflects
                    // rows inserted or removed since then. It can be RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    listener.onEditClick(holder.getAdapterPosition());
                }
            });

            TextView vState = holder.getView(R.id.item_review_content);
            vState.setText(item.getReview());

            SimpleDraweeView vPic = holder.getView(R.id.item_pic);
            // A null or empty image URL hides the picture entirely.
            if (TextUtils.isEmpty(item.getImgUrl())) {
                vPic.setVisibility(View.GONE);
            } else {
                vPic.setVisibility(View.VISIBLE);
                // setOldController lets Fresco reuse the controller already held by a recycled
                // view. Animated images play on their own, and a failed load can be retried by
                // tapping.
                vPic.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(Uri.parse(item.getImgUrl())).setAutoPlayAnimations(true).setTapToRetryEnabled(true).setOldController(vPic.getController()).setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Example: a 300×200 image at 170dp gives a view 170dp tall and 255dp
                        // wide, converted to pixels by dip2px.
                        setImageSize(vPic, imageInfo.getWidth(), imageInfo.getHeight());
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }

                    @Override
                    public void onRelease(String id) {
                    }
                }).build());
            }
            TextView vMsgNum = holder.getView(R.id.item_msg_num);
            // A missing replys or liked value is shown as empty text.
            vMsgNum.setText(item.getReplys() == null ? "" : item.getReplys().toString());

            TextView vZanNum = holder.getView(R.id.item_zan_num);
            vZanNum.setText(item.getLiked() == null ? "" : item.getLiked().toString());


            RelativeLayout vItem = holder.getView(R.id.item);
            ImageView vImgZan = holder.getView(R.id.img_zan);
            // Resets the like icon to visible and hides the animation view on every bind, because
            // a recycled holder may still be showing the animation from an earlier like tap.
            vImgZan.setVisibility(View.VISIBLE);

            // "1" means the current user has liked this review and shows the filled icon. Any
            // other value, including null, shows the default icon.
            if ("1".equals(item.getSelfLiked()))
            {
                vImgZan.setImageResource(R.mipmap.icon_comment_zan);
            }else
                vImgZan.setImageResource(R.mipmap.icon_comment_zan_default);

            final ImageView vImgZanTwo = holder.getView(R.id.img_zantwo);
            vImgZanTwo.setVisibility(View.GONE);
            TextView vTvExpand = holder.getView(R.id.comment_expand);
            // The expand button appears only when the review is longer than 110 characters.
            // INVISIBLE, unlike GONE, keeps its space in the layout, so row height does not shift
            // between items.
            if (item.getReview().length()>110)
            {
                vTvExpand.setVisibility(View.VISIBLE);
            }else
            {
                vTvExpand.setVisibility(View.INVISIBLE);
            }

            // Expanded text has no line limit. Collapsed text is cut to three lines with a
            // trailing ellipsis.
            if (item.isShowAll()) {
                vState.setEllipsize(null);
                vState.setMaxLines(Integer.MAX_VALUE);
            } else {
                vState.setEllipsize(TextUtils.TruncateAt.END);
                vState.setMaxLines(3);
            }

            vPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    listener.onImageClick(holder.getAdapterPosition());
                }
            });

            vImgZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    // Swaps the static icon for the animated drawable and starts it, then reports
                    // the tap. Like counts and the selfLiked state are not changed here.
                    vImgZan.setVisibility(View.GONE);
                    vImgZanTwo.setVisibility(View.VISIBLE);
                    vImgZanTwo.setImageResource(R.drawable.anim_py_comment_zan);
                    animDrawable = (AnimationDrawable) vImgZanTwo.getDrawable();
                    animDrawable.start();
                    listener.onLikeClick(holder.getAdapterPosition());
                }
            });

            vTvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    listener.onExpandClick(holder.getAdapterPosition());
                }
            });
            // Row clicks go through onItemClicked, which checks the listener for null and has no
            // fast-double-click guard.
            vItem.setOnClickListener(v -> onItemClicked(holder, v));

            vAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    listener.onAvatarClick(holder.getAdapterPosition());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemClicked(BaseViewHolder holder,View v) {
        if (null != listener) {
            listener.onItemClick(holder.getAdapterPosition());
        }
    }

    /**
     * 按图片宽高比设置预览图大小，高度固定为170dp
     */
    private void setImageSize(SimpleDraweeView view, int bitmapWidth, int bitmapHeight) {
        // The cast requires the picture's parent layout to be a RelativeLayout. Height is fixed at
        // 170dp in pixels, and width is height multiplied by the image's width-to-height ratio.
        final RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int preHeight = Util.dip2px(BaseApplication.getContext(), 170.0F);
        imageParam.width = (int) (((float) bitmapWidth / bitmapHeight) * preHeight);
        imageParam.height = preHeight;
        view.setLayoutParams(imageParam);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Each callback receives the adapter position read when the tap happened.
     */
    public interface ReviewActionListener {
        void onItemClick(int position);

        void onImageClick(int position);

        void onLikeClick(int position);

        void onExpandClick(int position);

        void onAvatarClick(int position);

        void onEditClick(int position);
    }
}
