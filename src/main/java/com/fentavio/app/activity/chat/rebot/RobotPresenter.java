/*
 * Connects a robot chat screen to the chat backend and a game-detail service, and turns chat
 * messages into list item types and a game-info dialog. Each network call (send, welcome text,
 * delete, game detail, private-chat creation) runs on the io scheduler, delivers on the main
 * thread, is bound to the activity's DESTROY event, and reports back only through RobotView
 * callbacks. classifyMessage and classifyMessages give each message an item type from its file,
 * urls, attachments and extra. openUrl, openCustService and loadGameDetail act on one message,
 * picked by position or passed in. loadGameDetail feeds showGameInfo, which fills one reused
 * dialog from the message's raw JSON plus the fetched detail and wires its buttons back to the
 * view.
 */
package com.fentavio.app.activity.chat.rebot;

import android.app.Activity;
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
import com.fentavio.app.activity.chat.custservice.CustServiceActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SteamAppDetail;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.Attachment;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.entity.chatentity.RobotWelcomeBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Presenter that keeps no message list of its own: callers pass the list and position on each
 * call. The only state kept between calls is the game-info dialog. getProvider(), inherited from
 * RxLifecycleBase, binds every subscription.
 */
public class RobotPresenter extends RxLifecycleBase {

    /**
     * Receives every result and error text; network results reach it on the main thread because
     * each chain observes on AndroidSchedulers.mainThread().
     */
    private RobotView view;
    /**
     * Shared chat client used for sending, the welcome text, deletion and private-chat creation.
     */
    private ChatRequests chatApi;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Created on the first showGameInfo call and kept for this presenter's lifetime.
     */
    private LayoutDialog gameInfoDialog;
    /**
     * Client for the single game-detail request made in loadGameDetail.
     */
    private ApiManager steamApi;

    /**
     * The view and the lifecycle provider are kept for every request. Each request is bound to
     * the provider's DESTROY event.
     */
    public RobotPresenter(RobotView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        chatApi = ChatRequests.getInstance();
        steamApi = ApiManager.getInstance();
    }


