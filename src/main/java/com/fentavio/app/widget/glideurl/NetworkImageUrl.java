package com.fentavio.app.widget.glideurl;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A picture address for Glide whose cache key is the address without its query string, so the
 * same picture fetched with a changing token or timestamp is cached once.
 */
public class NetworkImageUrl extends GlideUrl {
    private final String url;

    public NetworkImageUrl(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public String getCacheKey() {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }
}
