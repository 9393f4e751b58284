/*
 * Binds each top-level discussion reply to a row of a multi-type list. Every row gets the author's
 * avatar, name, time, an optional owner tag and the upvote state. The body is text for item type
 * 1, or an image with an optional caption for type 2, and both types also show a preview of up to
 * three second-level replies in a nested list. Each tap, long press or touch is forwarded to the
 * public listener together with the holder's adapter position, read at the moment of the event.
 * Image rows resize their picture through resizeImage once Fresco delivers it. An exception during
 * binding is printed, and the row stays as far as it was bound.
 */
package com.fentavio.app.adapter.discuss;

import android.annotation.SuppressLint;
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
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.Attachment;
import com.fentavio.app.entity.chatentity.ReplyListOneBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.textview.ChatMessageTextView;
import com.fentavio.app.widget.textview.DiscussTextView;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Only item types 1 and 2 have a body branch. A row of any other type gets just the shared header
 * views and the upvote and avatar listeners.
 */
public class DiscussInfoNewAdapter extends BaseMultiItemQuickAdapter<ReplyListOneBean.DataDTO.ListDTO, BaseViewHolder> {
    /**
     * These view fields are overwritten on every convert call, so they only point at the row
     * currently being bound. The callbacks below read the holder, not these fields.
     */
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView dayView;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Compared with each row's author id to decide whether the owner tag is shown.
     */
    private String floorOwnerId;
    /**
     * Must be assigned before the user interacts with any row, because every callback calls it
     * directly.
     */
    public DiscussActionListener listener;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder holder, ReplyListOneBean.DataDTO.ListDTO listBean) {
        try {
            avatarView = holder.getView(R.id.item_avatar);
            nameView = holder.getView(R.id.item_name);
            dayView = holder.getView(R.id.item_day);
            ImageView upIcon = holder.getView(R.id.upIcon);
            TextView upNum = holder.getView(R.id.upNum);
            TextView secondReply = holder.getView(R.id.secondaryReply);
            TextView floor = holder.getView(R.id.item_floor);
            // While floorOwnerId is null no row gets the tag. The tag is hidden in the else branch
            // so a recycled row never keeps it.
            if (floorOwnerId != null && floorOwnerId.equals(listBean.getU().get_id())) {
                floor.setVisibility(View.VISIBLE);
                floor.setText("楼主");
            } else {
                floor.setVisibility(View.GONE);
            }
            // The server timestamp is parsed once here and formatted as month, day and time
            // further down.
            Date createTime = TimerUtil.stampTZToDate(listBean.getTs());
            String chatName = listBean.getU().getName();
            String chatUserName = listBean.getU().getUsername();
            String avatarURL;
            // With an avatar ETag, the uuid parameter carries it, so the URL stays the same until
            // the avatar changes. Without one, a random UUID makes each bind produce a different
            // URL, so there is never an earlier load under the same URL to reuse.
            if (listBean.getU().getAvatarETag() != null) {
                avatarURL = Config.CHAT_ALL_URL + "/avatar/" + chatUserName + "?rc_uid="+ Config.getChatUserId()+"&rc_token="+Config.getChatAuthToken()+"&uuid=" + listBean.getU().getAvatarETag();

            } else {
                avatarURL = Config.CHAT_ALL_URL + "/avatar/" + chatUserName + "?rc_uid="+ Config.getChatUserId()+"&rc_token="+Config.getChatAuthToken()+"&uuid=" + UUID.randomUUID();

            }
            avatarView.setImageURI(avatarURL);
            // A null or empty display name falls back to a fixed placeholder text.
            nameView.setText(TextUtils.isEmpty(chatName) ? "我是一个小肥皂" : chatName);
            dayView.setText(TimerUtil.getTimeString(createTime, "M月d日 HH:mm"));
            // Logs the holder's position on every bind.
            logger.e(holder.getAdapterPosition());
            // Both branches set both the text colour and the icon, so a recycled row never keeps
            // the previous item's upvote look.
            if (listBean.isGoodReactions()) {
                upNum.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
                upIcon.setImageResource(R.drawable.icon_discuss_up);
            } else {
                upNum.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray7));
                upIcon.setImageResource(R.drawable.icon_discuss_up_gray);
            }
            // Concatenating with "" passes a String. setText(int) would treat the count as a
            // resource id.
            upNum.setText(listBean.getUpTotalNum() + "");
            // The position is read when the click happens, not captured at bind time, so it
            // follows later moves. It can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed.
            upIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUpClick(holder.getAdapterPosition());
                }
            });
            upNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUpClick(holder.getAdapterPosition());
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAvatarClick(holder.getAdapterPosition());
                }
            });
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAvatarClick(holder.getAdapterPosition());
                }
            });

            // Both cases repeat the same nested-reply setup. They differ only in the body: text
            // for 1, image and caption for 2.
            switch (listBean.getItemType()){
                case 1:
                    LinearLayout linearLayout =  holder.getView(R.id.linSecond);
                    SecondaryReplyListBean.DataDTO data = listBean.getSecondReplyListData();
                    RecyclerView recyclerView = holder.getView(R.id.childRecyclerView);
                    // Reverse layout stacks the children from the bottom, so the child adapter's
                    // position 0 ends up lowest in the preview.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    linearLayoutManager.setReverseLayout(true);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    // A new child adapter is created on every bind. The total reply count passed
                    // here becomes its row count, capped at three.
                    SecondReplyLineAdapter adapter = new SecondReplyLineAdapter(BaseApplication.getContext(), listBean.getSecondReplyNum());
                    // The reply data is prepared and tagged with this reply's id before the child
                    // adapter reads it. If the item has no secondary reply data, this call throws
                    // and the outer catch ends the bind before the body is filled.
                    data.changeListToMap();
                    data.setOwnerId(listBean.get_id());
                    adapter.setData(data);
                    recyclerView.setAdapter(adapter);

                    //控制二级回复回复的显示
                    if (listBean.getSecondReplyNum() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        secondReply.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        if (listBean.getSecondReplyNum() > 3) {
                            secondReply.setVisibility(View.VISIBLE);
                        } else {
                            secondReply.setVisibility(View.GONE);
                        }
                        secondReply.setText("总共 " + listBean.getSecondReplyNum() + " 回复");
                    }
                    // The same item_msg id is read as DiscussTextView here and as
                    // ChatMessageTextView in case 2. Each type's layout must declare the matching
                    // class, otherwise the cast throws and the outer catch stops the bind.
                    DiscussTextView msg = holder.getView(R.id.item_msg);
                    LinearLayout iamgeBgRes = holder.getView(R.id.chatting_lframe);
                    String text = listBean.getMsg();
                    msg.setVisibility(View.VISIBLE);
                    // A null message is replaced by a fixed sentence that starts with the author's
                    // name.
                    if (listBean.getMsg() != null) {
                        msg.renderText(text,13,30);
                    } else {
                        msg.renderText(listBean.getU().getName() + "开启新的讨论，欢迎PY，乌拉",13,30);
                    }
                    LinearLayout content = holder.getView(R.id.tab);
                    LinearLayout linearFLayout = holder.getView(R.id.linSecond);

                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onTabClick(holder.getAdapterPosition());
                        }
                    });
                    // Returning false leaves the touch to the child list. Only ACTION_UP is
                    // reported, so onRepliesTouch fires once per gesture.
                    recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getAction() == MotionEvent.ACTION_UP) {
                                listener.onRepliesTouch(holder.getAdapterPosition());
                            }
                            return false;
                        }
                    });

                    // Returning true consumes the long press, so onTabClick does not also fire
                    // after onContentLongClick on the same press.
                    content.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            listener.onContentLongClick(holder.getAdapterPosition());
                            return true;
                        }
                    });
                    break;
                case 2:
                    // This case has its own try, so a failure here is printed without reaching the
                    // outer catch. The header views are already bound either way.
                    try {
                        LinearLayout linearLayout2 =  holder.getView(R.id.linSecond);
                        SecondaryReplyListBean.DataDTO data2 = listBean.getSecondReplyListData();
                        RecyclerView recyclerView2 = holder.getView(R.id.childRecyclerView);
                        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(BaseApplication.getContext());
                        linearLayoutManager2.setOrientation(RecyclerView.VERTICAL);
                        linearLayoutManager2.setReverseLayout(true);
                        recyclerView2.setLayoutManager(linearLayoutManager2);
                        SecondReplyLineAdapter adapter2 = new SecondReplyLineAdapter(BaseApplication.getContext(), listBean.getSecondReplyNum());
                        data2.changeListToMap();
                        data2.setOwnerId(listBean.get_id());
                        adapter2.setData(data2);
                        recyclerView2.setAdapter(adapter2);

                        //控制二级回复回复的显示
                        if (listBean.getSecondReplyNum() == 0) {
                            recyclerView2.setVisibility(View.GONE);
                            secondReply.setVisibility(View.GONE);
                            linearLayout2.setVisibility(View.GONE);
                        } else {
                            recyclerView2.setVisibility(View.VISIBLE);
                            linearLayout2.setVisibility(View.VISIBLE);
                            if (listBean.getSecondReplyNum() > 3) {
                                secondReply.setVisibility(View.VISIBLE);
                            } else {
                                secondReply.setVisibility(View.GONE);
                            }
                            secondReply.setText("总共 " + listBean.getSecondReplyNum() + " 回复");
                        }
                        List<Attachment> attachments = listBean.getAttachments();
                        LinearLayout content2 = holder.getView(R.id.bgLayout);
                        LinearLayout content3 = holder.getView(R.id.tab);
                        ChatMessageTextView messageTextView = holder.getView(R.id.item_msg);
                        SimpleDraweeView imageView = holder.getView(R.id.item_liv_img);
                        String imageUrl = null;
                        String imageLink = null;
                        // Only the first attachment is considered. Its image_url is preferred,
                        // then its title_link, and either one is prefixed with the server base and
                        // followed by the auth query. With no attachments, a custom_emoji extra
                        // supplies its URL as is. Anything else falls back to
                        // Config.DEFAULT_AVATAR below.
                        if (attachments != null && attachments.size() > 0) {
                            imageUrl = attachments.get(0).getImage_url();
                            imageLink = attachments.get(0).getTitle_link();
                            if (imageUrl != null) {
                                imageUrl = Config.CHAT_ALL_URL + imageUrl + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
                            } else {
                                imageUrl = Config.CHAT_ALL_URL + imageLink + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
                            }
                        } else {
                            if (listBean.getExtra() != null) {
                                if (listBean.getExtra().getType().equals("custom_emoji")) {
                                    imageUrl = listBean.getExtra().getUrl();
                                }
                            }
                        }
                        imageUrl = imageUrl == null ? Config.DEFAULT_AVATAR : imageUrl;
                        // setOldController lets a recycled view reuse its existing controller.
                        // Animated images play automatically, and a failed load can be retried by
                        // tapping.
                        imageView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(Uri.parse(imageUrl)).setAutoPlayAnimations(true).setTapToRetryEnabled(true).setOldController(imageView.getController()).setControllerListener(new BaseControllerListener() {
                            @Override
                            public void onSubmit(String s, Object o) {

                            }

                            @Override
                            public void onFinalImageSet(String s, Object o, Animatable animatable) {
                                // The final image's pixel size is only known here, so resizing has
                                // to wait for this callback.
                                resizeImage(imageView, content2, ((ImageInfo) o).getWidth(), ((ImageInfo) o).getHeight());

                            }

                            @Override
                            public void onIntermediateImageSet(String s, Object o) {

                            }

                            @Override
                            public void onIntermediateImageFailed(String s, Throwable throwable) {

                            }

                            @Override
                            public void onFailure(String s, Throwable throwable) {

                            }

                            @Override
                            public void onRelease(String s) {

                            }
                        }).build());
                        // The caption is the first attachment's description. It is hidden when
                        // that description is null or empty, and when there are no attachments, as
                        // for a custom emoji.
                        if (attachments != null && attachments.size() > 0) {
                            if (attachments.get(0).getDescription() != null && !attachments.get(0).getDescription().equals("")) {
                                messageTextView.setVisibility(View.VISIBLE);
                                messageTextView.setPlainMessage(attachments.get(0).getDescription());
                            } else {
                                messageTextView.setVisibility(View.GONE);
                            }
                        } else {
                            messageTextView.setVisibility(View.GONE);
                        }
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click is reported only when the picture came from an
                                // attachment or a custom emoji, so the default placeholder does
                                // not open anything.
                                if ((attachments != null && attachments.size() > 0) || (listBean.getExtra() != null && listBean.getExtra().getType().equals("custom_emoji"))) {
                                    listener.onImageClick(holder.getAdapterPosition(), listBean);
                                }
                            }
                        });
                        content3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onTabClick(holder.getAdapterPosition());
                            }
                        });
                        content3.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                listener.onContentLongClick(holder.getAdapterPosition());
                                return true;
                            }
                        });
                        // Same touch handling as in case 1: only ACTION_UP is reported, and the
                        // touch is not consumed.
                        recyclerView2.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if(event.getAction() == MotionEvent.ACTION_UP) {
                                    listener.onRepliesTouch(holder.getAdapterPosition());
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

    // Fixed 120dp height, width scaled to the image's aspect ratio
    private void resizeImage(SimpleDraweeView imageView, LinearLayout frameLayout, int width, int height) {
        // The cast requires the image view's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Float division keeps the aspect ratio. For a 400×300 image at a density of 2, the height
        // is 240 px and the width is 400/300×240 = 320 px, whereas integer division would give a
        // ratio of 1. A height of 0 makes the ratio infinite, which casts to Integer.MAX_VALUE.
        layoutParams.width = (int) ((float) width / height * Util.dip2px(BaseApplication.getContext(), 120));
        layoutParams.height = Util.dip2px(BaseApplication.getContext(), 120);
        imageView.setLayoutParams(layoutParams);
        // CENTER_CROP fills the computed box and crops any rounding difference.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * onUpClick and onAvatarClick each come from two views: the icon and count, and the avatar and
     * name. onRepliesTouch fires on ACTION_UP inside the reply preview.
     */
    public interface DiscussActionListener {
        void onUpClick(int position);

        void onAvatarClick(int position);

        /**
         * Unlike the other callbacks, this one also receives the bound item itself.
         */
        void onImageClick(int position,ReplyListOneBean.DataDTO.ListDTO listBean);

        void onTabClick(int position);

        void onContentLongClick(int position);

        void onRepliesTouch(int position);


    }

}
