package com.fentavio.app.net.download;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Replaces scheme, host and port from the first "url_name" request header, keeping path and query.
 * The header is removed before the request is sent.
 */
public class BaseUrlInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();//获取request
		HttpUrl httpUrl = request.url();//获取原始的url
		Request.Builder builder = request.newBuilder();//获取request的builder
		List<String> urlnameList = request.headers("url_name");//获取头信息的集合
		// Without the header the request goes out unchanged. An unknown value keeps the original
		// host but still strips the header.
		if (null != urlnameList && urlnameList.size() > 0) {//假如有头信息
			builder.removeHeader("url_name");//移除旧的
			HttpUrl baseUrl = null;
			//获取头信息中配置的value
			String urlname = urlnameList.get(0);
			//根据头信息中配置的value,来匹配新的base_url地址
			if ("download".equals(urlname)) {
				// HttpUrl.parse returns null for an empty or invalid string, so the domain must be
				// set in UrlManager first.
				baseUrl = HttpUrl.parse(UrlManager.BASE_URL_DOWNLOAD);//动态改变domain
			} else if ("book".equals(urlname)) {
				baseUrl = HttpUrl.parse(UrlManager.BASE_URL_BOOK);//动态改变domain
			} else {
				baseUrl = httpUrl;
			}
			//重建新的HttpUrl，需要重新设置的url部分
			HttpUrl newHttpUrl = httpUrl.newBuilder()
					.scheme(baseUrl.scheme())//http协议如：http或者https
					.host(baseUrl.host())//主机地址
					.port(baseUrl.port())//端口
					.build();
			return chain.proceed(builder.url(newHttpUrl).build());
		}else {
			return chain.proceed(request);
		}
	}
}
