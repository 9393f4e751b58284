package com.fentavio.app.net.client;

import com.fentavio.app.entity.base.BaseModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;

/** The observer every presenter subscribes with: which server answers reach onNetNext, and that an error ends quietly. */
@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {

    private static BaseModel<Object> answer(String json) {
        return new Gson().fromJson(json, new TypeToken<BaseModel<Object>>() { }.getType());
    }

    @Test
    public void onlyFailed401And500AnswersReachOnNetNext() {
        final List<String> reached = new ArrayList<>();
        Observable.just(
                answer("{\"code\":401,\"success\":false,\"message\":\"login expired\"}"),
                answer("{\"code\":500,\"success\":false,\"message\":\"server error\"}"),
                answer("{\"code\":503,\"success\":false,\"message\":\"stand-in server: GET /x is not served\"}"),
                answer("{\"code\":500,\"success\":true,\"message\":\"ok\"}"))
                .subscribe(new BaseObserver<BaseModel<Object>>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onNetNext(BaseModel t) {
                        reached.add(t.getCode() + " " + t.getMessage());
                    }
                });
        assertEquals("[401 login expired, 500 server error]", reached.toString());
    }

    @Test
    public void aNetworkErrorEndsTheStreamWithoutCallingOnNetNext() {
        final List<String> reached = new ArrayList<>();
        Observable.<BaseModel<Object>>error(new IOException("unreachable"))
                .subscribe(new BaseObserver<BaseModel<Object>>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onNetNext(BaseModel t) {
                        reached.add("onNetNext");
                    }
                });
        assertEquals(0, reached.size());
    }
}
