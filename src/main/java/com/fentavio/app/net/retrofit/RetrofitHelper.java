package com.fentavio.app.net.retrofit;

import com.fentavio.app.net.client.HttpClientFactory;
import com.fentavio.app.util.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the {@link ApiStoreBase} service of {@link DataManager} on the main API address (the
 * setting behind Config.PY_API_URL), with the app's HTTP client.
 */
public class RetrofitHelper {
    private static volatile RetrofitHelper instance;

    private final ApiStoreBase service;

    private RetrofitHelper() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.PY_API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HttpClientFactory.createHttpClient())
                .build();
        service = retrofit.create(ApiStoreBase.class);
    }

    public static RetrofitHelper getInstance() {
        if (instance == null) {
            synchronized (RetrofitHelper.class) {
                if (instance == null) {
                    instance = new RetrofitHelper();
                }
            }
        }
        return instance;
    }

    public ApiStoreBase getRetrofitService() {
        return service;
    }
}
