/*
 * Runs the data side of a chat screen. It loads room history, checks whether the user is still in
 * a room, mutes message authors, deletes messages, sorts message beans into display item types,
 * records bracketed emotion keys a user typed, and fetches and shows a game-detail dialog. Every
 * network call has the same chain: the request runs on the io scheduler, results arrive on the
 * main thread, and the subscription ends when the activity is destroyed. Each outcome goes back
 * through ChatView callbacks. The only state shared between calls is the game dialog, which
 * queryGameDetail fills by calling showGameInfo once its request returns.
 */
package com.fentavio.app.activity.chat.custservice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SteamAppDetail;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.Attachment;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Request methods report only through the view and return nothing. Callers react to ChatView
 * callbacks, not return values.
 */
public class ChatPresenter extends RxLifecycleBase {
    /**
     * Used only to write two fixed debug strings at the start of the two format methods.
     */
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Shared request singleton, fetched once in the constructor. It serves the history, rooms,
     * mute and delete requests.
     */
    private ChatRequests chatApi;
    /**
     * Used only by queryGameDetail to fetch the detail that feeds showGameInfo.
     */
    private ApiManager steamApi;
    /**
     * Receives every outcome. Callbacks run on the main thread because of observeOn, so the view
     * may touch its widgets directly.
     */
    private ChatView view;
    /**
     * Built on the first showGameInfo call and reused afterwards. Later calls get the dialog made
     * with the first call's activity and style.
     */
    private LayoutDialog gameInfoDialog;

    /**
     * Keeps the view that all callbacks report to and hands the lifecycle provider to the base
     * class.
     */
    public ChatPresenter(ChatView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        chatApi = ChatRequests.getInstance();
        steamApi = ApiManager.getInstance();
    }

