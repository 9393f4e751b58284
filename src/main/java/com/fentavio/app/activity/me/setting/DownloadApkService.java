/*
 * Downloads an APK on an IntentService worker thread, reports progress through a notification and
 * a broadcast, and opens the system installer when done. onHandleIntent reads the URL,
 * notification id, file name and a slash-separated signInfo from the intent; startDownload then
 * either installs an already complete file or resumes from the stored byte count. On a download
 * error it retries once with the newest-version URL from Config: getType picks a plain,
 * query-signed or path-signed request by host, and setupDownload rewrites the shared
 * ApiUrls.downloadUrl and this service's fields before calling startDownload again.
 */
package com.fentavio.app.activity.me.setting;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.model.callback.DownloadCallBack;
import com.fentavio.app.net.download.ApiUrls;
import com.fentavio.app.net.download.DownloadClient;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.MD5Util;

import java.io.File;

public class DownloadApkService extends IntentService {
    private LogUtil logger = LogUtil.getInstance();
    private String downloadUrl;
    private String downloadFileName;
    private NotificationManager notificationManager;
    private int downloadId;
    private Notification notification;
    /**
     * Limits the fallback to one attempt per intent; onHandleIntent resets it to 0.
     */
    private int retryCount = 0;
    /**
     * Read in onError as four '/'-separated parts, in order: sign flag, sign key, token flag,
     * token key; it must have at least four parts when the retry runs.
     */
    private String signInfo;

    public DownloadApkService() {
        super("InitializeService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) return;
        try {
            downloadUrl = intent.getStringExtra("download_url");
            downloadId = intent.getIntExtra("download_id", 0);
            downloadFileName = intent.getStringExtra("download_file");
            signInfo = intent.getStringExtra("sign_info");
            this.retryCount = 0;
            logger.i(downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if reading the extras threw; startDownload then returns early when the URL or
        // file name is empty.
        startDownload();
    }

    private void startDownload() {
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(downloadFileName)) {
            return;
        }
        File newfile = new File(Constant.APP_ROOT_PATH + "/download/" + downloadFileName);
        logger.e(newfile.exists());
        int pro = 0;
        long temporaryCount = 0;
        // An existing file means a resume: an empty one stops here with no download, and otherwise
        // the stored byte count for this URL sets the starting percent (300 of 1200 bytes gives
        // 25); a count equal to the file length means the file is complete and goes straight to
        // install.
        if (newfile.exists()) {
            if (newfile.length() <= 0) {
                return;
            }
            temporaryCount = Config.getDownloadInfo(downloadUrl);
            // The multiplication is done in long before the int cast, so large files do not
            // overflow it.
            pro = (int) ((temporaryCount * 100) / newfile.length());
            if (temporaryCount == newfile.length()) {
                installApk(newfile);
                return;
            }
        }
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notify_download);
        views.setProgressBar(R.id.pb_progress, 100, pro, false);
        views.setTextViewText(R.id.tv_progress, "已下载" + pro + "%");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android O and later require a channel for the notification; older versions use the
        // builder without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("download_apk", "下载", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, "download_apk");
        } else {
            builder = new Notification.Builder(this);
        }
        notification = builder
                .setContent(views)
                .setTicker("正在下载")
                .setSmallIcon(R.mipmap.icon_me_about)
                .build();
        // This id is reused by onProgress to update the notification and by onCompleted and
        // onError to cancel it.
        notificationManager.notify(downloadId, notification);
        downloadApk(views, temporaryCount, newfile);

    }

