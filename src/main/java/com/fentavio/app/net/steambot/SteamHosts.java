package com.fentavio.app.net.steambot;

import com.fentavio.app.util.Config;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends Steam's hosts (steamcommunity.com, *.steampowered.com) to the address of the setting
 * Config.STEAM when it is set: https://store.steampowered.com/x becomes &lt;STEAM&gt;/store.steampowered.com/x.
 * Added to the Steam OkHttp clients; url() does the same for the Steam pages loaded in WebViews.
 */
public class SteamHosts implements Interceptor {

    public static String url(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? url : route(parsed).toString();
    }

    static HttpUrl route(HttpUrl url) {
        String host = url.host();
        if (Config.STEAM.isEmpty() || !(host.equals("steamcommunity.com") || host.endsWith("steampowered.com"))) {
            return url;
        }
        String query = url.encodedQuery() == null ? "" : "?" + url.encodedQuery();
        return HttpUrl.get(Config.STEAM + "/" + host + url.encodedPath() + query);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().url(route(chain.request().url())).build());
    }
}
