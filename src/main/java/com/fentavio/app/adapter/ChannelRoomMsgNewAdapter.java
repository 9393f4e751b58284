/*
 * Binds chat-channel messages to list rows, choosing a layout by each message's item type and
 * filling it from the message's text, attachments, JSON extra and reactions. convert() first
 * stores the row's avatar, name and time views in fields and then dispatches on the type.
 * bindHeader() and bindAvatarClicks() read those fields, so they only work after convert() has
 * assigned them for the same row. Every user gesture goes to the single MessageActionListener,
 * which must be set before any row is bound because convert() calls it without checking for null.
 * HTML card messages are drawn in WebViews through loadHtml() with the shared webViewClient.
 */
package com.fentavio.app.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.net.http.SslError;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.map.EmojiSpanHelper;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.Attachment;
import com.fentavio.app.entity.chatentity.Mentions;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.entity.chatentity.NineGridItem;
import com.fentavio.app.plugin.richedit.RichEditUtil;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.vibrate.VibrateHelp;
import com.fentavio.app.widget.emotion.CDKLotteryView;
import com.fentavio.app.widget.emotion.EmotionListView;
import com.fentavio.app.widget.ninegridview.NineGridViewGroup;
import com.fentavio.app.widget.textview.ChatMessageTextView;
import com.fentavio.app.widget.textview.JustifyTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @function 聊天信息展示适配类
 */
public class ChannelRoomMsgNewAdapter extends BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder> {

    /**
     * Context passed to the text and emoji rendering helpers and used for some colour lookups;
     * other colours are read from BaseApplication's context instead.
     */
    private Context context;

    /**
     * Shared logger instance, used here only when a quote is tapped.
     */
    private LogUtil logUtil = LogUtil.getInstance();
    /**
     * Header views of the row being bound right now. They are overwritten at the start of each
     * convert() call, so they are valid only during that call and must not be captured by
     * listeners for later use.
     */
    private SimpleDraweeView avatarView;
    private SimpleDraweeView avatarBorderView;
    private TextView nameView;
    private TextView dayView;
    /**
     * Receiver of all clicks, long presses and selection notices; it is dereferenced without a
     * null check, so setActionListener must run before the first bind.
     */
    public MessageActionListener actionListener;

    /**
     * Collects image messages as their rows are bound, each added once because contains() is
     * checked first; it is separate from the adapter data and grows only as rows are shown.
     */
    private List<MessageBean> messageList = new ArrayList<MessageBean>();


    /**
     * Registers one layout per message type. The library inflates the layout whose key matches
     * MessageBean.getItemType(), and convert() switches on the same keys.
     */
    public ChannelRoomMsgNewAdapter(List<MessageBean> data, Context context) {
        super(data);
        this.context = context;
        addItemType(1, R.layout.item_chat_channel_message_layout);  //普通的文本信息
        addItemType(2, R.layout.item_chat_channel_message_image_layout); //普通的图片信息
        addItemType(3, R.layout.item_chat_channel_message_quote_image_layout); //引用的图片信息
        addItemType(4, R.layout.item_chat_channel_message_web_net_layout); //卡片消息
        addItemType(5, R.layout.item_chat_channel_message_game_card_layout); //游戏列表卡片信息
        addItemType(7, R.layout.item_chat_channel_message_discuss_layout); //群讨论
        addItemType(8, R.layout.item_chat_channel_message_discuss_reply_layout); //群讨论回复
        addItemType(9, R.layout.item_chat_channel_message_cdk_purchase_layout); //CDK求购消息
        addItemType(10, R.layout.item_chat_channel_message_coupon_red_layout); //优惠券消息
        addItemType(11, R.layout.item_chat_channel_message_net_url_layout); //网址链接卡片
    }

    /**
     * Returns the live list, not a copy, so callers also see image messages added by later binds.
     */
    public List<MessageBean> getMessageList() {
        return messageList;
    }

