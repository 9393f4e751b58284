package com.fentavio.app.net.download;

/**
 * Both domains start empty. They must be assigned before RetrofitHttp is created and before any
 * request is intercepted.
 */
public class UrlManager {


	//域名
	public static String BASE_URL_DOWNLOAD = "";

	public static String BASE_URL_BOOK = "";

}
