/*
 * Lazily creates one Retrofit instance on the first getInstance call, and from it the two service
 * proxies that the getters return. Both proxies share the base URL Config.PY_API_URL, Gson
 * conversion, RxJava 2 Observable return types and the client from HttpClientFactory. Their
 * requests therefore pass through the same interceptors.
 */
package com.fentavio.app.net.client;

import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.util.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * APP接口管理器
 *
 */
public class RetrofitClient {

    private PyApiService apiService;
    private com.fentavio.app.net.client.mall.MallBoxApi mallService;

    private static RetrofitClient instance;

    public static RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    private RetrofitClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.PY_API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HttpClientFactory.createHttpClient())
                .build();
        // Each create call returns a proxy that turns interface method calls into HTTP requests on
        // the shared client.
        apiService = retrofit.create(PyApiService.class);
        mallService = retrofit.create(com.fentavio.app.net.client.mall.MallBoxApi.class);
    }

    public PyApiService getApiService() {
        return this.apiService;
    }

    public com.fentavio.app.net.client.mall.MallBoxApi getMallService() {
        return this.mallService;
    }
}
