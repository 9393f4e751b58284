package com.fentavio.app.util.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.glideurl.CacheImageUrl;
import com.fentavio.app.widget.glideurl.NetworkImageUrl;

/**
 * Glide图片加载库工具
 */
public class GlideManager {

    /**
     * Passed to Glide.with: an Activity context ties requests to that Activity's lifecycle, while
     * an application context keeps them running for the life of the app.
     */
    private Context mContext;

    public GlideManager(Context context) {
        this.mContext = context;
    }

    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FOREWARD_SLASH = "/";

    /**
     * 将一个 {resource id } 转为 {Uri}
     *
     * @param resourceId 资源ID
     * @return Uri path of the resource
     */
    public Uri resourceIdToUri(int resourceId) {
        return Uri.parse(ANDROID_RESOURCE + mContext.getPackageName() + FOREWARD_SLASH + resourceId);
    }


    /**
     * 加载URL图片
     *
     * @param url 图片URL
     * @param iv  ImageView控件
     */
    public void loadUrlImage(String url, ImageView iv) {
        // The gray color serves as both the placeholder and the error image; no disk cache
        // strategy is set, so Glide's default applies.
        RequestOptions options = new RequestOptions()
                .error(R.color.bg_gray)
                .placeholder(R.color.bg_gray);
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .into(iv);
    }


    /**
     * 加载URL图片
     *
     * @param url 图片URL
     * @param iv  ImageView控件
     */
    public void loadUrlImageOption(String url, ImageView iv, int image) {
        // DiskCacheStrategy.ALL writes both the fetched data and the transformed result to disk,
        // the caller's image resource shows while loading and on failure, and centerCrop fills the
        // view's bounds.
        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(image).
                error(image)
                .centerCrop()
                .into(iv);
    }

    /**
     * 加载URL图片  显示原始图片大小比例
     *
     * @param url 图片URL
     * @param iv  ImageView控件
     */
    public void loadUrlImageOptionReal(String url, ImageView iv, int image) {
        // SIZE_ORIGINAL decodes at the source's own pixel size instead of the view's size, so
        // large images take more memory.
        RequestOptions options = new RequestOptions()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(image).
                error(image)
                .centerCrop()
                .apply(options).into(iv);
    }

    /**
     * 加载URL图片作为RelativeLayout的背景
     *
     * @param url 图片URL
     * @param iv  RelativeLayout控件
     */
    public void loadUrlImageRelativeLayout(String url, final RelativeLayout iv, int imageId) {
        // A custom target is used because a RelativeLayout is not an ImageView; SimpleTarget's
        // no-argument constructor requests the original size, so the image is not scaled down to
        // the layout.
        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(imageId).
                error(imageId)
                .into(new SimpleTarget<Drawable>() {
                    // The placeholder, the error image and the loaded drawable are each applied
                    // to the layout as its background.
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // The placeholder can be null, and setBackground(null) then clears the
                        // background.
                        iv.setBackground(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        iv.setBackground(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        iv.setBackground(resource);
                    }
                });
    }


    /**
     * 加载资源文件图片
     *
     * @param imageId 图片资源ID
     * @param iv      ImageView控件
     */
    public void loadResImage(int imageId, ImageView iv) {
        // Loads through the resource URI instead of the int id, so the request's model is that
        // URI.
        Glide.with(mContext)
                .load(resourceIdToUri(imageId))
                .placeholder(R.color.bg_gray)
                .error(R.color.bg_gray)
                .into(iv);
    }

    /**
     * 加载本地图片
     *
     * @param filePath 图片本地路径
     * @param iv       ImageView控件
     */
    public void loadLocalImage(String filePath, ImageView iv) {
        Glide.with(mContext)
                .load("file://" + filePath)
                .placeholder(R.color.text_gray)
                .error(R.color.text_gray)
                .into(iv);
    }

    /**
     * 加载url圆形图片
     *
     * @param url 图片URL
     * @param iv  ImageView控件
     */
    public void loadCircleImage(String url, ImageView iv) {
        // With DiskCacheStrategy.ALL, both the fetched data and the result after
        // GlideCircleTransform are written to disk; a new transform object is made on every call.
        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.bg_gray)
                .error(R.color.bg_gray).transform(new GlideCircleTransform(mContext)).into(iv);
    }