    /**
     * Must be called before binding starts.
     */
    public void setActionListener(MessageActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * Called by the library for each row shown. Each case looks up its own views, fills the shared
     * header through bindHeader and installs listeners that capture the message and holder; most
     * listeners read the position from the holder when the gesture happens, not at bind time.
     */
    @Override
    protected void convert(BaseViewHolder viewHolder, MessageBean item) {
        avatarView = viewHolder.getView(R.id.item_avatar);
        avatarBorderView = viewHolder.getView(R.id.item_avatar_border);
        nameView = viewHolder.getView(R.id.item_name);
        dayView = viewHolder.getView(R.id.item_day);
        // The whole data set is passed to bindHeader so it can compare this message with the one
        // directly above it.
        List<MessageBean> messageLis = getData();
        // Reports the message id to the listener on every bind, including rebinds of the same row.
        actionListener.onMessageSelected(item.get_id());

        switch (item.getItemType()) {
            case 1: //普通文本消息加载
                // Each case runs inside its own try block, so a message with missing fields stops
                // only the rest of that row's binding, and the recycled views keep whatever they
                // showed before.
                try {
                    TextView hasEdit = viewHolder.getView(R.id.item_has_edit);
                    ChatMessageTextView itemMsgTv = viewHolder.getView(R.id.item_msg);
                    LinearLayout item_lframe = viewHolder.getView(R.id.chatting_lframe);
                    List<Attachment> attachments = item.getAttachments();

                    bindHeader(item, messageLis, viewHolder);

                    // The edited marker depends only on getEditedAt() being set; its value is not
                    // read.
                    if (item.getEditedAt() != null) {
                        hasEdit.setVisibility(View.VISIBLE);
                    } else {
                        hasEdit.setVisibility(View.GONE);
                    }
                    String msg = item.getMsg();
                    String type = "";

                    // A null type becomes an empty string so the equals() chain below cannot throw
                    // and falls through to the ordinary text branch.
                    if (item.getT() != null) type = item.getT();
                    /*官方类型系统消息消息*/
                    itemMsgTv.setVisibility(View.VISIBLE);
                    // System event types get fixed Chinese captions, some with the message text or
                    // the sender's name added, all in the same grey event colour; any other type
                    // is shown as user text.
                    if (type.equals("uj")) {
                        itemMsgTv.setText("加入频道 , 欢迎到来");
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_u_j));
                    } else if (type.equals("r")) {
                        itemMsgTv.setText("已经更改频道名称:" + msg);
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_u_j));
                    } else if (type.equals("ul")) {
                        itemMsgTv.setText("已经悄悄地离开频道");
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_u_j));
                    } else if (type.equals("room_changed_announcement") || type.equals("room_changed_topic")) {
                        itemMsgTv.setText("已经更改频道信息");
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_u_j));
                    } else if (type.equals("user-muted")) {
                        itemMsgTv.setText(item.getMsg() + "用户已禁言");
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_u_j));
                    } else if (type.equals("user-unmuted")) {
                        itemMsgTv.setText(item.getMsg() + "用户已解除禁言");
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_u_j));
                    } else if (type.equals("subscription-role-added")) {
                        itemMsgTv.setText(item.getU().getName() + "设立了新的管理员");
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_u_j));
                    } else if (type.equals("subscription-role-removed")) {
                        itemMsgTv.setText(item.getU().getName() + "删除了管理员");
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_u_j));
                    } else if (type.equals("ru")) {
                        itemMsgTv.setText(item.getU().getName() + "踢出了用户");
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_u_j));
                    } else if (type.equals("rm")) {
                        itemMsgTv.setText("已移除消息");
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_u_j));
                    } else if (type.equals("room_changed_avatar")) {
                        itemMsgTv.setText("已经更改频道头像");
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_u_j));
                    } else if (type.equals("room_changed_description")) {
                        itemMsgTv.setText("已经更改频道描述-" + msg);
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_u_j));
                    } else {
                        String messageText;
                        // Mentions are rewritten only when the first mention has type "user"; if
                        // the first entry has another type the raw text is kept, even when later
                        // entries are users.
                        if (item.getMentions() != null && item.getMentions().size() > 0 && item.getMentions().get(0) != null && item.getMentions().get(0).getType().equals("user")) {
                            messageText = replaceMentions(msg, item);
                        } else {
                            messageText = msg;
                        }
                        itemMsgTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
                        // Ordinary text goes through ChatMessageTextView with the current chat
                        // user name and mode 1. The colour is reset first because a recycled row
                        // may still carry the system event colour.
                        itemMsgTv.setMessageText(messageText, Config.getChatUserName(), context, 1);
                    }

                    item_lframe.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Only messages without an attachments list report the long press.
                            if (attachments == null) {
                                actionListener.onMessageLongClick(viewHolder.getAdapterPosition());
                            }

                            // Returning false leaves the long press unconsumed in both cases.
                            return false;
                        }
                    });


                    // Avatar and name taps are wired only for this plain-text layout, and the
                    // index passed is the position at bind time.
                    bindAvatarClicks(viewHolder.getAdapterPosition());


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 2: //图片
                try {
                    bindHeader(item, messageLis, viewHolder);
                    // Remembers the image message so it can be looked up later through
                    // getMessageList.
                    if (!messageList.contains(item)) messageList.add(item);
                    List<Attachment> attachments = item.getAttachments();
                    LinearLayout bgLayout = viewHolder.getView(R.id.bgLayout);
                    SimpleDraweeView itemLivImg = viewHolder.getView(R.id.item_liv_img);


                    /*加载图片*/
                    String imageUrl = null;
                    // The image source is the first attachment's image_url, else its title_link,
                    // each put after CHAT_ALL_URL with the chat user id and token added as query
                    // parameters. E.g. image_url "/file/a.png" becomes CHAT_ALL_URL +
                    // "/file/a.png?rc_uid=" + id + "&rc_token=" + token.
                    if (attachments != null && attachments.size() > 0) {
                        String url = attachments.get(0).getImage_url();
                        String titleLink = attachments.get(0).getTitle_link();
                        if (url != null) {
                            imageUrl = Config.CHAT_ALL_URL + url + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
                        } else {
                            imageUrl = Config.CHAT_ALL_URL + titleLink + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
                        }
                    } else {
                        // Without attachments, a custom_emoji extra supplies a complete URL, used
                        // as it is with no token added.
                        if (item.getExtra() != null && item.getExtra().getType().equals("custom_emoji")) {
                            imageUrl = item.getExtra().getUrl();
                        }
                    }

                    // Any other message falls back to DEFAULT_AVATAR, so the controller below
                    // always gets a URI.
                    if (imageUrl == null) {
                        imageUrl = Config.DEFAULT_AVATAR;
                    }

                    // Passing the old controller lets Fresco reuse it when the row is recycled;
                    // animated images play on their own and a failed load can be retried by
                    // tapping.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(imageUrl))
                            .setAutoPlayAnimations(true)
                            .setTapToRetryEnabled(true)
                            .setOldController(itemLivImg.getController())
                            .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                    // Once the image is decoded, its real size decides the frame:
                                    // the height stays fixed and the width follows the aspect
                                    // ratio.
                                    int mWidth = imageInfo.getWidth();
                                    int mHeight = imageInfo.getHeight();
                                    scaleImageLayout(itemLivImg, bgLayout, mWidth, mHeight);
                                }
                            })
                            .build();
                    itemLivImg.setController(controller);

                    /*加载图片下面描述消息*/
                    TextView desContent = viewHolder.getView(R.id.item_msg);
                    // The caption is the first attachment's description. With no attachments or a
                    // blank description the view is hidden, so a recycled caption cannot show
                    // through.
                    if (attachments != null && attachments.size() > 0) {
                        String description = attachments.get(0).getDescription();

                        if (description != null && !TextUtils.isEmpty(description)) {
                            desContent.setVisibility(View.VISIBLE);
                            desContent.setText(description);
                            desContent.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
                        } else {
                            desContent.setVisibility(View.GONE);
                        }
                    } else {
                        desContent.setVisibility(View.GONE);
                    }
                    itemLivImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps that follow each other too quickly are dropped by
                            // Util.isFastDoubleClick.
                            if (Util.isFastDoubleClick()) {
                                return;
                            }
                            // The tap is forwarded only when there is something to open: at least
                            // one attachment, or a custom_emoji extra.
                            if ((attachments != null && attachments.size() > 0) || (item.getExtra() != null && item.getExtra().getType().equals("custom_emoji"))) {
                                actionListener.onAttachmentClick(item);
                            }
                        }
                    });

                    itemLivImg.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Uses the same condition as the tap; the press is left unconsumed
                            // either way.
                            if ((attachments != null && attachments.size() > 0) || (item.getExtra() != null && item.getExtra().getType().equals("custom_emoji"))) {
                                actionListener.onImageLongClick(viewHolder.getAdapterPosition());
                            }
                            return false;
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3: //引用消息
                try {
                    bindHeader(item, messageLis, viewHolder);
                    // The message holds the quote link followed by the reply text. The reply is
                    // taken after the last ')', or is the whole message when there is none,
                    // because lastIndexOf returns -1 and adding one gives 0.
                    String quoteMsg = item.getMsg();
                    LinearLayout item_lframe = viewHolder.getView(R.id.chatting_lframe);

                    //读取引用链接后面的消息内容
                    String name = quoteMsg.substring(quoteMsg.lastIndexOf(")") + 1);

                    /*超过12位号码  替换*/
                    if (name.contains("@") && name.trim().length() >= 12) {
                        // Applies to a reply containing @ that is at least 12 characters after
                        // trimming. Characters 1 to 11 are tested as a phone number; if
                        // StringUtil.isMobile accepts them they are replaced by
                        // StringUtil.subAddressFour of them, and the rest is kept after a space.
                        // For "@12345678901 hi" the candidate is "12345678901" and the rest " hi".
                        String someMobile = name.trim().substring(1, 12);
                        String otherName = name.trim().substring(12);
                        if (StringUtil.isMobile(someMobile)) {
                            name = "@" + StringUtil.subAddressFour(someMobile) + " " + otherName;
                        }
                    }
                    TextView contentTv = viewHolder.getView(R.id.item_msg);
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_message));
                    StringBuilder builder = new StringBuilder(name.trim());
                    // Emoji codes in the reply become inline images, using mode 1.
                    contentTv.setText(EmojiSpanHelper.replaceEmojiWithImages(1, context, contentTv, builder.toString()));

                    viewHolder.getView(R.id.linMsgQuote).setVisibility(View.VISIBLE);
                    TextView quoteMsgTv = viewHolder.getView(R.id.tv_quote_message);

                    // The first attachment is the quoted message. This case needs it and its
                    // nested attachments list to be present; otherwise the catch below ends the
                    // binding.
                    Attachment quoteAttachment = item.getAttachments().get(0);
                    List<Attachment> quoteAttachments = quoteAttachment.getAttachments();
                    // A quoted message that carries attachments is shown only as its author's name
                    // and the attachment label, without its text.
                    if (quoteAttachments.size() > 0) {
                        quoteAttachments.get(0).getTitle();
                        quoteAttachments.get(0).getTitle_link();
                        quoteMsgTv.setText(quoteAttachment.getName() + ":    附件");
                    } else {
                        String quoteText = quoteAttachment.getText();
                        /*隐藏@后面的手机号码*/
                        Matcher matcher = Pattern.compile("@\\d{11}s*").matcher(quoteText);
                        // Each @ followed by eleven digits in the quoted text is masked with
                        // StringUtil.subAddressFour. The chat server base URL is then replaced by
                        // "****" and the author's name put in front.
                        while (matcher.find()) {
                            String mobile = matcher.group(0);
                            quoteText = quoteText.replace(mobile, StringUtil.subAddressFour(mobile));
                        }
                        String quoteContent = quoteAttachment.getName() + ":    " + quoteText.replace(Config.CHAT_ALL_URL, "****");
                        StringBuilder quoteBuilder = new StringBuilder(quoteContent);
                        quoteMsgTv.setText(EmojiSpanHelper.replaceEmojiWithImages(1, context, quoteMsgTv, quoteBuilder.toString()));
                    }

                    //item_lframe点击事件
                    item_lframe.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press on the bubble always reports a quote long press,
                            // whatever the attachments.
                            actionListener.onQuoteLongClick(viewHolder.getAdapterPosition());
                            return false;
                        }
                    });


                    ((LinearLayout) viewHolder.getView(R.id.linMsgQuote)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.isFastDoubleClick()) {
                                return;
                            }

                            logUtil.e(quoteAttachments.size() > 0);
                            logUtil.e(quoteAttachments.toArray());
                            // Opening the quote is offered only when the quoted message has
                            // attachments; the tapped view is passed along.
                            if (quoteAttachments.size() > 0) {
                                actionListener.onQuoteClick(viewHolder.getAdapterPosition(), v);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 10: //优惠券
                // Coupon messages (type 10) and HTML card messages (type 11) are bound by their
                // own helpers, which catch their own exceptions.
                bindCouponRed(viewHolder, item, messageLis);
                break;

            case 11: //卡片消息
                bindWebView(viewHolder, item, messageLis);
                break;

            case 5: //游戏列表卡片
                try {
                    bindHeader(item, messageLis, viewHolder);
                    TextView tvReview = viewHolder.getView(R.id.tv_review);
                    TextView tvDiscount = viewHolder.getView(R.id.tv_discount);
                    TextView itemMoneyIcon = viewHolder.getView(R.id.item_moneyIcon);
                    TextView itemMoney = viewHolder.getView(R.id.item_money);

                    /*游戏大类型 消息体*/
                    JSONObject jsonObjectOut = JSONObject.parseObject(item.getExtra().getRaw());
                    // The extra's raw string is parsed as JSON whose steamApp object holds the
                    // name, image, review count and regional price objects. A missing steamApp or
                    // totalReviews throws, which ends this row's binding.
                    String gameName = jsonObjectOut.getJSONObject("steamApp").getString("gameName");
                    TextView item_msg = viewHolder.getView(R.id.item_msg);
                    // The title is HTML with a coloured font span and is converted through
                    // Html.fromHtml; the name is trimmed here but shown untrimmed in the name view
                    // below.
                    String html = "游戏详情  <font color='#4d8ade'>#" + gameName.trim() + "</font>";
                    item_msg.setTextSize(14);
                    item_msg.setText(Html.fromHtml(html));

                    /*游戏名称*/
                    TextView gameNameCn = viewHolder.getView(R.id.item_game_name_cn);
                    gameNameCn.setText(gameName);

                    /*游戏名称第二行*/
                    TextView gameNameEn = viewHolder.getView(R.id.item_game_name);
                    JSONObject steamGame = jsonObjectOut.getJSONObject("steamApp").getJSONObject("steamGame");
                    // Whether steamGame exists decides if the second name line is shown.
                    if (steamGame != null) {
                        gameNameEn.setVisibility(View.VISIBLE);
                        String engName = jsonObjectOut.getJSONObject("steamApp").getJSONObject("steamGame").getString("gameName");
                        gameNameEn.setText(engName);
                    } else {
                        gameNameEn.setVisibility(View.GONE);
                    }
                    SimpleDraweeView itemOtimg = viewHolder.getView(R.id.item_otimg);
                    itemOtimg.setImageURI(jsonObjectOut.getJSONObject("steamApp").getString("gameAva"));

                    /*评测数量*/
                    String name = jsonObjectOut.getJSONObject("steamApp").getString("gameName");
                    int totalReviews = jsonObjectOut.getJSONObject("steamApp").getInteger("totalReviews");
                    tvReview.setText(String.valueOf(totalReviews));

                    // Prices appear only when chooseAreaPrice is set and either steamGame exists
                    // or the region is not CHINA_AREA. The region then chooses which price object
                    // and currency label are used.
                    if (jsonObjectOut.getString("chooseAreaPrice") != null && (steamGame != null || !jsonObjectOut.getString("chooseAreaPrice").equals(Config.CHINA_AREA))) {
                        /*折扣信息*/
                        itemMoney.setVisibility(View.VISIBLE);
                        tvDiscount.setVisibility(View.VISIBLE);
                        itemMoneyIcon.setVisibility(View.VISIBLE);
                        if (jsonObjectOut.getString("chooseAreaPrice").equals(Config.CHINA_AREA)) {
                            /*中国区获取价格*/
                            double discount = jsonObjectOut.getJSONObject("steamApp").getJSONObject("steamGame").getDouble("discount");
                            double gamePrice = jsonObjectOut.getJSONObject("steamApp").getJSONObject("steamGame").getDouble("gamePrice");
                            double oriPrice = jsonObjectOut.getJSONObject("steamApp").getJSONObject("steamGame").getDouble("oriPrice");

                            //(1-g_realPrice*g_discount/g_neturalPrice)*100
                            BigDecimal discountRatio = oriPrice == 0 ? BigDecimal.ZERO : BigDecimal.ONE.subtract(new BigDecimal(discount).multiply(new BigDecimal(gamePrice)).divide(new BigDecimal(oriPrice), 2, 4));
                            // The ratio above is 1 - discount × gamePrice / oriPrice, divided to
                            // two decimals with rounding mode 4 (ROUND_HALF_UP); an oriPrice of 0
                            // gives 0 instead of dividing by zero. E.g. discount 0.8, gamePrice 50
                            // and oriPrice 50 give 1 - 40/50 = 0.20, so the label reads "-20%" and
                            // the sale price 40.00.
                            BigDecimal salePrice = new BigDecimal(discount).multiply(new BigDecimal(gamePrice)).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal countDiscount = discountRatio.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);

                            itemMoneyIcon.setText(Config.MONEY);
                            tvDiscount.setText("-" + countDiscount.toString() + "%");
                            itemMoney.setText(salePrice.toString());

                        } else if (jsonObjectOut.getString("chooseAreaPrice").equals(Config.ARS_AREA)) {
                            double discount = jsonObjectOut.getJSONObject("steamApp").getJSONObject("arsSteamGame").getDouble("discount");
                            double gamePrice = jsonObjectOut.getJSONObject("steamApp").getJSONObject("arsSteamGame").getDouble("gamePrice");
                            double oriPrice = jsonObjectOut.getJSONObject("steamApp").getJSONObject("arsSteamGame").getDouble("oriPrice");

                            // Same formula as the CHINA_AREA branch, reading arsSteamGame and
                            // labelled with ARSMONEY.
                            BigDecimal discountRatio = oriPrice == 0 ? BigDecimal.ZERO : BigDecimal.ONE.subtract(new BigDecimal(discount).multiply(new BigDecimal(gamePrice)).divide(new BigDecimal(oriPrice), 2, 4));
                            BigDecimal salePrice = new BigDecimal(discount).multiply(new BigDecimal(gamePrice)).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal countDiscount = discountRatio.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);

                            itemMoneyIcon.setText(Config.ARSMONEY);
                            tvDiscount.setText("-" + countDiscount.toString() + "%");
                            itemMoney.setText(salePrice.toString());
                        } else if (jsonObjectOut.getString("chooseAreaPrice").equals(Config.RU_AREA)) {
                            double discount = jsonObjectOut.getJSONObject("steamApp").getJSONObject("ruSteamGame").getDouble("discount");
                            double gamePrice = jsonObjectOut.getJSONObject("steamApp").getJSONObject("ruSteamGame").getDouble("gamePrice");
                            double oriPrice = jsonObjectOut.getJSONObject("steamApp").getJSONObject("ruSteamGame").getDouble("oriPrice");
                            // Same formula again, reading ruSteamGame and labelled with RUMONEY.
                            BigDecimal discountRatio = oriPrice == 0 ? BigDecimal.ZERO : BigDecimal.ONE.subtract(new BigDecimal(discount).multiply(new BigDecimal(gamePrice)).divide(new BigDecimal(oriPrice), 2, 4));
                            BigDecimal salePrice = new BigDecimal(discount).multiply(new BigDecimal(gamePrice)).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal countDiscount = discountRatio.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);

                            itemMoneyIcon.setText(Config.RUMONEY);
                            tvDiscount.setText("-" + countDiscount.toString() + "%");
                            itemMoney.setText(salePrice.toString());
                        } else if (jsonObjectOut.getString("chooseAreaPrice").equals("CDK")) {
                            BigDecimal discountCdk = jsonObjectOut.getJSONObject("steamApp").getJSONObject("steamGame").getBigDecimal("keyDiscount");
                            BigDecimal keyPrice = jsonObjectOut.getJSONObject("steamApp").getJSONObject("steamGame").getBigDecimal("keyPrice");
                            // CDK prices come from steamGame's keyDiscount and keyPrice. A
                            // keyDiscount of 0.75 gives (0.75 - 1) × 100 = -25, shown as "-25%":
                            // the sign is already in the number, while the other branches add "-"
                            // themselves.
                            BigDecimal discount = discountCdk.subtract(BigDecimal.ONE).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);

                            itemMoneyIcon.setText("CDK" + Config.MONEY);
                            // keyPrice is formatted through StringUtil.subZeroAndDot, not rounded
                            // here.
                            itemMoney.setText(StringUtil.subZeroAndDot(keyPrice.toString()));
                            tvDiscount.setText(discount.toString() + "%");
                        }
                    } else {
                        itemMoney.setVisibility(View.GONE);
                        tvDiscount.setVisibility(View.GONE);
                        itemMoneyIcon.setVisibility(View.GONE);
                    }

                    // The title and the card both report onGameCardClick with the same position.
                    item_msg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.isFastDoubleClick()) {
                                return;
                            }
                            actionListener.onGameCardClick(viewHolder.getAdapterPosition());
                        }
                    });

                    CardView cvPopUpWeb = viewHolder.getView(R.id.popup_web);
                    cvPopUpWeb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.isFastDoubleClick()) {
                                return;
                            }
                            actionListener.onGameCardClick(viewHolder.getAdapterPosition());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7: //讨论消息
                // Discussion posts (type 7) are bound by bindMessageContent.
                bindMessageContent(viewHolder, item, messageLis);
                break;

            case 8: //讨论消息引用回复
                try {
                    bindHeader(item, messageLis, viewHolder);

                    ChatMessageTextView msgTv = viewHolder.getView(R.id.item_title);
                    // In a reply row the title holds this message's own text, while the second
                    // text view shows the discussion message it answers, taken from
                    // extra.getMessage().
                    msgTv.setMessageText(item.getMsg(), Config.getChatUserName(), context, 1);

                    ChatMessageTextView discussMsgTv = viewHolder.getView(2131362773);
                    LinearLayout discussLay = viewHolder.getView(R.id.discussLayout);
                    ImageView discussDelImg = viewHolder.getView(R.id.item_dis_img);
                    // When extra's D flag is true the referenced post counts as deleted: grey
                    // background, grey text, the deleted icon and a "(帖子已删除)" prefix. With the
                    // flag false or absent the blue text and the normal reply icon are used.
                    if (item.getExtra() != null && item.getExtra().getD() != null && item.getExtra().getD()) {
                        /*评论被删除了*/
                        if (item.getExtra() != null && (item.getExtra().getMessage() != null)) {
                            discussLay.setBackgroundResource(R.drawable.background_chat_discuss_del);
                            discussMsgTv.setTextColor(context.getResources().getColor(R.color.text_gray));
                            discussDelImg.setImageResource(R.drawable.ic_icon_discuss_reply_del);
                            discussMsgTv.setMessageText("(帖子已删除) " + item.getExtra().getMessage().getMsg(), Config.getChatUserName(), context, 1);
                        }
                    } else {
                        /*评论正常*/
                        discussMsgTv.setTextColor(context.getResources().getColor(R.color.text_blue4));
                        if (item.getExtra() != null && (item.getExtra().getMessage() != null)) {
                            discussMsgTv.setMessageText(item.getExtra().getMessage().getMsg(), Config.getChatUserName(), context, 1);
                        }
                        discussDelImg.setImageResource(R.mipmap.icon_discuss_reply);
                    }


                    // Quick repeats are ignored without notifying the listener, and the press is
                    // left unconsumed either way.
                    msgTv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (Util.isFastDoubleClick()) {
                                return false;
                            }

                            actionListener.onDiscussLongClick(viewHolder.getAdapterPosition());
                            return false;
                        }
                    });

                    viewHolder.getView(R.id.tab).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.isFastDoubleClick()) {
                                return;
                            }

                            // A tap on the tab starts a reply only when the post is not flagged
                            // deleted, the same test that chose the styling above.
                            if (item.getExtra() == null || item.getExtra().getD() == null || !item.getExtra().getD()) {
                                actionListener.onReplyTabClick(viewHolder.getAdapterPosition());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 9: //CDK求购
                try {
                    bindHeader(item, messageLis, viewHolder);

                    // The purchase request details come from the extra's raw JSON: the Chinese
                    // name with fallback to gameName, the image URL, the price shown after
                    // Config.MONEY and a txStatus code.
                    JSONObject jsonObjectOut = JSONObject.parseObject(item.getExtra().getRaw());
                    TextView itemChgid = viewHolder.getView(R.id.item_title);
                    TextView itemTitleEn = viewHolder.getView(R.id.item_title_en);
                    TextView tvStatus = viewHolder.getView(R.id.tv_purchase_status);
                    if (jsonObjectOut.getString("gameNameCn") != null && !TextUtils.isEmpty(jsonObjectOut.getString("gameNameCn"))) {
                        itemChgid.setText(jsonObjectOut.getString("gameNameCn"));
                    } else {
                        itemChgid.setText(jsonObjectOut.getString("gameName"));
                    }
                    itemTitleEn.setText(jsonObjectOut.getString("gameName"));
                    SimpleDraweeView itemImg = viewHolder.getView(R.id.item_img);
                    itemImg.setImageURI(Uri.parse(jsonObjectOut.getString("gameAva")));
                    TextView itemPrice = viewHolder.getView(R.id.item_price);
                    itemPrice.setText(Config.MONEY + jsonObjectOut.getString("txPrice"));

                    /*求购信息状态*/
                    AppCompatImageView purchaseIcon = viewHolder.getView(R.id.purchase_state_icon);
                    if (jsonObjectOut.getString("txStatus") != null) {
                        purchaseIcon.setVisibility(View.VISIBLE);
                        tvStatus.setVisibility(View.VISIBLE);

                        // Codes "20" and "03" show as completed with a check icon, "02" as still
                        // open with the icon hidden, and any other non-null code as expired with
                        // the icon cleared; a null status hides both views.
                        if (jsonObjectOut.getString("txStatus").equals("20") || jsonObjectOut.getString("txStatus").equals("03")) {
                            tvStatus.setText("已完成");
                            tvStatus.setTextColor(BaseApplication.getContext().getColor(R.color.text_green3));
                            purchaseIcon.setImageResource(R.drawable.ic_cdk_purchase_check);
                        } else if (jsonObjectOut.getString("txStatus").equals("02")) {
                            purchaseIcon.setVisibility(View.GONE);
                            tvStatus.setText("求购中");
                            tvStatus.setTextColor(BaseApplication.getContext().getColor(R.color.text_red3));
                        } else {
                            tvStatus.setText("已失效");
                            tvStatus.setTextColor(BaseApplication.getContext().getColor(R.color.text_littlegray));
                            purchaseIcon.setImageDrawable(null);
                        }
                    } else {
                        tvStatus.setVisibility(View.GONE);
                        purchaseIcon.setVisibility(View.GONE);
                    }

                    /*点击回复*/
                    LinearLayout discussLay = viewHolder.getView(R.id.discussLayout);
                    discussLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.isFastDoubleClick()) {
                                return;
                            }

                            // The status is read again from the parsed JSON at tap time and passed
                            // on with the position.
                            actionListener.onPurchaseClick(viewHolder.getAdapterPosition(), jsonObjectOut.getString("txStatus"));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 4: //网址图片链接卡片
                // URL preview cards (type 4) are bound by bindUrlPreview.
                bindUrlPreview(viewHolder, item, messageLis);
                break;
            default:
                break;
        }
    }

    /**
     * Binds a discussion post: title, reply body, either a prize carousel or an image grid,
     * comment and like counts, and reaction chips. The reply from extra may hold HTML text and
     * image markup separated by "$$"; the part before it is the text and the part after it is
     * searched for image sources.
     */
    private void bindMessageContent(BaseViewHolder viewHolder, MessageBean item, List<MessageBean> messageList) {
        try {
            bindHeader(item, messageList, viewHolder);

            ChatMessageTextView msgTv = viewHolder.getView(R.id.item_title); //标题消息
            ChatMessageTextView contentTv = viewHolder.getView(2131362773); //回复内容
            CDKLotteryView cdkRecyclerView = viewHolder.getView(R.id.item_recyclerView);//奖品轮播列表view
            TextView itemUser = viewHolder.getView(R.id.item_user);//评论人数
            TextView item_msg = viewHolder.getView(R.id.item_msg); //点赞人数
            TextView item_go_open = viewHolder.getView(R.id.item_go_open); //开奖时间
            EmotionListView emotionListView = viewHolder.getView(R.id.emotionView); //表情listView
            NineGridViewGroup nineGrid = viewHolder.getView(R.id.nineGrid); //帖子九宫格图片列表

            String prevTitle = item.getMsg();
            msgTv.setPlainMessage(prevTitle);

            /*绑定回复消息*/
            if (item.getExtra() != null && !TextUtils.isEmpty(item.getExtra().getReply())) {
                // When extra is null or its reply is empty, the body, carousel and grid are not
                // touched.
                String replyContentBind = item.getExtra().getReply();
                // A non-empty prize list takes priority over images: the carousel and the draw
                // time (extra.getBegin() followed by "开奖") are shown and the grid hidden.
                if (item.getExtra().getPrizes() != null && item.getExtra().getPrizes().size() > 0) {
                    /*cdkRecyclerView*/
                    if (replyContentBind.contains("$$")) {
                        // Only the text before the first "$$" is shown; any image part after it is
                        // not used in the prize layout.
                        String itemMsg = replyContentBind.split("\\$\\$")[0];
                        contentTv.setPlainMessage(RichEditUtil.htmlToText(itemMsg));
                    } else {
                        contentTv.setPlainMessage(RichEditUtil.htmlToText(replyContentBind));
                    }

                    cdkRecyclerView.setVisibility(View.VISIBLE);
                    nineGrid.setVisibility(View.GONE);
                    item_go_open.setVisibility(View.VISIBLE);
                    String beginExt = item.getExtra().getBegin() + "开奖";
                    item_go_open.setText(beginExt);
                    cdkRecyclerView.setData(item.getExtra().getPrizes());
                } else {
                    /*nineGrid 匹配*/
                    cdkRecyclerView.setVisibility(View.GONE);
                    nineGrid.setVisibility(View.VISIBLE);
                    item_go_open.setVisibility(View.GONE);

                    // Without "<img" in the reply no grid is built and the whole reply is shown as
                    // text.
                    if (replyContentBind.contains("<img")) { //包含图片信息
                        nineGrid.setVisibility(View.VISIBLE);
                        ArrayList<String> img_urls = new ArrayList<>();
                        List<String> mStrings;
                        if (replyContentBind.contains("$$")) {
                            // With a separator, image URLs come from the part after "$$" through
                            // Util.getStrKey, between src=" and the next quote; without one,
                            // RichEditUtil.getImageUrls scans the whole reply.
                            String[] replyMessageSpase = replyContentBind.split("\\$\\$");
                            contentTv.setPlainMessage(RichEditUtil.htmlToText(replyMessageSpase[0]));
                            mStrings = Util.getStrKey(replyMessageSpase[1], "src=\"", "\"", img_urls);
                        } else {
                            mStrings = RichEditUtil.getImageUrls(replyContentBind);
                            contentTv.setPlainMessage(RichEditUtil.htmlToText(replyContentBind));
                        }

                        if (mStrings != null && mStrings.size() > 0) {
                            //模拟九宫格图片
                            ArrayList<NineGridItem> nineGridItems = new ArrayList<>();
                            for (String s : mStrings) {
                                // Each URL fills all three NineGridItem fields, so the thumbnail
                                // and the full image use the same source; an empty URL list hides
                                // the grid.
                                nineGridItems.add(new NineGridItem(s, s, s));
                            }
                            nineGrid.setAdapter(new NineGridPreviewHelper(nineGridItems));
                        } else {
                            nineGrid.setVisibility(View.GONE);
                        }
                    } else {
                        nineGrid.setVisibility(View.GONE);
                        contentTv.setPlainMessage(RichEditUtil.htmlToText(replyContentBind));
                    }
                }
            }

            /*点评人数*/
            itemUser.setText(String.valueOf(item.getDcount()));
            /*点赞人数*/
            item_msg.setText(String.valueOf(item.getUsersCount()));


            /*绑定表情信息*/
            List<JSONObject> emotionJsonObjects = new ArrayList<>();

            JSONObject reactions = item.getReactions();
            if (reactions != null) {
                // Every key of the reactions object becomes one chip {"emotion": key, "users":
                // value}; e.g. reactions with keys ":smile:" and ":fire:" give two chips in the
                // object's iteration order. An empty object hides the list just like a null one.
                for (Map.Entry<String, Object> stringObjectEntry : reactions.entrySet()) {
                    JSONObject value = reactions.getJSONObject(stringObjectEntry.getKey());
                    JSONObject itemEmotionInfo = new JSONObject();
                    itemEmotionInfo.put("emotion", stringObjectEntry.getKey());
                    itemEmotionInfo.put("users", value);
                    emotionJsonObjects.add(itemEmotionInfo);
                }
                if (emotionJsonObjects.size() > 0) {
                    emotionListView.setVisibility(View.VISIBLE);
                    emotionListView.setData(emotionJsonObjects);
                } else {
                    emotionListView.setVisibility(View.GONE);
                }
            } else {
                emotionListView.setVisibility(View.GONE);
            }

            /*默认回调*/
            emotionListView.setOnEmotionClickListener(new EmotionListView.EmotionClickListener() {

                @Override
                public void onEmotionsClick(int position, JSONObject emotionInfo) {
                    /*表情点击响应*/
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    String emotion = emotionInfo.getString("emotion");
                    // A chip tap sends the reaction key and the message id, not the position.
                    actionListener.onEmotionClick(emotion, item.get_id());
                }

                @Override
                public void onEmotionsAdd() {
                    /*批量添加表情响应*/
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    actionListener.onEmotionAdd(viewHolder.getAdapterPosition());
                }
            });

            LinearLayout discussLay = viewHolder.getView(R.id.discussLayout);
            discussLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    actionListener.onDiscussClick(viewHolder.getAdapterPosition());
                }
            });
            discussLay.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on the post offers to add a reaction only while there are fewer
                    // than ten distinct reactions; with ten or more it does nothing and is still
                    // left unconsumed.
                    if (emotionJsonObjects.size() < 10) {
                        actionListener.onEmotionAdd(viewHolder.getAdapterPosition());
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds a link preview: the user's comment after the last ')' of the message, and the image,
     * description and host of the first entry of getUrls(). A null or empty list throws and ends
     * the binding. The host line joins the parsed URL's protocol and host with "//".
     */
    private void bindUrlPreview(BaseViewHolder baseViewHolder, MessageBean item, List<MessageBean> messageList) {
        try {
            bindHeader(item, messageList, baseViewHolder);
            String msg = item.getMsg();

            //获取链接文字评论信息
            String msgContent = msg.substring(msg.lastIndexOf(")") + 1);

            //设置链接文字评论信息
            JustifyTextView itemUrlMsgTv = baseViewHolder.getView(R.id.item_msg);
            itemUrlMsgTv.setPlainText(msgContent.trim());

            //获取链接预览信息
            MessageBean.Url.Meta meta = item.getUrls().get(0).getMeta();

            //预览图片
            SimpleDraweeView itemOtImg = baseViewHolder.getView(R.id.item_otimg);

            // The preview image is shown only when the meta carries one.
            if (meta != null && meta.getOgImage() != null) {
                itemOtImg.setVisibility(View.VISIBLE);
                itemOtImg.setImageURI(meta.getOgImage());
            } else {
                itemOtImg.setVisibility(View.GONE);
            }

            //标题
            TextView itemTitle = baseViewHolder.getView(R.id.item_title);
            TextView itemHostIp = baseViewHolder.getView(R.id.item_host);

            String description;
            // A missing meta, a missing description and an empty description all show the same
            // fixed no-introduction text.
            if (meta != null && meta.getDescription() != null) {
                /*链接描述*/
                description = meta.getDescription();
                if (description == null || TextUtils.isEmpty(description)) {
                    description = "网站暂无介绍";
                }
                itemTitle.setText(description);
            } else {
                itemTitle.setText("网站暂无介绍");
            }

            //url链接
            MessageBean.Url.ParsedUrl urlParsed = item.getUrls().get(0).getParsedUrl();
            //host
            itemHostIp.setText("网址: " + urlParsed.getProtocol() + "//" + urlParsed.getHost());

            //itemUrlMsgTv消息 长按
            itemUrlMsgTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The comment text reports an ordinary message long press and leaves it
                    // unconsumed.
                    actionListener.onMessageLongClick(baseViewHolder.getAdapterPosition());
                    return false;
                }
            });

            //url链接
            CardView cvPopUpWeb = baseViewHolder.getView(R.id.popup_web);
            cvPopUpWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    // The card reports the position only when getUrls() is non-null; the listener
                    // looks up the URL itself.
                    if (item.getUrls() != null) {
                        actionListener.onUrlClick(baseViewHolder.getAdapterPosition());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindCouponRed(BaseViewHolder viewHolder, MessageBean item, List<MessageBean> messageList) {
        try {
            bindHeader(item, messageList, viewHolder);
            // Coupon ids are pulled from the message text by StringUtil.getCouponRedId, and the
            // click lambda keeps this list for the life of the binding.
            List<String> couponRedId = StringUtil.getCouponRedId(item.getMsg()); //获取优惠券ID

            /*优惠符点击*/
            ImageView couponRedIcon = viewHolder.getView(R.id.icon_coupon_red);
            couponRedIcon.setOnClickListener(v -> onCouponRedClick(couponRedId, v));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCouponRedClick(List<String> couponRedId, View view) {
        // Taps are ignored when no id was found.
        if (couponRedId != null && couponRedId.size() > 0) {
            actionListener.onCouponRedClick(couponRedId);
        }
    }

    private void bindWebView(BaseViewHolder baseViewHolder, MessageBean item, List<MessageBean> messageList) {
        try {
            /*解析卡片*/
            bindHeader(item, messageList, baseViewHolder);
            WebView webView = baseViewHolder.getView(R.id.item_webview);
            // The whole message text is loaded as an HTML fragment.
            loadHtml(item.getMsg(), webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置头像点击 点触监听器
     */
    private void bindAvatarClicks(final int index) {
        /*点击头像*/
        avatarView.setOnClickListener(v -> onAvatarClick(index, v));

        // A tap on the name reports the same event as a tap on the avatar.
        nameView.setOnClickListener(v -> onNameClick(index, v));

        /*长按头像*/
        avatarView.setOnLongClickListener(v -> onAvatarLongClick(index, v));
    }


    /**
     * 监听头像点触 事件
     *
     * @param index 点击位置
     */
    private void onAvatarClick(int index, View v) {
        // Quick repeated taps are dropped.
        if (Util.isFastDoubleClick()) {
            return;
        }
        actionListener.onAvatarClickAt(index);
    }

    private void onNameClick(int index, View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }

        actionListener.onAvatarClickAt(index);
    }


    /**
     * 监听头像长按事件
     *
     * @param index 点击位置
     */
    private boolean onAvatarLongClick(int index, View v) {
        // Vibrates for Config.VIBRATE_TIME before notifying the listener.
        VibrateHelp.vSimple(BaseApplication.getContext(), Config.VIBRATE_TIME);
        actionListener.onAvatarLongPress(index);
        // Returning true consumes the press, so no click follows it.
        return true;
    }

    /**
     * 图片宽高缩放
     */
    private void scaleImageLayout(SimpleDraweeView itemImg, LinearLayout imgLayout, int with, int height) {
        //网络图片尺寸
        int mWidth = with;
        // The frame and the image both get a fixed height of 120 dp and a width of 120 dp times
        // width/height. E.g. an 800 × 400 image gives a ratio of 2.0; where 120 dp is 360 px, both
        // become 720 × 360 px, and CENTER_CROP fills that box.
        int mHeight = height;

        //布局尺寸
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imgLayout.getLayoutParams();
        //设置宽度
        float ratio = (float) mWidth / mHeight;
        // The width is cast to int after multiplying, so fractions of a pixel are cut off.
        linearParams.width = (int) (Util.dip2px(BaseApplication.getContext(), 120) * ratio);
        //设置高度
        linearParams.height = Util.dip2px(BaseApplication.getContext(), 120);
        //设置布局参数
        imgLayout.setLayoutParams(linearParams);

        //设置图片尺寸
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) itemImg.getLayoutParams();
        //设置宽度
        imgParams.width = (int) (ratio * Util.dip2px(BaseApplication.getContext(), 120));
        //设置高度
        imgParams.height = Util.dip2px(BaseApplication.getContext(), 120);
        //设置布局参数
        itemImg.setLayoutParams(imgParams);
        //图片展示格式
        itemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }


    /**
     * 设计一组接口 方便信息交互
     */
    public interface MessageActionListener {
        /*长按*/
        void onMessageLongClick(int index);

        /*点击引用内容*/
        void onQuoteClick(int index, View view);

        /*点击求购消息*/
        void onPurchaseClick(int index, String status);

        /*点击图片内容*/
        void onAttachmentClick(MessageBean attachments);

        /*点击表情内容*/
        void onEmotionClick(String emotion, String messageId);

        /*点击优惠券回调*/
        void onCouponRedClick(List<String> couponRedId);

        /**
         * Long press on an image row, sent only when there is an attachment or a custom emoji.
         */
        void onImageLongClick(int index);

        /**
         * Long press on an avatar, sent after the device vibrates.
         */
        void onAvatarLongPress(int index);

        /**
         * Sent with the message id every time a row is bound.
         */
        void onMessageSelected(String _id);

        /**
         * Tap on a URL preview card.
         */
        void onUrlClick(int index);

        /**
         * Tap on a game card title or its card.
         */
        void onGameCardClick(int index);

        /**
         * Tap on a discussion post body.
         */
        void onDiscussClick(int index);

        /**
         * Tap on the tab of a discussion reply whose post is not flagged deleted.
         */
        void onReplyTabClick(int position);

        /**
         * Request to add a reaction, from the add chip or a long press on a post.
         */
        void onEmotionAdd(int position);

        /**
         * Tap on an avatar or name in plain-text rows.
         */
        void onAvatarClickAt(int position);

        /**
         * Long press on a quote bubble.
         */
        void onQuoteLongClick(int index);

        /**
         * Long press on a discussion reply title.
         */
        void onDiscussLongClick(int index);
    }


    /**
     * 获取Header 视图 /头像+名称+时间
     */

    public void bindHeader(MessageBean message, List<MessageBean> messageList, BaseViewHolder helper) {
        // With fewer than two messages the header is always shown. Otherwise it is hidden when the
        // message above has the same sender id and its timestamp is less than 86,400,000 ms (one
        // day) earlier. E.g. a previous message at 1,000,000 and this one at 1,060,000 differ by
        // 60,000 ms, so this header is hidden.
        if (messageList.size() < 2) {
            //显示头像
            avatarView.setVisibility(View.VISIBLE);
            avatarBorderView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            dayView.setVisibility(View.VISIBLE);
        } else {
            // The holder's position indexes the adapter data directly; position 0 never hides its
            // header.
            if (helper.getAdapterPosition() > 0 && message.getU().get_id().equals(messageList.get(helper.getAdapterPosition() - 1).getU().get_id()) && (message.getTs().get$date() - messageList.get(helper.getAdapterPosition() - 1).getTs().get$date() < 86400000L)) {
                //同一用户一天内的连续消息隐藏头像
                avatarView.setVisibility(View.GONE);
                avatarBorderView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                dayView.setVisibility(View.GONE);
            } else {
                //显示头像
                avatarView.setVisibility(View.VISIBLE);
                avatarBorderView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                dayView.setVisibility(View.VISIBLE);
            }
        }

        /*消息时间*/
        String timestamp = String.valueOf(message.getTs().get$date());

        /*名字*/
        String messageOwnName = message.getU().getName();
        String messageOwnId = message.getU().getUsername();
        /*头像地址*/
        String userEmoImg = Config.CHAT_ALL_URL + "/avatar/" + messageOwnId + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + UUID.randomUUID();

        // Without an avatar ETag the URL ends in a new random UUID, so it differs on each bind and
        // the avatar is requested again; with an ETag the URL stays the same until the ETag
        // changes.
        String avatarETag = message.getU().getAvatarETag();
        if (avatarETag != null) {
            String imgAvatarUrl = Config.CHAT_ALL_URL + "/avatar/" + messageOwnId + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + avatarETag;
            userEmoImg = imgAvatarUrl;
        }

        // The millisecond timestamp is formatted by TimerUtil.stampToDate and parsed back into a
        // Date for the short time text below.
        Date date = TimerUtil.toDate(TimerUtil.stampToDate(timestamp));
        avatarView.setImageURI(userEmoImg);
        // Only the username "userXb" gets the special name colour and the border image; every
        // other sender's border view is hidden, which overrides the visibility set above.
        if (messageOwnId != null && messageOwnId.equals("userXb")) {
            /*修改 版主*/
            nameView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_channel_moder_color));
            Uri uri = Uri.parse("res://com.fentavio.app/2131689521");
            avatarBorderView.setImageURI(uri);
        } else {
            /*除了版主 都不显示 蓝色边框*/
            nameView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_name));
            avatarBorderView.setVisibility(View.GONE);
        }

        /*设置中英文名称*/
        nameView.setText(TextUtils.isEmpty(messageOwnName) ? "我是一个小肥皂" : messageOwnName);
        /*时间*/
        dayView.setText(TimerUtil.getTimeStringAutoShort(date, true));
    }

    /*把@用户名 替换为 @显示名称*/
    private String replaceMentions(String text, MessageBean messageBean) {

        // Null or empty text returns "".
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // The split on @ is used only to test whether any segment contains the username; the
        // replacement then runs on the whole string. E.g. "@user1 hello" with a mention whose
        // username is user1 and whose name is Display becomes "@Display hello", with every
        // occurrence replaced.
        String[] mentinosAt = text.split("@");
        String result = text;
        for (Mentions mentions : messageBean.getMentions()) {
            for (int i = 0; i < mentinosAt.length; i++) {
                if (!TextUtils.isEmpty(mentinosAt[i]) && mentinosAt[i].contains(mentions.getUsername())) {
                    result = result.replace("@" + mentions.getUsername(), "@" + mentions.getName());
                }
            }
        }
        return result;
    }

    /**
     * Renders an HTML fragment with JavaScript, popup windows and file access turned off, text
     * zoom at 90 percent and no scroll bars. Of the two layout algorithm calls below, the later
     * NORMAL one is the one in effect.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadHtml(String html, WebView mWebView) {
        WebSettings wSet = mWebView.getSettings();
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        //支持自动加载图片
        wSet.setLoadsImagesAutomatically(true);
        wSet.setDisplayZoomControls(false);
        wSet.setAllowUniversalAccessFromFileURLs(false);
        wSet.setAllowFileAccess(false);
        wSet.setAllowFileAccessFromFileURLs(false);

        // LOAD_CACHE_ELSE_NETWORK uses a cached copy when there is one, even an expired one,
        // before going to the network.
        wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        //设置字体大小(有5个常量值)
        wSet.setTextSize(WebSettings.TextSize.NORMAL);
        //禁用弹出窗口
        wSet.setJavaScriptCanOpenWindowsAutomatically(false);
        //设置使用单列
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //改回普通布局
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //缩小内容以适应屏幕宽度
        wSet.setLoadWithOverviewMode(true);
        /*缩放比例*/
        wSet.setTextZoom(90);
        //禁用js脚本
        wSet.setJavaScriptEnabled(false);
        // One WebViewClient instance is shared by every card WebView this adapter binds.
        mWebView.setWebViewClient(webViewClient);
        // A null base URL and the div wrapper make the message a self-contained UTF-8 text/html
        // page.
        mWebView.loadDataWithBaseURL(null, "<div>" + html + "</div>", "text/html", "utf-8", null);
    }

    public WebViewClient webViewClient = new WebViewClient() {

        // Both overloads defer to the default WebViewClient behaviour for links.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            String url = request.getUrl().toString();
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // A certificate error cancels the load rather than going on with it.
            handler.cancel();
        }

    };
}
