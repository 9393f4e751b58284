/*
 * Binds each discussion message to one of two row layouts registered in the constructor, one for
 * text and one for images. For every row, convert fills the shared header (avatar, name, poster
 * tag, time, seal, like count) and then the part for that layout. That part holds a nested list of
 * secondary replies and either the message text or one image. Each tap, long press or reply-list
 * touch is forwarded to the OnDiscussActionListener with the holder's current adapter position.
 * setListener has to be called before any row can be touched, and setPosterId before binding if
 * the poster tag is wanted.
 */
package com.fentavio.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.adapter.discuss.SecondReplyLineAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.Attachment;
import com.fentavio.app.entity.discuss.DiscussMessageBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.textview.DiscussTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Row types come from DiscussMessageBean.getItemType(). The switch in convert handles only 1 and
 * 2, matching the two layouts added in the constructor.
 */
public class DiscussInfoAdapter extends BaseMultiItemQuickAdapter<DiscussMessageBean, BaseViewHolder> {

    /**
     * Compared against each message author's id to decide whether the poster tag is shown; while
     * it is null or empty no row shows the tag.
     */
    private String posterId;
    private Context context;
    public DiscussInfoAdapter.OnDiscussActionListener listener;
    /**
     * These four view fields are reassigned at the start of every convert call, so they only ever
     * point at the views of the row bound most recently.
     */
    private SimpleDraweeView avatar;
    private SimpleDraweeView avatarBorder;
    private TextView nameView;
    private TextView dateView;

    /**
     * Every click and touch handler calls listener directly, so it must be set before the list can
     * receive input.
     */
    public void setListener(DiscussInfoAdapter.OnDiscussActionListener listener) {
        this.listener = listener;
    }

    /**
     * Set this before the rows are bound; rows already on screen only pick up a new value the next
     * time convert runs for them.
     */
    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    /**
     * Type 1 maps to the text layout and type 2 to the image layout; a bean whose getItemType()
     * returns anything else matches neither case in convert.
     */
    public DiscussInfoAdapter(List<DiscussMessageBean> data, Context context) {
        super(data);
        this.context = context;
        addItemType(1, R.layout.item_chat_discuss_layout);
        addItemType(2, R.layout.item_chat_discuss_image_layout);

    }

