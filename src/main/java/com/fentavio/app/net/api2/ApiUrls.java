/*
 * Static, reassignable base addresses that UrlRouteInterceptor reads on each request to pick a
 * scheme, host and port from the url_name header value.
 */
package com.fentavio.app.net.api2;

import com.fentavio.app.util.Config;

public class ApiUrls {
     public static String fentavioUrl = Config.PY_API_URL_TWO;
     public static String videoUrl = "";
     public static String moreResultUrl="";
     public static String steamApiUrl = "https://api.steampowered.com/";
}