    private void downloadApk(RemoteViews views, long temporaryCount, File newfile) {
        logger.i("开始下载");
        DownloadClient.getInstance().download(temporaryCount, downloadUrl, downloadFileName,
                new DownloadCallBack() {
                    @Override
                    public void onProgress(int pro) {
                        //下载进度提示
                        views.setProgressBar(R.id.pb_progress, 100, pro, false);
                        views.setTextViewText(R.id.tv_progress, "已下载" + pro + "%");
                        // Re-posts under the same id after changing the RemoteViews the
                        // notification was built with, then broadcasts the percent in the
                        // "progress" extra for any registered receiver.
                        notificationManager.notify(downloadId, notification);
                        Intent intent = new Intent();
                        intent.setAction("android.action.download.apk");
                        intent.putExtra("progress", pro);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onCompleted() {
                        logger.i("下载完成");
                        //下载完成，启动安装
                        notificationManager.cancel(downloadId);
                        installApk(newfile);
                    }

                    @Override
                    public void onError(String error) {
                        notificationManager.cancel(downloadId);
                        logger.e("下载发生错误" + "--" + error);
                        //失败：只重试一次，改用最新版本的下载链接
                        if (retryCount == 0) {
                            // The counter is set before the retry starts, so an error in the
                            // retried download does not trigger another one.
                            retryCount = 1;
                            String newVersionUrl = Config.getNewVersionUrl();
                            logger.e(newVersionUrl);
                            String[] split = signInfo.split("/");
                            getType(newVersionUrl, split[0], split[1], split[2], split[3]);
                        }
                    }
                });
    }

    /**
     * The first host group consults the token flag and the second the sign flag; a flag other than
     * "1" downloads the URL unsigned, and a URL in neither group starts no download.
     */
    public void getType(String url, String isEncryptionDownload, String signKey, String isEncryptionTokenDownload, String tokenKey) {
        LogUtil.getInstance().e(url);
        //2 加密接口
        if (url.contains("https://apk.shop-alpha.example") || url.contains("https://apk.shop-beta.example") || url.contains("https://apk.shop-gamma.example")) {
            if ("1".equals(isEncryptionTokenDownload)) {
                prepareTokenDownload(tokenKey, url);
            } else {
                setupDownload(url, Config.EMPTY, "0");
            }
        } else if (url.contains("https://download.shop-beta.example") || url.contains("https://download.shop-alpha.example")) {
            //1 加密接口
            if ("1".equals(isEncryptionDownload)) {
                prepareSignedDownload(signKey, url);
            } else {
                //未加密
                setupDownload(url, Config.EMPTY, "0");
            }
        }
    }

    // 加密接口1
    public void prepareSignedDownload(String secretKey, String url) {
        // 提取基础下载URL和文件名
        String baseDownloadUrl = url.substring(0, url.lastIndexOf('/'));
        // Splits the URL at its last slash into base and file path, then takes the MD5 of the key,
        // a slash, the path and the current epoch seconds in hex (255 seconds gives "ff"), sending
        // that MD5 and hex time as the KEY1 and KEY2 query parameters.
        String downloadFilePath = url.substring(url.lastIndexOf('/') + 1);
        // 设置全局下载基地址
        ApiUrls.downloadUrl = baseDownloadUrl;
        // 生成当前时间戳（十六进制格式）
        long currentEpochSec = System.currentTimeMillis() / 1000L;
        String timestampHex = Long.toHexString(currentEpochSec);
        // 签名生成：使用 (密钥/路径) + 时间戳
        String signInput = secretKey + "/" + downloadFilePath + timestampHex;
        // 执行MD5签名计算
        String authSignature = MD5Util.md5Sum(signInput);
        // 构建最终下载链接
        String downloadEndpoint = baseDownloadUrl + "/" + downloadFilePath + "?KEY1=" + authSignature + "&KEY2=" + timestampHex;
        // 记录下载链接
        LogUtil.getInstance().i(downloadEndpoint);
        // 构造完整资源请求路径
        String resourcePath = downloadFilePath + "?KEY1=" + authSignature + "&KEY2=" + timestampHex;
        // 启动下载流程
        setupDownload(baseDownloadUrl, resourcePath, "1A");
    }


    // 加密接口2
    public void prepareTokenDownload(String tokenSecret, String url) {
        // 第一步：切割服务器主地址
        String baseDownloadUrl = url.substring(0, url.lastIndexOf('/'));
        // 第二步：提取资源路径部分
        String downloadFilePath = url.substring(url.lastIndexOf('/') + 1);
        // 第三步：配置全局下载基地址
        ApiUrls.downloadUrl = baseDownloadUrl;
        // 第四步：生成十六进制时间戳
        long currentEpochSec = System.currentTimeMillis() / 1000L;
        // Same signature input as the query-signed scheme, but the MD5 and hex time become leading
        // path segments, signature/time/file under the base URL.
        String timestampHex = Long.toHexString(currentEpochSec);
        // 第五步：签名计算（密钥+路径+时间戳）
        String signInput = tokenSecret + "/" + downloadFilePath + timestampHex;
        String authSignature = MD5Util.md5Sum(signInput);
        // 第六步：构建带认证参数的路径结构
        authSignature = authSignature + "/" + timestampHex + "/" + downloadFilePath;
        // 第七步：完整链接拼装（基地址+分段路径）
        String finalDownloadLink = baseDownloadUrl + "/" + authSignature;
        // 第八步：输出请求链接
        LogUtil.getInstance().i(finalDownloadLink);
        // 第九步：启动下载流程
        setupDownload(baseDownloadUrl, authSignature, "1T");
    }

    /**
     * For the chosen scheme, sets ApiUrls.downloadUrl to the base, downloadUrl to a path starting
     * with "/", the file name and notification id 10, then re-enters startDownload, which may
     * resume or install an existing file of that name.
     */
    private void setupDownload(String url, String encryptionBaseDownload, String type) {
        // Handle different encryption types
        if ("0".equals(type)) {
            // "0" splits the full URL itself, so one ending in "/app.apk" gives path "/app.apk"
            // and name "app.apk".
            String baseUrl = url.substring(0, url.lastIndexOf('/'));
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            ApiUrls.downloadUrl = baseUrl;
            this.downloadUrl = "/" + fileName;
            this.downloadId = 10;
            this.downloadFileName = fileName;
        } else if ("1T".equals(type)) {
            ApiUrls.downloadUrl = url;
            this.downloadUrl = "/" + encryptionBaseDownload;
            this.downloadId = 10;
            // The name is the last segment of "signature/time/file", e.g. "app.apk".
            this.downloadFileName = encryptionBaseDownload.substring(encryptionBaseDownload.lastIndexOf('/') + 1);
        } else if ("1A".equals(type)) {
            ApiUrls.downloadUrl = url;
            this.downloadUrl = "/" + encryptionBaseDownload;
            this.downloadId = 10;
            // The name is the text before '?' in "file?KEY1=…&KEY2=…"; with no slash in it,
            // lastIndexOf gives -1 and the start index becomes 0.
            this.downloadFileName = encryptionBaseDownload.substring(encryptionBaseDownload.lastIndexOf('/') + 1, encryptionBaseDownload.indexOf('?'));
        }

        // Start download
        startDownload();
    }

    private void installApk(File apk) {
        if (Build.VERSION.SDK_INT >= 24) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".provider", apk);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

}
