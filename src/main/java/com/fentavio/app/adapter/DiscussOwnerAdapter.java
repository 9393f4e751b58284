/*
 * Binds discussion replies into a list with two row kinds: type 1 rows show a text message and
 * type 2 rows show an image attachment. Both kinds share a header with avatar, name, time, like
 * state, a seal icon and an owner badge. Each bind builds a nested vertical list of second-level
 * replies with a new SecondReplyLineAdapter and hides that block when the reply count is zero.
 * Taps, long presses and touch releases are passed to the OnDiscussActionListener with the row's
 * adapter position. setCurrentUserId and setListener must both be called before rows are bound or
 * tapped.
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.adapter.discuss.SecondReplyLineAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.Attachment;
import com.fentavio.app.entity.chatentity.DiscussReplyBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.textview.DiscussTextView;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Rows are split by the reply's item type, and each type is mapped to its own layout in the
 * constructor.
 */
public class DiscussOwnerAdapter extends BaseMultiItemQuickAdapter<DiscussReplyBean, BaseViewHolder> {

    private LogUtil logger = LogUtil.getInstance();
    /**
     * These three fields are reassigned on every convert call, so they hold the views of the most
     * recently bound row, not state for any particular row.
     */
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView dayView;
    private Context context;
    /**
     * Must be set before the first bind, because convert calls equals on it to decide the owner
     * badge.
     */
    private String currentUserId;
    /**
     * Public and also set through setListener; every handler calls it without a null check, so it
     * has to be in place before the user can tap a row.
     */
    public OnDiscussActionListener listener;

    public DiscussOwnerAdapter(List<DiscussReplyBean> data, Context context) {
        super(data);
        this.context = context;
        // Type 1 uses the plain text layout and type 2 the image layout; the type comes from
        // DiscussReplyBean.getItemType, and convert's switch branches on the same two values.
        addItemType(1, R.layout.item_chat_discuss_layout_owner);//默认
        addItemType(2, R.layout.item_chat_discuss_image_layout_owner);//图片
    }


