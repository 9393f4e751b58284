/*
 * Drives the review editing screen. It fetches a review and game details, uploads an image,
 * submits a new review or edited review text, and shows a photo-source popup and three
 * confirmation dialogs, reporting results through CommentEditView. Each network method uses the
 * same pipeline: the api Observable runs on the io scheduler, delivers on the main thread and is
 * disposed when the activity emits DESTROY. Inside it, onNext casts the response and handleResult
 * branches on isSuccess. showPhotoPopup must run before showPopup, because showPopup uses the
 * popup and anchor that call stores. The dialogs are created on first use and then reused.
 */
package com.fentavio.app.activity.buy.py.comment.edit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.ReviewBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CommentEditPresenter extends RxLifecycleBase {
    /**
     * Receives every result, error and dialog choice; it is held for the presenter's whole
     * lifetime.
     */
    private CommentEditView view;
    /**
     * Bound to Config.PY_API_URL_TWO in the constructor; all five network methods here go through
     * this one client.
     */
    private SteamApi api;

    // 保留UI组件
    private LayoutDialog draftDialog;
    /**
     * Like draftDialog, this is built on the first call and kept, so later calls reuse it with the
     * Activity that was passed the first time.
     */
    private LayoutDialog exitDialog;
    /**
     * Built lazily by showChatPermissionDialog and reused on later calls, the same as the other
     * two dialogs.
     */
    private LayoutDialog chatPermissionDialog;

    /**
     * Null until showPhotoPopup builds it; showPopup and the three button handlers all dereference
     * it, so they depend on that call having run first.
     */
    private PopupDialog photoPopup;

    public CommentEditPresenter(CommentEditView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    //    评论详情查询
    public void loadReview(String id) {
        // Only a successful model with a non-null result reaches showReview. A failure status or
        // an empty result is dropped without any view callback, while the other requests here
        // report such cases through showError.
        Observable<?> observable = api.getReview(id);
        // Subscribing on io keeps the request off the main thread, and observeOn delivers results
        // on the main thread so view callbacks can touch UI. bindUntilEvent(DESTROY) disposes the
        // subscription when the activity is destroyed, so no callback reaches a destroyed view.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        // The raw cast lets handleResult take a typed model. Generic parameters
                        // are erased at runtime, so the ReviewBean type is not checked here; a
                        // mismatch would only fail where the view reads the result.
                        handleResult((BaseModel) response);
                    }

                    public void handleResult(@NonNull BaseModel<ReviewBean> pyBoxCommentBean) {
                        if (pyBoxCommentBean.isSuccess() && pyBoxCommentBean.getResult() != null) {
                             view.showReview(pyBoxCommentBean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                         // Transport failures are mapped to the net_error string resource, not to
                         // the exception's own message.
                         view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    //    游戏详情查询
    public void loadGameDetails(String id) {
        Observable<?> observable = api.getGameDetails(id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        handleResult((BaseModel) response);
                    }

                    public void handleResult(@NonNull BaseModel<GameDetailsBean> pyPlayerDetailsBean) {
                        // The model also goes to BaseObserver's own onNext before the branch
                        // below.
                        super.onNext(pyPlayerDetailsBean);
                        // Success is judged by isSuccess alone here, so a successful model with a
                        // null result is still passed to showGameDetails.
                        if (pyPlayerDetailsBean.isSuccess()) {
                             view.showGameDetails(pyPlayerDetailsBean);
                        } else {
                             view.showError(pyPlayerDetailsBean.getMessage());
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel result) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                         view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Stores the layout as the anchor for showPopup and wires the three buttons of the inflated
     * layout. Each button runs its action and then dismisses the popup. Calling this again builds
     * a new popup and replaces the old reference.
     */
    public void showPhotoPopup(Activity instance, LinearLayout thisLayout) {
        this.container = thisLayout;
        this.activity = instance;
        // Inflated with no parent, so the root element's own layout parameters are not applied.
        View view = LayoutInflater.from(instance).inflate(R.layout.dialog_pop_photo_gallery_review, null);
        view.findViewById(R.id.cancel).setOnClickListener(clicked -> closePhotoPopup(clicked));
        view.findViewById(R.id.photo).setOnClickListener(clicked -> onPhotoClick(clicked));
        view.findViewById(R.id.gallery).setOnClickListener(clicked -> onGalleryClick(clicked));
        photoPopup = new PopupDialog.Builder(instance)
                .setView(view)
                .setSize(-1, -2)
                .setOutsideTouchable(false)
                .setAnimation(R.style.pop_animation)
                .build();
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                photoPopup.dismiss();
            }
        });
    }

    /**
     * Anchor for showPopup; it is set only by showPhotoPopup.
     */
    private LinearLayout container;
    private Activity activity;

    private void closePhotoPopup(View view) {
        photoPopup.dismiss();
    }

    private void onPhotoClick(View view) {
        // The view is told to open the camera first, and then the popup closes. The gallery
        // handler follows the same order.
        this.view.openCamera();
        photoPopup.dismiss();
    }

    private void onGalleryClick(View view) {
        this.view.openGallery();
        photoPopup.dismiss();
    }

    public void showPopup() {
        // Passes 0.5f as the dim amount. It requires showPhotoPopup to have run, since photoPopup
        // and container are null until then.
        photoPopup.showWithDim(container, 0.5f);
    }

    public void uploadImage(String path) {
        // For example, the path /sdcard/a/b.jpg gives a File whose getName() is b.jpg, and that
        // name becomes the part's filename below.
        File file = new File(path);
        // The file is not read here. OkHttp reads it when the request body is written during the
        // call.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server receives the image under the form field name file.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Observable<?> observable = api.uploadImage(part);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        handleResult((BaseModel) response);
                    }

                    public void handleResult(@NonNull BaseModel<String> result) {
                        super.onNext(result);
                        // An upload counts as done only when it succeeds and has a non-null
                        // result; either failure shows the server's message.
                        if (result.isSuccess() && result.getResult() != null) {
                            view.onUploadSuccess(result);
                        } else {
                            // 上传失败，显示错误信息
                            view.showError(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                         view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                         // Unlike the other requests in this class, this observer shows the
                         // message whenever BaseObserver calls onNetNext.
                         view.showError(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * The scores, content and tags string are passed to addComment unchanged; this method does no
     * validation of its own.
     */
    public void submitComment(String userId, String gameId, String ostensibleScore, String emotionScore, String content, String tagsStr) {
        Observable<?> observable = api.addComment(userId, gameId, ostensibleScore, emotionScore, content, tagsStr);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        handleResult((BaseModel) response);
                    }

                    public void handleResult(@NonNull BaseModel<String> pyBoxCommentResult) {
                        super.onNext(pyBoxCommentResult);
                        // A successful model with a null result is still reported as submitted.
                        if (pyBoxCommentResult.isSuccess()) {
                             view.onCommentSubmitted(pyBoxCommentResult);
                        } else {
                             view.showError(pyBoxCommentResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                         view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel result) {

                    }
                });
    }

    /**
     * Shows the confirm-publish dialog. Its title and content text are set on every call,
     * replacing whatever the layout defines.
     */
    public void showExitConfirm(Activity activity) {
        if (exitDialog == null) {
            exitDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        }
        // A tap outside does not close the dialog. Back-key cancelling is not disabled here.
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
        TextView ok = exitDialog.findViewById(R.id.ok);
        TextView cancel = exitDialog.findViewById(R.id.cancel);
        TextView title = exitDialog.findViewById(R.id.title);
        TextView content = exitDialog.findViewById(R.id.content);

        title.setText("确认发布");
        content.setText("请确认提交以上游戏评论?");

        // setOnClickListener replaces the previous listener, so reusing the dialog does not stack
        // handlers. The dialog is dismissed before the view is notified.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                 view.onExitConfirmed();
            }
        });
        // Cancel only closes the dialog; the view is not told.
        cancel.setOnClickListener(clicked -> closeExitConfirm(clicked));
    }

    private void closeExitConfirm(View view) {
        exitDialog.dismiss();
    }

    /**
     * Unlike the exit and chat dialogs, both buttons here report to the view: ok as keep, cancel
     * as discard.
     */
    public void showDraftConfirm(Activity activity) {
        if (draftDialog == null) {
            draftDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_draft_confirm_info);
        }
        draftDialog.setCanceledOnTouchOutside(false);
        draftDialog.show();
        TextView ok = draftDialog.findViewById(R.id.ok);
        TextView cancel = draftDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draftDialog.dismiss();
                 view.onDraftKeep();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draftDialog.dismiss();
                 view.onDraftDiscard();
            }
        });
    }
    /**
     * Sends edited text for an existing review. Success reuses onCommentSubmitted, so the view
     * receives the same callback as for a new review.
     */
    public void submitReviewText(String reviewId, String userId, String reviewText){
        // The arguments go to editComment in this order: review id, then text, then user id.
        Observable<?> observable = api.editComment(reviewId, reviewText, userId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        handleResult((BaseModel) response);
                    }

                    public void handleResult(@NonNull BaseModel<String> pyBoxCommentResult) {
                        super.onNext(pyBoxCommentResult);
                        if (pyBoxCommentResult.isSuccess()) {
                             view.onCommentSubmitted(pyBoxCommentResult);
                        } else {
                             view.showError(pyBoxCommentResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                         view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel result) {

                    }
                });
    }

    /**
     * 显示聊天权限对话框
     */
    public void showChatPermissionDialog(Activity activity) {
        // Built once and reused; the listeners are reattached on each call.
        if (chatPermissionDialog == null) {
            chatPermissionDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_permission);
        }
        chatPermissionDialog.setCanceledOnTouchOutside(false);
        chatPermissionDialog.show();
        TextView cancel = chatPermissionDialog.findViewById(R.id.cancel);
        TextView ok = chatPermissionDialog.findViewById(R.id.ok);
        ok.setOnClickListener(clicked -> onChatPermissionOk(clicked));
        // Cancel only dismisses the dialog. Only ok notifies the view, through
        // onChatPermissionGranted.
        cancel.setOnClickListener(clicked -> onChatPermissionCancel(clicked));
    }

    private void onChatPermissionOk(View view) {
        chatPermissionDialog.dismiss();
         this.view.onChatPermissionGranted();
    }

    private void onChatPermissionCancel(View view) {
        chatPermissionDialog.dismiss();
    }
}
