/*
 * Keeps one StoreApi, taken from StoreRetrofitHolder the first time getInstance is called. That
 * call also builds StoreRetrofitHolder if it does not exist yet.
 */
package com.fentavio.app.net.store;

public class StoreApiHolder {
    private static StoreApiHolder instance;
    private StoreApi api;
    public static StoreApiHolder getInstance() {
        if (instance == null) {
            instance = new StoreApiHolder();
        }
        return instance;
    }

    private StoreApiHolder(){
        this.api = StoreRetrofitHolder.getInstance().getApi();
    }
}
