package com.fentavio.app.net.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit interface for file downloads. Each call passes the full URL, so the Retrofit base URL
 * is not used for the path.
 */
public interface ApiService {
    String URL_DOWNLOAD = "url_name:download";

    /**
     * Streaming stops Retrofit from buffering the whole body, so onNext reads the file as it
     * arrives.
     */
    @Streaming
    @GET
    Observable<ResponseBody> executeDownload(@Header("Range") String range,@Url String url);
}
