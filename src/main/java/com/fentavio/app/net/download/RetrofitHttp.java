package com.fentavio.app.net.download;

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

/**
 * Lazily created singleton that owns one OkHttpClient and the ApiService built on it.
 */
public class RetrofitHttp {
	private static final String TAG = "RetrofitClient";
	private OkHttpClient okHttpClient = null;
	private ApiService apiService = null;
	private static volatile RetrofitHttp sInstance;
	public static String baseUrl = "url_name:download";

	/**
	 * Double-checked creation under the class lock, so concurrent first callers share one
	 * instance.
	 */
	public static RetrofitHttp getInstance() {
		if (sInstance == null) {
			synchronized (RetrofitHttp.class) {
				if (sInstance == null)
					sInstance = new RetrofitHttp();
			}
		}
		return sInstance;
	}

	/**
	 * 默认超时时间
	 */
	private static final int DEFAULT_TIMEOUT = 10;

	/**
	 * Only the connect timeout is set, to 10 seconds. BaseUrlInterceptor may swap the host on each
	 * request.
	 */
	private RetrofitHttp() {
		okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
				.addInterceptor(new BaseUrlInterceptor())
				.build();
		// Retrofit's baseUrl() throws on an empty or unparsable URL, so BASE_URL_DOWNLOAD must be
		// set before the first getInstance().
		Retrofit retrofit = new Retrofit.Builder()
				.client(okHttpClient)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.baseUrl(UrlManager.BASE_URL_DOWNLOAD)
				.build();
		apiService = retrofit.create(ApiService.class);
	}

	/**
	 * 支持断点下载
	 * @param location
	 * @param url
	 * @param fileName
	 * @param downloadCallBack
	 */
	public void downloadFile(final long location, final String url, final String fileName, final DownloadCallBack downloadCallBack) {
		// The Range end is the current length of the file on disk. For example, location 0 with a
		// 500-byte file sends "bytes=0-500", and with no file it sends the open-ended "bytes=0-".
		File file=new File(Constant.APP_ROOT_PATH + "/downlaod/",fileName);
		String append="-";
		if (file.exists()){
			append = append + file.length();
		}
		// RxJava2CallAdapterFactory.create() is synchronous and no scheduler is applied, so the
		// whole download runs on the thread that calls downloadFile.
		apiService.executeDownload("bytes="+Long.toString(location)+ append,url).subscribe(new Observer<ResponseBody>() {
			RandomAccessFile randomAccessFile = null;
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(ResponseBody responseBody) {
				byte[] buf = new byte[2048];
				int len = 0;
				InputStream is = null;
				try {
					long total = responseBody.contentLength();
					is = responseBody.byteStream();
						String path = Constant.APP_ROOT_PATH + "/downlaod/";
						File downloadFile = new File(path, fileName);
						File dir = new File(path);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						// "rwd" writes file content to storage on every write, so the offset
						// recorded through Config matches bytes actually written.
						randomAccessFile=new RandomAccessFile(downloadFile,"rwd");
					// The file is presized to the response length only on a fresh start (location
					// 0) when that length is known. A resumed download keeps its existing length.
					if (location==0 && total >= 0){
						randomAccessFile.setLength(total);
					}
					randomAccessFile.seek(location);
					long sum = location;
					int force=0;
					while ((len = is.read(buf)) != -1) {
						randomAccessFile.write(buf, 0 , len);
						sum += len;
						// Saves the running byte count under url after every chunk of up to 2048
						// bytes.
						Config.setDownloadInfo(url,sum);
						// Percentage is taken against the file length, not against total. For
						// example, sum 1,024,000 of a 2,048,000-byte file gives 50.
						int force_new=(int) (100 * sum / randomAccessFile.length());
						// Reports only when the percentage changes and is above 0, so at most
						// about 100 callbacks per download.
						if (force_new > 0 && force_new!=force) {
							downloadCallBack.onProgress(force_new);
						}
						force=force_new;
					}
					// Reached only when the stream ends without an exception. Errors go to onError
					// instead.
					downloadCallBack.onCompleted();
				} catch (Exception e) {
					Log.d(TAG, e.getMessage());
					downloadCallBack.onError(e.getMessage());
					e.printStackTrace();
				} finally {
					try {
						if (randomAccessFile != null)
							randomAccessFile.close();

						if (is != null)
							is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				downloadCallBack.onError(e.toString());
			}

			@Override
			public void onComplete() {

			}
		});

	}

}
