/*
 * Shows a web image full screen and can save it to the device gallery. The URL arrives in the
 * MEDIA_INFO extra and is drawn through GlideManager, and taps on the image, beside it or on the
 * background close the screen. The download button shows an explanation dialog, then checks
 * storage permission, then starts a chain. A worker thread fetches the bitmap, and the main-thread
 * handler answers message 100 by choosing a file name and path. An AsyncTask then copies Glide's
 * downloaded file there, adds it to MediaStore and posts message 2 for the toast. downloadUrl,
 * saveDir, fileName and filePath carry state between these steps.
 */
package com.fentavio.app.activity.chat.showwebimg;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.toast.ToastHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ImgWebViewShowActivity extends BaseActivity {

    private PhotoView photoView;
    private ImageView backButton;
    private String mediaInfo;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                Bitmap bitmap = (Bitmap) msg.obj;
                saveBitmapToFile(bitmap, ImgWebViewShowActivity.this, pendingFileName);
            } else if (msg.what == 1) {
                ToastHelper.getInstance().show(BaseApplication.getContext(), null, "图片下载异常,请稍后再试");
            } else if (msg.what == 2) {
                ToastHelper.getInstance().show(BaseApplication.getContext(), null, "图片下载保存到图库");
            }
        }
    };
    private Context context;
    private String downloadUrl;
    private String filePath;
    private String fileName;
    private File saveDir;
    private DownloadRunnable downloadTask;
    private SaveImageTask saveTask;
    private LayoutDialog permissionDialog;
    private final int permissionRequestCode = 18;
    private ConstraintLayout rootLayout;
    private String pendingFileName = null;

    @SuppressLint("StringFormatMatches")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_img_detail);
        // On Android 6 and up the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        context = this;
        rootLayout = findViewById(R.id.rootView);
        rootLayout.setBackgroundColor(Color.BLACK);
        photoView = (PhotoView) findViewById(R.id.pv);
        backButton = (ImageView) findViewById(R.id.picture_iv_back);
        backButton.setOnClickListener(this::onBackClick);
        mediaInfo = (String) getIntent().getSerializableExtra("MEDIA_INFO");
        GlideManager glideManager = new GlideManager(context);
        glideManager.loadUrlImageOptionReal(mediaInfo, photoView, R.drawable.ic_default_color);
        photoView.setOnPhotoTapListener(this::onPhotoTap);
        photoView.setOnOutsidePhotoTapListener(this::onOutsideTap);
        rootLayout.setOnClickListener(this::onRootClick);
        findViewById(R.id.download).setOnClickListener(this::onDownloadClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPhotoTap(ImageView view, float x, float y){
        finish();
    }

    private void onOutsideTap(ImageView view){
        finish();
    }

    private void onRootClick(View v) {
        finish();
    }

    private void onDownloadClick(View v) {
        tryDownload();
    }

    private void tryDownload() {
        if (Util.isFastDoubleClick()) return;
        showPermissionDialog(this);
    }

    public void showPermissionDialog(Activity activity) {
        // Built once and reused; its button listeners are set again on every show.
        if (permissionDialog == null) {
            permissionDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_chat_permission);
        }
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
        TextView content = permissionDialog.findViewById(R.id.content);
        content.setText("用于读取和写入相册和文件内容.");
        TextView cancel = permissionDialog.findViewById(R.id.cancel);
        TextView ok = permissionDialog.findViewById(R.id.ok);
        ok.setOnClickListener(this::onPermissionConfirmed);
        cancel.setOnClickListener(this::onPermissionCancelled);
    }

    private void onPermissionConfirmed(View v) {
        permissionDialog.dismiss();
        requestStoragePermission();
    }

    private void onPermissionCancelled(View v) {
        permissionDialog.dismiss();
    }

    /**
     * 请求存储相关权限
     */
    public void requestStoragePermission() {
        LogUtil.getInstance().e("开始查询权限");
        // On Android 11 and up saving needs all-files access; without it the user is sent to this
        // package's system settings page and no download starts from this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                downloadUrl = mediaInfo;
                downloadTask = new DownloadRunnable();
                new Thread(downloadTask).start();
            }else{
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                startActivity(intent);
            }
        } else {
            // Below Android 11 the write permission decides; if it is missing, write and camera
            // permissions are requested together with code 18 and no download starts here.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                downloadUrl = mediaInfo;
                downloadTask = new DownloadRunnable();
                new Thread(downloadTask).start();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        permissionRequestCode);
            }
        }
    }

    /**
     * A blocking OkHttp call, so it runs off the main thread, inside DownloadRunnable. Returns
     * null when the request throws, the body is absent or BitmapFactory cannot decode the stream.
     */
    private Bitmap fetchBitmap(String imageUrl) {
        Bitmap bitmap = null;
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(imageUrl).build();
            Response response = okHttpClient.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                InputStream inputStream = responseBody.byteStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes nothing itself: it makes sure the FentaVio folder exists under external storage
     * (mkdir creates only that last level), picks a name FentaVio_<current millis>.gif, stores
     * folder, name and full path in fields and starts SaveImageTask.
     */
    private void saveBitmapToFile(Bitmap bitmap, final Context context, String fileName) {
        //生成路径
        saveDir = new File(Environment.getExternalStorageDirectory(), "FentaVio");
        //创建文件夹
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }
        //生成文件名
        this.fileName = "FentaVio_" + System.currentTimeMillis() +
                ".gif";
        //保存的路径
        filePath = Environment.getExternalStorageDirectory() + "/FentaVio/" +
                this.fileName;
        startSaveTask();
    }

    /**
     * Runs on a plain Thread and reads downloadUrl, which requestStoragePermission sets just
     * before starting it.
     */
    class DownloadRunnable implements Runnable {
        @Override
        public void run() {
            // A null or empty URL skips the network and sends message 1.
            if (downloadUrl != null && !TextUtils.isEmpty(downloadUrl)) {
                Bitmap b = fetchBitmap(downloadUrl);//网络下载获取资源
                Message message = new Message();
                message.what = 100;
                message.obj = b;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 开启异步任务进行图片保存
     */
    private void startSaveTask() {
        saveTask = new SaveImageTask();
        saveTask.execute(filePath);
    }

    //保存in图片到gallery里
    class SaveImageTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //执行耗时操作
        @Override
        protected String doInBackground(String... params) {
            return saveToGallery(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveFinished(result);
        }

        /**
         * Runs inside doInBackground because Glide's download future blocks. Glide's cached file
         * is copied to the path given to execute, and insertImage adds that file to the gallery. A
         * scan broadcast follows, the file in the FentaVio folder is deleted and message 2 brings
         * up the success toast. Only FileNotFoundException is caught here, and the result is null.
         */
        protected String saveToGallery(String... params) {
            String file = downloadImageFile(downloadUrl, ImgWebViewShowActivity.this);
            copyFile(file, params[0]);
            try {
                // Built from the same saveDir and fileName that produced filePath, so it names the
                // copied file.
                File gifFile = new File(saveDir, fileName);
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        gifFile.getAbsolutePath(), fileName, null);
                //通知图库更新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + gifFile)));

                if (gifFile.exists()) {
                    gifFile.delete();
                }
                handler.sendEmptyMessage(2);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onSaveFinished(String result) {
            super.onPostExecute(result);
        }
    }


    /**
     * 下载图片到本地并返回路径
     */
    private static String downloadImageFile(String url, Context context) {
        // Asks Glide for the file at original size and waits on the future, so it has to be called
        // off the main thread; returns the absolute path, or null if the wait is interrupted or
        // the load fails.
        FutureTarget<File> future = Glide.with(context)
                .load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            return future.get().getAbsolutePath();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Streams the source into the destination in 1444-byte chunks, printing the running byte total
     * after each; a missing source writes nothing. Any exception, including the one new File
     * throws for a null source path, is printed and swallowed, and nothing is returned either way.
     */
    public static void copyFile(String oldFilePath, String dstFilePath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldFile = new File(oldFilePath);
            if (oldFile.exists()) {
                //读入文件
                InputStream inputStream = new FileInputStream(oldFilePath);
                FileOutputStream fileOutputStream = new FileOutputStream(dstFilePath);
                byte[] buffer = new byte[1444];
                while ((byteread = inputStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    System.out.println(bytesum);
                    fileOutputStream.write(buffer, 0, byteread);
                }
                inputStream.close();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(downloadTask);
        }
        // Cancels a running save with interruption allowed; AsyncTask then skips onPostExecute.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
    }

    /**
     * This screen creates no presenter.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }
}
