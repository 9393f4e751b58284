package com.fentavio.app.widget.glideurl;

/**
 * A picture address for reading back what NetworkImageUrl stored: it has the same cache key (the
 * address without its query string).
 */
public class CacheImageUrl extends NetworkImageUrl {
    public CacheImageUrl(String url) {
        super(url);
    }
}
