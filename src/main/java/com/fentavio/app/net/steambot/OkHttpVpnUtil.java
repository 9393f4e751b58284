/*
 * Sends asynchronous GET, form POST and prebuilt requests either directly or through a SOCKS
 * proxy, building a new OkHttpClient for each call in getClient. A non-empty proxy host selects
 * createProxyClient, and any other host selects createDirectClient. createProxyClient records the
 * proxy account in a static map and installs one JVM-wide Authenticator that looks accounts up by
 * host and port. The isPrimary string decides redirects: empty follows them, and any other value
 * turns them off. execute and getNoRedirect forward to send and getSecondary.
 */
package com.fentavio.app.net.steambot;

import android.text.TextUtils;

import com.fentavio.app.util.LogUtil;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
public class OkHttpVpnUtil {
    private static OkHttpVpnUtil instance;
    private LogUtil logger = LogUtil.getInstance();
    public static OkHttpVpnUtil getInstance() {
        if (instance == null) {
            // Shares the OkHttpUtil.class monitor with the other request helpers, so their first
            // creations take turns.
            synchronized (OkHttpUtil.class) {
                if (instance == null) {
                    instance = new OkHttpVpnUtil();
                }
            }
        }
        return instance;
    }
    private OkHttpVpnUtil() {

    }
    private static OkHttpClient client;
    // Proxy credentials keyed by "host:port", answered by one shared authenticator.
    private static final Map<String, PasswordAuthentication> PROXY_AUTHS = new ConcurrentHashMap<>();
    /**
     * Once installed, this answers every authentication prompt in the process. A host and port
     * with no stored entry gets null, which supplies no credentials.
     */
    private static final Authenticator PROXY_AUTHENTICATOR = new Authenticator() {
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
            return PROXY_AUTHS.get(getRequestingHost() + ":" + getRequestingPort());
        }
    };
    //直连client
    public static OkHttpClient createDirectClient(String isPrimary){
        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        loggingInterceptor.setLevel(level);

        OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder();//创建OKHttpClient对象
        // A null or empty isPrimary, which get and post pass, follows redirects. Any other text,
        // such as getSecondary's no, turns redirects off and also stops http-to-https hops.
        if (TextUtils.isEmpty(isPrimary)) {
            okClientBuilder.followRedirects(true);
        } else {
            okClientBuilder.followRedirects(false);
            okClientBuilder.followSslRedirects(false);
        }
        okClientBuilder.addInterceptor(loggingInterceptor);//拦截器添加日志功能
        okClientBuilder.addInterceptor(new SteamHosts());
        okClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Adds source with addHeader after SteamHosts has run, so a caller's own source
                // header is sent alongside it.
                Request originalRequest = chain.request();
                //请求头添加source
                originalRequest = originalRequest.newBuilder()
                        .addHeader("source", "android")
                        .build();
                return chain.proceed(originalRequest);
            }
        });
        //设置超时时间
        okClientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        okClientBuilder.readTimeout(30, TimeUnit.SECONDS);
        okClientBuilder.writeTimeout(30, TimeUnit.SECONDS);

        return okClientBuilder.build();
    }
    //通过SOCKS代理的client
    public static OkHttpClient createProxyClient(String proxyHost,
                                      String proxyPort,
                                      String proxyUserName,
                                      String proxyPassword,
                                      String isPrimary){
        try {
            // Logs the proxy host and port each time a proxied client is built.
            LogUtil.getInstance().e("begin Proxy now ："+proxyHost + "  "+proxyPort);
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (TextUtils.isEmpty(isPrimary)) {
                builder.followRedirects(true);
            } else {
                builder.followRedirects(false);
                builder.followSslRedirects(false);
            }

            // proxyPort must be digits. Integer.parseInt throws on null or on text like abc, and
            // the catch below rethrows that as a RuntimeException from get or post before anything
            // is enqueued.
            Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
            //代理账号密码认证
            // Records this proxy's account and installs the shared authenticator, which answers
            // each prompt with the account registered for the requesting proxy host and port.
            PROXY_AUTHS.put(proxyHost + ":" + Integer.parseInt(proxyPort),
                    new PasswordAuthentication(proxyUserName, proxyPassword.toCharArray()));
            // The default is set process-wide and again on every proxied call. Entries in
            // PROXY_AUTHS are never removed, so a later account for the same host and port
            // replaces the earlier one. Example: host h with port 01080 is stored under h:1080,
            // matching the port the prompt reports. proxyPassword must be non-null for
            // toCharArray.
            Authenticator.setDefault(PROXY_AUTHENTICATOR);
            // The proxied client carries only SteamHosts, with no logging and no source header,
            // unlike the direct client. It waits 60 seconds to connect and retries on connection
            // failure.
            return builder.connectTimeout(60, TimeUnit.SECONDS).proxy(proxy).addInterceptor(new SteamHosts())
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
        }catch (Exception e){
            // Any failure while building, such as a null password or a bad port, surfaces
            // unchecked to the caller.
            throw new RuntimeException(e);
        }

    }
    public OkHttpClient getClient(String proxyHost, String proxyPort, String proxyUserName, String proxyPW,String Primary){
        OkHttpClient client;
        // A null or empty proxyHost means a direct connection, and the other proxy arguments are
        // then not read. Nothing is cached, so each call builds a new client.
        if (!TextUtils.isEmpty(proxyHost)){
            client = createProxyClient(proxyHost,proxyPort,proxyUserName,proxyPW, Primary);
        } else {
            client = createDirectClient(Primary);
        }
        return client;
    }
    /**
     * 异步get方法
     *
     * @param url
     * @param requestMap 请求头
     */
    public void get(String url, Map<String, String> requestMap, String proxyHost, String proxyPort, String proxyUserName, String proxyPW, final Callback callback) {
        // Passes an empty isPrimary, so redirects are followed.
        OkHttpClient client = getClient(proxyHost, proxyPort, proxyUserName ,proxyPW, "");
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
     * 异步get方法，client的Primary参数为"no"
     *
     * @param url
     * @param requestMap 请求头
     */
    public void getSecondary(String url, Map<String, String> requestMap, String proxyHost, String proxyPort, String proxyUserName, String proxyPW, final Callback callback) {
        // no turns redirects off, so a 3xx reaches callback as is.
        OkHttpClient client = getClient(proxyHost, proxyPort, proxyUserName ,proxyPW, "no");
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

    /**
     * 异步post方法
     *
     * @param url
     * @param requestMap 请求参数
     *
     */
    public void post(String url, Map<String, Object> requestMap, Map<String, String> headMap,String proxyHost, String proxyPort, String proxyUserName, String proxyPW, final Callback callback)  {
        // requestMap and its values must be non-null, and each value goes into the form via
        // toString. Redirects are followed.
        OkHttpClient client = getClient(proxyHost, proxyPort, proxyUserName ,proxyPW, "");
        //请求对象构建
        FormBody.Builder builder = new FormBody.Builder();


        //拼接参数
        for (String fieldToSet : requestMap.keySet()) {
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
    /**
     * 异步发送方法
     *
     * @param request
     *
     */
    public void send( Request request, String proxyHost, String proxyPort, String proxyUserName, String proxyPW, final Callback callback) {
        // The request is sent as built, and redirects are followed.
        OkHttpClient client = getClient(proxyHost, proxyPort, proxyUserName ,proxyPW, "");
        //发送
        client.newCall(request).enqueue(callback);

    }

    /** Sends the request as built (through the proxy when one is given); same as send. */
    public void execute(Request request, String proxyHost, String proxyPort, String proxyUserName, String proxyPW, final Callback callback) {
        send(request, proxyHost, proxyPort, proxyUserName, proxyPW, callback);
    }

    /** GET with the given headers that does not follow redirects; same as getSecondary. */
    public void getNoRedirect(String url, Map<String, String> requestMap, String proxyHost, String proxyPort, String proxyUserName, String proxyPW, final Callback callback) {
        getSecondary(url, requestMap, proxyHost, proxyPort, proxyUserName, proxyPW, callback);
    }
}
