/*
 * Sends a request to another server chosen by its url_name header. The first header value picks
 * one of the ApiUrls bases, and that base's scheme, host and port replace the request's own while
 * the path and query stay. The header is stripped before sending. Requests without the header pass
 * through untouched.
 */
package com.fentavio.app.net.api2;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//按请求头url_name改写请求地址
public class UrlRouteInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldUrl =request.url();
        HttpUrl newUrl;
        Request.Builder builder = request.newBuilder();
        List<String> headerValues  = request.headers("url_name");
        if(headerValues!=null &&headerValues.size()>0){
            //移除url_name请求头
            builder.removeHeader("url_name");
            // Only the first url_name value counts; any further values are removed along with it.
            String head= headerValues.get(0);
            if("VIDEO".equals(head)){
                newUrl = HttpUrl.parse(ApiUrls.videoUrl);
            }else if("FENTAVIO".equals(head)){
                newUrl = HttpUrl.parse(ApiUrls.fentavioUrl);
            }else if("MORERESULT".equals(head)){
                newUrl = HttpUrl.parse(ApiUrls.moreResultUrl);
            }else  if("STEAMAPI".equals(head)){
                newUrl = HttpUrl.parse(ApiUrls.steamApiUrl);
            }else {
                // An unknown name keeps the old address, yet the header is still removed, so the
                // request goes out unchanged apart from that.
                newUrl = oldUrl;
            }
            // Example: a request to host A with path /user/list?p=2, routed to a base with scheme
            // http, host B and port 8080, leaves as http, B, 8080 with /user/list?p=2. Any path in
            // the base address is ignored.
            HttpUrl url=oldUrl.newBuilder().scheme(newUrl.scheme())
                    .host(newUrl.host())
                    .port(newUrl.port())
                    .build();
            Request  req = builder
                    .url(url)
                    .build();
            return chain.proceed(req);
        }else {
          return   chain.proceed(request);
        }



    }
}
