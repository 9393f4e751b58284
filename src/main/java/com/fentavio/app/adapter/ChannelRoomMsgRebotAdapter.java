/*
 * Binds chat channel messages to six row layouts, picking the layout from each MessageBean's item
 * type: plain or system text, image or custom emoji, a reply that quotes another message, a link
 * preview, a game card read from a JSON payload, and a robot text row that can offer a redirect
 * link. convert first loads the header views of the holder being bound into shared fields. Each
 * branch then calls bindUserInfo, which reads those fields to fill avatar, name and time and to
 * fold consecutive rows from the same sender. Gestures go out through ItemActionListener, mostly
 * as adapter positions. Image rows are also collected, in first-bind order, into the list that
 * getMessages returns.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.map.EmojiSpanHelper;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.Attachment;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.vibrate.VibrateHelp;
import com.fentavio.app.widget.textview.ChatMessageTextView;
import com.fentavio.app.widget.textview.JustifyTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChannelRoomMsgRebotAdapter extends BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder> {

    /**
     * Used only in the robot branch, to log the redirect room JSON before its name is shown.
     */
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Header views of the row currently being bound. convert overwrites them on every call before
     * bindUserInfo reads them, so bindUserInfo is only correct when convert calls it for the same
     * holder. Avatar listeners attach to whatever view the field holds at that moment.
     */
    private TextView timeView, nameView;
    private SimpleDraweeView avatarView;
    /**
     * Passed to ChatMessageTextView.setMessageText and EmojiSpanHelper when message text is
     * rendered; text colors are resolved through BaseApplication's context instead.
     */
    private Context context;
    /**
     * Backs getMessages; the rule for adding to it sits where convert fills it.
     */
    private List<MessageBean> messages = new ArrayList<>();

    public ChannelRoomMsgRebotAdapter(List<MessageBean> data, Context mContext) {
        super(data);
        this.context = mContext;
        // MessageBean.getItemType selects one of these layouts and the matching branch in convert;
        // for any type outside 1 to 6, convert's default branch binds nothing.
        addItemType(1, R.layout.item_chat_channel_message_layout);
        addItemType(2, R.layout.item_chat_channel_message_image_layout);
        addItemType(3, R.layout.item_chat_channel_message_quote_image_layout);
        addItemType(4, R.layout.item_chat_channel_message_web_net_layout);
        addItemType(5, R.layout.item_chat_channel_message_game_card_layout);
        addItemType(6, R.layout.item_chat_channel_message_robot_layout);
    }

    /**
     * The click handlers call this field directly when a gesture fires, so it has to be set
     * through setListener before rows can be touched.
     */
    public ItemActionListener listener;

    /**
     * Returns the live list, not a copy. It holds only image and custom-emoji rows that have been
     * bound at least once, so rows never scrolled into view are absent.
     */
    public List<MessageBean> getMessages() {
        return messages;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each branch wraps its work in a try that prints and swallows any exception, so a message
     * with a missing field leaves its row partly bound instead of crashing the list.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final MessageBean item) {

        timeView = helper.getView(R.id.item_day);
        nameView = helper.getView(R.id.tvNickName);
        avatarView = helper.getView(R.id.img_portrait);

        // The full data list goes to bindUserInfo so it can compare this row's sender with the
        // previous row's.
        List<MessageBean> datas = this.getData();

        switch (item.getItemType()) {

            case 1:
                try {

                    TextView hasEdit = helper.getView(R.id.item_has_edit);
                    ChatMessageTextView message = helper.getView(R.id.item_msg);
                    LinearLayout lframe = helper.getView(R.id.chatting_lframe);
                    List<Attachment> attachments = item.getAttachments();
                    // Runs after the three views above are looked up but before any text is set;
                    // if it throws, the edit marker and body keep whatever the recycled view last
                    // showed.
                    bindUserInfo(item, datas, helper);

                    // A non-null edit time is enough to show the edited marker; its value is never
                    // read.
                    if (item.getEditedAt() != null) {
                        hasEdit.setVisibility(View.VISIBLE);
                    } else {
                        hasEdit.setVisibility(View.GONE);
                    }

                    String msgStr = item.getMsg();
                    // Defaulting to an empty string lets the equals chain below run without a null
                    // check when the message has no type; an empty type falls through to normal
                    // text.
                    String ts = "";
                    if (item.getT() != null) {
                        ts = item.getT();
                    }
                    message.setVisibility(View.VISIBLE);
                    // Known system event types replace the body with fixed text in the event
                    // color. For "r", "user-muted" and "user-unmuted", the raw message body is
                    // joined to that text.
                    if (ts.equals("uj")) {
                        message.setText("加入频道 , 欢迎到来");
                        message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_u_j));
                    } else if (ts.equals("r")) {
                        message.setText("已经更改频道名称:" + msgStr);
                        message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_u_j));
                    } else if (ts.equals("ul")) {
                        message.setText("已经悄悄地离开频道");
                        message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_u_j));
                    } else if (ts.equals("room_changed_announcement") || ts.equals("room_changed_topic")) {
                        message.setText("已经更改频道信息");
                        message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_u_j));
                    } else if (ts.equals("user-muted")) {
                        message.setText(item.getMsg()  + "用户已禁言");
                        message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_u_j));
                    } else if (ts.equals("user-unmuted")) {
                        message.setText(item.getMsg()  + "用户已解除禁言");
                        message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_u_j));
                    } else {
                        // Ordinary messages are rendered by the custom text view with the chat
                        // user name from Config, the context and the value 1.
                        message.setMessageText(msgStr, Config.getChatUserName(), context, 1);
                    }

                    lframe.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Only messages with no attachment list report a long press. Returning
                            // false leaves the event unconsumed, so the framework treats the long
                            // press as unhandled.
                            if (attachments == null) {
                                listener.onMessageLongClick(helper.getAdapterPosition());
                            }
                            return false;
                        }
                    });

                    // Every branch attaches this same avatar handler: a short vibration of
                    // Config.VIBRATE_TIME, then the row's current adapter position is reported.
                    avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            VibrateHelp.vSimple(BaseApplication.getAppContext(), Config.VIBRATE_TIME);
                            listener.onAvatarLongClick(helper.getAdapterPosition());
                            return false;
                        }
                    });
                    // Both the normal path and the catch return, so control never falls into case
                    // 2.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // a text item that failed to bind is left partly bound
            case 2:
                try {

                    // The item is recorded only after bindUserInfo succeeds; if bindUserInfo
                    // throws, it is not added.
                    bindUserInfo(item, datas, helper);
                    // Filled only by image-type binds, in first-bind order. Nothing in this class
                    // removes entries; a row that is bound again is not appended again.
                    if (!messages.contains(item)) messages.add(item);

                    List<Attachment> imageUrlList = item.getAttachments();
                    LinearLayout lframe = helper.getView(R.id.bgLayout);
                    SimpleDraweeView imageView = helper.getView(R.id.item_liv_img);

                    String url = null;

                    // The first attachment wins. Its image_url, or its title_link when image_url
                    // is null, is appended to the server base with the chat user id and token as
                    // query parameters. For example, image_url "/file/a.png" gives CHAT_ALL_URL +
                    // "/file/a.png?rc_uid=" + id + "&rc_token=" + token.
                    if (imageUrlList != null && imageUrlList.size() > 0) {
                        String image_url = imageUrlList.get(0).getImage_url();
                        String title_link = imageUrlList.get(0).getTitle_link();
                        if (image_url != null) {
                            url = Config.CHAT_ALL_URL + image_url + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
                        } else {
                            url = Config.CHAT_ALL_URL + title_link + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
                        }
                    } else {
                        // Without attachments, only an extra of type custom_emoji supplies a URL,
                        // and it is used as given, with no id or token appended.
                        if (item.getExtra() != null) {
                            if (item.getExtra().getType().equals("custom_emoji")) {
                                url = item.getExtra().getUrl();
                            }
                        }
                    }

                    // A row that still has no URL shows the default avatar image, so the view is
                    // never given a null URI.
                    if (url == null) {
                        url = Config.DEFAULT_AVATAR;
                    }

                    // setOldController lets Fresco reuse the controller already attached to this
                    // recycled view. Autoplay starts animated images such as emoji, and
                    // tap-to-retry reloads after a failed fetch.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(url))
                            .setAutoPlayAnimations(true)
                            .setTapToRetryEnabled(true)
                            .setOldController(imageView.getController())
                            .setControllerListener(new ControllerListener<ImageInfo>() {
                                @Override
                                public void onSubmit(String id, Object callerContext) {

                                }

                                @Override
                                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                    // The box is resized only when the final image's real size is
                                    // known. Intermediate images, failures and releases are
                                    // ignored, so a failed load keeps the layout's previous size.
                                    int width = imageInfo.getWidth();
                                    int height = imageInfo.getHeight();
                                    scaleImageLayout(imageView, lframe, width, height);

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
                            }).build();
                    imageView.setController(controller);
                    TextView message = helper.getView(R.id.item_msg);
                    // The first attachment's description becomes a caption. The caption is hidden
                    // when the description is absent or empty, and on emoji or default-image rows.
                    if (imageUrlList != null && imageUrlList.size() > 0) {
                        String moreMessage = imageUrlList.get(0).getDescription();
                        if (moreMessage == null || TextUtils.isEmpty(moreMessage)) {
                            message.setVisibility(View.GONE);
                        } else {
                            message.setVisibility(View.VISIBLE);
                            message.setText(moreMessage);
                            message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_black));
                        }
                    } else {
                        message.setVisibility(View.GONE);
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Because && binds tighter than ||, a tap counts when there is at
                            // least one attachment, or when the extra is a custom emoji; a row
                            // showing only the default image ignores taps. This callback passes
                            // the message itself, while the others pass a position.
                            if (imageUrlList != null && imageUrlList.size() > 0 || item.getExtra() != null && item.getExtra().getType().equals("custom_emoji")) {
                                listener.onImageClick(item);
                            }
                        }
                    });

                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (imageUrlList != null && imageUrlList.size() > 0 || item.getExtra() != null && item.getExtra().getType().equals("custom_emoji")) {
                                // Uses the same condition as the tap; a qualifying long press
                                // reports the adapter position, without vibrating.
                                listener.onImageLongClick(helper.getAdapterPosition());
                            }
                            return false;
                        }
                    });
                    avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            VibrateHelp.vSimple(BaseApplication.getAppContext(), Config.VIBRATE_TIME);
                            listener.onAvatarLongClick(helper.getAdapterPosition());
                            return false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Reply rows cut the body after its last ')' and take the quoted message from the
            // first attachment.
            case 3:
                try {
                    bindUserInfo(item, datas, helper);
                    String message = item.getMsg();
                    String content = message.substring(message.lastIndexOf(")") + 1);
                    TextView item_msg = helper.getView(R.id.item_msg);
                    item_msg.setVisibility(View.VISIBLE);
                    item_msg.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_message));
                    StringBuilder builder_mes = new StringBuilder(content.trim());
                    item_msg.setText(EmojiSpanHelper.replaceEmojiWithImages(1, context, item_msg, builder_mes.toString()));
                    helper.getView(R.id.linMsgQuote).setVisibility(View.VISIBLE);
                    TextView item_msg_quote = helper.getView(R.id.tv_quote_message);
                    // A null or empty attachment list throws here, and the catch leaves the quote
                    // area as the recycled view had it.
                    final Attachment attachment = item.getAttachments().get(0);
                    final List<Attachment> attachments = attachment.getAttachments();

                    // When the quoted message has nested attachments, only its author's name and a
                    // fixed label are shown. Otherwise its text is shown with every occurrence of
                    // the server base URL masked as "****" and emoji codes turned into images.
                    if (attachments != null && attachments.size() > 0) {
                        final String url = attachments.get(0).getTitle();
                        String title_link = attachments.get(0).getTitle_link();
                        item_msg_quote.setText(attachment.getName() + ":    附件");
                    } else {
                        String quoteStr = attachment.getName() + ":    " + attachment.getText().replace(Config.CHAT_ALL_URL, "****");
                        StringBuilder builder = new StringBuilder(quoteStr);
                        item_msg_quote.setText(EmojiSpanHelper.replaceEmojiWithImages(
                                1,
                                context,
                                item_msg_quote,
                                builder.toString()));
                    }

                    LinearLayout linMsgQuote = helper.getView(R.id.linMsgQuote);
                    linMsgQuote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The quote reports a tap only when the quoted message has nested
                            // attachments; the tapped view is passed along with the position.
                            if (attachments != null && attachments.size() > 0) {
                                listener.onQuoteClick(helper.getAdapterPosition(), v);
                            }
                        }
                    });
                    avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            VibrateHelp.vSimple(BaseApplication.getAppContext(), Config.VIBRATE_TIME);
                            listener.onAvatarLongClick(helper.getAdapterPosition());
                            return false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Link preview rows cut the text the same way as reply rows and read only the first
            // entry of getUrls, so a message with no URLs throws and the row is left partly bound.
            case 4:
                try {
                    bindUserInfo(item, datas, helper);
                    String message = item.getMsg();
                    String content = message.substring(message.lastIndexOf(")") + 1);
                    JustifyTextView messageView = helper.getView(R.id.item_msg);
                    messageView.setText(content.trim());
                    MessageBean.Url.Meta meta = item.getUrls().get(0).getMeta();
                    SimpleDraweeView itemImg = helper.getView(R.id.item_otimg);
                    // The Open Graph image is shown only when present; otherwise the view is
                    // hidden so a recycled row does not keep a stale picture.
                    if (meta != null && meta.getOgImage() != null) {
                        itemImg.setVisibility(View.VISIBLE);
                        itemImg.setImageURI(meta.getOgImage());
                    } else {
                        itemImg.setVisibility(View.GONE);
                    }
                    TextView webDes = helper.getView(R.id.item_description);
                    TextView webUrl = helper.getView(R.id.item_host);
                    if (meta != null && meta.getDescription() != null) {
                        String description = meta.getDescription();
                        // A missing description and an empty one both fall back to the same fixed
                        // placeholder text.
                        if (description == null || TextUtils.isEmpty(description)) {
                            description = "网站暂无介绍";
                        }
                        webDes.setText(description);
                    } else {
                        webDes.setText("网站暂无介绍");
                    }
                    MessageBean.Url.ParsedUrl parsedUrl = item.getUrls().get(0).getParsedUrl();
                    // The label joins the parsed protocol and host with "//"; the path and query
                    // are not shown.
                    webUrl.setText("网址: " + parsedUrl.getProtocol() + "//" + parsedUrl.getHost());

                    // A long press on the text, not on the card, reports onMessageLongClick; a tap
                    // on the card reports onWebClick.
                    messageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            listener.onMessageLongClick(helper.getAdapterPosition());
                            return false;
                        }
                    });

                    CardView popupWeb = helper.getView(R.id.popup_web);
                    popupWeb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.getUrls() != null) {
                                listener.onWebClick(helper.getAdapterPosition());
                            }
                        }
                    });
                    avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            VibrateHelp.vSimple(BaseApplication.getAppContext(), Config.VIBRATE_TIME);
                            listener.onAvatarLongClick(helper.getAdapterPosition());
                            return false;
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // The card is built from extra.getRaw, parsed as JSON with fastjson. steamApp and its
            // gameName are required, and a missing one throws into the catch; steamApp.steamGame
            // is optional.
            case 5:
                try {
                    bindUserInfo(item, datas, helper);
                    String msg = item.getExtra().getRaw();
                    JSONObject jsonObject = JSONObject.parseObject(msg);
                    String gameName = jsonObject.getJSONObject("steamApp").getString("gameName");
                    TextView textView = helper.getView(R.id.item_msg);
                    // gameName is HTML-escaped before Html.fromHtml so characters such as '<' or
                    // '&' show as written instead of being read as markup. The unescaped name goes
                    // to the plain TextView on the next line.
                    final String source = "游戏详情  <font color='#4d8ade'>#" + TextUtils.htmlEncode(gameName.trim()) + "</font>";
                    textView.setTextSize(14);
                    textView.setText(Html.fromHtml(source));
                    ((TextView) helper.getView(R.id.item_game_name_cn)).setText(gameName);
                    TextView gameNameView = helper.getView(R.id.item_game_name);
                    // When a steamGame object exists, its own gameName is shown on a second name
                    // line; otherwise that line is hidden.
                    JSONObject steamGame = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame");
                    if (steamGame != null) {
                        gameNameView.setVisibility(View.VISIBLE);
                        gameNameView.setText(steamGame.getString("gameName"));
                    } else {
                        gameNameView.setVisibility(View.GONE);
                    }
                    SimpleDraweeView gameImg = helper.getView(R.id.item_otimg);
                    String gameAva = jsonObject.getJSONObject("steamApp").getString("gameAva");
                    gameImg.setImageURI(gameAva);
                    // The heading text and the whole card both report onGameCardClick with the
                    // same position.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onGameCardClick(helper.getAdapterPosition());
                        }
                    });
                    CardView popupWeb = helper.getView(R.id.popup_web);
                    popupWeb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onGameCardClick(helper.getAdapterPosition());
                        }
                    });
                    avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            VibrateHelp.vSimple(BaseApplication.getAppContext(), Config.VIBRATE_TIME);
                            listener.onAvatarLongClick(helper.getAdapterPosition());
                            return false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Robot rows repeat the text branch and add a link view that is shown for redirect
            // messages.
            case 6:
                try {

                    TextView hasEdit = helper.getView(R.id.item_has_edit);
                    ChatMessageTextView message = helper.getView(R.id.item_msg);
                    LinearLayout lframe = helper.getView(R.id.chatting_lframe);
                    TextView goService = helper.getView(R.id.goService);
                    List<Attachment> attachments = item.getAttachments();
                    bindUserInfo(item, datas, helper);

                    if (item.getEditedAt() != null) {
                        hasEdit.setVisibility(View.VISIBLE);
                    } else {
                        hasEdit.setVisibility(View.GONE);
                    }

                    String msgStr = item.getMsg();
                    String ts = "";
                    if (item.getT() != null) {
                        ts = item.getT();
                    }
                    message.setVisibility(View.VISIBLE);
                    if (ts.equals("uj")) {
                        message.setText("加入频道 , 欢迎到来");
                        message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_u_j));
                    } else if (ts.equals("r")) {
                        message.setText("已经更改频道名称:" + msgStr);
                        message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_u_j));
                    } else if (ts.equals("ul")) {
                        message.setText("已经悄悄地离开频道");
                        message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_u_j));
                    } else if (ts.equals("room_changed_announcement") || ts.equals("room_changed_topic")) {
                        message.setText("已经更改频道信息");
                        message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_u_j));
                    } else if (ts.equals("user-muted")) {
                        message.setText(item.getMsg()  + "用户已禁言");
                        message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_u_j));
                    } else if (ts.equals("user-unmuted")) {
                        message.setText(item.getMsg()  + "用户已解除禁言");
                        message.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_u_j));
                    } else if (item.getExtra().getType().equals("redirect") && item.getMsg().equals("")) {
                            JSONObject room = item.getExtra().getRoom();
                            logger.e(room.toJSONString());
                            message.setText(room.getString("fname"));
                            goService.setVisibility(View.VISIBLE);
                            // Paint.setFlags replaces the whole flag set, which drops
                            // anti-aliasing, so anti-aliasing is switched back on right after.
                            goService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            goService.getPaint().setAntiAlias(true);
                    } else {
                        message.setMessageText(msgStr, Config.getChatUserName(), context, 1);
                        // Ordinary text hides the link again, because the view may be recycled
                        // from a redirect row.
                        goService.setVisibility(View.GONE);
                    }

                    lframe.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (attachments == null) {
                                listener.onMessageLongClick(helper.getAdapterPosition());
                            }
                            return false;
                        }
                    });

                    avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            VibrateHelp.vSimple(BaseApplication.getAppContext(), Config.VIBRATE_TIME);
                            listener.onAvatarLongClick(helper.getAdapterPosition());
                            return false;
                        }
                    });

                    goService.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onGoServiceClick(helper.getAdapterPosition());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unregistered item types bind nothing, leaving the row as it was inflated or
            // recycled.
            default:
                break;
        }
    }

    /**
     * Gives the image and its container a fixed height of 120dp and a width that keeps the image's
     * aspect ratio. For example, an 800x400 image gives ratio 2.0, so if 120dp is 360px, both
     * widths become 720px. A zero height makes the ratio infinite, or NaN when the width is also
     * zero, and the int cast turns these into Integer.MAX_VALUE and 0.
     */
    private void scaleImageLayout(SimpleDraweeView imageView, LinearLayout lframe, int width, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lframe.getLayoutParams();
        float ratio = width / (float) height;
        params.width = (int) (Util.dip2px(BaseApplication.getAppContext(), 120) * ratio);
        params.height = Util.dip2px(BaseApplication.getAppContext(), 120);
        lframe.setLayoutParams(params);
        // Both layout params are cast to LinearLayout params; the cast throws ClassCastException
        // if either view sits in another kind of parent.
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageParams.width = (int) (ratio * Util.dip2px(BaseApplication.getAppContext(), 120));
        imageParams.height = Util.dip2px(BaseApplication.getAppContext(), 120);
        imageView.setLayoutParams(imageParams);
        // CENTER_CROP fills the resized box; because the box already has the image's ratio, little
        // or nothing is cropped.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    // Hides avatar, name and time when the previous message comes from the same user.
    public void bindUserInfo(MessageBean item, List<MessageBean> datas, BaseViewHolder helper) {
        // Only the header's visibility depends on the neighbour check; avatar, name and time are
        // filled in either way, so unfolding a row needs no rebind.
        String timestamp = "";
        // With fewer than two rows there is no previous row to compare with, so the header is
        // always shown.
        if (datas.size() < 2) {
            avatarView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
        } else {
            String usernameV;
            // Position 0 and NO_POSITION (-1) both show the header. For example, with senders A,
            // A, B at positions 0, 1 and 2, row 1 hides its header while rows 0 and 2 show theirs.
            // The comparison uses the user _id, not the display name.
            if (helper.getAdapterPosition() > 0) {
                usernameV = item.getU().get_id();
                if (usernameV.equals(datas.get(helper.getAdapterPosition() - 1).getU().get_id())) {
                    avatarView.setVisibility(View.GONE);
                    nameView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                } else {
                    avatarView.setVisibility(View.VISIBLE);
                    nameView.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.VISIBLE);
                }
            } else {
                avatarView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
            }
        }
        // getTs() and getU() must be non-null. bindUserInfo runs inside each branch's try, so a
        // failure here skips the rest of that branch and leaves the row partly bound.
        timestamp = String.valueOf(item.getTs().get$date());
        String mView = item.getU().getName();
        String uView = item.getU().getUsername();
        // The avatar is fetched by username from the server's avatar path as JPEG, with the chat
        // user id and token appended. For example, username "user1" gives CHAT_ALL_URL +
        // "/avatar/user1?format=jpeg&rc_uid=" + id + "&rc_token=" + token.
        final String url = Config.CHAT_ALL_URL + "/avatar/" + uView + "?format=jpeg" + "&rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
        // The $date value is formatted by TimerUtil.stampToDate, parsed back into a Date, and
        // rendered by getTimeStringAutoShort with the flag true.
        Date date = TimerUtil.toDate(TimerUtil.stampToDate(timestamp));
        avatarView.setImageURI(url);
        // TextUtils.isEmpty covers both null and empty, so either kind of display name is replaced
        // with fixed fallback text.
        if (TextUtils.isEmpty(mView)) {
            mView = "我是一个小肥皂";
        }
        nameView.setText(mView);
        timeView.setText(TimerUtil.getTimeStringAutoShort(date, true));
    }

    /**
     * Callbacks raised by the row handlers in convert. All of them except onImageClick receive the
     * adapter position read when the gesture fires, which is NO_POSITION if the row is no longer
     * bound to a position.
     */
    public interface ItemActionListener {

        /**
         * Raised by long presses on text and robot rows without attachments, and on link preview
         * text.
         */
        public void onMessageLongClick(int position);

        /**
         * Raised by tapping a quote whose quoted message has nested attachments; it receives the
         * tapped quote view.
         */
        public void onQuoteClick(int position, View view);

        /**
         * Raised by tapping an image or custom emoji; it receives the message instead of a
         * position.
         */
        public void onImageClick(MessageBean item);

        /**
         * Raised by long pressing an image or custom emoji, with no vibration.
         */
        public void onImageLongClick(int position);

        /**
         * Raised by long pressing any row's avatar, after a short vibration.
         */
        public void onAvatarLongClick(int position);

        /**
         * Raised by tapping a link preview card.
         */
        public void onWebClick(int position);

        /**
         * Raised by tapping either the game card or its heading text.
         */
        public void onGameCardClick(int position);

        /**
         * Raised by tapping the underlined link on robot redirect rows.
         */
        public void onGoServiceClick(int position);

    }
}
