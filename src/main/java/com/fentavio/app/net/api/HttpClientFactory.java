/*
 * Builds the OkHttpClient used by ApiClient, with 300-second connect, read and write timeouts and
 * one interceptor that sees every response. The interceptor reads each body into a string, logs
 * it, and on a 401 may post a MessageEvent on the default EventBus, CHAT_SERVICE_BUSY or
 * CHAT_NETWORK_UNAUTHORIZED, before handing Retrofit a fresh body with the same text.
 */
package com.fentavio.app.net.api;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class HttpClientFactory {

    private static LogUtil logger = LogUtil.getInstance();

    public static OkHttpClient createHttpClient() {
        // 可以对 OkHttpClient.Builder() 进行一些自定义配置，例如设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS);

        // 添加自定义拦截器
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // No headers are added, so request carries the same content as the original.
                Request.Builder builder = originalRequest.newBuilder();

                Request request = builder.build();
                Response originalResponse = chain.proceed(request);
                if (originalResponse != null){
                    logger.e("http返回结果 response：" + originalResponse.toString());
                    // string() reads the whole body into memory and closes the stream, which is
                    // why the response is rebuilt with a new body at the end.
                    String bodyStr = originalResponse.body().string();
                    MediaType contentType = originalResponse.body().contentType();
                    logger.e("RetrofitUtilChat http返回结果 result：" + bodyStr + " code:" + originalResponse.code() + " message:" + originalResponse.message());
                    int code = originalResponse.code();
                    // When the reason phrase is Unauthorized, an error field of "503" posts
                    // CHAT_SERVICE_BUSY, a body that is not a JSON object or lacks error posts
                    // CHAT_NETWORK_UNAUTHORIZED, and any other error value posts nothing.
                    if(code == 401){
                        String message = originalResponse.message();
                        if(message.equals("Unauthorized")){
                            JSONObject resultJson = parseJsonObject(bodyStr);
                            if(resultJson != null && resultJson.getString("error") != null){
                                if(resultJson.getString("error").equals("503")){
                                    EventBus.getDefault().post(new MessageEvent("CHAT_SERVICE_BUSY"));
                                }
                            }else{
                                EventBus.getDefault().post(new MessageEvent("CHAT_NETWORK_UNAUTHORIZED"));
                            }

                        }else{
                            //没有权限操作
                            JSONObject resultJson = parseJsonObject(bodyStr);
                            // Any other reason phrase, including an empty one, posts
                            // CHAT_NETWORK_UNAUTHORIZED only when the message field contains You
                            // must be logged in.
                            if(resultJson != null && resultJson.getString("message") != null){
                                if(resultJson.getString("message").contains("You must be logged in")){
                                    EventBus.getDefault().post(new MessageEvent("CHAT_NETWORK_UNAUTHORIZED"));
                                }
                            }
                        }

                    }

                    // Recreates the body from the saved text with the original media type so the
                    // Gson converter can read it again.
                    return originalResponse.newBuilder().body(ResponseBody.create(contentType, bodyStr)).build();
                }
                return chain.proceed(request);
            }
        });

        return builder.build();
    }

    /**
     * Returns the body as a JSONObject, or null when it fails to parse or parses to an array or
     * plain value.
     */
    private static JSONObject parseJsonObject(String bodyStr) {
        try {
            Object parsed = JSONObject.parse(bodyStr);
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        } catch (RuntimeException e) {
            return null;
        }
    }




}
