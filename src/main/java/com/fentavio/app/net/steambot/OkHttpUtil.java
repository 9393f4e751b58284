/*
 * Sends asynchronous GET and form POST requests through one lazily built OkHttpClient shared by
 * every call. getInstance returns a single instance, while the client is a static that getClient
 * builds once under a lock. Both request methods add the caller's headers, enqueue the call and
 * hand the outcome to the caller's Callback. Each request passes a silent logging interceptor,
 * then SteamHosts, then an interceptor that adds a source: android header, with 300-second
 * timeouts.
 */
package com.fentavio.app.net.steambot;

import com.fentavio.app.util.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.FormBody;

/**
 * Http网络请求工具类
 */
public class OkHttpUtil {
    private static OkHttpUtil instance;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists. The second
     * check inside stops two threads that both saw null from creating two instances.
     */
    public static OkHttpUtil getInstance() {

        if (instance == null) {
            synchronized (OkHttpUtil.class) {
                if (instance == null) {
                    instance = new OkHttpUtil();
                }
            }
        }
        return instance;
    }
    private OkHttpUtil() {

    }
    private static OkHttpClient client;
    /**
     * 懒加载共用的client：日志拦截器，以及给请求头添加source的拦截器
     */
    private static synchronized OkHttpClient getClient() {
        // The client is built once and reused, so its interceptors, timeouts and connection pool
        // are shared by all requests. Being static synchronized keeps two first callers from each
        // building one.
        if (client == null) {
            //日志显示级别
            HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
            //新建log拦截器
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                // Discards every message, so the BODY level prints nothing.
                @Override
                public void log(String message) {
                }
            });
            loggingInterceptor.setLevel(level);

            OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder();//创建OKHttpClient对象
            okClientBuilder.addInterceptor(loggingInterceptor);//拦截器添加日志功能
            // Runs after logging and before the source header is added, so SteamHosts sees the
            // request without that header.
            okClientBuilder.addInterceptor(new SteamHosts());
            // Uses addHeader, so a caller that already sets source ends up sending two source
            // values.
            okClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    //请求头添加source
                    originalRequest = originalRequest.newBuilder()
                            .addHeader("source","android")
                            .build();
                    return chain.proceed(originalRequest);
                }
            });
            //设置超时时间
            okClientBuilder.connectTimeout(300, TimeUnit.SECONDS);
            // The read and write limits of 300 seconds each apply per socket operation rather than
            // to the whole call.
            okClientBuilder.readTimeout(300, TimeUnit.SECONDS);
            okClientBuilder.writeTimeout(300, TimeUnit.SECONDS);
            client = okClientBuilder.build();
        }
        return client;
    }

    /**
     * 异步get方法
     *
     * @param url
     * @param requestMap 请求头
     * @param callback   回调
     */
    public void get(String url, Map<String, String> requestMap,  final Callback callback) {
        // Headers are added with addHeader in the map's iteration order, and a null map adds none.
        // enqueue returns at once, and the response or failure later arrives in callback.
        OkHttpClient client = getClient();
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        //添加请求头
        if (requestMap != null) {
            for (String fieldToSet : requestMap.keySet()) {
                builder.addHeader(fieldToSet,requestMap.get(fieldToSet));
            }
        }
        Request request = builder.build();
        client.newCall(request).enqueue(callback);

    }

    public enum Method{
        GET,
        POST
    }

    /**
     * Sends requestMap as an application/x-www-form-urlencoded body. requestMap and each of its
     * values must be non-null, because keys are read and toString is called without checks;
     * headMap may be null.
     */
    public void post(String url, Map<String, Object> requestMap, Map<String, String> headMap, final Callback callback)  {
        OkHttpClient client = getClient();
        //请求对象构建
        FormBody.Builder builder = new FormBody.Builder();


        //拼接参数
        for (String fieldToSet : requestMap.keySet()) {
            // Values become text via toString, so an Integer 5 is sent as 5 and a Boolean as true.
            builder.add(fieldToSet,requestMap.get(fieldToSet).toString());
        }

        Request.Builder builderReq = new Request.Builder();

        builderReq.url(url).post(builder.build());

        if(headMap!=null){
            for (String fieldToSet : headMap.keySet()) {
                builderReq.addHeader(fieldToSet,headMap.get(fieldToSet));
            }
        }
        Request request = builderReq.build();

        //发送
        client.newCall(request).enqueue(callback);

    }
}
