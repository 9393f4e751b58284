/*
 * Builds the OkHttpClient that Retrofit uses, with three application interceptors in the order
 * added: a header rewriter, a logging interceptor used only to spot closed sockets, and a result
 * inspector. The inspector reads each response body once and logs it. It reacts to HTTP status
 * codes and to the JSON code field by logging, by posting EventBus MessageEvents, or by clearing
 * the stored login data in Config. It then passes on an equivalent response. Each call builds a
 * new client with new interceptors.
 */
package com.fentavio.app.net.client;

import com.alibaba.fastjson.JSON;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

public class HttpClientFactory {
    private static LogUtil log = LogUtil.getInstance();

    public static OkHttpClient createHttpClient() {
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        // Only log lines that contain the socket-closed exception text lead to any action: an
        // error log and a NETWORK_ERROR event. All other output, including the bodies that BODY
        // level makes it emit, is dropped.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if (message.contains("java.net.SocketException: Socket closed")) {
                    log.e("http请求参数：服务器连接超时了");
                    EventBus.getDefault().post(new MessageEvent("NETWORK_ERROR"));
                }
            }
        });

        httpLoggingInterceptor.setLevel(level);
        //header信息拦截器
        Interceptor HeaderInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // header() replaces any earlier User-Agent value instead of adding a second one.
                // Method and body are carried over unchanged.
                Request.Builder builder = request.newBuilder()
                        .header("User-Agent", "APPAPK")
                        .method(request.method(), request.body());
                Request fixedUrl = builder.build();
                Response response = chain.proceed(fixedUrl);
                return response;
            }
        };
        //result信息拦截器
        Interceptor ResultInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                if (response != null) {
                    // Response.toString includes the request URL, so a response whose URL contains
                    // "password" stays out of both the status log and the body log below.
                    if (!response.toString().contains("password")){
                        log.i("http返回结果 response：" + response.toString());
                    }
                    // These checks match OkHttp's toString text. For example, a 503 response
                    // prints code=503 and only logs. Of these branches, only 749 also posts
                    // NETWORK_SERVICE_ERROR_OR_START.
                    if (response.toString().contains("code=302")) {
                        log.e("http返回结果 response：用户当前未登录");
                    }
                    if (response.toString().contains("code=749")) {
                        log.e("http返回结果 response：服务器出现重启或者异常");
                        EventBus.getDefault().post(new MessageEvent("NETWORK_SERVICE_ERROR_OR_START"));
                    }
                    if (response.toString().contains("code=503")) {
                        log.e("http返回结果 response：服务器出现重启或者异常");
                    }
                    if (response.toString().contains("code=504")) {
                        log.e("http返回结果 response：服务器出现异常,nginx请求超时");
                    }
                    // string() consumes the body, which can be read only once. The content type is
                    // kept so the rebuilt body below can carry it.
                    String result = response.body().string();
                    MediaType mediaType = response.body().contentType();
                    if (!response.toString().contains("password")){
                        log.i("http返回结果 result：" + result);
                    }
                    // A body that is not a JSON object makes fastjson throw a RuntimeException.
                    // The catch logs it and lets the response pass on.
                    try {
                    // The body's top-level integer code triggers logout, not the HTTP status. A
                    // body of {"code":401} posts USER_UNLOGIN, blanks the stored phone, token,
                    // avatar, nickname, sign, user id and login name, and clears both bind flags.
                    // Any other or missing code changes nothing.
                    if (JSON.parseObject(result) != null && JSON.parseObject(result).getInteger("code") != null) {
                        //登录失效,清除本地登录信息
                        if (JSON.parseObject(result).getInteger("code") == 401) {
                            log.e("http返回结果：登录失效处理");
                            EventBus.getDefault().post(new MessageEvent("USER_UNLOGIN"));
                            Config.setLoginPhone("");
                            Config.setLoginToken("");
                            Config.setLoginAvator("");
                            Config.setNickName("");
                            Config.setUserSign("");
                            Config.setUserId("");
                            Config.setLoginName("");
                            Config.setUserBind(false);
                            Config.setUserBindArs(false);
                        }
                    }
                    } catch (RuntimeException e) {
                        log.e("http返回结果 result：非JSON对象");
                    }
                    // Wraps the already-read string in a new body with the original media type, so
                    // outer interceptors and Retrofit's converter can read it again.
                    Response newResponse = response.newBuilder().body(ResponseBody.create(mediaType, result)).build();
                    return newResponse;
                }
                return null;
            }
        };

        // Connect, read and write each allow up to 300 seconds before the call fails.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                //设置超时
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS);
        //设置拦截器
        builder.addInterceptor(HeaderInterceptor);
        // Application interceptors run in order on the way out and in reverse on the way back. So
        // the logger sees the new User-Agent and receives the response the result inspector
        // rebuilt.
        builder.addInterceptor(httpLoggingInterceptor);
        builder.addInterceptor(ResultInterceptor);
        OkHttpClient build = builder.build();
        return build;
    }

}
