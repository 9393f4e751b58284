/*
 * Full-screen pager for the images in a chat conversation, with a save-to-gallery button. The
 * image messages arrive as a serialized list under "photoData", and the pager opens at the message
 * whose id matches "id". Each page and the download button resolve the image URL the same way: an
 * attachment link with the user id and token as query parameters, replaced by the extra's url
 * whenever an extra exists. Downloads run on a plain thread that decodes a bitmap and posts it to
 * the main-thread handler. The handler then either copies the original GIF out of Glide's cache or
 * writes the bitmap as a JPEG, and inserts the result into MediaStore.
 */
package com.fentavio.app.activity.chat.imagephoto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.permission.PermissionsChecker;
import com.fentavio.app.widget.photoview.MyPhotoView;
import com.fentavio.app.widget.toast.ToastHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PhotoViewActivity extends BaseActivity {

    private int[] placeholderIcons = new int[]{R.mipmap.icon_comment, R.mipmap.icon_comment, R.mipmap.icon_comment, R.mipmap.icon_comment, R.mipmap.icon_comment, R.mipmap.icon_comment};
    private String[] emptyUrls = new String[]{};
    private HackyViewPager viewPager;
    private List<MessageBean> messages = new ArrayList<>();
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Stays 1 when no message id matches, so the pager then starts at the second item rather than
     * the first.
     */
    private int currentIndex = 1;
    private ImageView backBt;
    private TextView indexText;
    private ImageView downloadBt;
    private String currentImageUrl;
    /**
     * Requested together with request code 18 when any of them is missing.
     */
    final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private PhotoLoadRunnable loadRunnable;
    /**
     * Reset on each download click and set to "image/gif" only when the message's extra says so;
     * the handler reads it when saving.
     */
    private String mimeType = null;
    /**
     * Set in onDestroy. Only the bitmap message checks it; messages already queued at that point
     * are removed there as well.
     */
    private boolean destroyed;
    /**
     * Message codes: 100 carries the decoded bitmap, which may be null, 1 means the download
     * failed and 2 means the image was saved. Handling runs on the thread that created the
     * activity, so the JPEG branch writes its file there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 100 && !destroyed) {
                Bitmap resource = (Bitmap) message.obj;
                if (resource != null) {
                    saveImage(resource, PhotoViewActivity.this, mimeType);
                } else {
                    ToastHelper.getInstance().showToast(BaseApplication.getInstance(), null, "图片下载异常");
                }
            } else if (message.what == 1) {
                ToastHelper.getInstance().showToast(BaseApplication.getInstance(), null, "图片下载异常,请稍后再试");
            } else if (message.what == 2) {
                ToastHelper.getInstance().showToast(BaseApplication.getInstance(), null, "图片下载保存到图库");
            }
        }
    };
    /**
     * Written by the GIF background task with the Glide cache path, which is null if the download
     * failed.
     */
    String downloadedPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        // From API 23 the layout extends behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        bindViews();
        loadPhotoData();

    }

    /**
     * If the list extra is missing, a toast is shown and the method returns before the adapter is
     * set, leaving the pager empty. Any other exception is printed and the adapter is still
     * attached.
     */
    private void loadPhotoData() {
        if (getIntent() == null) {
            return;
        }
        try {
            messages = (List<MessageBean>) getIntent().getSerializableExtra("photoData");
            if (messages == null) {
                ToastHelper.getInstance().showToast(BaseApplication.getInstance(), null, "获取图片地址异常,请重试");
                return;
            }
            String id = getIntent().getExtras().getString("id");
            for (int i = 0; i < messages.size(); i++) {
                // Example: a match on the third of five messages sets currentIndex to 2, and the
                // label reads "3/5".
                if (messages.get(i).get_id().equals(id)) {
                    currentIndex = i;
                    break;
                }
            }
            indexText.setText(currentIndex + 1 + "/" + messages.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置viewpager的数据
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.setOnPageChangeListener(new PhotoPageListener());
        viewPager.setCurrentItem(currentIndex);
        // The label is set again from the pager's current item once the adapter is attached.
        indexText.setText(viewPager.getCurrentItem() + 1 + "/" + messages.size());
        //点击返回按钮关闭
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void bindViews() {
        viewPager = (HackyViewPager) findViewById(R.id.photo_vp);
        backBt = (ImageView) findViewById(R.id.picture_iv_back);
        indexText = (TextView) findViewById(R.id.picture_iv_index);
        downloadBt = (ImageView) findViewById(R.id.download);
        // The page is recovered from the label text: "3/5" gives index 2. The label and the
        // message list must therefore stay in step with the pager.
        downloadBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                if (checkStoragePermission()) {
                    String content = indexText.getText().toString();
                    String[] indexPoint = content.split("/");
                    String finalContent = null;
                    MessageBean message = messages.get(Integer.parseInt(indexPoint[0]) - 1);
                    if (message.getAttachments() != null) {
                        // The attachment URL is the server base, the title link, and the user id
                        // and token as query parameters.
                        finalContent = Config.CHAT_ALL_URL + message.getAttachments().get(0).getTitle_link() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
                    }
                    if (message.getExtra() != null) {
                        // When an extra exists its url wins, or Config.EMPTY if it is blank,
                        // replacing any attachment URL built above.
                        finalContent = !TextUtils.isEmpty(message.getExtra().getUrl()) ? message.getExtra().getUrl() : Config.EMPTY;
                    }
                    mimeType = null;
                    if (message.getExtra() != null && "image/gif".equals(message.getExtra().getFile_type())) {
                        mimeType = "image/gif";
                    }
                    currentImageUrl = finalContent;
                    startDownload();
                } else {
                    // The permission request has already been made at this point, so the user has
                    // to tap again after granting it.
                    ToastHelper.getInstance().showToast(BaseApplication.getInstance(), null, "您没有访问文件权限,请先开启此权限");
                }
            }
        });
    }

    private void startDownload() {
        loadImageInBackground();
    }


    /**
     * GIFs are detected by the mime type, or by "gif" appearing anywhere in the URL. For GIFs the
     * decoded bitmap is ignored and the original file is fetched again, because BitmapFactory
     * keeps only one frame.
     */
    private void saveImage(final Bitmap bitmap, Context context, String mimeType) {
        // mkdir creates only the last directory level under external storage.
        File appDir = new File(Environment.getExternalStorageDirectory(), "FentaVio");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        //GIF 通过缓存文件复制保存,其它图片保存解码后的位图
        if ((mimeType != null && mimeType.equals("image/gif")) || this.currentImageUrl.contains("gif")) {
            fileName = System.currentTimeMillis() + ".gif";
            //图片保存路径
            downloadAndSaveToGallery(appDir, Environment.getExternalStorageDirectory() + "/FentaVio/" + fileName, fileName);
            return;
        }
        saveBitmapToFile(bitmap, appDir, fileName);
    }


    // 复制文件
    public static void copyFile(String sourcePath, String targetPath) {
        // Does nothing when the source file is missing. A null path from a failed cache download
        // throws inside the try, and the exception is only printed.
        try {
            InputStream oldfile = null;
            FileOutputStream fs = null;
            File sourcefile = new File(sourcePath);
            if (sourcefile.exists()) {
                //读入原文件
                oldfile = new FileInputStream(sourcePath);

                fs = new FileOutputStream(targetPath);
                byte[] buffer = new byte[1444];
                int length;
                int byteSum = 0;
                while ((length = oldfile.read(buffer)) != -1) {
                    byteSum += length; // 字节数 文件大小
                    System.out.println(byteSum);
                    fs.write(buffer, 0, length);
                }
                oldfile.close();
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * future.get blocks until Glide has the file, so this is only called from a background task;
     * it returns null on interruption or on a failed download.
     */
    private static String downloadImageToCache(String finalContent, Context context) {
        String cachedFilePath = null;
        FutureTarget<File> future = Glide.with(context)
                .load(finalContent)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            cachedFilePath = future.get().getAbsolutePath();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            cachedFilePath = null;
        }
        return cachedFilePath;
    }

    private void downloadAndSaveToGallery(File appDir, String picPath, String fileName) {
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // 保存图片到指定路径
                downloadedPath = downloadImageToCache(currentImageUrl, PhotoViewActivity.this);
                // picPath and appDir/fileName name the same file. If the copy left no file,
                // insertImage throws FileNotFoundException and message 1 reports the failure.
                copyFile(downloadedPath, picPath);
                File mFile = null;
                try {
                    mFile = new File(appDir, fileName);
                    MediaStore.Images.Media.insertImage(getContentResolver(), mFile.getAbsolutePath(), fileName, null);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + mFile)));
                    handler.sendEmptyMessage(2);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
            }
        };
        task.execute();
    }

    /**
     * The bitmap is written as a JPEG at quality 100. If writing fails, insertImage throws
     * FileNotFoundException and no toast is shown.
     */
    public void saveBitmapToFile(final Bitmap bitmap, File appDir, final String fileName) {
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            //把文件插入到系统图库
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
            // Message 2 is sent only after insertImage has returned without throwing.
            handler.sendEmptyMessage(2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //保存图片后发送广播通知更新数据库
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));

        // insertImage builds its own gallery entry from this file, so the copy in the FentaVio
        // folder is deleted afterwards.
        if (file.exists()) {
            file.delete();
        }
    }

    public boolean checkStoragePermission() {

        PermissionsChecker checker = new PermissionsChecker(this);

        if (checker.lacksPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 18);
            return false;
        }
        return true;
    }

    //更新页码
    private class PhotoPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the "position/size" format that the download button parses.
            indexText.setText(position + 1 + "/" + messages.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    //加载图片
    private class PhotoPagerAdapter extends PagerAdapter {

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The item is inflated without a parent and added to the container by instantiateItem
            // itself.
            View view = getLayoutInflater().inflate(R.layout.item_chat_photo_view_layout, null);

            MyPhotoView photoView = (MyPhotoView) view.findViewById(R.id.picture_iv_item);

            //判断position不要超出图片url的长度
            if (position > messages.size() - 1 && position < 0) {
                return view;
            }
            String finalContent = null;
            if (messages.get(position).getAttachments() != null) {
                finalContent = Config.CHAT_ALL_URL + messages.get(position).getAttachments().get(0).getTitle_link() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
            }
            if (messages.get(position).getExtra() != null) {
                finalContent = !TextUtils.isEmpty(messages.get(position).getExtra().getUrl()) ? messages.get(position).getExtra().getUrl() : Config.EMPTY;
            }

            // With an extra present, only its file type decides between GIF and still-image
            // loading.
            if (messages.get(position).getExtra() != null) {
                if (messages.get(position).getExtra().getFile_type() != null && messages.get(position).getExtra().getFile_type().equals("image/gif")) {
                    photoView.loadGif(finalContent, "image/gif");

                } else {
                    photoView.loadImage(finalContent, null);
                }
            } else {
                //地址里只要有gif,一律按gif处理
                if (finalContent.contains("gif")) {
                    // Without an extra, a URL containing "gif" is loaded as a GIF with no mime
                    // type.
                    photoView.loadGif(finalContent, null);
                } else {
                    photoView.loadImage(finalContent, null);
                }
            }

            // Tapping the photo or the area around it closes the viewer.
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    finish();
                }
            });
            photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
                @Override
                public void onOutsidePhotoTap(ImageView imageView) {
                    finish();
                }
            });
            container.addView(view, 0);
            return view;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Runs on a plain thread. An empty URL sends message 1; otherwise the fetched bitmap, which
     * may be null, is sent as message 100.
     */
    class PhotoLoadRunnable implements Runnable {


        @Override
        public void run() {
            if (currentImageUrl == null || TextUtils.isEmpty(currentImageUrl)) {
                handler.sendEmptyMessage(1);
                return;
            }
            Bitmap bitmap = fetchBitmap(currentImageUrl);
            Message message = new Message();
            message.what = 100;
            message.obj = bitmap;
            handler.sendMessage(message);
        }

    }

    private void loadImageInBackground() {
        loadRunnable = new PhotoLoadRunnable();
        new Thread(loadRunnable).start();
    }

    /**
     * Makes a blocking OkHttp call on the calling thread with a new client each time, and closes
     * the response after decoding. It returns null on any exception or when the body cannot be
     * decoded.
     */
    private Bitmap fetchBitmap(String url) {
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Response response = okHttpClient.newCall(request).execute();
            try {
                InputStream is = response.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                return bitmap;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected com.fentavio.app.base.RxLifecycleBase createPresenter() {
        // No presenter is used on this screen.
        return null;
    }
}