    /**
     * Posts postContent through loadHistory with the "MESSAGE" type and hands the returned
     * ChatResultEntity to the view unchanged. Unlike deleteMessage and createPrivateChat, no
     * isSuccess check is made here, so the view must inspect the entity itself.
     */
    public void sendMessage(String rocketChatId, String rocketChatToken, String userName, long count, String postContent) {
        chatApi.loadHistory(rocketChatId, rocketChatToken, userName, count, postContent, "MESSAGE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程刷新视图
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<Object>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        // The cast assumes loadHistory emits a ChatResultEntity; any other type
                        // throws ClassCastException inside onNext.
                        ChatResultEntity entity = (ChatResultEntity) response;
                        view.onMessagesLoaded(entity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any error reaching onError shows this one fixed text; the throwable is
                        // neither shown nor logged.
                        view.onLoadFailed("社区网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // When BaseObserver calls onNetNext, the model's own message is shown
                        // instead of a fixed text; the other requests below do the same.
                        view.onLoadFailed(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the robot's welcome text with the fixed "K" argument. An unsuccessful reply and an
     * error both produce the same failure text, so the view cannot tell them apart.
     */
    public void loadWelcome() {
        chatApi.getRobotWelcome("K")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程刷新视图
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<Object>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        RobotWelcomeBean entity = (RobotWelcomeBean) response;
                        // isSuccess alone decides between showing the welcome and reporting
                        // failure; the bean is passed on whole.
                        if (entity.isSuccess()) {
                            view.showWelcome(entity);
                        } else {
                            view.onLoadFailed("查询欢迎语网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onLoadFailed("查询欢迎语网络异常");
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
     * Deletes one message on the server by its _id, authenticating with the chat user id and token
     * held in Config rather than with values passed in. A null bean never reaches the network; the
     * user is shown a toast asking them to leave the page and retry.
     */
    public void deleteMessage(MessageBean messageBean) {
        if (messageBean == null) {
            view.showToast("删除消息失败,退出当前页面请重试");
            return;
        }
        chatApi.deleteMessage(messageBean.get_id(), Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<Object>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        ChatResultEntity entity = (ChatResultEntity) response;
                        // The try also wraps the view callbacks, so an exception thrown while
                        // showing success or the toast is reported with the network-failure text.
                        try {
                            if (entity.isSuccess()) {
                                view.showDeleteSuccess();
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
     * Sets the item type on one message and returns it. Checks run in a fixed order and the first
     * match wins: image file gives 2, custom_emoji extra with null urls gives 2, non-empty urls
     * plus non-empty attachments gives 3, a first url carrying headers gives 4, game_card gives 5,
     * redirect gives 6, and anything else gives 1. For example, a message with an image file and a
     * game_card extra becomes 2, not 5.
     */
    public MessageBean classifyMessage(MessageBean messageBean) {
        logger.e("rebotpresenter");
        MessageBean.File file = messageBean.getFile();
        List<MessageBean.Url> urls = messageBean.getUrls();
        List<Attachment> attachments = messageBean.getAttachments();
        MessageBean.Extra extra = messageBean.getExtra();
        // file.getType() and extra.getType() are dereferenced without null checks, so any file or
        // extra present must carry a type.
        if (file != null && file.getType().contains("image")) {
            //含有文件消息和文本自定义emoji
            messageBean.setItemType(2);
        } else if (extra != null && extra.getType().equals("custom_emoji") && messageBean.getUrls() == null) {
            //含有文件消息和文本自定义emoji
            messageBean.setItemType(2);
        } else if (urls != null && attachments != null && urls.size() > 0 && attachments.size() > 0) {
            // Both lists must be non-empty; urls without attachments fall through to the header
            // check below.
            messageBean.setItemType(3);
        } else if (urls != null && urls.size() > 0 && urls.get(0).getHeaders() != null) {
            // Only the first url's headers are examined; later urls do not affect the type.
            messageBean.setItemType(4);
        } else if (extra != null && extra.getType().equals("game_card")) {
            //游戏详情
            messageBean.setItemType(5);
        } else if (extra != null && extra.getType().equals("redirect")) {
            //url跳转
            messageBean.setItemType(6);
        } else if (extra != null && extra.getType().equals("message")) {
            //普通消息
            messageBean.setItemType(1);
        } else {
            //普通消息
            messageBean.setItemType(1);
        }
        // The argument is changed in place and the same reference is returned, not a copy.
        return messageBean;
    }

    /**
     * Applies the same ordered rules as classifyMessage to each element and collects them into a
     * new list in input order. The beans are the same objects and are changed in place, so the
     * input list ends up classified too; an empty input yields an empty list.
     */
    public List<MessageBean> classifyMessages(List<MessageBean> messageBeanList) {
        logger.e("rebot302");
        List<MessageBean> messageBeans = new ArrayList();
        for (int i = 0; i < messageBeanList.size(); i++) {
            MessageBean.File file = messageBeanList.get(i).getFile();
            List<MessageBean.Url> urls = messageBeanList.get(i).getUrls();
            List<Attachment> attachments = messageBeanList.get(i).getAttachments();
            MessageBean.Extra extra = messageBeanList.get(i).getExtra();
            if (file != null && file.getType().contains("image")) {
                //含有文件消息和文本自定义emoji
                messageBeanList.get(i).setItemType(2);
            } else if (extra != null && extra.getType().equals("custom_emoji") && urls == null) {
                //含有文件消息和文本自定义emoji
                messageBeanList.get(i).setItemType(2);
            } else if (urls != null && attachments != null && urls.size() > 0 && attachments.size() > 0) {
                messageBeanList.get(i).setItemType(3);
            } else if (urls != null && urls.size() > 0 && urls.get(0).getHeaders() != null) {
                messageBeanList.get(i).setItemType(4);
            } else if (extra != null && extra.getType().equals("game_card")) {
                //游戏详情
                messageBeanList.get(i).setItemType(5);
            } else if (extra != null && extra.getType().equals("redirect")) {
                //url跳转
                messageBeanList.get(i).setItemType(6);
            } else if (extra != null && extra.getType().equals("message")) {
                //普通消息
                messageBeanList.get(i).setItemType(1);
            } else {
                //普通消息
                messageBeanList.get(i).setItemType(1);
            }
            // Every element is added whatever type it got, so the result has the same size as the
            // input.
            messageBeans.add(messageBeanList.get(i));
        }
        return messageBeans;
    }

    /**
     * Opens the first url of the message at position with an ACTION_VIEW intent, letting the
     * system choose a handler. The guard rejects only an empty list or a negative position;
     * callers must pass a position below list.size() whose message has at least one url.
     */
    public void openUrl(int position, List<MessageBean> list, Activity activity) {
        if (list.size() > 0 && position >= 0) {
            String url = list.get(position).getUrls().get(0).getUrl();
            Intent myIntent = new Intent();
            myIntent.setAction(Intent.ACTION_VIEW);
            // The url is used exactly as stored in the message.
            myIntent.setData(Uri.parse(url));
            activity.startActivity(myIntent);
        }
    }

    /**
     * Starts CustServiceActivity for the room described in the chosen message's extra. The room's
     * _id, fname and name are copied into extras keyed roomId, fname and name. The same guard as
     * openUrl applies, and the message must have an extra with a room object.
     */
    public void openCustService(int position, List<MessageBean> list, Activity activity) {
        if (list.size() > 0 && position >= 0) {
            JSONObject roomObject = list.get(position).getExtra().getRoom();
            // fastjson's getString returns null for a missing key, so an absent field arrives in
            // the activity as a null extra.
            String _id = roomObject.getString("_id");
            String fname = roomObject.getString("fname");
            String name = roomObject.getString("name");
            Intent intent = new Intent(activity, CustServiceActivity.class);
            intent.putExtra("roomId", _id);
            intent.putExtra("fname", fname);
            intent.putExtra("name", name);
            activity.startActivity(intent);
        }
    }

    /**
     * Scans data for bracketed emotion tokens and merges them into the recent-emotion list that
     * Config stores as a JSON array string.
     */
    public void saveRecentEmotions(String data) {
        SpannableString spannableString = new SpannableString(data);
        JSONArray jsonArray = new JSONArray();
        try {
            // Matches one or more CJK ideographs or word characters between square brackets, so
            // "[smile]" and "[大笑]" match but "[]" and "[a b]" do not.
            Pattern emotionPatterm = Pattern.compile("\\[([\\u4e00-\\u9fa5\\w])+\\]");
            Matcher matcher = emotionPatterm.matcher(spannableString);
            while (matcher.find()) {
                // The whole match, brackets included, is the key kept in the list.
                String key = matcher.group();

                // Reread from Config on every match, while the list is only written after the
                // loop, so each match is compared against the list as it was before this call.
                String recentData = Config.getEmotionRecent();
                if (!TextUtils.isEmpty(recentData)) {
                    // contains searches the raw JSON text, so a key found anywhere in that text
                    // counts as already stored.
                    if (!recentData.contains(key)) {
                        // A key not yet stored rebuilds jsonArray from the stored list plus this
                        // key, replacing whatever earlier matches in this call had built.
                        JSONArray objects = JSONArray.parseArray(recentData);
                        objects.add(key);
                        jsonArray = objects;
                    } else if (jsonArray.isEmpty()) {
                        jsonArray = JSONArray.parseArray(recentData);
                    }

                } else {
                    // With nothing stored yet, each match is appended to the local array in order
                    // of appearance.
                    jsonArray.add(key);
                }
                logger.e(jsonArray.toJSONString());

            }
            // Whatever jsonArray holds after the last match is saved. When data has no bracketed
            // token, nothing is written and the stored list is kept. A parse failure skips
            // the write and leaves the stored value as it was.
            if (!jsonArray.isEmpty()) {
                Config.setEmotionRecent(jsonArray.toJSONString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the detail for appId and, on delivery, opens the game dialog for messageBean with
     * the fetched result. The dialog draws most of its content from the message's raw extra JSON;
     * the fetched detail supplies only the category labels and the short description.
     */
    public void loadGameDetail(Activity activity, String appId, MessageBean messageBean) {
        steamApi.getSteamAppDetail(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程刷新视图
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<Object>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        // Unchecked cast; the response is assumed to be a BaseModel wrapping a
                        // SteamAppDetail.
                        BaseModel<SteamAppDetail> entity = (BaseModel<SteamAppDetail>) response;
                        // BaseObserver's own onNext runs before the dialog is built.
                        super.onNext(entity);
                        // getResult() may be null; showGameInfo then leaves the player-mode,
                        // network and description fields untouched.
                        showGameInfo(activity, entity.getResult(), messageBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors show the app's generic net_error string resource.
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
     * Fills the game-info dialog from two sources: the steamApp object in messageBean's extra raw
     * JSON, which supplies names, image, languages, review counts, dates and per-region prices,
     * and detailedResult, which supplies category labels and the description. The steamGame,
     * arsSteamGame and ruSteamGame objects each control one price row; the web card shows when any
     * of them exists and the key card only when steamGame has keySales above 0. Button listeners
     * are set again on every call, replacing the previous ones, so they always act on the latest
     * game.
     */
    public void showGameInfo(Activity activity, SteamAppDetail detailedResult, MessageBean messageBean) {

        // The dialog is built once, with the first Activity passed in, and reused for every later
        // game. Views this call does not touch keep the previous game's text. That covers the
        // release date when absent, the description when detailedResult is null, and the history
        // badge for an unknown flag.
        if (gameInfoDialog == null) {
            gameInfoDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_game_info);

        }
        // Set on every call so touching outside does not close the dialog; the cancel icon's
        // listener below dismisses it.
        gameInfoDialog.setCanceledOnTouchOutside(false);

        gameInfoDialog.show();
        TextView name = (TextView) gameInfoDialog.findViewById(R.id.gameNameCN);
        TextView nameEn = (TextView) gameInfoDialog.findViewById(R.id.gameName);
        SimpleDraweeView gameImage = (SimpleDraweeView) gameInfoDialog.findViewById(R.id.item_otimg);
        TextView desTv = (TextView) gameInfoDialog.findViewById(R.id.item_des);
        ImageView deleteDialog = (ImageView) gameInfoDialog.findViewById(R.id.cancel);
        TextView danDuTv = (TextView) gameInfoDialog.findViewById(R.id.item_dan);
        TextView netTv = (TextView) gameInfoDialog.findViewById(R.id.item_net);
        TextView languageTv = (TextView) gameInfoDialog.findViewById(R.id.item_language);
        TextView jibieTv = (TextView) gameInfoDialog.findViewById(R.id.item_score);
        TextView goodtv = (TextView) gameInfoDialog.findViewById(R.id.item_zuanCount);
        TextView badtv = (TextView) gameInfoDialog.findViewById(R.id.item_unzan);
        TextView goodDaytv = (TextView) gameInfoDialog.findViewById(R.id.item_day);
        TextView disCount = (TextView) gameInfoDialog.findViewById(R.id.item_tv_countgrppn);
        LinearLayout linCn = (LinearLayout) gameInfoDialog.findViewById(R.id.linCn);
        CardView popupWeb = (CardView) gameInfoDialog.findViewById(R.id.popup_web);
        TextView hisFlag = (TextView) gameInfoDialog.findViewById(R.id.item_min);
        TextView disCountArs = (TextView) gameInfoDialog.findViewById(R.id.item_dis_ars);
        LinearLayout linArs = (LinearLayout) gameInfoDialog.findViewById(R.id.linArs);
        TextView hisFlagArs = (TextView) gameInfoDialog.findViewById(R.id.item_min_ars);
        TextView price = (TextView) gameInfoDialog.findViewById(R.id.item_price);
        TextView priceArs = (TextView) gameInfoDialog.findViewById(R.id.item_price_ars);
        TextView priceRu = (TextView) gameInfoDialog.findViewById(R.id.item_price_ru);
        LinearLayout linRu = (LinearLayout) gameInfoDialog.findViewById(R.id.linRu);
        TextView hisFlagRu = (TextView) gameInfoDialog.findViewById(R.id.item_min_ru);
        TextView disCountRu = (TextView) gameInfoDialog.findViewById(R.id.item_dis_ru);
        TextView disCdk = (TextView) gameInfoDialog.findViewById(R.id.item_dis_cdk);
        CardView popupCdk = (CardView) gameInfoDialog.findViewById(R.id.popup_cdk);
        TextView priceCdk = (TextView) gameInfoDialog.findViewById(R.id.item_price_cdk);
        TextView cankao = (TextView) gameInfoDialog.findViewById(R.id.cankao);
        // The raw extra must parse to an object with a steamApp member; getJSONObject("steamApp")
        // is dereferenced throughout without a null check.
        JSONObject jsonObject = JSONObject.parseObject(messageBean.getExtra().getRaw());
        logger.e("jsonObject"+jsonObject.toString());
        // The main title comes from steamApp.gameName; the secondary name line shows
        // steamGame.gameName and is hidden when steamGame is absent.
        name.setText(jsonObject.getJSONObject("steamApp").getString("gameName"));
        JSONObject steamGame = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame");
        if (steamGame != null) {
            nameEn.setVisibility(View.VISIBLE);
            nameEn.setText(steamGame.getString("gameName"));
        } else {
            nameEn.setVisibility(View.GONE);
        }
        gameImage.setImageURI(jsonObject.getJSONObject("steamApp").getString("gameAva"));
        if (detailedResult != null) {
            // getCategories() must not be null whenever a detail is present.
            String categories = detailedResult.getCategories();
            // Both keywords give "单人,多人", only the single-player keyword gives "单人", and every
            // other case, including neither keyword, gives "多人".
            if(categories.contains("单人")&&categories.contains("多人")){
                danDuTv.setText("单人,多人");
            }else if(categories.contains("单人")&&!categories.contains("多人")){
                danDuTv.setText("单人");
            }else{
                danDuTv.setText("多人");
            }
            // Any one of the four keywords gives "联网"; otherwise the label is "在线".
            if(categories.contains("联网")||categories.contains("在线")||categories.contains("线上")||categories.contains("对战")){
                netTv.setText("联网");
            }else{
                netTv.setText("在线");
            }
            desTv.setText(detailedResult.getShortDescription());
        }

        languageTv.setText(jsonObject.getJSONObject("steamApp").getString("supportedLanguages"));
        // A non-zero reviewScore shows as "评分: " plus the number, a score of 0 shows
        // reviewScoreDesc instead, and a missing score clears the text so the previous game's
        // score is not left behind.
        if (jsonObject.getJSONObject("steamApp").getInteger("reviewScore") != null) {
            Integer reviewScore = jsonObject.getJSONObject("steamApp").getInteger("reviewScore");
            String reviewScoreDesc = jsonObject.getJSONObject("steamApp").getString("reviewScoreDesc");
            if (reviewScore != 0) {
                jibieTv.setText("评分: " + String.valueOf(reviewScore));
            } else {
                jibieTv.setText(reviewScoreDesc);
            }
        } else {
            jibieTv.setText("");
        }
        // totalReviews and totalNegative are shown as plain integers, or blank when missing.
        if (jsonObject.getJSONObject("steamApp").getInteger("totalReviews") != null) {
            Integer goods = jsonObject.getJSONObject("steamApp").getInteger("totalReviews");
            goodtv.setText(String.valueOf(goods));
        } else {
            goodtv.setText("");
        }

        if (jsonObject.getJSONObject("steamApp").getInteger("totalNegative") != null) {
            Integer bads = jsonObject.getJSONObject("steamApp").getInteger("totalNegative");
            badtv.setText(String.valueOf(bads));
        } else {
            badtv.setText("");
        }
        // createTime stays empty when absent, which later selects the "待更新" reference-time text.
        String createTime = "";
        if (jsonObject.getJSONObject("steamApp").getString("createTime") != null) {
            createTime = jsonObject.getJSONObject("steamApp").getString("createTime");
        }
        if (jsonObject.getJSONObject("steamApp").getString("releaseDate") != null) {
            goodDaytv.setText(jsonObject.getJSONObject("steamApp").getString("releaseDate"));
        }
        JSONObject game = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame");
        JSONObject arsGame = jsonObject.getJSONObject("steamApp").getJSONObject("arsSteamGame");
        JSONObject rusGame = jsonObject.getJSONObject("steamApp").getJSONObject("ruSteamGame");
        if (game == null && arsGame == null && rusGame == null) {

            popupWeb.setVisibility(View.GONE);
        } else {
            popupWeb.setVisibility(View.VISIBLE);
        }
        if (game != null) {
            linCn.setVisibility(View.VISIBLE);
            //中国区价格信息
            double discountCn = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame").getDouble("discount");
            double gamePriceCn = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame").getDouble("gamePrice");
            double oriPriceCn = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame").getDouble("oriPrice");
            String hisFlagCn = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame").getString("hisFlag");
            // The shown discount is 1 minus (discount × gamePrice / oriPrice), with the ratio
            // rounded to two places before the subtraction, so the percentage is always whole. For
            // example, discount 0.8, gamePrice 60 and oriPrice 100 give 48/100 = 0.48, then 0.52,
            // then "-52%". An oriPrice of 0 shows no discount text.
            String discountCnStr = oriPriceCn == 0 ? "" : "-" + BigDecimal.ONE.subtract(new BigDecimal(discountCn)
                    .multiply(new BigDecimal(gamePriceCn))
                    .divide(new BigDecimal(oriPriceCn), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";

            disCount.setText(discountCnStr);
            // "nh" hides the badge, "hn" shows "新史低" on light blue, and "hl" shows "平史低" on
            // orange.
            if ("nh".equals(hisFlagCn)) {
                hisFlag.setVisibility(View.GONE);
            } else if ("hn".equals(hisFlagCn)) {
                hisFlag.setVisibility(View.VISIBLE);
                hisFlag.setText("新史低");
                hisFlag.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue));
            } else if ("hl".equals(hisFlagCn)) {
                hisFlag.setVisibility(View.VISIBLE);
                hisFlag.setText("平史低");
                hisFlag.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange));
            }

            // The shown price is gamePrice × discount rounded half-up to two places, prefixed with
            // Config.MONEY; for example 60 and 0.8 give 48.00. new BigDecimal(double) takes the
            // double's exact binary value, so the rounding acts on that value rather than on the
            // decimal text.
            BigDecimal priceCnStr = new BigDecimal(gamePriceCn).multiply(new BigDecimal(discountCn)).setScale(2, BigDecimal.ROUND_HALF_UP);
            price.setText(Config.MONEY + priceCnStr.toString());
        } else {
            linCn.setVisibility(View.GONE);
        }
        if (arsGame != null) {
            linArs.setVisibility(View.VISIBLE);
            //阿区价格
            double discountArs = jsonObject.getJSONObject("steamApp").getJSONObject("arsSteamGame").getDouble("discount");
            double gamePriceArs = jsonObject.getJSONObject("steamApp").getJSONObject("arsSteamGame").getDouble("gamePrice");
            double oriPriceArs = jsonObject.getJSONObject("steamApp").getJSONObject("arsSteamGame").getDouble("oriPrice");
            String hisFlagArsStr = jsonObject.getJSONObject("steamApp").getJSONObject("arsSteamGame").getString("hisFlag");
            // Same discount formula as the steamGame row; an oriPrice of 0 again leaves the text
            // empty.
            String discountArsStr = oriPriceArs == 0 ? "" : "-" + BigDecimal.ONE.subtract(new BigDecimal(discountArs)
                    .multiply(new BigDecimal(gamePriceArs))
                    .divide(new BigDecimal(oriPriceArs), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
            disCountArs.setText(discountArsStr);
            if ("nh".equals(hisFlagArsStr)) {
                hisFlagArs.setVisibility(View.GONE);
            } else if ("hn".equals(hisFlagArsStr)) {
                hisFlagArs.setVisibility(View.VISIBLE);
                hisFlagArs.setText("新史低");
                hisFlagArs.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue));
            } else if ("hl".equals(hisFlagArsStr)) {
                hisFlagArs.setVisibility(View.VISIBLE);
                hisFlagArs.setText("平史低");
                hisFlagArs.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange));
            }
            // Same price rounding as the steamGame row, with the ARSMONEY prefix.
            BigDecimal priceArsStr = new BigDecimal(gamePriceArs).multiply(new BigDecimal(discountArs)).setScale(2, BigDecimal.ROUND_HALF_UP);
            priceArs.setText(Config.ARSMONEY + priceArsStr.toString());

        } else {
            linArs.setVisibility(View.GONE);
        }
        if (rusGame != null) {
            linRu.setVisibility(View.VISIBLE);

            //俄区价格
            double discountRu = jsonObject.getJSONObject("steamApp").getJSONObject("ruSteamGame").getDouble("discount");
            double gamePriceRu = jsonObject.getJSONObject("steamApp").getJSONObject("ruSteamGame").getDouble("gamePrice");
            double oriPriceRu = jsonObject.getJSONObject("steamApp").getJSONObject("ruSteamGame").getDouble("oriPrice");
            String hisFlagRuStr = jsonObject.getJSONObject("steamApp").getJSONObject("ruSteamGame").getString("hisFlag");
            // Same discount formula applied to the ruSteamGame fields.
            String discountRuStr = oriPriceRu == 0 ? "" : "-" + BigDecimal.ONE.subtract(new BigDecimal(discountRu)
                    .multiply(new BigDecimal(gamePriceRu))
                    .divide(new BigDecimal(oriPriceRu), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%";
            disCountRu.setText(discountRuStr);
            if ("nh".equals(hisFlagRuStr)) {
                hisFlagRu.setVisibility(View.GONE);
            } else if ("hn".equals(hisFlagRuStr)) {
                hisFlagRu.setVisibility(View.VISIBLE);
                hisFlagRu.setText("新史低");
                hisFlagRu.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue));
            } else if ("hl".equals(hisFlagRuStr)) {
                hisFlagRu.setVisibility(View.VISIBLE);
                hisFlagRu.setText("平史低");
                hisFlagRu.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange));
            }
            BigDecimal priceRuStr = new BigDecimal(gamePriceRu).multiply(new BigDecimal(discountRu)).setScale(2, BigDecimal.ROUND_HALF_UP);
            // Same price rounding, with the RUMONEY prefix.
            priceRu.setText(Config.RUMONEY + priceRuStr.toString());
        } else {
            linRu.setVisibility(View.GONE);
        }


        //中国区cdk

        if (steamGame != null) {
            // A null or zero keySales hides the key card. Only steamGame is consulted, so the card
            // never shows for a game that has only other regions.
            Integer keySales = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame").getInteger("keySales");
            if (keySales != null && keySales > 0) {
                popupCdk.setVisibility(View.VISIBLE);

                BigDecimal disCountCdk = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame").getBigDecimal("keyDiscount");
                BigDecimal priceCdkStr = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame").getBigDecimal("keyPrice");

                // The key discount is keyDiscount minus 1, shown as a signed whole percentage:
                // keyDiscount 0.7 gives 0.7 − 1 = −0.3, then −30 and "-30%". getBigDecimal keeps
                // the JSON decimal rather than going through a double, and keyDiscount and
                // keyPrice must both be present.
                disCdk.setText(disCountCdk.subtract(BigDecimal.ONE).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP) + "%");
                priceCdk.setText(Config.MONEY + StringUtil.subZeroAndDot(priceCdkStr.toString()) + "");
            } else {
                popupCdk.setVisibility(View.GONE);
            }
        } else {
            popupCdk.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(createTime)) {
            // The text is cut two characters past the last '-', so createTime must have at least
            // two characters after its last '-'. With no '-', the cut keeps the first two
            // characters.
            int index = createTime.lastIndexOf("-");
            cankao.setText("价格参考时间：" + createTime.substring(0, index + 3));
        } else {
            cankao.setText("价格参考时间：待更新");
        }
        // Dismisses the dialog; it stays cached for the next game.
        deleteDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameInfoDialog.dismiss();
            }
        });

        // The detail to open is chosen by the user's current area in Config, not by which price
        // rows are visible.
        popupWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // appId comes from the raw JSON's top level, not from the appId passed to
                // loadGameDetail.
                String appId = jsonObject.getString("appId");
                {
                    // CHINA_AREA uses steamGame, ARS_AREA uses arsSteamGame, and any other area
                    // uses ruSteamGame. When that region's object is absent, the view shows a
                    // message asking the user to switch area.
                    if (Config.getAreaName().equals(Config.CHINA_AREA)) {
                        //中国区游戏详情
                        if (game != null) {
                            String id = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame").getString("id");
                            String gameAva = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame").getString("gameAva");

                            // RobotPresenter.this.view is needed because the click parameter named
                            // view hides the field.
                            RobotPresenter.this.view.openGameDetail(id, gameAva, appId);
                        } else {
                            RobotPresenter.this.view.onLoadFailed("当前区无游戏详情，请切换对应区查看");
                        }
                    } else if (Config.getAreaName().equals(Config.ARS_AREA)) {
                        if (arsGame != null) {
                            String id = jsonObject.getJSONObject("steamApp").getJSONObject("arsSteamGame").getString("id");
                            String gameAva = jsonObject.getJSONObject("steamApp").getJSONObject("arsSteamGame").getString("gameAva");
                            RobotPresenter.this.view.openGameDetail(id, gameAva, appId);
                        } else {
                            RobotPresenter.this.view.onLoadFailed("当前区无游戏详情，请切换对应区查看");
                        }

                    } else {
                        if (rusGame != null) {
                            String id = jsonObject.getJSONObject("steamApp").getJSONObject("ruSteamGame").getString("id");
                            String gameAva = jsonObject.getJSONObject("steamApp").getJSONObject("ruSteamGame").getString("gameAva");
                            RobotPresenter.this.view.openGameDetail(id, gameAva, appId);
                        } else {
                            RobotPresenter.this.view.onLoadFailed("当前区无游戏详情，请切换对应区查看");
                        }
                    }
                }

            }
        });
        // The key card opens a detail only when the area is CHINA_AREA, and always from steamGame;
        // any other area gets a message asking the user to switch area first.
        popupCdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Config.getAreaName().equals(Config.CHINA_AREA)) {
                    RobotPresenter.this.view.onLoadFailed("请先切换到国区");
                } else {
                    String id = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame").getString("id");
                    String gameAva = jsonObject.getJSONObject("steamApp").getJSONObject("steamGame").getString("gameAva");
                    String appId = jsonObject.getString("appId");
                    RobotPresenter.this.view.openCdkGameDetail(id, gameAva, appId);
                }
            }
        });
    }

    /**
     * Creates a direct-message room and passes the reply's result object to view.onRoomReady. It
     * uses a plain DefaultObserver rather than BaseObserver, so there is no onNetNext path and all
     * failures are sorted out here.
     */
    public void createPrivateChat(String message, String rocketChatId, String rocketChatToken) {
        // Token, message and id are passed in a different order from this method's own parameters.
        chatApi.createDirectMessage(rocketChatToken, message, rocketChatId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程刷新视图
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Object>() {

                    @Override
                    public void onNext(@NonNull Object response) {
                        ChatResultEntity entity = (ChatResultEntity) response;
                        try {
                            if (entity.isSuccess()) {
                                // The entity's message text must itself be JSON; text that is not
                                // JSON lands in the catch and reports the generic failure.
                                JSONObject object = JSONObject.parseObject(entity.getMessage()).getJSONObject("result");

                                view.onRoomReady(object);
                            } else {
                                view.onLoadFailed("社区创建私聊网络异常");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onLoadFailed("社区创建私聊网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A 401 is detected by searching the throwable's string form, and the user
                        // is asked to authorize again; other errors append that string to the
                        // failure text.
                        if (e.toString().contains("401")) {
                            view.onLoadFailed("社区授权登录过期,请退出重新授权");
                        } else {
                            view.onLoadFailed("社区创建私聊网络异常" + e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
