/*
 * Downloads a URL into APP_ROOT_PATH/download/fileName, resuming at a byte offset. download sends
 * a Range request through the Retrofit API. saveResponse then writes the streamed body into the
 * file at that offset, records the running byte count with Config.setDownloadInfo and reports
 * whole-percent progress. Each getInstance call builds a new client. The request passes through
 * UrlNameInterceptor and then the Config.mirror rewrite, in that order. Without a scheduler, the
 * request and the file writes run on the thread that calls download.
 */
package com.fentavio.app.net.download;

import android.text.TextUtils;
import android.util.Log;

import com.fentavio.app.model.callback.DownloadCallBack;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DownloadClient {

  /**
   * Interceptors run in the order added, so base-URL switching happens before Config.mirror sees
   * the final URL.
   */
  private OkHttpClient client = new OkHttpClient.Builder()
      .connectTimeout(10, TimeUnit.SECONDS)
      .addInterceptor(new UrlNameInterceptor())
      .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(Config.mirror(chain.request().url().toString())).build()))
      .build();

  private DownloadApi api;

  public static DownloadClient getInstance() {
    return new DownloadClient();
  }

  private DownloadClient() {
    // An empty downloadUrl at construction leaves api null, so download needs a non-empty
    // downloadUrl set before getInstance.
    if (TextUtils.isEmpty(ApiUrls.downloadUrl)) {
      return;
    }
    api = new Retrofit.Builder()
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .baseUrl(ApiUrls.downloadUrl)
        .build().create(DownloadApi.class);
  }

  public void download(final long offset, final String url, final String fileName, final DownloadCallBack callBack) {

    File file = new File(Constant.APP_ROOT_PATH + "/download/", fileName);

    // For offset 100 the header is "bytes=100-" when the file is absent. If the file already holds
    // 500 bytes, it is "bytes=100-500".
    String range = "-";

    if (file.exists()) {
      range = "-" + file.length();
    }

    api.download("bytes=" + Long.toString(offset) + range, url)
        .subscribe(new Observer<ResponseBody>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(ResponseBody responseBody) {
            saveResponse(responseBody);
          }

          /**
           * write response to file
           *
           * @param response body
           */

          public void saveResponse(ResponseBody response) {
            RandomAccessFile raf = null;
            InputStream is = null;
            // Starts at offset so the recorded length and progress count bytes already on disk.
            long currentLength = offset;
            try {
              byte[] buff = new byte[2048];
              int len = 0;
              long total = response.contentLength();
              is = response.byteStream();

              String filePath = Constant.APP_ROOT_PATH + "/download/";
              File file = new File(filePath, fileName);
              File fileDir = new File(filePath);
              if (!fileDir.exists()) {
                fileDir.mkdirs();
              }

              // "rwd" mode writes file content through to storage on each write.
              raf = new RandomAccessFile(file, "rwd");
              // On a fresh download the file is presized to the body length. contentLength is -1
              // when unknown, so it is clamped to 0.
              if (offset == 0) {
                raf.setLength(Math.max(total, 0));
              }
              raf.seek(offset);

              int prevProgress = 0;

              while ((len = is.read(buff)) != -1) {
                raf.write(buff, 0, len);
                currentLength += len;
                Config.setDownloadInfo(url, currentLength);

                // With a presized file of 10000 bytes, the first 2048-byte read gives 20. Writing
                // past the set length grows the file, so the value can stay at 100.
                int progress = (int) (currentLength * 100 / raf.length());

                // Reports only non-zero percentages that differ from the previous read, so many
                // small reads within one percent produce one callback.
                if (progress > 0 && progress != prevProgress) {
                  callBack.onProgress(progress);
                }
                prevProgress = progress;
              }

              // Reached only after the stream ends without an exception. Any read or write failure
              // goes to the catch and calls onError instead.
              callBack.onCompleted();
            } catch (Exception e) {
              Log.d("RetrofitClient", e.getMessage());
              callBack.onError(e.getMessage());
              e.printStackTrace();
            } finally {
              // Runs on both success and failure, closing the file before the response stream.
              try {
                if (raf != null) {
                  raf.close();
                }
                if (is != null) {
                  is.close();
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            // Receives failures of the HTTP call itself, which happen before any body is handed to
            // onNext.
            callBack.onError(e.toString());
          }

          @Override
          public void onComplete() {
          }
        });
  }
}