    /**
     * 加载资源文件圆图
     *
     * @param imageId 图片资源ID
     * @param iv      ImageView控件
     */
    public void loadCircleResImage(int imageId, ImageView iv) {
        Glide.with(mContext)
                .load(resourceIdToUri(imageId))
                .placeholder(R.color.text_gray)
                .error(R.color.text_gray)
                .transform(new GlideCircleTransform(mContext))
                .into(iv);
    }

    /**
     * 加载本地圆形图片
     *
     * @param filePath 图片本地路径
     * @param iv       ImageView控件
     */
    public void loadCircleLocalImage(String filePath, ImageView iv) {
        Glide.with(mContext)
                .load("file://" + filePath)
                .placeholder(R.color.text_gray)
                .error(R.color.text_gray)
                .transform(new GlideCircleTransform(mContext))
                .into(iv);
    }

    /**
     * 加载URL图片 不缓存
     *
     * @param url 图片URL
     * @param iv  ImageView控件
     */
    public void loadUrlImageOptionNoCache(String url, ImageView iv, int image) {
        // The current time in milliseconds as the signature makes the cache key differ on every
        // call, so no earlier memory or disk entry matches and the image is fetched again;
        // encodeQuality 70 of 100 applies when Glide compresses bitmaps it writes to the disk
        // cache.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(image)
                .error(image)
                // 每次使用新的签名, 不命中已有缓存
                .signature(new ObjectKey(System.currentTimeMillis()))
                // 设置编码质量
                .encodeQuality(70);
        Glide.with(mContext).load(url).apply(options).
                placeholder(image).
                error(image)
                .into(iv);
    }

    /**
     * 加载网络图片 带圆角
     *
     * @param url 网络图片地址
     * @param iv  图片对应的显示视图ImageView
     * @return 加载目标, 参数不合法时返回 null
     */
    @Nullable
    public Target loadFromNetwork(final String url, final ImageView iv) {
        // Stays null if Glide throws IllegalArgumentException, for instance when Glide.with gets a
        // destroyed Activity, so callers must check the result.
        Target target = null;
        try {
            // The radius is 5 dp in pixels: at density 3.0, 5 * 3 + 0.5 = 15.5, which truncates to
            // 15.
            CornerTransform cornerTransform = new CornerTransform(BaseApplication.getContext(), GlideManager.dip2px(BaseApplication.getContext(), 5));
            cornerTransform.setExceptCorner(false, false, false, false);
            // asBitmap makes the bitmap corner transform apply, and skipMemoryCache makes each
            // load come from the disk cache or the network; the model is a NetworkImageUrl built
            // from url rather than the plain string.
            target = Glide.with(mContext).
                    asBitmap().
                    load(new NetworkImageUrl(url)).
                    skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.text_white)
                    .transform(cornerTransform)
                    .error(R.color.text_white)
                    .into(iv);
        } catch (IllegalArgumentException iae) {
            // 参数不合法时返回 null
        }
        return target;
    }

    /**
     * 从缓存中加载图片
     *
     * @param url
     * @param iv
     */

    private static void renderFromCache(String url, ImageView iv) {

        // Takes its context from iv because a static method has no mContext; a null iv throws
        // NullPointerException, which the catch below does not handle.
        try {
            LogUtil.getInstance().i("从缓存中记载 url:" + url);
            CornerTransform cornerTransform = new CornerTransform(BaseApplication.getContext(), GlideManager.dip2px(BaseApplication.getContext(), 5));
            cornerTransform.setExceptCorner(false, false, false, false);
            // Uses the same rounded-corner chain as loadFromNetwork but with a CacheImageUrl model
            // and no placeholder, so the view shows nothing while the load runs.
            Glide.with(iv.getContext())
                    .asBitmap()
                    .load(new CacheImageUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.color.text_white)
                    .skipMemoryCache(true)
                    .transform(cornerTransform)
                    .into(iv);
        } catch (IllegalArgumentException e) {
            // A failure here is only printed, and the view keeps what it showed before.
            e.printStackTrace();
        }

    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 2.75 is 13.75,
     * plus 0.5 gives 14.25, which truncates to 14.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void loadUrlImageOptionF(String url, ImageView iv, int image) {
        if (url != null && iv != null) {
            return;
        }
    }

}
