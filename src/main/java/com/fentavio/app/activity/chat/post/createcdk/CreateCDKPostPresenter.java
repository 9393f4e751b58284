/*
 * Sends the create-lottery-post request and reports the outcome to the view. createPost puts the
 * room id, title, HTML content, deadline and the serialized game list into one fastjson object. It
 * calls the chat API on the io scheduler and handles the result on the main thread. The
 * subscription ends when the activity is destroyed, so no callbacks arrive after that. The
 * response's success flag picks showSuccess or showError, and a stream error shows the same
 * failure text.
 */
package com.fentavio.app.activity.chat.post.createcdk;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.CDKLotteryCreateBean;
import com.fentavio.app.entity.chatentity.ChatCDKLottery;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class CreateCDKPostPresenter extends RxLifecycleBase {

    private CreateCDKPostView view;
    private LogUtil logUtil = LogUtil.getInstance();
    private ChatRequests apiService;

    public CreateCDKPostPresenter(CreateCDKPostView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiService = ChatRequests.getInstance();
    }

    public void createPost(String roomId, String title, String content, String endDate, List<ChatCDKLottery> lotteries) {
        JSONObject requestParam = new JSONObject();
        requestParam.put("prid",roomId);
        requestParam.put("t_name",title);
        requestParam.put("reply",content);
        // The deadline picked in the activity is sent under the key "begin_time".
        requestParam.put("begin_time",endDate);
        // The list is written to a JSON string and parsed back, so "prizes" nests as a real JSON
        // array and not as one quoted string.
        requestParam.put("prizes", JSONArray.parseArray(JSON.toJSONString(lotteries)));
        // users is always sent as an empty array.
        requestParam.put("users",new JSONArray());
        apiService.getCDKLottery(requestParam)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The emitted object is cast directly, so the request's stream is expected
                        // to emit CDKLotteryCreateBean values.
                        CDKLotteryCreateBean createResult = (CDKLotteryCreateBean)o;
                        handleCreateResult(createResult);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError("创建CDK抽奖帖子异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleCreateResult(@NonNull CDKLotteryCreateBean createResult) {
                        if (createResult.getSuccess()) {
                            view.showSuccess("创建CDK抽奖帖子成功");
                        } else {
                            view.showError("创建CDK抽奖帖子异常");
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel o) {

                    }
                });


    }
}