    public void setListener(OnDiscussActionListener listener) {
        this.listener = listener;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, DiscussReplyBean item) {
        // Any exception while binding is printed and ends binding for this row, so views not
        // reached yet keep whatever a recycled holder showed before.
        try {
            avatarView = helper.getView(R.id.item_avar);
            nameView = helper.getView(R.id.item_name);
            dayView = helper.getView(R.id.item_day);
            ImageView upIcon = helper.getView(R.id.upIcon);
            TextView upNum = helper.getView(R.id.upNum);
            TextView owerIcon = helper.getView(R.id.owerIcon);
            ImageView item_seal = helper.getView(R.id.item_seal);
            // Both branches set the visibility, so a recycled holder never keeps the seal icon
            // from an earlier row.
            if (item.isSeal()) {
                item_seal.setVisibility(View.VISIBLE);
            } else {
                item_seal.setVisibility(View.GONE);
            }
            // The badge shows only when the reply's author id equals the id given to
            // setCurrentUserId.
            if (currentUserId.equals(item.getU().get_id())) {
                /** 设置楼主标识*/
                owerIcon.setVisibility(View.VISIBLE);
                owerIcon.setText("楼主");
            } else {
                owerIcon.setVisibility(View.GONE);
            }

            TextView childNum = helper.getView(R.id.secondaryReply);
            // This default label is overwritten with the "总共 N 回复" form inside the switch when a
            // type 1 or 2 row has replies.
            childNum.setText(item.getSecondReplyNum() + " 回复");
            String ts = String.valueOf(item.getTs());
            String name = item.getU().getName();
            String userName = item.getU().getUsername();
            String avatarUrl;
            // The avatar URL is the base URL, the username, and the chat user id and token as
            // query parameters. The uuid parameter uses the avatar ETag when there is one, so the
            // URL stays the same while the ETag does. Otherwise a random UUID makes a new URL on
            // every bind, and the URI-keyed image cache never matches an earlier load.
            if (item.getU().getAvatarETag() != null) {
                avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + userName + "?format=jpeg&rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + item.getU().getAvatarETag();
            } else {
                avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + userName + "?format=jpeg&rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + UUID.randomUUID();
            }
            avatarView.setImageURI(avatarUrl);
            // A null or empty display name falls back to a fixed placeholder string.
            nameView.setText(TextUtils.isEmpty(name) ? "我是一个小肥皂" : name);
            // The timestamp goes through a String to TimerUtil and is formatted month, day and
            // then hours:minutes; for example, March 5 at 14:07 gives "3月5日 14:07".
            Date date = TimerUtil.stampTZToDate(ts);
            String day = TimerUtil.getTimeString(date, "M月d日 HH:mm");
            dayView.setText(day);
            // Liked replies get black count text and the filled icon; others get gray text and the
            // gray icon. Both branches run, so recycled rows are reset.
            if (item.isGoodReactions()) {
                upNum.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_black));
                upIcon.setImageResource(R.drawable.icon_discuss_up);
            } else {
                upNum.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_gray7));
                upIcon.setImageResource(R.drawable.icon_discuss_up_gray);
            }
            // Adding "" makes a String, because TextView.setText with an int would look the number
            // up as a string resource id.
            upNum.setText(item.getUpTotalNum() + "");
            // The icon and the count both call onUpClick. The position is read at click time, so
            // it reflects items inserted or removed since the bind, and it is
            // RecyclerView.NO_POSITION if the row has already been removed.
            upIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUpClick(helper.getAdapterPosition());
                }
            });
            upNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUpClick(helper.getAdapterPosition());
                }
            });
            // Rows of any other type get only the shared header bound above.
            switch (item.getItemType()) {
                case 1:
                    /***********************************************第一列表*********
                     * ***************************************************/
                    final LinearLayout second = helper.getView(R.id.linSecond);
                    SecondaryReplyListBean.DataDTO secondReplyList = item.getSecondReplyListData();
                    RecyclerView childRecyclerView = helper.getView(R.id.childRecyclerView);
                    // A new layout manager and adapter are created on every bind, so the nested
                    // list is rebuilt each time the row is recycled.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.a());
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    childRecyclerView.setLayoutManager(layoutManager);
                    // The nested adapter is given the total reply count as well as the data set on
                    // the next line.
                    SecondReplyLineAdapter secondReplyLineAdapter = new SecondReplyLineAdapter(BaseApplication.a(), item.getSecondReplyNum());
                    secondReplyLineAdapter.setData(secondReplyList);
                    childRecyclerView.setAdapter(secondReplyLineAdapter);
                    // With zero replies the nested list, its container and the count label are all
                    // hidden. Otherwise the list shows, and the total label appears only above
                    // three replies: 5 replies shows "总共 5 回复", while 2 replies hides the label.
                    if (item.getSecondReplyNum() == 0) {
                        childRecyclerView.setVisibility(View.GONE);
                        childNum.setVisibility(View.GONE);
                        second.setVisibility(View.GONE);
                    } else {
                        childRecyclerView.setVisibility(View.VISIBLE);
                        second.setVisibility(View.VISIBLE);
                        if (item.getSecondReplyNum() > 3) {
                            childNum.setVisibility(View.VISIBLE);
                        } else {
                            childNum.setVisibility(View.GONE);
                        }
                        childNum.setText("总共 " + item.getSecondReplyNum() + " 回复");
                    }
                    final DiscussTextView msgView = helper.getView(R.id.item_msg);
                    LinearLayout bgLayout = helper.getView(R.id.chatting_lframe);
                    final String text = item.getMsg();
                    msgView.setVisibility(View.VISIBLE);
                    // A null message is replaced by a generated opening line that includes the
                    // author's name; both calls pass the same two render arguments.
                    if (item.getMsg() != null) {
                        msgView.renderText(text, 13, 30);
                    } else {
                        msgView.renderText(item.getU().getName() + "开启新的讨论，欢迎PY，乌拉", 13, 30);
                    }
                    final LinearLayout tab = helper.getView(R.id.tab);
                    // onChildTouch fires only on ACTION_UP. Returning false leaves the event
                    // unconsumed, so the nested list still scrolls and handles its own touches.
                    childRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                listener.onChildTouch(helper.getAdapterPosition());
                            }
                            return false;
                        }
                    });
                    tab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onTabClick(helper.getAdapterPosition());
                        }
                    });
                    // Returning true consumes the long press, so the click listener does not also
                    // fire when the finger lifts.
                    tab.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            listener.onTabClick(helper.getAdapterPosition());
                            return true;
                        }
                    });
                    break;
                case 2:
                    /***********************************************第二列表*********
                     * ***************************************************/
                    try {
                        final LinearLayout second2 = helper.getView(R.id.linSecond);
                        SecondaryReplyListBean.DataDTO dataDTO = item.getSecondReplyListData();
                        RecyclerView childRecyclerView2 = helper.getView(R.id.childRecyclerView);
                        LinearLayoutManager layoutManager2 = new LinearLayoutManager(BaseApplication.a());
                        layoutManager2.setOrientation(RecyclerView.VERTICAL);
                        childRecyclerView2.setLayoutManager(layoutManager2);
                        SecondReplyLineAdapter adapter3 = new SecondReplyLineAdapter(BaseApplication.a(), item.getSecondReplyNum());
                        // Unlike the text branch, the reply data is converted with changeListToMap
                        // and tagged with this reply's id before it is given to the nested
                        // adapter.
                        dataDTO.changeListToMap();
                        dataDTO.setOwnerId(item.get_id());
                        adapter3.setData(dataDTO);
                        childRecyclerView2.setAdapter(adapter3);
                        if (item.getSecondReplyNum() == 0) {
                            childRecyclerView2.setVisibility(View.GONE);
                            childNum.setVisibility(View.GONE);
                            second2.setVisibility(View.GONE);
                        } else {
                            childRecyclerView2.setVisibility(View.VISIBLE);
                            second2.setVisibility(View.VISIBLE);
                            if (item.getSecondReplyNum() > 3) {
                                childNum.setVisibility(View.VISIBLE);
                            } else {
                                childNum.setVisibility(View.GONE);
                            }
                            childNum.setText("总共 " + item.getSecondReplyNum() + " 回复");
                        }
                        // Same touch forwarding as in the text branch: it reports on ACTION_UP and
                        // returns false so the nested list keeps its own scrolling.
                        childRecyclerView2.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                    listener.onChildTouch(helper.getAdapterPosition());
                                }
                                return false;
                            }
                        });


                        final List<Attachment> attachments = item.getAttachments();
                        // bgLayout was declared in the type 1 case; switch cases share one scope,
                        // so this assigns that same variable. It is copied into a final local
                        // because the anonymous image listener can capture only effectively final
                        // values.
                        bgLayout = helper.getView(R.id.bgLayout);
                        LinearLayout img_fram = helper.getView(R.id.tab);
                        final LinearLayout finalBgLayout = bgLayout;
                        final DiscussTextView textView = helper.getView(R.id.item_msg);
                        // In image rows the tab view's background is cleared.
                        img_fram.setBackground(null);
                        final SimpleDraweeView itemImage = helper.getView(R.id.item_liv_img);
                        String contentUrl = null;
                        // Only the first attachment is used. Its image_url is preferred and
                        // title_link is the fallback; either one is appended to the base URL along
                        // with the chat user id and token.
                        if (attachments != null && attachments.size() > 0) {
                            //文件类型
                            String imagUrl = attachments.get(0).getImage_url();
                            String titleUrl = attachments.get(0).getTitle_link();
                            if (imagUrl != null) {
                                contentUrl = Config.CHAT_ALL_URL + imagUrl + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
                            } else {
                                contentUrl = Config.CHAT_ALL_URL + titleUrl + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
                            }

                        }
                        // With no attachments the image falls back to Config.DEFAULT_AVATAR.
                        String uri = contentUrl != null ? contentUrl : Config.DEFAULT_AVATAR;
                        // Animations play automatically and a failed load can be retried with a
                        // tap. setOldController lets Fresco reuse the controller already on the
                        // view. Only onFinalImageSet acts, by resizing to the loaded image's
                        // aspect ratio; the other callbacks are empty, so a failed load leaves the
                        // view's size unchanged.
                        itemImage.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(uri)).setAutoPlayAnimations(true).setTapToRetryEnabled(true).setOldController(itemImage.getController()).setControllerListener(new ControllerListener<ImageInfo>() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {

                            }

                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                //按图片宽高比调整图片大小
                                resizeImage(itemImage, finalBgLayout, imageInfo.getWidth(), imageInfo.getHeight());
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

                        // The caption is the first attachment's description and is shown only when
                        // it is non-null and non-empty; otherwise the text view is hidden.
                        if (attachments != null && attachments.size() > 0) {
                            if (attachments.get(0).getDescription() != null && !attachments.get(0).getDescription().equals("")) {
                                textView.setVisibility(View.VISIBLE);
                                textView.renderText(attachments.get(0).getDescription(), 13, 30);
                            } else {
                                textView.setVisibility(View.GONE);
                            }
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        itemImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap is forwarded only when the reply has attachments or its
                                // extra data has the type "custom_emoji"; otherwise it does
                                // nothing.
                                if ((attachments != null && attachments.size() > 0) || (item.getExtra() != null && item.getExtra().getType().equals("custom_emoji"))) {
                                    listener.onImageClick(helper.getAdapterPosition(), item);
                                }
                            }
                        });
                        img_fram.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onTabClick(helper.getAdapterPosition());
                            }
                        });
                        img_fram.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                listener.onTabClick(helper.getAdapterPosition());
                                // Returning false does not consume the long press, so the view's
                                // normal click handling still runs when the finger lifts.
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
     * Every callback gets the adapter position of the row read at event time; onImageClick also
     * gets the bound reply.
     */
    public interface OnDiscussActionListener {
        void onTabClick(int position);

        void onImageClick(int position, DiscussReplyBean replyBean);

        void onUpClick(int position);

        void onChildTouch(int position);
    }

    /**
     * Sets the image height to a fixed 120dp converted to pixels and scales the width by the
     * image's aspect ratio. For example, an 800×400 image at a density where 120dp is 240px gets a
     * height of 240 and a width of 800/400×240 = 480.
     */
    private void resizeImage(SimpleDraweeView mFrescoView, LinearLayout bgLayout, int width, int height) {
        float maxWidth = 120;
        int dp = Util.dip2px(BaseApplication.a(), maxWidth);
        // The cast requires the view's parent to supply LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFrescoView.getLayoutParams();
        layoutParams.width = (int) (width / (float) height * dp);
        layoutParams.height = dp;
        mFrescoView.setLayoutParams(layoutParams);
        // CENTER_CROP fills the resized bounds while keeping the image's proportions.
        mFrescoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
