/*
 * Retrofit interface for a streamed GET, where the body is read as it arrives rather than
 * buffered, with a caller-supplied Range header.
 */
package com.fentavio.app.net.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

  @Streaming
  @GET
  Observable<ResponseBody> download(@Header("Range") String range, @Url String url);
}
