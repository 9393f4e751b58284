/*
 * Builds one Retrofit ApiService and hands it out process-wide. getInstance creates the holder on
 * the first call. Its constructor wires Gson conversion, RxJava2 call adapting and the OkHttp
 * client from HttpClientFactory. getService then returns that same proxy on every call.
 */
package com.fentavio.app.net.api2;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceHolder {
    private static ApiServiceHolder instance;
    private ApiService service;
    /**
     * The url only takes effect on the first call. Later calls return the existing holder and
     * ignore their argument, so reaching another server relies on the url_name routing instead.
     */
    public static ApiServiceHolder getInstance(String url) {
        if (instance == null) {
            instance = new ApiServiceHolder(url);
        }
        return instance;
    }

    private ApiServiceHolder(String url){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HttpClientFactory.createClient())
                .build();
        service = retrofit.create(ApiService.class);
    }

    public ApiService getService(){
        return service;
    }
}
