/*
 * Runs chat-room member administration requests for one screen: loading member lists, muting,
 * kicking and unmuting users, adding and removing leaders and moderators, loading a judges list,
 * and uploading an image. Every public method follows one path: it builds a single ChatRequests
 * call, runs it on the io scheduler, delivers on the main thread, ends it when the activity
 * reaches DESTROY, and casts the response to its expected bean before passing it to a matching
 * UserEditView callback. Errors show a fixed text per group of calls. No state is kept between
 * calls, so several requests may run at once.
 */
package com.fentavio.app.activity.chat.messageset.useredit;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatUserEditBean;
import com.fentavio.app.entity.chatentity.ChatUserMainInfoBean;
import com.fentavio.app.entity.chatentity.ChatUserNewBean;
import com.fentavio.app.entity.chatentity.DiscussImgResult;
import com.fentavio.app.entity.chatentity.JudgesUserListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserEditPresenter extends RxLifecycleBase {

    private final LogUtil logger = LogUtil.getInstance();
    private final UserEditView view;
    private final ChatRequests apiService;

    /**
     * The provider supplies the lifecycle every request binds to; the view is held for the
     * presenter's whole life and receives every result.
     */
    public UserEditPresenter(UserEditView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.apiService = ChatRequests.getInstance();
    }

    /**
     * Passes page, pageSize, keyword, chatWatchShield and level to getChatUsers unchanged and
     * hands the ChatUserNewBean to onChatUserAdded, the same callback addChatUser uses, so the
     * view cannot tell which request produced a result.
     */
    public void addNewChatUser(String roomId, int page, int pageSize, String keyword, Integer chatWatchShield, String level) {
        apiService.getChatUsers(roomId, page, pageSize, keyword, chatWatchShield, level).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    // The handle methods are plain helpers on the anonymous observer, called only
                    // from its onNext.
                    public void handleNewUserAdded(@NonNull ChatUserNewBean data) {
                        view.onChatUserAdded(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("获取用户列表,网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // onNetNext only shows the message the BaseModel carries and calls no
                        // result callback; the same holds for every request in this class.
                        view.showMessage(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Object response) {
                        // The response must be a ChatUserNewBean for this cast to succeed.
                        handleNewUserAdded((ChatUserNewBean) response);
                    }

                    // Nothing is done on completion; the view learns of a request only through
                    // onNext, onError or onNetNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Pages through getChatUsersPage filtered by roomMemberType instead of chatWatchShield and
     * level; if both list methods run together, results reach onChatUserAdded in whatever order
     * the responses arrive.
     */
    public void addChatUser(String roomId, int page, int pageSize, String keyword, Integer roomMemberType) {
        apiService.getChatUsersPage(roomId, page, pageSize, keyword, roomMemberType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    public void handleUserAdded(@NonNull ChatUserNewBean data) {
                        view.onChatUserAdded(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("获取用户列表,网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Object response) {
                        handleUserAdded((ChatUserNewBean) response);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends hoursVal and cause with the ids to setUserRestriction; the resulting ChatUserEditBean
     * goes to onUserMuted.
     */
    public void muteUser(String roomId, String userId, Integer hoursVal, String cause) {
        // hoursVal is a boxed Integer and is passed on unchanged, null included.
        apiService.setUserRestriction(roomId, userId, hoursVal, cause).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    public void handleUserMuted(@NonNull ChatUserEditBean data) {
                        view.onUserMuted(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The same failure text is used by kickUser, unmuteUser and
                        // loadJudgesList.
                        view.showMessage("禁言/踢人失败,网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Object response) {
                        handleUserMuted((ChatUserEditBean) response);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // Same request as muteUser; only the view callback differs.
    public void kickUser(String roomId, String userId, Integer hoursVal, String cause) {
        // hoursVal and cause go to setUserRestriction exactly as in muteUser, so for equal
        // arguments the server receives the same request.
        apiService.setUserRestriction(roomId, userId, hoursVal, cause).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    public void handleUserKicked(@NonNull ChatUserEditBean data) {
                        // The kick result arrives here rather than in onUserMuted, even though the
                        // request matches a mute.
                        view.onUserKicked(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("禁言/踢人失败,网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Object response) {
                        handleUserKicked((ChatUserEditBean) response);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends only the room and user ids to deleteJudge, with no duration or cause.
     */
    public void unmuteUser(String roomId, String userId) {
        apiService.deleteJudge(roomId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    public void handleUserUnmuted(@NonNull ChatUserEditBean data) {
                        // An unmute result is a ChatUserEditBean like mute and kick results, but
                        // reaches its own callback.
                        view.onUserUnmuted(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("禁言/踢人失败,网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Object response) {
                        handleUserUnmuted((ChatUserEditBean) response);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Requests the judges list for a room and user and hands the JudgesUserListBean to
     * onJudgesListLoaded; its failure text is the mute and kick one rather than a list-loading
     * message.
     */
    public void loadJudgesList(String roomId, String userId) {
        apiService.getJudgesUserList(roomId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    public void handleJudgesList(@NonNull JudgesUserListBean data) {
                        view.onJudgesListLoaded(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("禁言/踢人失败,网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Object response) {
                        handleJudgesList((JudgesUserListBean) response);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadUserMainInfo(String roomId, String userId) {
        // Sends the ids to addLeader and passes the returned ChatUserMainInfoBean to
        // onUserMainInfoLoaded.
        apiService.addLeader(roomId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    public void handleUserMainInfo(@NonNull ChatUserMainInfoBean data) {
                        view.onUserMainInfoLoaded(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // This text is shared by the four requests that return
                        // ChatUserMainInfoBean.
                        view.showMessage("设置失败,网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Object response) {
                        handleUserMainInfo((ChatUserMainInfoBean) response);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Calls removeLeader and passes the result to onUserSettingSet. Only the ids are sent,
     * no setting value.
     */
    public void setUserSetting(String roomId, String userId) {
        apiService.removeLeader(roomId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    public void handleUserSettingSet(@NonNull ChatUserMainInfoBean data) {
                        // The removeLeader result reaches onUserSettingSet, not
                        // onUserMainInfoLoaded, though both carry the same bean type.
                        view.onUserSettingSet(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("设置失败,网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Object response) {
                        handleUserSettingSet((ChatUserMainInfoBean) response);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Calls addModerator and passes the result to onUserStatusSet. Only the ids are sent.
     */
    public void setUserStatus(String roomId, String userId) {
        apiService.addModerator(roomId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    public void handleUserStatusSet(@NonNull ChatUserMainInfoBean data) {
                        // The addModerator result is told apart from the other role results only
                        // by this callback.
                        view.onUserStatusSet(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("设置失败,网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Object response) {
                        handleUserStatusSet((ChatUserMainInfoBean) response);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Calls removeModerator and passes the result to onUserRoleSet. Only the ids are sent.
     */
    public void setUserRole(String roomId, String userId) {
        apiService.removeModerator(roomId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    public void handleUserRoleSet(@NonNull ChatUserMainInfoBean data) {
                        view.onUserRoleSet(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("设置失败,网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Object response) {
                        handleUserRoleSet((ChatUserMainInfoBean) response);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void uploadUserImage(String userId, String filePath) {
        File file = new File(filePath);
        // okhttp reads the file's bytes when the request body is written on the io thread, not
        // here, so filePath only needs to name a readable file by then.
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // createFormData places the field name and the file name in the part's Content-Disposition
        // header.
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), fileRequestBody);
        // userId is sent as the body's text, typed multipart/form-data rather than text/plain.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
        apiService.uploadImage(part, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    public void handleImageUploaded(@NonNull DiscussImgResult result) {
                        // This is the only handler that also runs BaseObserver's own onNext, and
                        // it does so before checking the result.
                        super.onNext(result);
                        // A response with getSuccess false shows a generic failure text instead of
                        // reaching onImageUploaded.
                        if (result.getSuccess()) {
                            view.onImageUploaded(result);
                        } else {
                            view.showMessage("更改失败");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike the other requests, an upload error shows the throwable's own
                        // text.
                        view.showMessage(e.toString());
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Object response) {
                        handleImageUploaded((DiscussImgResult) response);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