    /**
     * Loads messages of room rid before startTime and topMessageId, with the fixed type "MESSAGE".
     * Both values are passed to the request unchanged.
     */
    public void loadHistory(String userId, String authToken, String rid, long startTime, String topMessageId) {
        // subscribeOn moves the request off the main thread, observeOn brings callbacks back to
        // it, and bindUntilEvent(DESTROY) disposes the stream so no callback reaches a destroyed
        // screen. The later request methods repeat this order.
        chatApi.loadHistory(userId, authToken, rid, startTime, topMessageId, "MESSAGE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        // The observer is untyped, so the emitted object is cast here to the
                        // entity this request returns.
                        handleResult((ChatResultEntity) result);
                    }

                    public void handleResult(@NonNull ChatResultEntity result) {
                        // A result whose isSuccess is false is dropped, and the view hears
                        // nothing.
                        if (result.isSuccess()) {
                            // The entity's message field carries the JSON body as text. It is
                            // parsed only to look for an "error" object.
                            JSONObject jsonObject = JSONObject.parseObject(result.getMessage());
                            JSONObject errorObject = jsonObject.getJSONObject("error");
                            // Only the exact error string "error-invalid-room" closes the screen
                            // with a fixed message. A body with any other error, or none, goes to
                            // onHistoryLoaded.
                            if (errorObject != null && errorObject.getString("error").equals("error-invalid-room")) {
                                //房间被删除，需要重新申请
                                view.onFinishWithMessage("您离开时间过长,请重新申请客服");
                            } else {
                                // The view gets the whole entity, not the parsed JSON, and parses
                                // what it needs itself.
                                view.onHistoryLoaded(result);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport failures show a fixed network-error message instead of the
                        // exception text.
                        view.onLoadFailed("社区网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // For a model delivered through onNetNext, its own message text is what
                        // the user sees.
                        view.onLoadFailed(model.getMessage());
                    }

                    // Nothing to do on completion, since all handling happens in onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks for every room of the user and checks whether roomId is among them. The server sends
     * the room list, and the match is done here.
     */
    public void getRoomInfo(String userId, String authToken, String roomId) {
        chatApi.getRooms(userId, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        handleResult((ChatResultEntity) result);
                    }

                    public void handleResult(@NonNull ChatResultEntity result) {
                        try {
                            // Example: rooms [{"_id":"a"},{"_id":"b"}] with roomId "b" matches on
                            // the second pass. onMessageSent gets the whole entity and the loop
                            // stops. With roomId "c" nothing matches, so onEmotionPanelReset is
                            // called.
                            if (result.isSuccess()) {
                                JSONObject jsonObject = JSONObject.parseObject(result.getMessage());
                                JSONArray rooms = jsonObject.getJSONArray("result");
                                // An empty list, an unsuccessful result and a list with no match
                                // all end in onEmotionPanelReset. A normal response therefore
                                // calls exactly one of the two view methods.
                                if (rooms.size() > 0) {
                                    boolean isLoad = true;
                                    for (int i = 0; i < rooms.size(); i++) {
                                        String uid = rooms.getJSONObject(i).getString("_id");
                                        // A room without "_id" gives null here, and the resulting
                                        // exception is handled by the catch below.
                                        if (uid.equals(roomId)) {
                                            isLoad = false;
                                            view.onMessageSent(result);
                                            break;
                                        }
                                    }
                                    if (isLoad) {
                                        view.onEmotionPanelReset();
                                    }
                                } else {
                                    view.onEmotionPanelReset();
                                }
                            } else {
                                view.onEmotionPanelReset();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onLoadFailed("查询房间中用户网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onLoadFailed("查询房间中用户网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onLoadFailed(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Mutes the author of the message at position in its room (no end time).
     */
    public void muteUser(int position, List<MessageBean> messages, Activity activity) {
        // A position outside the list returns silently, with no request and no toast.
        if (position < 0 || position >= messages.size()) {
            return;
        }
        MessageBean messageBean = messages.get(position);
        // Sends the action "mute", the author id from getU(), null as the third argument, and the
        // message's room id.
        chatApi.setUserRestriction("mute", messageBean.getU().get_id(), null, messageBean.getRid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        // Any emitted value counts as success. The response body is not examined
                        // before the toast.
                        view.showToast("禁言成功");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast("禁言失败,网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showToast(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes by message id with the chat user id and token stored in Config, not values from the
     * caller.
     */
    public void deleteMessage(MessageBean messageBean) {

        // A null bean shows a toast and sends no request.
        if (messageBean == null) {
            view.showToast("删除消息失败,退出当前页面请重试");
            return;
        }
        chatApi.deleteMessage(messageBean.get_id(), Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        handleResult((ChatResultEntity) result);
                    }

                    public void handleResult(@NonNull ChatResultEntity result) {
                        try {
                            if (result.isSuccess()) {
                                // The view is told without an id, so it must already know which
                                // message was removed.
                                view.onMessageDeleted();
                            } else {
                                view.showToast("删除消息失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onLoadFailed("删除消息网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onLoadFailed("删除消息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onLoadFailed(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets the bean's item type and returns the same instance. Types are 2 for an image file or a
     * custom emoji without urls, 3 for urls with attachments, 4 for a first url with headers, 5
     * for a game card, and 1 otherwise. The first matching rule wins.
     */
    public MessageBean formatMessage(MessageBean messageBean) {
        logger.e("299");
        MessageBean.File file = messageBean.getFile();
        List<MessageBean.Url> urls = messageBean.getUrls();
        List<Attachment> attachments = messageBean.getAttachments();
        MessageBean.Extra extra = messageBean.getExtra();

        // The image test comes first. An image file that also has urls and attachments is
        // therefore type 2, not 3.
        if (file != null && file.getType().contains("image")) {
            messageBean.setItemType(2);
        } else if (extra != null && extra.getType().equals("custom_emoji") && messageBean.getUrls()==null) {
            messageBean.setItemType(2);
        } else if (urls != null && (attachments != null) && urls.size() > 0 && attachments.size() > 0) {
            messageBean.setItemType(3);
        } else if (urls != null && urls.size() > 0 && urls.get(0).getHeaders() != null) {
            messageBean.setItemType(4);
        } else if (extra != null && extra.getType().equals("game_card")) {
            messageBean.setItemType(5);
        } else if (extra != null && extra.getType().equals("message")) {
            messageBean.setItemType(1);
        } else {
            messageBean.setItemType(1);
        }
        return messageBean;
    }

    /**
     * The parameter named List is a variable. Java resolves type names separately, so the
     * List<...> declarations inside the loop still mean the interface. An empty input returns a
     * new empty list.
     */
    public List<MessageBean> formatMessages(List<MessageBean> List) {
        logger.e("324");
        List<MessageBean> resultList = new ArrayList<>();
        for (int i = 0; i < List.size(); i++) {
            MessageBean.File file = List.get(i).getFile();
            List<MessageBean.Url> urls = List.get(i).getUrls();
            List<Attachment> attachments = List.get(i).getAttachments();
            MessageBean.Extra extra = List.get(i).getExtra();

            // Same rules and order as formatMessage. Each bean is changed in place, and the
            // returned list holds those same objects.
            if (file != null && file.getType().contains("image")) {
                List.get(i).setItemType(2);
            } else if (extra != null && extra.getType().equals("custom_emoji") && urls ==null) {
                List.get(i).setItemType(2);
            } else if (urls != null && (attachments != null) && urls.size() > 0 && attachments.size() > 0) {
                List.get(i).setItemType(3);
            } else if (urls != null && urls.size() > 0 && urls.get(0).getHeaders() != null) {
                List.get(i).setItemType(4);
            } else if (extra != null && extra.getType().equals("game_card")) {
                List.get(i).setItemType(5);
            } else if (extra != null && extra.getType().equals("message")) {
                List.get(i).setItemType(1);
            } else {
                List.get(i).setItemType(1);
            }
            // The returned list is new, but it holds the same bean objects as the input, already
            // retyped.
            resultList.add(List.get(i));
        }
        return resultList;
    }

    /**
     * Opens the first url of the message at position with a view intent, letting the system choose
     * the app.
     */
    public void openUrl(int position, List<MessageBean> messageBeanList, Activity context) {
        // Requires a non-empty list and a non-negative position before reading the message.
        if (messageBeanList.size() > 0 && position >=0) {
            String url = messageBeanList.get(position).getUrls().get(0).getUrl();
            Intent intent = new Intent();
            // The literal is the value of Intent.ACTION_VIEW.
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // When no installed app handles the URI, the exception is printed and the call returns
            // with no message to the user.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends nothing. It only scans the text for bracketed keys and adds new ones to the
     * recent-emotion list in Config.
     */
    public void handleOwnMessage(String message) {
        // The SpannableString serves only as the CharSequence the matcher reads.
        SpannableString content = new SpannableString(message);

        // Matches '[', then one or more CJK ideographs (U+4E00 to U+9FA5) or word characters, then
        // ']'. "[ok]" matches. "[]" does not, since at least one character is needed, and "[a b]"
        // does not, because of the space.
        String regex = "\\[([\u4e00-\u9fa5\\w])+\\]";
        // Starts empty, so an empty stored value begins a fresh list.
        JSONArray array = new JSONArray();
        try {
            // The stored list is read once, and new keys are added to it.
            String emotions = Config.getEmotionRecent();
            if (!TextUtils.isEmpty(emotions)) {
                array = JSONArray.parseArray(emotions);
            }
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);
            //使用find()方法，在CharSequence中寻找满足给定正则表达式的多段字符串
            while (matcher.find()) {
                // Example: for "hi [smile] [smile] [ok]" with stored ["[ok]"], the loop finds
                // "[smile]" twice and "[ok]" once. It appends "[smile]" once, giving
                // ["[ok]","[smile]"].
                String key = matcher.group();
                // A key not yet in the list is added to it. The list is written only once,
                // after the loop.
                if (!array.contains(key)) {
                    array.add(key);
                }
            }
            // Written back on every successful pass, even when no key was new.
            Config.setEmotionRecent(array.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the detail for appId and then fills the dialog. The message bean mb supplies most of
     * what the dialog shows.
     */
    public void queryGameDetail(Activity activity, String appId, MessageBean mb) {
        steamApi.getSteamAppDetail(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        // Unchecked cast. The detail request is taken to emit a BaseModel wrapping
                        // the app detail.
                        handleDetail((BaseModel<SteamAppDetail>) result);
                    }

                    public void handleDetail(@NonNull BaseModel<SteamAppDetail> result) {
                        // The base observer's onNext gets the full model before the dialog is
                        // shown.
                        super.onNext(result);
                        // getResult() may be null, and showGameInfo then blanks the category,
                        // network and description fields.
                        showGameInfo(activity,result.getResult(),mb);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The error text comes from a string resource, not the exception.
                        view.onLoadFailed(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onLoadFailed(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Fills the reused dialog. Names, image, languages, reviews, dates and all prices come from
     * the raw JSON in mb's extra, while result supplies only categories and the short description.
     * Click handlers are set again on every call.
     */
    public void showGameInfo(Activity activity, SteamAppDetail result, MessageBean mb) {
        // Only a missing dialog is created, so the activity argument matters only on the first
        // call.
        if(gameInfoDialog == null) {
            gameInfoDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_game_info);
        }
        // Touches outside are ignored, so the cancel icon is the way to close it.
        gameInfoDialog.setCanceledOnTouchOutside(false);
        gameInfoDialog.show();
        // The lookups run on every call. On the reused dialog they return the same widgets, which
        // are refilled below.
        TextView tv = (TextView) gameInfoDialog.findViewById(R.id.gameNameCN);
        TextView tv_name = (TextView) gameInfoDialog.findViewById(R.id.gameName);
        SimpleDraweeView main_header = (SimpleDraweeView) gameInfoDialog.findViewById(R.id.item_otimg);
        TextView item_des = (TextView) gameInfoDialog.findViewById(R.id.item_des);
        ImageView cancel = (ImageView) gameInfoDialog.findViewById(R.id.cancel);
        TextView gameIsDan = (TextView) gameInfoDialog.findViewById(R.id.item_dan);
        TextView gameCanNet = (TextView) gameInfoDialog.findViewById(R.id.item_net);
        TextView gameLanguage = (TextView) gameInfoDialog.findViewById(R.id.item_language);
        TextView gameScore = (TextView) gameInfoDialog.findViewById(R.id.item_score);
        TextView gameZan = (TextView) gameInfoDialog.findViewById(R.id.item_zan);
        TextView gameUnZan = (TextView) gameInfoDialog.findViewById(R.id.item_unzan);
        TextView gameTime = (TextView) gameInfoDialog.findViewById(R.id.item_day);
        final TextView gamePopCN = (TextView) gameInfoDialog.findViewById(R.id.item_dis_cn);
        final LinearLayout linCn = (LinearLayout) gameInfoDialog.findViewById(R.id.linCn);
        final CardView popWebCN = (CardView) gameInfoDialog.findViewById(R.id.popup_web);
        final TextView gameLowCN = (TextView) gameInfoDialog.findViewById(R.id.item_min_cn);
        final TextView gamePopARS = (TextView) gameInfoDialog.findViewById(R.id.item_dis_ars);
        final LinearLayout linArs = (LinearLayout) gameInfoDialog.findViewById(R.id.linArs);
        final TextView gameLowARS = (TextView) gameInfoDialog.findViewById(R.id.item_min_ars);
        final TextView gamePriceCN = (TextView) gameInfoDialog.findViewById(R.id.item_price_cn);
        final TextView gamePriceARS = (TextView) gameInfoDialog.findViewById(R.id.item_price_ars);
        final TextView gamePriceRU = (TextView) gameInfoDialog.findViewById(R.id.item_price_ru);
        final LinearLayout linRu = (LinearLayout) gameInfoDialog.findViewById(R.id.linRu);
        final TextView gameLowRU = (TextView) gameInfoDialog.findViewById(R.id.item_min_ru);
        final TextView gamePopRU = (TextView) gameInfoDialog.findViewById(R.id.item_dis_ru);
        final TextView gamePopCdk = (TextView) gameInfoDialog.findViewById(R.id.item_dis_cdk);
        final CardView popCdk = (CardView) gameInfoDialog.findViewById(R.id.popup_cdk);
        final TextView gamePriceCDK = (TextView) gameInfoDialog.findViewById(R.id.item_price_cdk);
        final TextView gameReferenceTime = (TextView) gameInfoDialog.findViewById(R.id.cankao);



        // Everything below except the category and description fields reads this parsed extra and
        // its nested "steamApp" object.
        JSONObject appJson = JSONObject.parseObject(mb.getExtra().getRaw());
        tv.setText(appJson.getJSONObject("steamApp").getString("gameName"));
        JSONObject steamGame = appJson.getJSONObject("steamApp").getJSONObject("steamGame");
        // Without regional game data the second name line is hidden rather than left blank.
        if(steamGame != null) {
            tv_name.setVisibility(View.VISIBLE);
            tv_name.setText(steamGame.getString("gameName"));
        }else {
            tv_name.setVisibility(View.GONE);
        }
        main_header.setImageURI(appJson.getJSONObject("steamApp").getString("gameAva"));
        // A null detail clears these three fields, so a reused dialog shows none of them from a
        // previous game.
        if(result != null) {
            String gameTag = result.getCategories();
            // The branch tests the category text for two markers: both give the combined label,
            // only the first gives the single label, and neither falls to the last label.
            if (gameTag.contains("单人") && gameTag.contains("多人")) {
                gameIsDan.setText("单人,多人");
            } else if (gameTag.contains("单人") && !gameTag.contains("多人")) {
                gameIsDan.setText("单人");
            } else {
                gameIsDan.setText("多人");
            }

            // Any one of four keywords selects the first network label, and otherwise the second
            // label is shown.
            if (gameTag.contains("联网") || gameTag.contains("在线") || gameTag.contains("线上") || gameTag.contains("对战")) {
                gameCanNet.setText("联网");
            } else {
                gameCanNet.setText("在线");
            }
            item_des.setText(result.getShortDescription());
        } else {
            gameIsDan.setText("");
            gameCanNet.setText("");
            item_des.setText("");
        }
        gameLanguage.setText(appJson.getJSONObject("steamApp").getString("supportedLanguages"));
        // A missing score leaves the score text unchanged.
        if(appJson.getJSONObject("steamApp").getInteger("reviewScore") != null) {
            int reviewScore = appJson.getJSONObject("steamApp").getInteger("reviewScore");
            String reviewScoreDesc = appJson.getJSONObject("steamApp").getString("reviewScoreDesc");

            // A score of 85 shows the prefix and "85". A score of 0 shows reviewScoreDesc instead.
            if (reviewScore != 0) {
                gameScore.setText("评分: " + String.valueOf(reviewScore));
            } else {
                gameScore.setText(reviewScoreDesc);
            }
        }

        if(appJson.getJSONObject("steamApp").getInteger("totalReviews") != null) {
            gameZan.setText(String.valueOf(appJson.getJSONObject("steamApp").getInteger("totalReviews")));
        }

        if(appJson.getJSONObject("steamApp").getInteger("totalNegative") != null) {
            gameUnZan.setText(String.valueOf(appJson.getJSONObject("steamApp").getInteger("totalNegative")));
        }

        // Stays empty when createTime is missing, which selects the placeholder text further down.
        String referenceTime = "";
        if(appJson.getJSONObject("steamApp").getString("createTime") != null) {
            referenceTime = appJson.getJSONObject("steamApp").getString("createTime");

        }

        if(appJson.getJSONObject("steamApp").getString("releaseDate") != null) {
            gameTime.setText(appJson.getJSONObject("steamApp").getString("releaseDate"));
        }


        // gameCN reads the same nested object as steamGame above. The three regions use the same
        // block below, with different keys and currency prefixes.
        JSONObject gameCN = appJson.getJSONObject("steamApp").getJSONObject("steamGame");
        JSONObject gameARS = appJson.getJSONObject("steamApp").getJSONObject("arsSteamGame");
        JSONObject gameRU = appJson.getJSONObject("steamApp").getJSONObject("ruSteamGame");
        // The pricing card is hidden only when all three regional objects are missing.
        if(gameCN == null && gameARS == null && gameRU  == null) {
            popWebCN.setVisibility(View.GONE);
        }else {
            popWebCN.setVisibility(View.VISIBLE);
        }

        if(gameCN != null) {
            linCn.setVisibility(View.VISIBLE);
            double discountCN = appJson.getJSONObject("steamApp").getJSONObject("steamGame").getDouble("discount");
            double nowCN = appJson.getJSONObject("steamApp").getJSONObject("steamGame").getDouble("gamePrice");
            double oriprice = appJson.getJSONObject("steamApp").getJSONObject("steamGame").getDouble("oriPrice");
            String  hisFlag = appJson.getJSONObject("steamApp").getJSONObject("steamGame").getString("hisFlag");
            // Example: discount 1, gamePrice 60, oriPrice 80. Then 1×60/80 = 0.75 at scale 2, 1 −
            // 0.75 = 0.25, ×100 = 25.00, and rounding gives "-25%". An oriPrice of 0 skips the
            // division and shows "-0%".
            gamePopCN.setText(oriprice == 0 ? "-0%" : "-" + BigDecimal.ONE.subtract(new BigDecimal(discountCN).multiply(new BigDecimal(nowCN)).divide(new BigDecimal(oriprice),2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%");

            // An empty or "nh" flag hides the badge, and "hn" and "hl" show it with different text
            // and color. Any other value leaves its visibility as it was.
            if(TextUtils.isEmpty(hisFlag) || hisFlag.equals("nh")) {
                gameLowCN.setVisibility(View.GONE);
            }else if(hisFlag.equals("hn")) {
                gameLowCN.setVisibility(View.VISIBLE);
                gameLowCN.setText("新史低");
                gameLowCN.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue));
            }else if(hisFlag.equals("hl")) {
                gameLowCN.setVisibility(View.VISIBLE);
                gameLowCN.setText("平史低");
                gameLowCN.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange));
            }

            // Example: gamePrice 100 and discount 0.5 give 50.00 after half-up rounding to two
            // places, shown after Config.MONEY.
            BigDecimal price1 = new BigDecimal(nowCN).multiply(new BigDecimal(discountCN)).setScale(2, BigDecimal.ROUND_HALF_UP);
            gamePriceCN.setText(Config.MONEY + price1.toString());
        }else {
            linCn.setVisibility(View.GONE);
        }

        // Same steps as the first region, reading "arsSteamGame" and prefixing Config.ARSMONEY.
        if(gameARS != null) {
            linArs.setVisibility(View.VISIBLE);
            double discountARS = appJson.getJSONObject("steamApp").getJSONObject("arsSteamGame").getDouble("discount");
            double nowARS = appJson.getJSONObject("steamApp").getJSONObject("arsSteamGame").getDouble("gamePrice");
            double oriprice = appJson.getJSONObject("steamApp").getJSONObject("arsSteamGame").getDouble("oriPrice");
            String  hisFlag = appJson.getJSONObject("steamApp").getJSONObject("arsSteamGame").getString("hisFlag");
            // Same discount formula and rounding as the first region.
            gamePopARS.setText(oriprice == 0 ? "-0%" : "-" + BigDecimal.ONE.subtract(new BigDecimal(discountARS).multiply(new BigDecimal(nowARS)).divide(new BigDecimal(oriprice),2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%");

            if(TextUtils.isEmpty(hisFlag) || hisFlag.equals("nh")) {
                gameLowARS.setVisibility(View.GONE);
            }else if(hisFlag.equals("hn")) {
                gameLowARS.setVisibility(View.VISIBLE);
                gameLowARS.setText("新史低");
                gameLowARS.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue));
            }else if(hisFlag.equals("hl")) {
                gameLowARS.setVisibility(View.VISIBLE);
                gameLowARS.setText("平史低");
                gameLowARS.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange));
            }

            BigDecimal price1 = new BigDecimal(nowARS).multiply(new BigDecimal(discountARS)).setScale(2, BigDecimal.ROUND_HALF_UP);
            gamePriceARS.setText(Config.ARSMONEY + price1.toString());
        }else {
            linArs.setVisibility(View.GONE);
        }


        // Same steps again, reading "ruSteamGame" and prefixing Config.RUMONEY.
        if(gameRU != null) {
            linRu.setVisibility(View.VISIBLE);
            double discountRU = appJson.getJSONObject("steamApp").getJSONObject("ruSteamGame").getDouble("discount");
            double nowRU = appJson.getJSONObject("steamApp").getJSONObject("ruSteamGame").getDouble("gamePrice");
            double oriprice = appJson.getJSONObject("steamApp").getJSONObject("ruSteamGame").getDouble("oriPrice");
            String  hisFlag = appJson.getJSONObject("steamApp").getJSONObject("ruSteamGame").getString("hisFlag");
            // Same discount formula and rounding as the first region.
            gamePopRU.setText(oriprice == 0 ? "-0%" : "-" + BigDecimal.ONE.subtract(new BigDecimal(discountRU).multiply(new BigDecimal(nowRU)).divide(new BigDecimal(oriprice),2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%");

            if(TextUtils.isEmpty(hisFlag) || hisFlag.equals("nh")) {
                gameLowRU.setVisibility(View.GONE);
            }else if(hisFlag.equals("hn")) {
                gameLowRU.setVisibility(View.VISIBLE);
                gameLowRU.setText("新史低");
                gameLowRU.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue));
            }else if(hisFlag.equals("hl")) {
                gameLowRU.setVisibility(View.VISIBLE);
                gameLowRU.setText("平史低");
                gameLowRU.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange));
            }

            BigDecimal price1 = new BigDecimal(nowRU).multiply(new BigDecimal(discountRU)).setScale(2, BigDecimal.ROUND_HALF_UP);
            gamePriceRU.setText(Config.RUMONEY + price1.toString());
        }else {
            linRu.setVisibility(View.GONE);
        }


        // The key card needs the first region's data and a keySales value above zero. A null or
        // zero count hides it.
        if(gameCN != null) {
            Integer keySales = appJson.getJSONObject("steamApp").getJSONObject("steamGame").getInteger("keySales");
            if (keySales != null && keySales> 0) {
                popCdk.setVisibility(View.VISIBLE);
                BigDecimal keyDiscount = appJson.getJSONObject("steamApp").getJSONObject("steamGame").getBigDecimal("keyDiscount");
                BigDecimal keyPrice = appJson.getJSONObject("steamApp").getJSONObject("steamGame").getBigDecimal("keyPrice");

                // Example: keyDiscount 0.8 gives 0.8 − 1 = −0.2, ×100 = −20.0, and rounding to
                // whole gives "-20%". The minus sign comes from the subtraction, not from a
                // literal.
                gamePopCdk.setText(keyDiscount.subtract(BigDecimal.ONE).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP) + "%");
                gamePriceCDK.setText(Config.MONEY + StringUtil.subZeroAndDot(keyPrice.toString()));
            } else {
                popCdk.setVisibility(View.GONE);
            }
        }else {
            popCdk.setVisibility(View.GONE);
        }


        // Keeps the text up to two characters past the last '-'. If that hyphen is at index 7,
        // substring(0, 10) keeps the two characters at 8 and 9.
        if(!TextUtils.isEmpty(referenceTime)) {
            gameReferenceTime.setText("价格参考时间：" + referenceTime.substring(0, referenceTime.lastIndexOf("-") + 3));
        }else {
            gameReferenceTime.setText("价格参考时间：待更新");
        }


        // The handler only dismisses. The dialog object stays in the field for the next call.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameInfoDialog.dismiss();
            }
        });


        // The region opened depends on Config.getAreaName(): CHINA_AREA uses the first regional
        // object, ARS_AREA uses the ars one, and any other area uses the ru one. A missing object
        // for that area shows a fixed message instead.
        popWebCN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // appId is read from the top level of the extra, not from the nested objects.
                String gameId = appJson.getString("appId");
                if(Config.getAreaName().equals(Config.CHINA_AREA)) {
                    if (steamGame != null ) {
                        String Id = appJson.getJSONObject("steamApp").getJSONObject("steamGame").getString("id");
                        String stglogo = appJson.getJSONObject("steamApp").getJSONObject("steamGame").getString("gameAva");
                        // ChatPresenter.this is needed because onClick's own parameter named view
                        // hides the field.
                        ChatPresenter.this.view.openGameDetail(Id,stglogo,gameId);
                    } else {
                        ChatPresenter.this.view.onLoadFailed("当前区无游戏详情，请切换对应区查看");
                    }
                }else if (Config.getAreaName().equals(Config.ARS_AREA)) {
                    if (gameARS != null ) {
                        String Id = appJson.getJSONObject("steamApp").getJSONObject("arsSteamGame").getString("id");
                        String stglogo = appJson.getJSONObject("steamApp").getJSONObject("arsSteamGame").getString("gameAva");
                        ChatPresenter.this.view.openGameDetail(Id,stglogo,gameId);
                    } else {
                        ChatPresenter.this.view.onLoadFailed("当前区无游戏详情，请切换对应区查看");
                    }
                }else {
                    if (gameRU != null ) {
                        String Id = appJson.getJSONObject("steamApp").getJSONObject("ruSteamGame").getString("id");
                        String stglogo = appJson.getJSONObject("steamApp").getJSONObject("ruSteamGame").getString("gameAva");
                        ChatPresenter.this.view.openGameDetail(Id,stglogo,gameId);
                    } else {
                        ChatPresenter.this.view.onLoadFailed("当前区无游戏详情，请切换对应区查看");
                    }
                }
            }
        });

        // Opens the key detail only in CHINA_AREA. It does not recheck the first region, because
        // the card is visible only when that region had data.
        popCdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Config.getAreaName().equals(Config.CHINA_AREA)) {
                    String Id = appJson.getJSONObject("steamApp").getJSONObject("steamGame").getString("id");
                    String stglogo = appJson.getJSONObject("steamApp").getJSONObject("steamGame").getString("gameAva");
                    String gameId = appJson.getString("appId");
                    ChatPresenter.this.view.openCdkGameDetail(Id,stglogo,gameId);
                }else {
                    // Outside that area a fixed message is shown and nothing opens.
                    ChatPresenter.this.view.onLoadFailed("请先切换到国区");
                }
            }
        });
    }
}
