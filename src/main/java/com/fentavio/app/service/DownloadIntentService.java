package com.fentavio.app.service;

import com.fentavio.app.activity.me.setting.DownloadApkService;

/**
 * Downloads the app update the version screen asks for (extras download_url, download_id,
 * download_file), reports progress with the "android.action.download.apk" broadcast and starts the
 * install when done: DownloadApkService's work, under the name the version screen starts.
 */
public class DownloadIntentService extends DownloadApkService {
}
