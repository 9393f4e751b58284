/*
 * Uploads one feedback image and submits feedback text through DataManager, reporting results to a
 * FeedbackView. uploadPhoto wraps a local file path as a multipart part and hands the returned
 * BaseModel<String> to uploadSuccess. sendBack posts the description, image URL string and contact
 * details and hands the result to sendSuccess. Both requests run on the IO scheduler, return on
 * the main thread and stop at activity DESTROY. Transport errors reach getError as net_error, and
 * onNetNext responses reach it as their own message.
 */
package com.fentavio.app.activity.me.feedback;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackPresenter extends BasePresenter {

    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;
    private FeedbackView view;


    /**
     * The provider backs getProvider(), which both requests use for their lifecycle binding.
     */
    public FeedbackPresenter(FeedbackView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * 图片上传
     */
    public void uploadPhoto(String photoList) {
        // The parameter is treated as a single file path, and the file's existence is not checked
        // here.
        File file = new File(photoList);
        // The part body is labelled multipart/form-data whatever the file's real type, and the
        // file is read only when the request is written.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server receives the form field "file" together with the file's own name from the
        // path.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        dataManager.uploadPhoto(filePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<String>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> baseModel) {
                        super.onNext(baseModel);
                        // Only after base handling does the view get the model carrying the
                        // upload's String result.
                        view.uploadSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel info) {
                        view.getError(info.getMessage());
                    }

                });
    }

    /**
     * 提交反馈
     */
    public void sendBack(String desc, String imgUrls, String contactWay) {
        // All three strings go out unchanged, so several image URLs must already be joined into
        // imgUrls by the caller.
        dataManager.sendBack(desc, imgUrls, contactWay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<PayOrderBean>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> baseModel) {
                        super.onNext(baseModel);
                        // The response is typed as BaseModel<PayOrderBean> and passed to the view
                        // as is.
                        view.sendSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel info) {
                        // The message from the response becomes the error text, as in uploadPhoto.
                        view.getError(info.getMessage());
                    }

                });
    }

}
