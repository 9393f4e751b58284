/*
 * Sends asynchronous GET, form POST and prebuilt requests, building a fresh OkHttpClient inside
 * each call. No connection pool or settings carry over from one request to the next. Every client
 * has a silent logging interceptor, SteamHosts and a source: android header, with a 15-second
 * connect timeout and 30-second read and write timeouts. The methods differ only in how they
 * handle redirects. The proxy host, port, user and password arguments are accepted but never read,
 * so every request goes out directly.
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
 * 每次请求都新建client，代理参数不使用
 */
public class OkHttpVpUtil {
    private static OkHttpVpUtil instance;
    private LogUtil logger = LogUtil.getInstance();

    public static OkHttpVpUtil getInstance() {
        if (instance == null) {
            // Locks on OkHttpUtil.class, which is the same monitor as OkHttpUtil's getInstance and
            // its static synchronized getClient. Creating this instance therefore waits on those.
            synchronized (OkHttpUtil.class) {
                if (instance == null) {
                    instance = new OkHttpVpUtil();
                }
            }
        }
        return instance;
    }

    private OkHttpVpUtil() {

    }

    private static OkHttpClient client;

    /**
     * 异步get方法
     *
     * @param url
     * @param requestMap 请求头
     */
    public void get(String url, Map<String, String> requestMap, String proxyHost, String proxyPort, String proxyUserName, String proxyPW, final Callback callback) {
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            // Drops every line, so BODY logging prints nothing.
            @Override
            public void log(String message) {
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Follows redirects, so callback sees the final response after any 3xx hops rather than
        // the redirect itself.
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(true)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new SteamHosts())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Runs after SteamHosts and adds source with addHeader, so a source header
                        // already in requestMap is sent twice.
                        Request originalRequest = chain.request();
                        //请求头添加source
                        originalRequest = originalRequest.newBuilder()
                                .addHeader("source", "android")
                                .build();
                        return chain.proceed(originalRequest);
                    }
                })
                //设置超时时间
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        //添加请求头
        if (requestMap != null) {
            // A null requestMap skips this loop, and only the client's own source header is added.
            for (String fieldToSet : requestMap.keySet()) {
                builder.addHeader(fieldToSet, requestMap.get(fieldToSet));
            }
        }
        Request request = builder.build();
        // Returns at once. The client built above is kept alive only by this call, and the
        // response or IOException reaches callback on OkHttp's dispatcher thread.
        client.newCall(request).enqueue(callback);

    }

    public enum Method {
        GET,
        POST
    }

    /**
     * 异步get方法，client配置为b(false)
     *
     * @param url
     * @param requestMap 请求头
     */
    public void getSecondary(String url, Map<String, String> requestMap, String proxyHost, String proxyPort, String proxyUserName, String proxyPW, final Callback callback) {
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Redirects are off, so a 3xx response reaches callback as is, leaving the caller to read
        // its Location header.
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(false)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new SteamHosts())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        //请求头添加source
                        originalRequest = originalRequest.newBuilder()
                                .addHeader("source", "android")
                                .build();
                        return chain.proceed(originalRequest);
                    }
                })
                //设置超时时间
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        //添加请求头
        if (requestMap != null) {
            for (String fieldToSet : requestMap.keySet()) {
                builder.addHeader(fieldToSet, requestMap.get(fieldToSet));
            }
        }
        Request request = builder.build();
        client.newCall(request).enqueue(callback);

    }

    /**
     * 异步post方法，client配置为b(false)
     *
     * @param url
     * @param requestMap 请求参数
     *
     */
    public void post(String url, Map<String, Object> requestMap, Map<String, String> headMap,String proxyHost, String proxyPort, String proxyUserName, String proxyPW, final Callback callback) {
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // As in getSecondary, a 3xx answer to this form POST is returned to callback instead of
        // being followed.
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(false)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new SteamHosts())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        //请求头添加source
                        originalRequest = originalRequest.newBuilder()
                                .addHeader("source", "android")
                                .build();
                        return chain.proceed(originalRequest);
                    }
                })
                //设置超时时间
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        //请求对象构建
        FormBody.Builder builder = new FormBody.Builder();


        //拼接参数
        for (String fieldToSet : requestMap.keySet()) {
            // requestMap and every value must be non-null, because the loop reads each key and
            // calls toString on its value unchecked. An Integer 7 is sent as 7.
            builder.add(fieldToSet, requestMap.get(fieldToSet).toString());
        }

        Request.Builder builderReq = new Request.Builder();

        // FormBody encodes the pairs as application/x-www-form-urlencoded in the map's iteration
        // order.
        builderReq.url(url).post(builder.build());

        // Caller headers go on after the body is set, and the source header still joins later in
        // the interceptor.
        if (headMap != null) {
            for (String fieldToSet : headMap.keySet()) {
                builderReq.addHeader(fieldToSet, headMap.get(fieldToSet));
            }
        }
        Request request = builderReq.build();

        //发送
        client.newCall(request).enqueue(callback);

    }

    /**
     * 异步post方法，client使用默认配置
     *
     * @param url
     * @param requestMap 请求参数
     *
     */
    public void postSecondary(String url, Map<String, Object> requestMap, Map<String, String> headMap, String proxyHost, String proxyPort, String proxyUserName, String proxyPW, final Callback callback) {
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // No followRedirects call is made here, so OkHttp's default applies and redirects are
        // followed, unlike post above.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new SteamHosts())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        //请求头添加source
                        originalRequest = originalRequest.newBuilder()
                                .addHeader("source", "android")
                                .build();
                        return chain.proceed(originalRequest);
                    }
                })
                //设置超时时间
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        //请求对象构建
        FormBody.Builder builder = new FormBody.Builder();


        //拼接参数
        for (String fieldToSet : requestMap.keySet()) {
            // Same precondition as post: the map and its values must be non-null, and each value
            // is sent via toString.
            builder.add(fieldToSet, requestMap.get(fieldToSet).toString());
        }

        Request.Builder builderReq = new Request.Builder();

        builderReq.url(url).post(builder.build());

        if (headMap != null) {
            for (String fieldToSet : headMap.keySet()) {
                builderReq.addHeader(fieldToSet, headMap.get(fieldToSet));
            }
        }
        Request request = builderReq.build();

        //发送
        client.newCall(request).enqueue(callback);

    }

    /**
     * 异步发送方法
     *
     * @param request
     *
     */
    public void send( Request request, String proxyHost, String proxyPort, String proxyUserName, String proxyPW, final Callback callback) {
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // send changes nothing in the request itself. The caller's method, body and headers go out
        // as built, plus the source header from the interceptor, and redirects follow the default.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new SteamHosts())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        //请求头添加source
                        originalRequest = originalRequest.newBuilder()
                                .addHeader("source", "android")
                                .build();
                        return chain.proceed(originalRequest);
                    }
                })
                //设置超时时间
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        //发送
        client.newCall(request).enqueue(callback);

    }
}
