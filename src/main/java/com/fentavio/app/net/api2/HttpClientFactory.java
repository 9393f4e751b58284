/*
 * Builds a new OkHttpClient for the Retrofit service with a 10-second connect timeout. It adds
 * three interceptors that run in the order added: logging, then url_name routing, then SteamHosts.
 */
package com.fentavio.app.net.api2;

import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {
    public static OkHttpClient createClient(){
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                //应用元数据为al时才打印
                if("al".equals(Util.getAppMetaData())) {
                    LogUtil.getInstance().es("http请求参数：" + message);
                }
            }
        });
        httpLoggingInterceptor.setLevel(level);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        // This is added before UrlRouteInterceptor, so the logged request still shows the original
        // address and the url_name header, not the rewritten ones.
        builder.addInterceptor(httpLoggingInterceptor);
        builder.addInterceptor(new UrlRouteInterceptor());
        builder.addInterceptor(new com.fentavio.app.net.steambot.SteamHosts());
        return  builder.build();
    }
}
