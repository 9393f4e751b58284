/*
 * Creates the Retrofit proxy for StoreApi once, on the first getInstance call, and returns it from
 * getApi. The base address is passed through SteamHosts.url. Responses decode with Gson and calls
 * adapt to RxJava2 types. The client comes from the client package's HttpClientFactory, not the
 * api2 one.
 */
package com.fentavio.app.net.store;

import com.fentavio.app.net.client.HttpClientFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class StoreRetrofitHolder {
    private static StoreRetrofitHolder instance;
    private StoreApi api;
    public static StoreRetrofitHolder getInstance() {
        if (instance == null) {
            instance = new StoreRetrofitHolder();
        }
        return instance;
    }

    private StoreRetrofitHolder(){
        // Retrofit's baseUrl needs a trailing slash, which the literal has. Whatever
        // SteamHosts.url returns must keep one, or baseUrl throws.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(com.fentavio.app.net.steambot.SteamHosts.url("https://store.steampowered.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HttpClientFactory.createHttpClient())
                .build();
        api = retrofit.create(StoreApi.class);
    }

    public StoreApi getApi(){
        return api;
    }
}
