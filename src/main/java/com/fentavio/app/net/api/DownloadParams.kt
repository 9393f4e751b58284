package com.fentavio.app.net.api

import com.fentavio.app.net.download.UrlManager

/**
 * Where the next download comes from: setting the base address points the download client
 * (UrlManager.BASE_URL_DOWNLOAD) at it.
 */
object DownloadParams {
    @JvmStatic
    var baseUrl: String = ""
        set(value) {
            field = value
            UrlManager.BASE_URL_DOWNLOAD = if (value.endsWith("/")) value else "$value/"
        }
}