    /**
     * Runs for every row bound or rebound, so every visibility and listener is set again here to
     * overwrite what a recycled holder kept from its previous item.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(final BaseViewHolder helper, DiscussMessageBean bean) {

        // Any exception thrown while binding is only printed, and the remaining steps are skipped,
        // so the row can stay partly filled.
        try {
            avatar = helper.getView(R.id.item_avatar);
            avatarBorder = helper.getView(R.id.item_avatar_border);
            nameView = helper.getView(R.id.item_name);
            dateView = helper.getView(R.id.item_day);
            ImageView sealView = helper.getView(R.id.item_seal);
            TextView secondReplyTextView = helper.getView(R.id.secondaryReply);
            TextView posterView = helper.getView(R.id.item_poster);
            if (bean.isSeal()) {
                sealView.setVisibility(View.VISIBLE);
            } else {
                sealView.setVisibility(View.GONE);
            }
            TextView upNum = helper.getView(R.id.upNum);
            ImageView upIcon = helper.getView(R.id.upIcon);

            // The poster tag appears only when posterId and the author id are both non-empty and
            // equal; every other combination hides it.
            if (!TextUtils.isEmpty(posterId) && !TextUtils.isEmpty(bean.getU().get_id())) {
                if (posterId.equals(bean.getU().get_id())) {
                    posterView.setVisibility(View.VISIBLE);
                    posterView.setText("楼主");
                } else {
                    posterView.setVisibility(View.GONE);
                }

            } else {
                posterView.setVisibility(View.GONE);
            }
            String name = bean.getU().getName();
            String username = bean.getU().getUsername();

            // Both avatar URLs carry the chat user id and token as query parameters. The uuid
            // value is the avatar ETag when one is present; otherwise it is a fresh random UUID,
            // so the URL differs on every bind.
            String avatarUrl;
            if (bean.getU().getAvatarETag() != null) {
                avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + username + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + bean.getU().getAvatarETag();
            } else {
                avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + username + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + UUID.randomUUID();
            }

            avatar.setImageURI(avatarUrl);

            nameView.setText(TextUtils.isEmpty(name) ? "我是一个小肥皂" : name);
            // The author with this exact username gets a separate name color and a visible border
            // image loaded from a local resource URI. All other authors get the normal color and
            // no border.
            if (bean.getU().getUsername().equals("userXb")) {
                nameView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_channel_moder_color));
                avatarBorder.setVisibility(View.VISIBLE);
                avatarBorder.setImageURI(Uri.parse("res://com.fentavio.app/2131689521")); //设置本地资源图
            } else {
                nameView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_name));
                avatarBorder.setVisibility(View.GONE);
            }
            // Two timestamp forms are handled. A string containing "Z" goes through TimerUtil. A
            // string containing "$date" is read as epoch milliseconds. A non-empty string with
            // neither marker leaves the date view unchanged.
            if (!TextUtils.isEmpty(bean.getTs())){
                if (bean.getTs().contains("Z")){
                    Date date = TimerUtil.stampTZToDate(bean.getTs());
                    String timeString = TimerUtil.getTimeString(date, "M月d日 HH:mm");
                    dateView.setText(timeString);
                }else if (bean.getTs().contains("$date")){
                    // 取冒号后的毫秒数并去掉末尾一个字符
                    String[] datesplit = bean.getTs().split(":");
                    SimpleDateFormat ds = new SimpleDateFormat("M月d日 HH:mm");
                    // Worked example: for {"$date":1000}, split(":") gives {"$date" and 1000};
                    // dropping the last character leaves 1000, which is formatted as a
                    // month-day-time string.
                    long date = new Long(datesplit[1].substring(0, datesplit[1].length() - 1));
                    dateView.setText(ds.format(new Date(date)));
                }
            }else {
                dateView.setText(Config.EMPTY);
            }

            // upNums
            if (bean.isGoodReactions()) {
                // A liked message shows black count text and the filled up icon; otherwise the
                // text is gray and the icon is the gray variant.
                upNum.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
                upIcon.setImageResource(R.drawable.icon_discuss_up);
            } else {
                upNum.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray7));
                upIcon.setImageResource(R.drawable.icon_discuss_up_gray);
            }
            upNum.setText(bean.getUpTotalNum() + "");


            // The icon and the count share one action, so tapping either reports a like for this
            // row. The avatar and the name likewise both report a user tap.
            upIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLikeClick(helper.getAdapterPosition());
                }
            });
            upNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLikeClick(helper.getAdapterPosition());
                }
            });
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUserClick(helper.getAdapterPosition());
                }
            });
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUserClick(helper.getAdapterPosition());
                }
            });


            // Everything above is common to both layouts; from here on, each case looks up views
            // that exist only in its own layout.
            switch (bean.getItemType()) {
                case 1:
                    LinearLayout linSecond = helper.getView(R.id.linSecond);
                    SecondaryReplyListBean.DataDTO secondReplyList = bean.getSecondReplyListData();
                    RecyclerView childRecyclerView = helper.getView(R.id.childRecyclerView);
                    // The layout is built in reverse, so the first reply in the data is drawn at
                    // the bottom of the nested list.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    layoutManager.setReverseLayout(true);
                    childRecyclerView.setLayoutManager(layoutManager);
                    // A new manager and adapter are created on every bind, so the nested list
                    // always shows this bean's replies rather than those of a recycled row.
                    SecondReplyLineAdapter secondReplyLineAdapter = new SecondReplyLineAdapter(BaseApplication.getContext(), bean.getSecondReplyNum());
                    secondReplyLineAdapter.setData(secondReplyList);
                    childRecyclerView.setAdapter(secondReplyLineAdapter);

                    // Zero replies hides the whole reply block. Any other count shows the block,
                    // and the total label appears only above three. For example, 2 replies shows
                    // the list without the label, while 5 shows the label with 5 in its text.
                    if (bean.getSecondReplyNum() == 0) {
                        childRecyclerView.setVisibility(View.GONE);
                        secondReplyTextView.setVisibility(View.GONE);
                        linSecond.setVisibility(View.GONE);
                    } else {
                        linSecond.setVisibility(View.VISIBLE);
                        childRecyclerView.setVisibility(View.VISIBLE);
                        if (bean.getSecondReplyNum() > 3) {
                            secondReplyTextView.setVisibility(View.VISIBLE);
                        } else {
                            secondReplyTextView.setVisibility(View.GONE);
                        }
                        secondReplyTextView.setText("总共 " + bean.getSecondReplyNum() + " 回复" + " >");
                    }

                    DiscussTextView msgView = helper.getView(R.id.item_msg);
                    LinearLayout parentView = helper.getView(R.id.chatting_lframe);
                    String text = bean.getMsg();
                    // A null message hides the text view; an empty but non-null string still makes
                    // it visible.
                    if (bean.getMsg() != null) {
                        msgView.setVisibility(View.VISIBLE);
                        msgView.renderText(text, 13, 30);
                    } else {
                        msgView.setVisibility(View.GONE);
                    }


                    LinearLayout tab = helper.getView(R.id.tab);
                    LinearLayout linSecond2 = helper.getView(R.id.linSecond);
                    tab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onReplyClick(helper.getAdapterPosition());
                        }
                    });


                    // The touch listener returns false so the nested list still scrolls and
                    // handles its own touches; only the lift of the finger is reported, as a
                    // reply-list touch.
                    childRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_UP){
                                listener.onRecyclerTouch(helper.getAdapterPosition());
                            }
                            return false;
                        }
                    });

                    tab.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            listener.onItemLongClick(helper.getAdapterPosition());
                            // Returning true consumes the long press, so releasing the finger
                            // does not also fire the tab's click listener.
                            return true;
                        }
                    });
                    break;
                case 2:
                    // The image case has its own try block, so a failure here is printed and the
                    // switch ends without the outer handler running.
                    try {
                        LinearLayout linSecond3 = helper.getView(R.id.linSecond);
                        SecondaryReplyListBean.DataDTO secondReplyList2 = bean.getSecondReplyListData();
                        RecyclerView childRecyclerView2 = helper.getView(R.id.childRecyclerView);
                        LinearLayoutManager layoutManager2 = new LinearLayoutManager(BaseApplication.getContext());
                        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                        layoutManager2.setReverseLayout(true);
                        childRecyclerView2.setLayoutManager(layoutManager2);
                        SecondReplyLineAdapter secondReplyLineAdapter3 = new SecondReplyLineAdapter(BaseApplication.getContext(), bean.getSecondReplyNum());
                        secondReplyLineAdapter3.setData(secondReplyList2);
                        childRecyclerView2.setAdapter(secondReplyLineAdapter3);

                        if (bean.getSecondReplyNum() == 0) {
                            childRecyclerView2.setVisibility(View.GONE);
                            secondReplyTextView.setVisibility(View.GONE);
                            linSecond3.setVisibility(View.GONE);
                        } else {
                            childRecyclerView2.setVisibility(View.VISIBLE);
                            linSecond3.setVisibility(View.VISIBLE);
                            if (bean.getSecondReplyNum() > 3) {
                                secondReplyTextView.setVisibility(View.VISIBLE);
                            } else {
                                secondReplyTextView.setVisibility(View.GONE);
                            }
                            secondReplyTextView.setText("总共 " + bean.getSecondReplyNum() + " 回复" + " >");
                        }
                        // The image URL is picked in order: the first attachment's image_url, or
                        // else its title_link, each prefixed with the chat base URL and auth
                        // query. Without attachments, a custom_emoji extra's URL is used as given.
                        // If none of these applies, the default avatar URL is used.
                        final List<Attachment> attachments = bean.getAttachments();
                        String url = null;

                        LinearLayout bgLayout = helper.getView(R.id.bgLayout);
                        LinearLayout tab2 = helper.getView(R.id.tab);
                        DiscussTextView msgView2 = helper.getView(R.id.item_msg);
                        final SimpleDraweeView itemLivImg = helper.getView(R.id.item_liv_img);
                        if (attachments != null && attachments.size() > 0) {
                            String imageUrl = attachments.get(0).getImage_url();
                            String titleLink = attachments.get(0).getTitle_link();
                            if (imageUrl != null) {
                                url = Config.CHAT_ALL_URL + imageUrl + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
                            } else {
                                url = Config.CHAT_ALL_URL + titleLink + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
                            }
                        } else {
                            // Any extra type other than custom_emoji leaves url null here, which
                            // then falls through to the default below.
                            if (bean.getExtra() != null && bean.getExtra().getType().equals("custom_emoji")) {
                                url = bean.getExtra().getUrl();
                            }
                        }
                        if (url == null) {
                            url = Config.DEFAULT_AVATAR;
                        }
                        // setOldController lets the recycled view reuse its previous controller.
                        // Auto-play starts animated images, and tap-to-retry lets the user reload
                        // after a failure.
                        Uri uri = Uri.parse(url);
                        // 图片加载完成后按宽高比调整尺寸
                        itemLivImg.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true)
                                .setTapToRetryEnabled(true).setOldController(itemLivImg.getController())
                                .setControllerListener(new BaseControllerListener() {
                                    @Override
                                    public void onSubmit(String id, Object callerContext) {

                                    }

                                    @Override
                                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                        // Only the final image triggers a resize, using its real
                                        // pixel size. Intermediate images and failures keep the
                                        // view at its current size.
                                        ImageInfo imageInfo1 = (ImageInfo) imageInfo;
                                        resizeImageView(itemLivImg, bgLayout, imageInfo1.getWidth(), imageInfo1.getHeight());
                                    }

                                    @Override
                                    public void onIntermediateImageSet(String id, Object imageInfo) {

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

                        // With no attachments, the message view is hidden.
                        if (attachments != null && attachments.size() > 0) {
                            if (attachments.get(0).getDescription() != null && !attachments.get(0).getDescription().equals("")) {
                                msgView2.setVisibility(View.VISIBLE);
                                msgView2.renderText(attachments.get(0).getDescription(), 13, 30);
                            } else {
                                msgView2.setVisibility(View.GONE);
                            }
                        } else {
                            msgView2.setVisibility(View.GONE);
                        }
                        itemLivImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap is forwarded only when there is an attachment or a custom
                                // emoji. A row showing the default image ignores taps.
                                if (attachments != null && attachments.size() > 0 ||( bean.getExtra() != null && bean.getExtra().getType().equals("custom_emoji"))){
                                    listener.onImageClick(helper.getAdapterPosition(), bean);
                                }
                            }
                        });

                        tab2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onReplyClick(helper.getAdapterPosition());
                            }
                        });

                        tab2.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                listener.onItemLongClick(helper.getAdapterPosition());
                                // Unlike the text layout, this returns false, so lifting the
                                // finger after a long press can also fire the tab's click
                                // listener.
                                return false;
                            }
                        });



                        // Same behavior as the text layout: the touch is not consumed, and only
                        // the finger lift is reported.
                        childRecyclerView2.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                if (event.getAction() == MotionEvent.ACTION_UP){
                                    listener.onRecyclerTouch(helper.getAdapterPosition());
                                }
                                return false;
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The height is fixed at 120dp, and the width follows the image's aspect ratio. For example,
     * an 800×400 image gives a ratio of 2.0; if 120dp converts to 360px, the view becomes
     * 720×360px. CENTER_CROP then fills that box.
     */
    private void resizeImageView(SimpleDraweeView itemLivImg, LinearLayout bgLayout, int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemLivImg.getLayoutParams();
        // The cast to float keeps the fraction of the ratio; with integer division, 300×200 would
        // give 1 instead of 1.5.
        layoutParams.width = (int) ((float)width / height * Util.dip2px(BaseApplication.getContext(), 120.0F));
        layoutParams.height = Util.dip2px(BaseApplication.getContext(), 120.0F);
        itemLivImg.setLayoutParams(layoutParams);
        itemLivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Every callback gets getAdapterPosition() at the moment of the event, not at bind time, so it
     * reflects inserts or removals made after the row was bound.
     */
    public interface OnDiscussActionListener {
        void onReplyClick(int position);

        void onItemLongClick(int position);

        void onLikeClick(int position);

        void onUserClick(int position);

        /**
         * Besides the position, this also passes the bean captured when the row was bound, so the
         * receiver gets its attachments and extra directly.
         */
        void onImageClick(int position, DiscussMessageBean messageBean);

        /**
         * Reported on the finger lift inside the nested reply list, while the list itself still
         * handles the touch.
         */
        void onRecyclerTouch(int position);
    }
}
