/*
 * Keeps one lazily created ChatApi proxy, built by Retrofit over ChatApi.BASE_URL with Gson
 * bodies, RxJava 2 Observables and the OkHttpClient from HttpClientFactory; callers reach it
 * through getInstance().getApi().
 */
package com.fentavio.app.net.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static ApiClient instance;


    private ChatApi api = new Retrofit.Builder()
            .baseUrl(ChatApi.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(HttpClientFactory.createHttpClient())
            .build().create(ChatApi.class);

    public static ApiClient getInstance() {
        if (instance == null){
            instance = new ApiClient();
        }
        return instance;
    }

    private ApiClient() {
    }


    public ChatApi getApi(){
        return api;
    }
}
