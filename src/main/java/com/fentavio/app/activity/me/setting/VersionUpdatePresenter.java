/*
 * Checks the server for a newer app version, shows an update dialog for it, and starts a download
 * service for the package. checkVersion hands the loaded model to the callback, and
 * showUpdateDialog takes such a model; its download button checks storage access and then calls
 * loadProxyConfig. That method fetches and AES-decrypts a config with per-host flags and keys,
 * stores them in fields, and getType uses the URL's host to choose a path-signed, query-signed or
 * unsigned download through startDownloadService. The download's progress and completion are
 * reported through updateDownloadProgress and onDownloadFinished, which relabel the dialog's
 * download button.
 */
package com.fentavio.app.activity.me.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.VersionBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.download.ApiUrls;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.MD5Util;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.toast.ToastHelper;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Extends RxLifecycleBase for getProvider(), so each request below is disposed when the activity
 * is destroyed.
 */
public class VersionUpdatePresenter extends RxLifecycleBase {

    private VersionUpdateCallback       callback;
    private ApiManager                  steamApi;
    /**
     * The dialog's download button. It stays null until showUpdateDialog first runs, so the
     * progress methods do nothing before then.
     */
    private TextView                    progressText;
    /**
     * Created on the first showUpdateDialog call and reused by later calls, which only re-fill its
     * views and listeners.
     */
    private LayoutDialog                updateDialog;
    private LogUtil                     logger = LogUtil.getInstance();
    /**
     * Set by loadProxyConfig from the decrypted config and sent with every download as sign_info.
     * They are null until that request succeeds.
     */
    private String                      aliFlag, aliKey, tencentFlag, tencentKey;


    public VersionUpdatePresenter(VersionUpdateCallback callback, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.callback   = callback;
        this.steamApi   = ApiManager.getInstance();
    }

