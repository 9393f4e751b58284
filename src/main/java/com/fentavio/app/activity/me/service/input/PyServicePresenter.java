/*
 * Runs the three network calls of the service input screen on one SteamApi client built for
 * Config.PY_API_URL_TWO. Each call subscribes on the io scheduler, delivers on the main thread and
 * is disposed at ON_DESTROY of the given lifecycle. Results go back to the PyServiceView:
 * sendMessage to onAiReply, uploadImage to onUploadResult and submitPayload to onSendResult, while
 * thrown errors and onNetNext models go to showError.
 */
package com.fentavio.app.activity.me.service.input;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PYServiceBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PyServicePresenter extends RxLifecycleBase{

    private PyServiceView view;
    private SteamApi apiService;
    /**
     * Set once in the constructor; it supplies the ON_DESTROY binding for every request.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    private LogUtil logUtil = LogUtil.getInstance();

    public PyServicePresenter(PyServiceView view,LifecycleProvider<Lifecycle.Event> provider) {
        this.view = view;
        this.lifecycleProvider = provider;
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void sendMessage(String msg) {
        apiService.getPYService(msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // An unchecked cast: the generic type of the model is not verified at
                        // runtime.
                        handleAiReply((BaseModel<PYServiceBean>) o);
                    }

                    public void handleAiReply(@NonNull BaseModel<PYServiceBean> model) {
                        view.onAiReply(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every thrown error is reported with the same timeout message, whatever
                        // its cause.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        // Whatever model BaseObserver passes to onNetNext has its message shown
                        // through showError, here and in the other two requests.
                        view.showError(value.getMessage());
                    }
                });
    }

    public void uploadImage(String sourcePath) {
        // 将图片文件转换为RequestBody
        File file = new File(sourcePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        try {
            // 提交键值对
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(),"UTF-8"), requestBody);
            apiService.uploadReviewImage(part)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
                    .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .subscribe(new BaseObserver(BaseApplication.getContext()) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            handleUploadResult((BaseModel<Object>) o);
                        }

                        public void handleUploadResult(@NonNull BaseModel<Object> model) {
                            // Unlike the other two requests, the upload first passes the model to
                            // BaseObserver.onNext and only then notifies the view.
                            super.onNext(model);
                            view.onUploadResult(model);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Unlike the other requests, this shows the exception's own text.
                            view.showError(e.toString());
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNetNext(BaseModel value) {
                            view.showError(value.getMessage());
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            view.showError("图片上传异常");
        }
    }

    /**
     * type is not sent to the server; it is handed back unchanged to onSendResult so the view can
     * tell a text submit from an image submit.
     */
    public void submitPayload(String ticketId, String content, String type) {
        apiService.sendTicketMessage(ticketId,content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleSendResult((BaseModel<Object>) o);
                    }

                    public void handleSendResult(@NonNull BaseModel<Object> model) {
                        view.onSendResult(model,type);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }
                });
    }
}
