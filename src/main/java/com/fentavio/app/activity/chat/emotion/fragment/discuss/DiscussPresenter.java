/*
 * Sends the posting screen's two network requests, an image upload and a post creation, and
 * reports each outcome to a DiscussView. Both run on the RxJava io scheduler and deliver results
 * on the Android main thread, so the view callbacks may touch widgets. Stream errors and messages
 * routed through onNetNext end in showMessage, while a parsed reply is checked for its success
 * flag before the specific success or failure callback is chosen.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discuss;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.DiscussBean;
import com.fentavio.app.entity.chatentity.DiscussImgResult;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DiscussPresenter extends com.fentavio.app.base.RxLifecycleBase {
    private com.fentavio.app.net.api.ChatRequests api;
    private DiscussView view;

    private LogUtil log = LogUtil.getInstance();

    public DiscussPresenter(DiscussView view) {
        this.view = view;
        // The request client is taken from its shared instance once per presenter.
        this.api = com.fentavio.app.net.api.ChatRequests.getInstance();
    }

    public void uploadImage(String path) {
        File imageFile = new File(path);

        // The file goes in a "file" part under its own name, with a separate user-id part taken
        // from Config.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
        MultipartBody.Part imageFileBody = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);

        RequestBody userid = RequestBody.create(MediaType.parse("multipart/form-data"), com.fentavio.app.util.Config.getChatUserId());

        api.uploadDiscussImage(imageFileBody, userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new com.fentavio.app.net.client.BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(
                            @NonNull Object modelObject) {
                        // The reply is cast to DiscussImgResult, so the upload endpoint's
                        // observable must emit that type.
                        DiscussImgResult result = (DiscussImgResult) modelObject;
                        super.onNext(result);
                        log.e(result.getSuccess());
                        // A reply that arrives but is flagged unsuccessful goes to
                        // onImageUploadFailed rather than showMessage.
                        if (result.getSuccess()) {
                            view.onImageUploaded(result);
                        } else {
                            view.onImageUploadFailed();
                        }
                    }

                    @Override
                    public void onError(
                            @NonNull Throwable e) {
                        // Stream errors show the throwable's text; the main fragment also treats
                        // this call as the end of a pending upload.
                        view.showMessage(e.toString());
                    }

                    @Override
                    public void onNetNext(
                            BaseModel base) {
                        // Messages that BaseObserver routes through onNetNext are passed on
                        // unchanged.
                        view.showMessage(base.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void createPost(String spaceId, String title, String content) {
        // The image list is always sent empty; attachments reach the server as img tags inside
        // content instead.
        ArrayList<String> images = new ArrayList<>();

        // spaceId is the room id from the main fragment; the user id and auth token come from
        // Config.
        api.createSpecialDiscussion(spaceId, title, images, content,
                        Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new com.fentavio.app.net.client.BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(
                            @NonNull Object modelObject) {
                        DiscussBean result = (DiscussBean) modelObject;
                        // The try also covers onPostCreated, so an exception from the view's
                        // success handling is reported with the same generic message.
                        try {
                            if (result.getSuccess()) {
                                view.onPostCreated(result);
                            } else {
                                view.showMessage("创建帖子异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage("创建帖子异常");
                        }
                    }

                    @Override
                    public void onError(
                            @NonNull Throwable e) {
                        view.showMessage(e.toString());
                    }

                    @Override
                    public void onNetNext(
                            BaseModel base) {
                        view.showMessage(base.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