    public void checkVersion() {
        // The last observeOn decides the thread, so every callback below runs on the main thread.
        // The earlier observeOn(newThread) is overridden by it.
        steamApi.getVersion("0")
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unchecked cast: the API observable emits untyped objects.
                        BaseModel model = (BaseModel<VersionBean>) o;
                        onModelReceived(model);
                    }
                    protected void onModelReceived(@NonNull BaseModel<VersionBean> model) {
                        // Lets BaseObserver handle the model first, then passes it to the callback
                        // unchanged.
                        super.onNext(model);
                        callback.onVersionLoaded(model);
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every failure, whatever its cause, is shown as the same network-error
                        // string.
                        callback.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                    @Override
                    public void onNetNext(BaseModel model) {
                        callback.showMessage(model.getMessage());
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }


    public void showUpdateDialog(Activity activity , BaseModel<VersionBean> model){
        try{
            // A null model, not only a null result, throws here, and the catch at the end swallows
            // it.
            if(activity == null || model.getResult() == null){
                return;
            }
            String versionNo    = model.getResult().getVersionNo();
            String appSize      = model.getResult().getAppSize();
            String updateTime   = model.getResult().getUpdateTime();
            String updateDesc   = model.getResult().getUpdateDesc();
            String updateFlag   = model.getResult().getUpdateFlag();
            String pyUrl        = model.getResult().getPyUrl();

            // Built with the first activity passed in. Later calls with another activity reuse
            // this same dialog.
            if(updateDialog == null){
                updateDialog  = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_version_update_layout);
            }
            // Touching outside must not dismiss the dialog; when the close image is hidden, no
            // view shown here can close it.
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();

            progressText = updateDialog.findViewById(R.id.tv_update);
            TextView versionTxt  = updateDialog.findViewById(R.id.dialog_version);
            TextView sizeTxt     = updateDialog.findViewById(R.id.dialog_size);
            TextView timeTxt     = updateDialog.findViewById(R.id.dialog_time);
            TextView contentTxt  = updateDialog.findViewById(R.id.dialog_content);
            ImageView closeImg   = updateDialog.findViewById(R.id.imgClose);
            RelativeLayout netUrl= updateDialog.findViewById(R.id.netUrl);
            versionTxt.setText(String.format(activity.getResources().getString(R.string.version), versionNo));
            sizeTxt.setText(String.format(activity.getResources().getString(R.string.size),appSize));
            timeTxt.setText(String.format(activity.getResources().getString(R.string.versionTime),updateTime));
            contentTxt.setText(updateDesc);

            // The close image is shown only for flag "0". Any other value hides it, and a null
            // flag throws and is caught below.
            if(updateFlag.equals("0")){
                closeImg.setVisibility(View.VISIBLE);
            } else {
                closeImg.setVisibility(View.GONE);
            }

            progressText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drops rapid repeat taps so one tap cannot start two config requests.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    // From Android 11, writing outside app storage needs all-files access. Without
                    // it, this tap only opens the settings screen and starts no download.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            loadProxyConfig(activity, pyUrl);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        }
                    }else {
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Asks for the permission with request code 1. This tap starts no
                            // download, because the result is not handled here.
                            ActivityCompat.requestPermissions(
                                    activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1
                            );
                        } else {
                            loadProxyConfig(activity, pyUrl);
                        }
                    }
                }
            });

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records that the user dismissed the prompt and when, using current time from
                    // TimerUtil.
                    Config.setVersionUpdate(false);
                    Config.setVersionTime(TimerUtil.getCurrentTimes());
                    updateDialog.dismiss();
                }
            });

            netUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Above SDK 23 the official site opens in an external browser. Older devices
                    // open it in the in-app web activity with url and title extras.
                    if(Util.getDeviceSDK() > 23) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(Config.NETURL));
                        activity.startActivity(intent);
                    } else {
                        activity.startActivity(new Intent(activity,SteamWebActivity.class)
                                .putExtra("url", Config.NETURL)
                                .putExtra("title", "官网"));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called while the download runs. Disabling the button keeps taps from starting another
     * download mid-way.
     */
    public void updateDownloadProgress(int progress) {
        if (progressText != null) {
            progressText.setEnabled(false);
            progressText.setText("下载中 " + StringUtil.subZeroAndDot(String.valueOf(progress)) + " %");
        }
    }

    /**
     * Re-enables the button so the user can tap it again once the download ends.
     */
    public void onDownloadFinished() {
        if (progressText != null) {
            progressText.setText("下载完成");
            progressText.setEnabled(true);
        }
    }


    // 加载下载地址
    public void loadProxyConfig(Activity activity, String pyUrl) {
        // Wraps OkHttp's asynchronous callback in an Observable. The emitter is fed from OkHttp's
        // callback thread, and observeOn moves handling to the main thread.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                String url = PyApiService.apiUrl + "steamCommon/goldenO";
                final Map<String, Object> map = new ArrayMap<>();
                OkHttpUtil.getInstance().get(url, null, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On failure the map has no "result" key, so handleProxyResponse shows
                        // this msg instead of decrypting.
                        map.put("msg", "获取请求异常!");
                        map.put("status", "203");
                        map.put("success", false);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Every HTTP response, whatever its status code, takes this path. A body
                        // that fails to decrypt or parse ends in the catch below.
                        String result = response.body().string();
                        map.put("msg", "获取成功!");
                        map.put("status", "200");
                        map.put("success", true);
                        map.put("result", result);
                        emitter.onNext(map);
                        emitter.onComplete();
                    }
                });
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new io.reactivex.observers.DefaultObserver<Object>() {
            @Override
            public void onNext(Object o) {
                handleProxyResponse((Map<String, Object>) o);
            }

            private void handleProxyResponse(Map<String, Object> response) {
                 // The "result" key is present only when onResponse ran, which separates the two
                 // paths.
                 if (response.containsKey("result")) {
                        try {
                            // The body is an AES-encrypted JSON string. The decrypted JSON must
                            // carry a boolean "success" and a "result" object with the four
                            // flag/key strings.
                            String decrypted = AESUtils.aesDecrypt(response.get("result").toString(), SteamSessionHelper.aesKey);
                            if (TextUtils.isEmpty(decrypted)) {
                                callback.showMessage("获取请求异常");
                            } else {
                                JSONObject result = JSONObject.parseObject(decrypted);
                                if (result.getBoolean("success")) {
                                    aliFlag         = result.getJSONObject("result").getString("aliFlag");
                                    aliKey          = result.getJSONObject("result").getString("aliKey");
                                    tencentFlag     = result.getJSONObject("result").getString("tencentFlag");
                                    tencentKey      = result.getJSONObject("result").getString("tencentKey");
                                    LogUtil.getInstance().i(aliFlag + " " + tencentFlag);
                                    // Passes the same values just stored in the fields.
                                    // startDownloadService later reads the fields, not these
                                    // arguments.
                                    getType(activity, pyUrl, aliFlag, aliKey, tencentFlag, tencentKey);

                                } else {
                                    callback.showMessage("获取代理异常");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.showMessage("获取代理异常");
                        }
                    } else {
                        // Shows the failure text that onFailure put in the map.
                        callback.showMessage(response.get("msg").toString());
                     }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed. No message reaches the callback on this path.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getType(Activity activity, String pyUrl, String aliFlag, String aliKey, String tencentFlag, String tencentKey){
        logger.e(pyUrl);
        // Picks the signing scheme by which host family pyUrl contains. A flag of "1" turns
        // signing on for that family. If pyUrl matches neither family, no download starts.
        if(pyUrl.contains("https://files-one.example") || pyUrl.contains("https://files-two.example") || pyUrl.contains("https://files-three.example")){
            if("1".equals(tencentFlag)){
                downloadWithPathSign(activity, tencentKey, pyUrl);
            } else {
                startDownloadService(activity, pyUrl, Config.EMPTY, "0");
            }

        } else if(pyUrl.contains("https://mirror-two.example") || pyUrl.contains("https://mirror-one.example") ){
            if("1".equals(aliFlag)){
                downloadWithQuerySign(activity, aliKey, pyUrl);
            } else {
                startDownloadService(activity, pyUrl, Config.EMPTY, "0");
            }
        }
    }


    // 下载带签名到路径路径
    public void downloadWithPathSign(Activity activity, String aliKeys, String downloadUrl){
        final String url = downloadUrl.substring(0, downloadUrl.lastIndexOf('/'));
        final String downloadApk = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        ApiUrls.downloadUrl = url;
        // Seconds since the epoch, written in hex. For example, 4096 seconds gives "1000".
        final String timeStamp = Long.toHexString(System.currentTimeMillis() / 1000);
        // Signature input is key + "/" + file name + hex time. With key "k", it hashes
        // "k/app.apk1000".
        final String signStr = MD5Util.md5Sum(aliKeys + '/' + downloadApk + timeStamp);
        final String downloadUrls = url + '/' + signStr + '/' + timeStamp + '/' + downloadApk;
        LogUtil.getInstance().i(downloadUrls);
        // Type "1T" takes the base URL and the "sign/time/file" tail separately;
        // startDownloadService rebuilds the same path that downloadUrls logs.
        startDownloadService(activity, url, signStr + '/' + timeStamp + '/' + downloadApk, "1T");


    }
    // 下载带签名到查询参数路径 aliyun
    public void downloadWithQuerySign(Activity activity, String aliKeys, String downloadUrl){
        // Splits pyUrl exactly as downloadWithPathSign does. Only where the signature goes
        // differs: here it is in the query.
        final String url = downloadUrl.substring(0, downloadUrl.lastIndexOf('/'));
        final String downloadApk = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        ApiUrls.downloadUrl = url;
        final String timeStamp = Long.toHexString(System.currentTimeMillis() / 1000);
        // Same signature input as the path scheme. It travels as KEY1, and the hex time as KEY2.
        final String signStr = MD5Util.md5Sum(aliKeys + '/' + downloadApk + timeStamp);
        final String downloadUrls = url + '/' + downloadApk + "?KEY1=" + signStr + "&KEY2=" + timeStamp;
        LogUtil.getInstance().i(downloadUrls);
        // With sign "s" and time "1000", apk becomes "app.apk?KEY1=s&KEY2=1000". Type "1A" strips
        // the query back off for the saved file name.
        startDownloadService(activity, url, downloadApk + "?KEY1=" + signStr + "&KEY2=" + timeStamp, "1A");

    }

    private void startDownloadService(Activity activity, String url, String apk, String type) {
        try {
            // Only one download at a time: while DownloadApkService runs, the user gets a toast
            // and no new intent is sent.
            if (Util.isServiceRunning(DownloadApkService.class.getName())) {
                ToastHelper.getInstance().showToast(BaseApplication.getInstance(), null, "正在下载");
                return;
            }
            String path = null;
            String apkName = null;
            Bundle             bundle  = new Bundle();
            Intent downloadService = new Intent(activity, DownloadApkService.class);
            // The three types differ only in how the base URL and relative path are split out.
            // download_id and sign_info are the same for all three.
            if ("0".equals(type)) {
                path                = url.substring(0, url.lastIndexOf('/') + 1);
                apkName             = url.substring(url.lastIndexOf('/') + 1);
                // Each branch stores the base URL in the static ApiUrls.downloadUrl before the
                // service starts. The bundle carries only the relative part.
                ApiUrls.downloadUrl = path;
                bundle.putString("download_url", "/" + apkName);
                bundle.putInt("download_id", 10);
                bundle.putString("download_file", apkName);
                bundle.putString("sign_info", aliFlag + '/' + aliKey + "/" + tencentFlag + "/" + tencentKey);
            } else if ("1T".equals(type)){
                path                = url;
                apkName             = apk;
                ApiUrls.downloadUrl = path;
                bundle.putString("download_url", "/" + apk);
                bundle.putInt("download_id", 10);
                // For "s/1000/app.apk" the saved file name is the text after the last '/',
                // "app.apk".
                bundle.putString("download_file", apk.substring(apk.lastIndexOf('/') + 1));
                bundle.putString("sign_info", aliFlag + '/' + aliKey + "/" + tencentFlag + "/" + tencentKey);
            } else if ("1A".equals(type)){
                path                = url;
                apkName             = apk;
                ApiUrls.downloadUrl = path;
                bundle.putString("download_url", "/" + apk);
                bundle.putInt("download_id", 10);
                // The file name runs from after the last '/' up to the '?'. With no '/',
                // lastIndexOf gives -1, so it starts at 0: "app.apk?KEY1=…" gives "app.apk".
                bundle.putString("download_file", apk.substring(apk.lastIndexOf('/') + 1, apk.indexOf('?')));
                bundle.putString("sign_info", aliFlag + '/' + aliKey + "/" + tencentFlag + "/" + tencentKey);
            }
            logger.e(path + "   " + apkName);
            downloadService.putExtras(bundle);
            activity.startService(downloadService);
        } catch (Exception e) {
            // Any failure while building or starting the service is printed and swallowed. The
            // user sees no message.
            e.printStackTrace();
        }
    }
}
