/*
 * Runs the three network requests behind the emotion management screen: uploading an image file,
 * fetching one page of the list, and deleting an item by id. Each request subscribes on the IO
 * scheduler, delivers on the main thread and is disposed at the activity's DESTROY event. Each
 * response is cast to its expected entity and passed through BaseObserver's onNext, and then its
 * success flag decides which EmotionView callback fires. Transport errors only produce a toast
 * through showMessage.
 */
package com.fentavio.app.activity.chat.emotion.activity.manage;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.EmotionDelBean;
import com.fentavio.app.entity.chatentity.EmotionListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EmotionPresenter extends RxLifecycleBase {

    /**
     * Receives every outcome, always on the main thread because of observeOn.
     */
    private EmotionView view;
    private ChatRequests api;
    private LogUtil logger = LogUtil.getInstance();

    public EmotionPresenter(EmotionView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ChatRequests.getInstance();
    }

    public void uploadEmotion(String filePath) {
        File imageFile = new File(filePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
        // 把文件和一个tag封装到一起
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);

        // The chat user id is sent as a separate text part next to the file part named file.
        RequestBody userId = RequestBody.create(MediaType.parse("multipart/form-data"), Config.getChatUserId());
        // A successful upload reloads page 1 through reloadEmotions, and a rejected one only shows
        // a toast through onUploadFailed.
        api.uploadEmotion(file, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    // Casts the emitted object and routes it through handleUploadResult, so
                    // BaseObserver's own onNext runs before the success check.
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleUploadResult((ChatResultEntity) object);
                    }

                    // Covers transport failures; the activity's showMessage also clears the
                    // loading indicator.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("社区上传网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Overrides BaseObserver's onNetNext and shows the model's message as a toast,
                    // which also clears loading.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    public void handleUploadResult(@NonNull ChatResultEntity chatResultEntity) {
                        // BaseObserver handles the response first, then the success flag picks a
                        // reload or the failure toast.
                        super.onNext(chatResultEntity);
                        if (chatResultEntity.isSuccess()) {
                            view.reloadEmotions();
                        } else {
                            view.onUploadFailed();
                        }
                    }
                });
    }

    public void loadEmotions(int page) {
        // Page size is fixed at 20. The activity tracks the page number and steps it back when a
        // request fails. Example: load-more raises page to 3, the server reports failure, page
        // drops to 2, and the next load-more asks for 3 again.
        api.getEmotionList(page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleEmotionList((EmotionListBean) object);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("社区查询图片网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    public void handleEmotionList(@NonNull EmotionListBean emotionListBean) {
                        super.onNext(emotionListBean);
                        // A rejected list goes to onLoadFailed rather than showMessage so the
                        // activity can roll back its page counter.
                        if (emotionListBean.isSuccess()) {
                            view.showEmotions(emotionListBean);
                        } else {
                            view.onLoadFailed("社区查询图片网络异常");
                        }
                    }
                });
    }

    public void deleteEmotion(String imgId) {
        api.deleteEmotion(imgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleDeleteResult((EmotionDelBean) object);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("社区查询图片网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }

                    public void handleDeleteResult(@NonNull EmotionDelBean emotionDelBean) {
                        super.onNext(emotionDelBean);
                        // Success reloads page 1 from the server instead of removing the item
                        // locally, so the grid follows the server's list.
                        if (emotionDelBean.isSuccess()) {
                            view.onDeleteSuccess();
                        } else {
                            // Reported through showMessage, which leaves the activity's page
                            // counter unchanged.
                            view.showMessage("社区删除图片网络异常");
                        }
                    }
                });
    }

}
