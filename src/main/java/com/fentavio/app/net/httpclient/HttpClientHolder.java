/*
 * Keeps one DefaultHttpClient in a static field, created when the eagerly built instance is
 * constructed at class load. getInstance returns that instance. createdAt records the class-load
 * time. keepAliveStrategy replaces a response's unspecified keep-alive duration with five seconds.
 */
package com.fentavio.app.net.httpclient;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpClientHolder {

  private static HttpClientHolder instance = new HttpClientHolder();
  private static HttpClient httpClient;

  private static long createdAt = System.currentTimeMillis();

  private static ConnectionKeepAliveStrategy keepAliveStrategy = new DefaultConnectionKeepAliveStrategy() {

    @Override
    public long getKeepAliveDuration(HttpResponse response,
        HttpContext context) {
      long keepAliveDuration = super.getKeepAliveDuration(response, context);
      // The parent returns -1 when the response gives no Keep-Alive timeout.
      if (keepAliveDuration == -1) {
        //keep alive for 5 seconds only
        return 5000;
      }
      return keepAliveDuration;
    }
  };


  public static HttpClientHolder getInstance() {
    return instance;
  }

  public HttpClientHolder() {

    // The field is static, so every construction, including through the public constructor,
    // replaces the shared client.
    httpClient = new DefaultHttpClient();

  }
}
