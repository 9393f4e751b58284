/*
 * Presenter for a chat channel screen: it sends chat and community requests, turns their replies
 * into callbacks on the ChannelMessageView, and builds the dialogs the screen opens. Most requests
 * run on the io scheduler, are observed on the main thread and are bound to the activity's DESTROY
 * event, so callbacks stop once the screen is destroyed. Results arrive as ChatResultEntity,
 * TidingsListBean or BaseModel objects; success goes to a specific view callback and failure goes
 * to showError or showMessage. It also assigns each MessageBean a numeric item type for the list,
 * opens links and post details from list positions, and fills reusable dialogs for game info,
 * coupons, discussions and emotions.
 */
package com.fentavio.app.activity.chat.message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.post.detail.PostDetailActivity;
import com.fentavio.app.adapter.EmotionGalleryAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CouponGetBean;
import com.fentavio.app.entity.SteamAppDetail;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChannelMsgModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.CreateEmotionBean;
import com.fentavio.app.entity.chatentity.EmojiEntity;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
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
 * Holds no message list of its own: callers pass the models, positions and activities in, and
 * results go back out through the view. The only state kept between calls is the lazily built
 * dialogs and the cached emoji list.
 */
public class ChatMessagePresenter extends RxLifecycleBase {
    /**
     * Receives every result and error message; each request callback below reports here on the
     * main thread.
     */
    private ChannelMessageView view;
    private ChatRequests chatService;
    /**
     * Each dialog is created on first use with the Activity passed then, and reused on later
     * calls. Listeners and texts are set again on every show, so a reused dialog keeps views from
     * its last use unless a branch below overwrites them.
     */
    private LayoutDialog detailDialog, createDiscussDialog, emotionDialog, couponDialog;
    private ApiManager steamService;
    /**
     * Filled from Config.getEmotionList() when the emotion gallery opens, and read again when an
     * item is clicked, so a click resolves against the list as it stood at that moment.
     */
    private List<EmojiEntity> emojiList;
    private LogUtil logger = LogUtil.getInstance();

    /**
     * Both services come from getInstance(), so every presenter shares the same request clients.
     * The lifecycle provider is handed to RxLifecycleBase and used by getProvider() in each
     * request chain.
     */
    public ChatMessagePresenter(ChannelMessageView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        chatService = ChatRequests.getInstance();
        steamService = ApiManager.getInstance();
    }

