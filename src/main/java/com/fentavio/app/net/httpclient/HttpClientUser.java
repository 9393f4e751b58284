/*
 * Keeps a reference to the shared HttpClientHolder obtained at construction.
 */
package com.fentavio.app.net.httpclient;

public class HttpClientUser {

  private HttpClientHolder httpClientHolder;


  public HttpClientUser() {

    httpClientHolder = HttpClientHolder.getInstance();
  }
}
