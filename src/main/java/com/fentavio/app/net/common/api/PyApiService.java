package com.fentavio.app.net.common.api;

import com.fentavio.app.net.api.service.ApiManager;

/**
 * The requests of {@link ApiManager} (the main API), under the name some presenters use.
 */
public class PyApiService extends ApiManager {
    private static volatile PyApiService instance;

    public static PyApiService getInstance() {
        if (instance == null) {
            synchronized (PyApiService.class) {
                if (instance == null) {
                    instance = new PyApiService();
                }
            }
        }
        return instance;
    }
}
