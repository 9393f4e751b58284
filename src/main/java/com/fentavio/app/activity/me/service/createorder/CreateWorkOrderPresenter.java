/*
 * Sends the activity's requests to the server and returns the results through CreateWorkOrderView.
 * submitOrder packs the body text and the uploaded image strings into a JSON string and posts it
 * with the title and ids, while uploadImage sends one file as multipart form data. Both requests
 * run on the io scheduler, deliver on the main thread and are disposed when the activity reaches
 * DESTROY, so no callback reaches a destroyed screen. showExitDialog builds one confirmation
 * dialog when first needed and reuses it.
 */
package com.fentavio.app.activity.me.service.createorder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CreateWorkOrderPresenter extends RxLifecycleBase {
    private CreateWorkOrderView view;
    private SteamApi apiService;
    private LogUtil logger = LogUtil.getInstance();
    private LayoutDialog exitDialog;

    /**
     * The activity passes itself as both arguments; the API client for Config.PY_API_URL_TWO is
     * fetched once per presenter.
     */
    public CreateWorkOrderPresenter(CreateWorkOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void submitOrder(String topic, String content, String orderId, String typeId,
                            List<String> urlImg, String lastTypeId) {
        List<String> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("text", content);
        // With images, "url" holds the list as a JSON array, e.g. {"text":"hi","url":["a","b"]};
        // with none, it holds Config.EMPTY.
        if (urlImg != null && urlImg.size() > 0) {
            jsonObject.put("url", urlImg);
        } else {
            jsonObject.put("url", Config.EMPTY);
        }

        // The JSON is sent as the content argument, so the body text and the pictures travel
        // together; orderId may be null when no order was chosen.
        apiService.consultCustomerService(topic, jsonObject.toJSONString(), orderId, typeId, lastTypeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Routes the model's message to showError, which also hides the loading
                        // state.
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<Object> result) {
                        view.onOrderCreated(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every transport error is shown with the same fixed text instead of the
                        // exception message.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void uploadImage(String chatImgPath) {
        File file = new File(chatImgPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        apiService.uploadReviewImage(part).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<Object> result) {
                        // Unlike in submitOrder, the base observer's onNext runs before the result
                        // is passed on.
                        super.onNext(result);
                        view.onImageUploaded(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike in submitOrder, the raw exception text is shown.
                        view.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void showExitDialog(Activity activity) {
        // Created once and reused; the click listeners below are reassigned on each call,
        // replacing the earlier ones.
        if (exitDialog == null) {
            exitDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_draft_confirm_info);
        }
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
        // Views are looked up after show(), and the message text is set again on every showing.
        TextView content = exitDialog.findViewById(R.id.content);
        content.setText("请确认是否退出当前编辑,退出后需要重新编辑填写.");
        TextView confirm = exitDialog.findViewById(R.id.ok);
        TextView cancel = exitDialog.findViewById(R.id.cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before closePage so the dialog is not left open on the finishing
                // activity.
                exitDialog.dismiss();
                view.closePage();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }
}
