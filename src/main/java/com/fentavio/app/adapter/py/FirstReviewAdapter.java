/*
 * Binds game review cards through BaseQuickAdapter, one card per review entry. It shows the
 * author, create time, review count, play time, recommend verdict, a featured badge, the text, an
 * optional picture and reply and like counts. The picture loads through a Fresco controller whose
 * callback resizes the view to the image's aspect ratio once the final image arrives. Long text is
 * clamped to three lines unless the entry's showAll flag is set, and a "more" label appears when
 * the text is long.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.py.FirstReviewBean;
import com.fentavio.app.util.Util;

/**
 * Rows come only from review entries. The card layout is passed to the base adapter, which
 * inflates it for each holder.
 */
public class FirstReviewAdapter extends BaseQuickAdapter<FirstReviewBean.ResultDTO.ContentDTO, BaseViewHolder> {

      private Context context ;

      /**
       * Passes null as the initial data, so rows come from later data calls on the base adapter.
       */
      public FirstReviewAdapter(Context context ) {

            super(R.layout.item_game_first_review_layout, null);


            this.context = context;


      }

      @Override
      protected void convert(@NonNull BaseViewHolder helper, FirstReviewBean.ResultDTO.ContentDTO reviews) {
            // Any exception while binding is printed and the rest of the card is skipped. Views
            // not yet set keep whatever a recycled holder showed before.
            try {


                  SimpleDraweeView imgAvatar = helper.getView(R.id.img_avatar);
                  imgAvatar.setImageURI(reviews.getAvatar());


                  TextView tvName = helper.getView(2131362878);
                  tvName.setText(reviews.getNickName());

                  TextView txtCreateTime = helper.getView(2131362989);
                  // Uses at most the first 11 characters of createTime; a shorter value is shown
                  // whole.
                  txtCreateTime.setText(String.format(context.getResources().getString(R.string.comment_time), reviews.getCreateTime().substring(0, Math.min(11, reviews.getCreateTime().length()))));

                  TextView commentCurB = helper.getView(R.id.comment_cur);
                  commentCurB.setText("评测数:" + reviews.getCurs());

                  TextView tvPlayTime = helper.getView(R.id.tv_playTime);

                  // A play time of -1 or a missing one is shown as 0.
                  if (reviews.getPlayTime() == null || reviews.getPlayTime().intValue() == -1) {

                        tvPlayTime.setText("游戏时长: 0");
                  } else {
                        tvPlayTime.setText("游戏时长:" + reviews.getPlayTime());

                  }
                  TextView txtRecommond = helper.getView(R.id.txt_recommond);

                  ImageView imgRecommond = helper.getView(R.id.img_recommond);

                  // Only the exact string "1" counts as recommended. Any other value, including
                  // null, shows "不推荐".
                  if ("1".equals(reviews.getRecommend())) {
                        txtRecommond.setText("推荐");
                        txtRecommond.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_blue2));
                        imgRecommond.setImageResource(R.mipmap.icon_comment_zan);

                  } else {
                        txtRecommond.setText("不推荐");
                        txtRecommond.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red3));
                        imgRecommond.setImageResource(R.mipmap.icon_comment_unzan);

                  }

                  ImageView imgMarvellous = helper.getView(R.id.item_marvellous);
                  // Only the exact string "1" shows the featured badge. Any other value hides it.
                  if("1".equals(reviews.getMarked())){
                        imgMarvellous.setVisibility(View.VISIBLE);
                  }else {
                        imgMarvellous.setVisibility(View.GONE);
                  }



                  TextView txtReview = helper.getView(2131362773);
                  txtReview.setText(reviews.getReview());

                  SimpleDraweeView reviewImg = helper.getView(R.id.item_pic);
                  // An empty or null image URL hides the picture view. A recycled holder therefore
                  // never shows another review's image.
                  if(TextUtils.isEmpty(reviews.getImgUrl())){
                        reviewImg.setVisibility(View.GONE);
                  }else {
                        reviewImg.setVisibility(View.VISIBLE);
                        // 图片加载完成后按宽高比调整尺寸
                        reviewImg.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(Uri.parse(reviews.getImgUrl())).setAutoPlayAnimations(true)
                                .setTapToRetryEnabled(true).setOldController(reviewImg.getController()).setControllerListener(new BaseControllerListener() {
                              @Override
                              public void onFinalImageSet(String id, Object info, Animatable animatable) {
                                    // Runs when the final image is set, outside the surrounding
                                    // try, so the resize uses the decoded pixel size.
                                    ImageInfo imageInfo = (ImageInfo) info;
                                    resizeCover(reviewImg, imageInfo.getWidth(), imageInfo.getHeight());
                              }

                              @Override
                              public void onIntermediateImageSet(String id, Object info) {}

                              @Override
                              public void onRelease(String id) {}

                              @Override
                              public void onSubmit(String id, Object callerContext) {}

                              @Override
                              public void onIntermediateImageFailed(String id, Throwable throwable) {}

                              @Override
                              public void onFailure(String id, Throwable throwable) {}
                        }).build());
                  }

                  TextView orderCommentB = helper.getView(R.id.item_msg_num);
                  // Null reply and like counts are shown as "0".
                  orderCommentB.setText(reviews.getReplys() == null ? "0" : reviews.getReplys().toString());

                  TextView likeNum = helper.getView(R.id.item_zan_num);
                  likeNum.setText(reviews.getLiked() == null ? "0" : reviews.getLiked().toString());

                  ImageView imgLike = helper.getView(R.id.img_zan);
                  // Made visible on every bind. Only selfLiked equal to "1" picks the filled like
                  // icon.
                  imgLike.setVisibility(View.VISIBLE);
                  if ("1".equals(reviews.getSelfLiked())) {
                        imgLike.setImageResource(R.mipmap.icon_comment_zan);
                  } else {
                        imgLike.setImageResource(R.mipmap.icon_comment_zan_default);
                  }

                  ImageView imgLikeTwo = helper.getView(R.id.img_zantwo);
                  // The second like icon is always hidden in this card.
                  imgLikeTwo.setVisibility(View.GONE);

                  TextView tTvMore = helper.getView(R.id.txt_more);
                  String text = reviews.getReview();
                  // Counts characters, not rendered lines. A review over 110 characters shows the
                  // "more" label even if it fits in three lines.
                  if (text != null && text.length() > 110) {
                        tTvMore.setVisibility(View.VISIBLE);
                  } else {
                        tTvMore.setVisibility(View.GONE);
                  }
                  // A change to showAll only appears after this row is rebound. A null ellipsize
                  // together with Integer.MAX_VALUE max lines removes the clamp.
                  if(reviews.isShowAll()){
                        txtReview.setEllipsize((TextUtils.TruncateAt) null);
                        txtReview.setMaxLines(2147483647);
                  } else {
                        txtReview.setEllipsize(TextUtils.TruncateAt.END);
                        txtReview.setMaxLines(3);
                  }

            } catch (Exception e) {
                  e.printStackTrace();
            }
      }

      /**
       * Keeps the height at 170dp and scales the width by the image's aspect ratio. An 800×400
       * image gives a width of 2 × the pixel size of 170dp. The cover's layout params must be
       * RelativeLayout.LayoutParams, or the cast throws.
       */
      private void resizeCover(SimpleDraweeView cover, int width, int height) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cover.getLayoutParams();
            lp.width = (int) ((float) width / height * Util.dip2px(BaseApplication.getContext(), (float) (170)));
            lp.height = Util.dip2px(BaseApplication.getContext(), (float) (170));
            cover.setLayoutParams(lp);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }


}
