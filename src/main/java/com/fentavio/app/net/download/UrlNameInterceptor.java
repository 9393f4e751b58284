/*
 * Lets a request choose its target host through a "url_name" header. The header is removed. For
 * "download" or "book", the URL's scheme, host and port are replaced from the matching ApiUrls
 * value, and its path and query are kept. Requests without the header pass through unchanged.
 */
package com.fentavio.app.net.download;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UrlNameInterceptor implements Interceptor {

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    Request request = chain.request();
    HttpUrl url = request.url();
    Request.Builder newBuilder = request.newBuilder();

    // Only the first header value is used. Other values are removed along with it.
    List<String> headerValues = request.headers("url_name");

    if (headerValues != null && headerValues.size() > 0) {
      newBuilder.removeHeader("url_name");

      String urlName = headerValues.get(0);
      HttpUrl newBaseUrl = null;
      if ("download".equals(urlName)) {
        newBaseUrl = HttpUrl.parse(ApiUrls.downloadUrl);
      } else if ("book".equals(urlName)) {
        newBaseUrl = HttpUrl.parse(ApiUrls.bookUrl);
      } else {
        // An unknown name keeps the original URL, but the header is still stripped.
        newBaseUrl = url;
      }

      HttpUrl newFullUrl = url
          .newBuilder()
          .scheme(newBaseUrl.scheme())
          .host(newBaseUrl.host())
          .port(newBaseUrl.port())
          .build();
      return chain.proceed(newBuilder
          .url(newFullUrl)
          .build());
    } else {
      return chain.proceed(request);
    }
  }
}