    /**
     * Calls loadHistory with the fixed type "MESSAGE" and hands the whole ChatResultEntity to
     * onMessageResult, whether or not it reports success; the view has to check it.
     */
    public void sendMessage(String rid, String time, String authToken, long bodyTime, String userid) {
        chatService.loadHistory(rid, time, authToken, bodyTime, userid, "MESSAGE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((ChatResultEntity) o);
                    }

                    // Not an override: onNext casts the emitted object to ChatResultEntity and
                    // routes it here, so any other emitted type would fail at that cast.
                    public void handleResult(@NonNull ChatResultEntity result) {
                        view.onMessageResult(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("社区网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Receives a BaseModel from BaseObserver and shows its server message
                        // as-is instead of the fixed network text.
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the JSON text in the result's message, takes its "result" array and passes it to
     * onRolesLoaded. An unsuccessful result produces no callback at all; a parse failure is caught
     * and shown as an error.
     */
    public void queryRoles() {
        chatService.getUserRoles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((ChatResultEntity) o);
                    }

                    public void handleResult(@NonNull ChatResultEntity result) {
                        try {
                            if (result.isSuccess()) {
                                // The payload is itself a JSON string inside the entity's message
                                // field, so it is parsed a second time here.
                                JSONObject jsonObject = JSONObject.parseObject(result.getMessage());
                                view.onRolesLoaded(jsonObject.getJSONArray("result"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("查询角色信息网络异常");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("查询角色信息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as queryRoles, for one room's roles: the "result" array goes to onRoomRolesLoaded,
     * and an unsuccessful reply is silent.
     */
    public void queryRoomRoles(String authToken, String userid, String roomId) {
        chatService.getRoomRoles(authToken, userid, roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((ChatResultEntity) o);
                    }

                    public void handleResult(@NonNull ChatResultEntity result) {
                        try {
                            if (result.isSuccess()) {
                                JSONObject jsonObject = JSONObject.parseObject(result.getMessage());
                                view.onRoomRolesLoaded(jsonObject.getJSONArray("result"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("查询角色信息网络异常");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("查询角色信息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Looks up rooms by name and type, then decides membership by comparing each entry's "_id"
     * with userId. The first match calls onUserInRoom with the full result and stops; an empty
     * array, no match or an unsuccessful reply each call onUserNotInRoom.
     */
    public void checkUserInRoom(String name, String roomType, String userId) {
        chatService.getRooms(name, roomType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((ChatResultEntity) o);
                    }

                    public void handleResult(@NonNull ChatResultEntity result) {
                        try {
                            if (result.isSuccess()) {
                                JSONObject jsonObject = JSONObject.parseObject(result.getMessage());
                                JSONArray entries = jsonObject.getJSONArray("result");
                                // An entry without "_id" makes getString return null and equals
                                // throw; the catch below turns that into the error message rather
                                // than a not-in-room answer.
                                if (entries.size() > 0) {
                                    for (int i = 0; i < entries.size(); i++) {
                                        if (entries.getJSONObject(i).getString("_id").equals(userId)) {
                                            view.onUserInRoom(result);
                                            return;
                                        }
                                    }
                                    // Reached only after every entry was checked without a match.
                                    view.onUserNotInRoom();
                                } else {
                                    view.onUserNotInRoom();
                                }
                            } else {
                                view.onUserNotInRoom();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("查询房间中用户网络异常");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("查询房间中用户网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A null bean stops before any request is made and only shows a message. The current user id
     * and token are read from Config at call time.
     */
    public void deleteMessage(MessageBean bean) {
        if (bean == null) {
            view.showMessage("删除消息失败,退出当前页面请重试");
            return;
        }
        chatService.deleteMessage(bean.get_id(), Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((ChatResultEntity) o);
                    }

                    public void handleResult(@NonNull ChatResultEntity result) {
                        try {
                            if (result.isSuccess()) {
                                // The whole result goes to the view, which is left to remove the
                                // message from its list.
                                view.onMessageDeleted(result);
                            } else {
                                view.showMessage("删除消息失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("删除消息网络异常");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("删除消息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows the discussion dialog for one message. The text argument fills the quoted-message
     * view. The name field is prefilled with the message text only when the bean's item type is 1;
     * any other type starts the field empty.
     */
    public void showCreateDiscussDialog(Activity activity, MessageBean bean, String text) {
        if (bean == null) {
            view.showMessage("创建讨论串失败,退出当前页面请重试");
            return;
        }
        // Built once with the first Activity passed; later calls reuse it even if a different
        // Activity is given.
        if (createDiscussDialog == null) {
            createDiscussDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_create_discuss);
        }
        createDiscussDialog.setCanceledOnTouchOutside(false);
        createDiscussDialog.show();
        TextView main = createDiscussDialog.findViewById(R.id.item_main);
        Button create = createDiscussDialog.findViewById(R.id.create);
        EditText discussName = createDiscussDialog.findViewById(R.id.disName);
        EditText discussMsg = createDiscussDialog.findViewById(R.id.disMsg);
        ImageView cancel = createDiscussDialog.findViewById(R.id.cancel);
        main.setText(text);
        if (bean.getItemType() == 1) {
            discussName.setText(bean.getMsg());
        } else {
            discussName.setText(Config.EMPTY);
        }

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank name is rejected before any request. The description field may be empty
                // and is sent as typed.
                if (TextUtils.isEmpty(discussName.getText().toString())) {
                    view.showMessage("讨论名称不能为空");
                    return;
                }
                // The bean captured here is the one passed to this show call, because the listener
                // is replaced each time the dialog opens.
                createDiscussion(bean, discussName.getText().toString(), discussMsg.getText().toString());
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending; the typed text stays in the reused EditTexts until the
                // next show resets the name field.
                createDiscussDialog.dismiss();
            }
        });

    }

    /**
     * Creates a discussion under the message's room, with the message id as parent, the reply text
     * and the chosen name. On success it expects createDiscussDialog to exist, since it dismisses
     * it after notifying the view.
     */
    public void createDiscussion(MessageBean bean, String name, String reply) {
        chatService.createDiscussion(
                bean.getRid(),
                bean.get_id(),
                reply,
                name,
                Config.getChatUserId(),
                Config.getChatAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((ChatResultEntity) o);
                    }

                    public void handleResult(@NonNull ChatResultEntity result) {
                        try {
                            if (result.isSuccess()) {
                                view.onDiscussionCreated();
                                // The view is told first, and the dialog is closed afterwards; an
                                // unsuccessful reply leaves the dialog open so the user can retry.
                                createDiscussDialog.dismiss();

                            } else {
                                view.showMessage("创建讨论串失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("创建讨论串网络异常");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("删除消息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Marks the room's messages read; only a successful reply reaches onMessagesRead, and failure
     * replies are silent.
     */
    public void markAsRead(String rid) {
        chatService.readMessages(rid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((ChatResultEntity) o);
                    }

                    public void handleResult(@NonNull ChatResultEntity result) {
                        try {
                            if (result.isSuccess()) {
                                view.onMessagesRead(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("阅读信息网络异常");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("阅读信息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests one page of tidings filtered to the single type "at" for the user, and hands a
     * successful list to onTidingsLoaded. An unsuccessful reply gives no callback.
     */
    public void queryTidings(String userId) {
        List<String> filter = new ArrayList<>();
        // The filter list holds just this one type, so only that kind of tiding is requested.
        filter.add("at");
        chatService.getTidingsWithType(1, 30, 0, filter, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleTidings((TidingsListBean) o);
                    }

                    public void handleTidings(@NonNull TidingsListBean result) {
                        try {
                            if (result.getSuccess()) {
                                view.onTidingsLoaded(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("阅读信息网络异常");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("阅读信息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the given ids to markTidingsRead and reports the returned TidingsListBean through
     * onCommunityLoaded. Unlike the calls above, an unsuccessful reply here is shown as an error.
     */
    public void queryCommunity(List<String> ids) {
        chatService.markTidingsRead(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleTidings((TidingsListBean) o);
                    }

                    public void handleTidings(@NonNull TidingsListBean result) {
                        if (result.getSuccess()) {
                            view.onCommunityLoaded(result);
                        } else {
                            view.showError("社区查询网络异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("社区查询网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // Picks the list item layout type from the message's file, extra and text content
    public MessageBean resolveItemType(MessageBean item) {
        // The checks run top to bottom and the first true one sets the type, so order decides
        // ties. Example: a message whose extra type is "game_card" but whose first url has headers
        // gets type 4, because the url check comes before the game_card check.
        MessageBean.File file = item.getFile();
        List<MessageBean.Url> urls = item.getUrls();
        item.getAttachments();
        MessageBean.Extra extra = item.getExtra();
        String t = item.getT();
        // A file counts as an image when its type string contains "image" anywhere, so any file
        // type string with that substring matches.
        if (file != null && file.getType().contains("image")) {
            item.setItemType(2);
        } else if (extra != null && extra.getType() != null && extra.getType().equals("custom_emoji") && item.getUrls() == null) {
            item.setItemType(2);
        } else if (extra != null && extra.getType() != null && extra.getType().equals("message_quote")) {
            item.setItemType(3);
        } else if (urls != null && urls.size() > 0 && urls.get(0).getHeaders() != null) {
            item.setItemType(4);
        } else if (extra != null && extra.getType() != null && extra.getType().equals("game_card")) {
            item.setItemType(5);
        } else if (extra != null && extra.getType() != null && extra.getType().equals("seek_purchase")) {
            item.setItemType(9);
        } else if (item.getMsg() != null && StringUtil.couponRedCheck(item.getMsg())) {
            item.setItemType(10);
        } else if (extra != null && extra.getType() != null && extra.getType().equals("message")) {
            item.setItemType(1);
        } else if (t != null && t.equals("discussion-created")) {
            item.setItemType(7);
        } else if (item.isTshow()) {
            item.setItemType(8);
        } else if (item.getMsg() != null && (item.getMsg().contains("<img") || item.getMsg().contains("<audio"))) {
            item.setItemType(11);
        } else {
            item.setItemType(1);
        }
        return item;
    }


    /**
     * Applies the same ordered checks as resolveItemType to each element. The beans are changed in
     * place, and the returned list is a new list holding the same objects in the same order; an
     * empty input gives an empty list.
     */
    public List<MessageBean> resolveItemTypes(List<MessageBean> item) {
        List<MessageBean> list = new ArrayList<>();
        for (int i = 0; i < item.size(); i++) {
            MessageBean.File file = item.get(i).getFile();
            List<MessageBean.Url> urls = item.get(i).getUrls();
            item.get(i).getAttachments();
            MessageBean.Extra extra = item.get(i).getExtra();
            String t = item.get(i).getT();
            if (file != null && file.getType().contains("image")) {
                item.get(i).setItemType(2);
            } else if (extra != null && extra.getType() != null && extra.getType().equals("custom_emoji") && urls == null) {
                item.get(i).setItemType(2);
            } else if (extra != null && extra.getType() != null && extra.getType().equals("message_quote")) {
                item.get(i).setItemType(3);
            } else if (urls != null && urls.size() > 0 && urls.get(0).getHeaders() != null) {
                item.get(i).setItemType(4);
            } else if (extra != null && extra.getType() != null && extra.getType().equals("game_card")) {
                item.get(i).setItemType(5);
            } else if (extra != null && extra.getType() != null && extra.getType().equals("seek_purchase")) {
                item.get(i).setItemType(9);
            } else if (item.get(i).getMsg() != null && StringUtil.couponRedCheck(item.get(i).getMsg())) {
                item.get(i).setItemType(10);
            } else if (extra != null && extra.getType() != null && extra.getType().equals("message")) {
                item.get(i).setItemType(1);
            } else if (t != null && t.equals("discussion-created")) {
                item.get(i).setItemType(7);
            } else if (item.get(i).isTshow()) {
                item.get(i).setItemType(8);
            } else if (item.get(i).getMsg() != null && (item.get(i).getMsg().contains("<img") || item.get(i).getMsg().contains("<audio"))) {
                item.get(i).setItemType(11);
            } else {
                item.get(i).setItemType(1);
            }
            // The bean is added after its type is set, so the returned list and the input list
            // hold the same updated objects.
            list.add(item.get(i));
        }
        return list;
    }

    /**
     * Opens the first url of the message at position with ACTION_VIEW. An empty list or a negative
     * position does nothing; any other position must lie inside models.
     */
    public void openUrl(int position, List<MessageBean> models, Activity activity) {
        if (models.size() > 0) {
            if (position >= 0) {
                // Assumes the message at this position has at least one url; openUrl is meant for
                // rows that carry links.
                String url = models.get(position).getUrls().get(0).getUrl();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Opens PostDetailActivity for a post message, passing its room id, discussion room id and a
     * time value as a string. A second tap within the fast-click window, an empty list, a negative
     * position, a null item or a null extra each return without acting.
     */
    public void openPostDetail(int position, List<MessageBean> models, List<ChannelMsgModel.Result.FirstMessageDTO> lists, Activity activity) {
        // Checked first so a double tap cannot start the detail screen twice.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (models.size() > 0) {
            if (position >= 0) {
                MessageBean item = models.get(position);
                Intent intent = new Intent(activity, PostDetailActivity.class);
                if (item == null || item.getExtra() == null) {
                    return;
                }
                // A missing drid is reported to the user, while a missing extra above returns
                // silently.
                if (item.getDrid() == null) {
                    view.showMessage("抱歉,当前帖子数据异常,无法访问");
                    return;
                }
                intent.putExtra(PostDetailActivity.KEY_ROOM_ID, item.getRid());
                if (item.getExtra().getFirst_message() == null || item.getExtra().getFirst_message().getTs() == null || item.getExtra().getFirst_message().getTs().get$date() == 0) {
                    // No first-message time on the item: take it from the channel's first messages
                    long time = 0;
                    // Finds the first channel entry whose rid is a substring of the item's drid
                    // and takes its timestamp. With no match the time stays 0, so the extra
                    // becomes "1".
                    for (int i = 0; i < lists.size(); i++) {
                        if (item.getDrid().contains(lists.get(i).getRid())) {
                            time = lists.get(i).getTs().get$date();
                            break;
                        }
                    }
                    // One millisecond is added to the found time, as in the branch that uses the
                    // item's own first-message time.
                    intent.putExtra(PostDetailActivity.KEY_DISCUSS_TIME, String.valueOf(time + 1));
                } else {
                    // Example: a first-message timestamp of 1000 is sent as "1001".
                    intent.putExtra(PostDetailActivity.KEY_DISCUSS_TIME, String.valueOf(item.getExtra().getFirst_message().getTs().get$date() + 1));
                }
                intent.putExtra(PostDetailActivity.KEY_DISCUSS_RID, item.getDrid());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Opens the post that a quote message points to, taking room id and drid from the quoted
     * message inside extra rather than from the item itself. The same fast-click, empty-list and
     * negative-position guards apply as in openPostDetail.
     */
    public void openQuotedPost(int position, List<MessageBean> models, List<ChannelMsgModel.Result.FirstMessageDTO> lists, Activity activity) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (models.size() > 0) {
            if (position >= 0) {
                MessageBean item = models.get(position);
                Intent intent = new Intent(activity, PostDetailActivity.class);
                if (item == null || item.getExtra() == null) {
                    return;
                }
                // Expects extra to hold a quoted message; only its drid is checked for null here.
                if (item.getExtra().getMessage().getDrid() == null) {
                    view.showMessage("此帖子数据异常");
                    return;
                }
                // The +1 is applied only on a match, so a quote whose drid matches no channel
                // entry sends "0", whereas openPostDetail sends "1" in that case.
                long time = 0;
                for (int i = 0; i < lists.size(); i++) {
                    if (item.getExtra().getMessage().getDrid().contains(lists.get(i).getRid())) {
                        // Example: a matching entry with timestamp 500 gives a time of 501.
                        time = lists.get(i).getTs().get$date() + 1;
                        break;
                    }
                }
                intent.putExtra(PostDetailActivity.KEY_ROOM_ID, item.getExtra().getMessage().getRid());
                intent.putExtra(PostDetailActivity.KEY_DISCUSS_RID, item.getExtra().getMessage().getDrid());
                intent.putExtra(PostDetailActivity.KEY_DISCUSS_TIME, String.valueOf(time));

                activity.startActivity(intent);
            }
        }
    }


    /**
     * Scans the text for bracketed emotion tokens and writes them into the stored recent-emotion
     * JSON array. Any failure while parsing or saving is caught and only printed, so the caller
     * never sees an error.
     */
    public void saveRecentEmotion(String json) {
        SpannableString spannableString = new SpannableString(json);
        JSONArray jsonArray = new JSONArray();
        try {
            // A token is a pair of square brackets around one or more characters that are either
            // CJK ideographs in the range U+4E00 to U+9FA5 or word characters, so "[ok]" and
            // "[a_1]" match but "[]" and "[a b]" do not.
            Pattern emojiPattern = Pattern.compile("\\[([\u4E00-\u9FA5\\w])+\\]");
            Matcher matcher = emojiPattern.matcher(spannableString);
            // The stored list is read from Config on every match and saved only after the loop, so
            // each pass starts again from the saved array rather than from the previous pass.
            while (matcher.find()) {
                String emoji = matcher.group();
                String recentJson = Config.getEmotionRecent();
                // The stored recent list is reloaded when it exists, and the token is added only
                // if the list does not yet hold it. The result is saved as one JSON array of token
                // strings.
                if (!TextUtils.isEmpty(recentJson) && !recentJson.contains(emoji)) {
                    jsonArray = JSONArray.parseArray(recentJson);
                    jsonArray.add(emoji);
                } else if (!TextUtils.isEmpty(recentJson)) {
                    jsonArray = JSONArray.parseArray(recentJson);
                } else {
                    jsonArray.add(emoji);
                }
            }
            // Nothing is written when no token was found and no list was stored, so an empty array
            // never replaces stored data.
            if (!jsonArray.isEmpty()) {
                Config.setEmotionRecent(jsonArray.toJSONString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches app details by appId, then shows the game info dialog with the result and the
     * message. Server-side failures show the model's message; transport errors show the net_error
     * string.
     */
    public void loadGameInfo(Activity activity, String appId, MessageBean item) {
        steamService.getSteamAppDetail(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleDetail((BaseModel<SteamAppDetail>) o);
                    }

                    public void handleDetail(@NonNull BaseModel<SteamAppDetail> result) {
                        // The parent BaseObserver sees the model before the dialog is built.
                        super.onNext(result);
                        showGameInfoDialog(activity, result.getResult(), item);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fills the game dialog mostly from the JSON in the message's extra raw field, under its
     * "steamApp" object. The fetched result is used only for the category labels and short
     * description, and may be null. Three regional price blocks are shown or hidden one by one,
     * based on which of steamGame, arsSteamGame and ruSteamGame exist.
     */
    public void showGameInfoDialog(Activity activity, SteamAppDetail result, MessageBean item) {
        // Created once; every view below is looked up again on each call because the dialog
        // instance is shared.
        if (detailDialog == null) {
            detailDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_game_info_chat);
        }
        detailDialog.setCanceledOnTouchOutside(false);
        detailDialog.show();
        TextView gameNameCN = detailDialog.findViewById(R.id.gameNameCN);
        TextView gameName = detailDialog.findViewById(R.id.gameName);
        SimpleDraweeView gameImg = detailDialog.findViewById(R.id.item_otimg);
        TextView des = detailDialog.findViewById(R.id.item_des);
        ImageView cancel = detailDialog.findViewById(R.id.cancel);
        TextView dan = detailDialog.findViewById(R.id.item_dan);
        TextView net = detailDialog.findViewById(R.id.item_net);
        TextView language = detailDialog.findViewById(R.id.item_language);
        TextView score = detailDialog.findViewById(R.id.item_score);
        TextView zan = detailDialog.findViewById(R.id.item_zan);
        TextView unzan = detailDialog.findViewById(R.id.item_unzan);
        TextView day = detailDialog.findViewById(R.id.item_day);
        TextView disCn = detailDialog.findViewById(R.id.item_dis_cn);
        LinearLayout linCn = detailDialog.findViewById(R.id.linCn);
        CardView popCn = detailDialog.findViewById(R.id.popup_web);
        TextView hisFlagCn = detailDialog.findViewById(R.id.item_limit_flag_cn);
        TextView disArs = detailDialog.findViewById(R.id.item_dis_ars);
        LinearLayout linArs = detailDialog.findViewById(R.id.linArs);
        TextView hisFlagArs = detailDialog.findViewById(R.id.item_min_ars);
        TextView priceCn = detailDialog.findViewById(R.id.item_limit_price_cn);
        TextView priceArs = detailDialog.findViewById(R.id.item_price_ars);
        TextView priceRu = detailDialog.findViewById(R.id.item_price_ru);
        LinearLayout linRu = detailDialog.findViewById(R.id.linRu);
        TextView hisFlagRu = detailDialog.findViewById(R.id.item_min_ru);
        TextView disRu = detailDialog.findViewById(R.id.item_dis_ru);
        TextView menKaDis = detailDialog.findViewById(R.id.item_dis_cdk);
        CardView menKaPop = detailDialog.findViewById(R.id.popup_cdk);
        TextView menKaPrice = detailDialog.findViewById(R.id.item_price_cdk);
        TextView cankao = detailDialog.findViewById(R.id.cankao);

        // The raw JSON must contain a "steamApp" object, because most reads below chain straight
        // through it without a null check.
        JSONObject data = JSONObject.parseObject(item.getExtra().getRaw());
        gameNameCN.setText(data.getJSONObject("steamApp").getString("gameName"));
        JSONObject steamGame = data.getJSONObject("steamApp").getJSONObject("steamGame");
        // The secondary name line is shown only when the steamGame object exists, and its gameName
        // fills it.
        if (steamGame != null) {
            gameName.setVisibility(View.VISIBLE);
            gameName.setText(data.getJSONObject("steamApp").getJSONObject("steamGame").getString("gameName"));
        } else {
            gameName.setVisibility(View.GONE);
        }
        gameImg.setImageURI(data.getJSONObject("steamApp").getString("gameAva"));

        // Without a fetched result, the category, network and description views keep whatever the
        // reused dialog showed last.
        String text = "";
        if (result != null) {
            text = result.getCategories();
            // Any category text without "单人" falls to the last branch, including text with neither
            // keyword, so that case also shows "多人".
            if (text.contains("单人") && text.contains("多人")) {
                dan.setText("单人,多人");
            } else if (text.contains("单人") && !text.contains("多人")) {
                dan.setText("单人");
            } else {
                dan.setText("多人");
            }
            // Any one of the four keywords selects the first label; all other text gets the second
            // label.
            if (text.contains("联网") || text.contains("在线") || text.contains("线上") || text.contains("对战")) {
                net.setText("联网");
            } else {
                net.setText("在线");
            }
            des.setText(result.getShortDescription());
        }

        // Language, score, review counts and release date are set only when present in the JSON;
        // missing ones keep earlier text.
        language.setText(data.getJSONObject("steamApp").getString("supportedLanguages"));
        if (data.getJSONObject("steamApp").getInteger("reviewScore") != null) {
            int num = data.getJSONObject("steamApp").getInteger("reviewScore");
            String reviewDesc = data.getJSONObject("steamApp").getString("reviewScoreDesc");
            // A nonzero reviewScore is shown as a number with a prefix; a score of 0 shows
            // reviewScoreDesc instead, which may be null.
            if (num != 0) {
                score.setText("评分: " + String.valueOf(num));
            } else {
                score.setText(reviewDesc);
            }
        }
        if (data.getJSONObject("steamApp").getInteger("totalReviews") != null) {
            zan.setText(String.valueOf(data.getJSONObject("steamApp").getInteger("totalReviews")));
        }
        if (data.getJSONObject("steamApp").getInteger("totalNegative") != null) {
            unzan.setText(String.valueOf(data.getJSONObject("steamApp").getInteger("totalNegative")));
        }
        // createTime is kept for the price reference line near the end and is not shown here.
        String cankaoText = "";
        if (data.getJSONObject("steamApp").getString("createTime") != null) {
            cankaoText = data.getJSONObject("steamApp").getString("createTime");
        }

        if (data.getJSONObject("steamApp").getString("releaseDate") != null) {
            day.setText(data.getJSONObject("steamApp").getString("releaseDate"));
        }
        // The three regional objects are read once here; the later blocks and click listeners are
        // keyed on these nulls.
        JSONObject cnEntity = data.getJSONObject("steamApp").getJSONObject("steamGame");
        JSONObject arsSteamGame = data.getJSONObject("steamApp").getJSONObject("arsSteamGame");
        JSONObject ruSteamGame = data.getJSONObject("steamApp").getJSONObject("ruSteamGame");
        // The price card is hidden only when all three regions are absent; one region is enough to
        // show it.
        if (cnEntity == null && arsSteamGame == null && ruSteamGame == null) {
            popCn.setVisibility(View.GONE);
        } else {
            popCn.setVisibility(View.VISIBLE);
        }

        // The same price steps repeat for the second and third regions, each with its own currency
        // prefix from Config.
        if (cnEntity != null) {
            linCn.setVisibility(View.VISIBLE);
            BigDecimal disBig;
            double discount = data.getJSONObject("steamApp").getJSONObject("steamGame").getDouble("discount");
            double gamePrice = data.getJSONObject("steamApp").getJSONObject("steamGame").getDouble("gamePrice");
            double oriPrice = data.getJSONObject("steamApp").getJSONObject("steamGame").getDouble("oriPrice");
            String value = data.getJSONObject("steamApp").getJSONObject("steamGame").getString("hisFlag");
            // Discount percent is (1 - discount*gamePrice/oriPrice) * 100. The quotient is rounded
            // half-up to 2 places first, so the shown percent is always whole. Example: discount
            // 0.5, gamePrice 90, oriPrice 100 gives 0.45, then 0.55, shown as "-55%". An oriPrice
            // of 0 shows "-0%".
            disBig = oriPrice == 0 ? BigDecimal.ZERO : BigDecimal.ONE.subtract(new BigDecimal(discount).multiply(new BigDecimal(gamePrice)).divide(new BigDecimal(oriPrice), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
            disCn.setText("-" + disBig.toString() + "%");
            // "nh" or a missing flag hides the label, "hn" and "hl" show it with their own text
            // and colour. Any other value leaves the label as the reused dialog last set it.
            if (TextUtils.isEmpty(value) || value.equals("nh")) {
                hisFlagCn.setVisibility(View.GONE);
            } else if (value.equals("hn")) {
                hisFlagCn.setVisibility(View.VISIBLE);
                hisFlagCn.setText("新史低");
                hisFlagCn.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_lightblue));
            } else if (value.equals("hl")) {
                hisFlagCn.setVisibility(View.VISIBLE);
                hisFlagCn.setText("平史低");
                hisFlagCn.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange));
            }
            // The shown price is gamePrice times discount, rounded half-up to two places. Example:
            // 90 times 0.5 gives 45.00. new BigDecimal(double) keeps the exact binary value of
            // each double, so the rounding is applied to that exact product.
            BigDecimal price = new BigDecimal(gamePrice).multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP);
            priceCn.setText(Config.MONEY + price.toString());
        } else {
            linCn.setVisibility(View.GONE);
        }

        // Same discount and price steps as the first region, with the ARSMONEY prefix.
        if (arsSteamGame != null) {
            linArs.setVisibility(View.VISIBLE);
            BigDecimal disBig;
            double discount = data.getJSONObject("steamApp").getJSONObject("arsSteamGame").getDouble("discount");
            double gamePrice = data.getJSONObject("steamApp").getJSONObject("arsSteamGame").getDouble("gamePrice");
            double oriPrice = data.getJSONObject("steamApp").getJSONObject("arsSteamGame").getDouble("oriPrice");
            String value = data.getJSONObject("steamApp").getJSONObject("arsSteamGame").getString("hisFlag");
            // Example: discount 0.8, gamePrice 50, oriPrice 80 gives 40/80 = 0.50, then 0.50,
            // shown as "-50%".
            disBig = oriPrice == 0 ? BigDecimal.ZERO : BigDecimal.ONE.subtract(new BigDecimal(discount).multiply(new BigDecimal(gamePrice)).divide(new BigDecimal(oriPrice), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
            disArs.setText("-" + disBig.toString() + "%");
            if (TextUtils.isEmpty(value) || value.equals("nh")) {
                hisFlagArs.setVisibility(View.GONE);
            } else if (value.equals("hn")) {
                hisFlagArs.setVisibility(View.VISIBLE);
                hisFlagArs.setText("新史低");
                hisFlagArs.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_lightblue));
            } else if (value.equals("hl")) {
                hisFlagArs.setVisibility(View.VISIBLE);
                hisFlagArs.setText("平史低");
                hisFlagArs.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange));
            }
            BigDecimal price = new BigDecimal(gamePrice).multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP);
            priceArs.setText(Config.ARSMONEY + price.toString());
        } else {
            linArs.setVisibility(View.GONE);
        }

        // Same as the other regions with the RUMONEY prefix, but the flag checks are nested under
        // a non-empty test; the outcome for each flag value is the same.
        if (ruSteamGame != null) {
            linRu.setVisibility(View.VISIBLE);
            BigDecimal disBig;
            double discount = data.getJSONObject("steamApp").getJSONObject("ruSteamGame").getDouble("discount");
            double gamePrice = data.getJSONObject("steamApp").getJSONObject("ruSteamGame").getDouble("gamePrice");
            double oriPrice = data.getJSONObject("steamApp").getJSONObject("ruSteamGame").getDouble("oriPrice");
            String value = data.getJSONObject("steamApp").getJSONObject("ruSteamGame").getString("hisFlag");
            disBig = oriPrice == 0 ? BigDecimal.ZERO : BigDecimal.ONE.subtract(new BigDecimal(discount).multiply(new BigDecimal(gamePrice)).divide(new BigDecimal(oriPrice), 2, BigDecimal.ROUND_HALF_UP)).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
            disRu.setText("-" + disBig.toString() + "%");
            if (!TextUtils.isEmpty(value)) {
                if (value.equals("nh")) {
                    hisFlagRu.setVisibility(View.GONE);
                } else if (value.equals("hn")) {
                    hisFlagRu.setVisibility(View.VISIBLE);
                    hisFlagRu.setText("新史低");
                    hisFlagRu.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_lightblue));
                } else if (value.equals("hl")) {
                    hisFlagRu.setVisibility(View.VISIBLE);
                    hisFlagRu.setText("平史低");
                    hisFlagRu.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange));
                }
            } else {
                hisFlagRu.setVisibility(View.GONE);
            }

            BigDecimal price = new BigDecimal(gamePrice).multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP);
            priceRu.setText(Config.RUMONEY + price.toString());
        } else {
            linRu.setVisibility(View.GONE);
        }


        // The key price row depends only on the first region object; without it the row is hidden.
        if (cnEntity != null) {

            Integer keySales = data.getJSONObject("steamApp").getJSONObject("steamGame").getInteger("keySales");
            // The row is shown only when keySales is a positive number; null or 0 hides it.
            if (keySales != null && keySales > 0) {
                menKaPop.setVisibility(View.VISIBLE);
                BigDecimal disBig;
                BigDecimal keyDisBig = data.getJSONObject("steamApp").getJSONObject("steamGame").getBigDecimal("keyDiscount");

                BigDecimal keyPrice = data.getJSONObject("steamApp").getJSONObject("steamGame").getBigDecimal("keyPrice");

                // The percent is (keyDiscount - 1) * 100, rounded half-up to a whole number, and
                // the minus sign comes from the subtraction itself. Example: keyDiscount 0.7 gives
                // -0.3, then -30, shown as "-30%". A null keyDiscount makes subtract throw.
                disBig = keyDisBig.subtract(BigDecimal.ONE).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
                menKaDis.setText(disBig + "%");
                // subZeroAndDot is applied to the price string before the MONEY prefix is added.
                menKaPrice.setText(Config.MONEY + StringUtil.subZeroAndDot(keyPrice.toString()));
            } else {
                menKaPop.setVisibility(View.GONE);
            }
        } else {
            menKaPop.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cankaoText)) {
            // Keeps the text up to two characters after the last hyphen. Example: "ab-cd-12 xyz"
            // has its last hyphen at index 5, so it ends at index 8 and shows "ab-cd-12". With no
            // hyphen the end index is 2.
            cankao.setText("价格参考时间：" + cankaoText.substring(0, cankaoText.lastIndexOf("-") + 3));
        } else {
            cankao.setText("价格参考时间：待更新");
        }


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
            }
        });

        // Opens the detail for the region currently chosen in Config: CHINA_AREA uses steamGame,
        // ARS_AREA uses arsSteamGame, and any other area uses ruSteamGame. When the chosen
        // region's object is missing, an error asks the user to switch regions instead of opening
        // anything.
        popCn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // appId is read from the top level of the raw JSON, not from steamApp.
                String appId = data.getString("appId");
                if (Config.getSteamAreaName().equals(Config.CHINA_AREA)) {
                    if (cnEntity != null) {
                        String id = data.getJSONObject("steamApp").getJSONObject("steamGame").getString("id");
                        String gameAva = data.getJSONObject("steamApp").getJSONObject("steamGame").getString("gameAva");
                        view.openGameDetail(id, gameAva, appId);
                    } else {
                        view.showError("当前区无游戏详情，请切换对应区查看");
                    }

                } else if (Config.getSteamAreaName().equals(Config.ARS_AREA)) {
                    if (arsSteamGame != null) {
                        String id = data.getJSONObject("steamApp").getJSONObject("arsSteamGame").getString("id");
                        String gameAva = data.getJSONObject("steamApp").getJSONObject("arsSteamGame").getString("gameAva");
                        view.openGameDetail(id, gameAva, appId);
                    } else {
                        view.showError("当前区无游戏详情，请切换对应区查看");
                    }

                } else {
                    if (ruSteamGame != null) {
                        String id = data.getJSONObject("steamApp").getJSONObject("ruSteamGame").getString("id");
                        String gameAva = data.getJSONObject("steamApp").getJSONObject("ruSteamGame").getString("gameAva");
                        view.openGameDetail(id, gameAva, appId);
                    } else {
                        view.showError("当前区无游戏详情，请切换对应区查看");
                    }
                }

            }
        });

        // The key detail opens only while the area is CHINA_AREA, and it always uses the steamGame
        // object's id and image.
        menKaPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Config.getSteamAreaName().equals(Config.CHINA_AREA)) {
                    view.showError("请先切换到国区");
                } else {
                    String id = data.getJSONObject("steamApp").getJSONObject("steamGame").getString("id");
                    String gameAva = data.getJSONObject("steamApp").getJSONObject("steamGame").getString("gameAva");
                    String appId = data.getString("appId");
                    view.openKeyGameDetail(id, gameAva, appId);
                }
            }
        });

    }

    /**
     * Shows the coupon result dialog. Success needs both isSuccess and a non-null result. On
     * failure, a message containing "已领取" picks one text pair and every other failure picks the
     * other.
     */
    public void showCouponDialog(Activity activity, BaseModel<CouponGetBean> model, List<String> lists) {
        if (couponDialog == null) {
            couponDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_channel_coupon);
        }
        couponDialog.setCanceledOnTouchOutside(false);
        couponDialog.show();
        RelativeLayout status = couponDialog.findViewById(R.id.status);
        ImageView cancel = couponDialog.findViewById(R.id.cancel);
        TextView main = couponDialog.findViewById(R.id.mainInfo);
        TextView detail = couponDialog.findViewById(R.id.detailInfo);
        if (model.isSuccess() && model.getResult() != null) {
            status.setBackgroundResource(R.drawable.icon_get_coupon_success);
            // On success the texts come from entries 2 and 3 of lists, so lists must hold at least
            // four strings.
            main.setText(lists.get(2));
            detail.setText(lists.get(3));
        } else {
            status.setBackgroundResource(R.drawable.icon_get_coupon_fail);
            // Assumes a failed model carries a non-null message.
            if (model.getMessage().contains("已领取")) {
                main.setText("手速太快");
                detail.setText("红包已领取");
            } else {
                main.setText("手速慢了");
                detail.setText("红包已抢完");
            }
        }

        // The lambda's parameter is passed on, but the dismiss uses the shared couponDialog field.
        cancel.setOnClickListener(v -> dismissCouponDialog(v));
    }

    private void dismissCouponDialog(View view) {
        couponDialog.dismiss();
    }


    /**
     * Opens a six-column grid of up to 30 stored emotions for the message at position. A click
     * sends that emotion's name and the message id to the view, then closes the dialog.
     */
    public void showEmotionGallery(Activity activity, int position, List<MessageBean> messageBeans) {
        // The message id is read before the dialog is built, so the click listener keeps the id of
        // the message that opened it.
        String mid = messageBeans.get(position).get_id();
        if (emotionDialog == null) {
            emotionDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_emotion_list);
        }
        emotionDialog.setCanceledOnTouchOutside(false);
        emotionDialog.show();
        RecyclerView editText = (RecyclerView) emotionDialog.findViewById(R.id.gridView);
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.getContext(), 6);
        editText.setLayoutManager(layoutManager);
        if (emojiList == null) {
            emojiList = new ArrayList<>();
        }
        // When nothing is stored, the previous list, or the empty one just made, is shown
        // unchanged.
        if (!TextUtils.isEmpty(Config.getEmotionList())) {
            emojiList = JSON.parseArray(Config.getEmotionList(), EmojiEntity.class);
            // subList returns a view over the parsed list; Math.min keeps the end inside bounds,
            // so a list of 12 shows all 12 and a list of 50 shows the first 30.
            emojiList = emojiList.subList(0, Math.min(30, emojiList.size()));
        }
        EmotionGalleryAdapter adapter = new EmotionGalleryAdapter(BaseApplication.getContext());
        adapter.setEmojis(emojiList);
        editText.setAdapter(adapter);

        ImageView cancel = emotionDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emotionDialog.dismiss();
            }
        });

        // A new adapter and listener are made on each open, so the position always refers to the
        // list set just above.
        adapter.setListener(new EmotionGalleryAdapter.OnEmotionClickListener2() {
            @Override
            public void onEmotionItem(int position) {
                EmojiEntity emotion = emojiList.get(position);
                view.onEmotionSelected(emotion.getName(), mid);
                emotionDialog.dismiss();
            }
        });
    }


    /**
     * Sends a reaction for message mid with the current user's id and token. Success calls
     * onEmotionCreated with the same emotion string that was sent.
     */
    public void createEmotion(String emotion, String mid) {
        chatService.setReaction(Config.getChatUserId(), Config.getChatAuthToken(), mid, emotion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCreate((CreateEmotionBean) o);
                    }

                    public void handleCreate(@NonNull CreateEmotionBean createEmotionBean) {
                        try {
                            if (createEmotionBean.isSuccess()) {
                                view.onEmotionCreated(emotion);
                            } else {
                                view.showError("创建表情异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("创建表情异常");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable's toString, including its class name, is shown directly to
                        // the user.
                        view.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Requests the coupon by id and hands the full model and the caller's lists to onCouponResult,
     * successful or not. lists is passed through unchanged for the view to use when it shows the
     * result.
     */
    public void claimCoupon(String id, List<String> lists) {
        steamService.getCouponGet(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCoupon((BaseModel<CouponGetBean>) o);
                    }

                    public void handleCoupon(@NonNull BaseModel<CouponGetBean> result) {
                        // BaseObserver's own onNext sees the model before the view is called.
                        super.onNext(result);
                        view.onCouponResult(result, lists);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
