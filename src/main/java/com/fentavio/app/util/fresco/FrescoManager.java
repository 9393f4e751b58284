/*
 * Wraps the Fresco image pipeline for SimpleDraweeView. Each load method parses the url, builds a
 * hierarchy with a gray placeholder and failure image, both center-cropped, then builds a
 * controller and sets both on the view. The builder is given the view's current controller so
 * Fresco can reuse it, and the caller's listener receives the load events. The context given at
 * construction supplies the resources for the hierarchy and the package name for resource URIs. A
 * private helper sizes a LinearLayout and its draweeview to a fixed 120 dp height, with a width
 * that follows the image's aspect ratio.
 */
package com.fentavio.app.util.fresco;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.util.Util;

/**
 * 图片加载库Fresco封装
 */
public class FrescoManager {

    /**
     * Supplies resources for every hierarchy built here and the package name in resourceIdToUri;
     * it is set once in the constructor.
     */
    private Context mContext;

    public FrescoManager(Context context) {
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
     * 加载网络图片
     *
     * @param url
     * @param sdv
     */
    public void loadUrlImage(String url, SimpleDraweeView sdv, ControllerListener<ImageInfo> mControllerListener) {
        // Uri.parse does no validation, so a malformed url is not rejected here.
        Uri uri = Uri.parse(url);
        // 建造者
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setFadeDuration(100)
                // 加载中与加载失败时显示的颜色
                .setPlaceholderImage(R.color.bg_gray)
                .setFailureImage(R.color.bg_gray)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                // 构建 返回一个创建的GenericDraweeHierarchy
                .build();

        // 建立控制器, 用于控制加载过程
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setRetainImageOnFailure(true)
                .setAutoPlayAnimations(true)
                .setLowResImageRequest(null)
                .setImageRequest(ImageRequest.fromUri(uri))
                .setOldController(sdv.getController())
                .setControllerListener(mControllerListener)
                // 创建一个AbstractDraweeController对象返回
                .build();
        // 设置给控件 生效
        sdv.setHierarchy(hierarchy);
        // Tap-to-retry lets a tap on a failed image start the load again, and retain-on-failure
        // keeps the last image shown instead of the gray failure color; with a null low-res
        // request only the full image is fetched.
        sdv.setController(controller);
    }

    /**
     * 渐进式加载网络图片
     */
    public void ProgressiveloadUrlImage(String url, SimpleDraweeView sdv, ControllerListener<ImageInfo> mControllerListener) {
        // The hierarchy matches loadUrlImage; only the image request differs.
        Uri uri = Uri.parse(url);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setFadeDuration(100)
                // 加载中与加载失败时显示的颜色
                .setPlaceholderImage(R.color.bg_gray)
                .setFailureImage(R.color.bg_gray)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                // 构建 返回一个创建的GenericDraweeHierarchy
                .build();
        // Progressive rendering lets a progressive JPEG appear in stages as its bytes arrive,
        // while other formats still show only once fully decoded.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        // setUri is not called, so the URI comes only from the request set below; the cast relies
        // on Fresco's default controller builder producing a PipelineDraweeController.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setRetainImageOnFailure(true)
                .setAutoPlayAnimations(true)
                .setOldController(sdv.getController())
                .setControllerListener(mControllerListener)
                .setImageRequest(request)
                .build();
        // 设置给控件 生效
        sdv.setHierarchy(hierarchy);
        sdv.setController(controller);
    }


    /**
     * 适配图片大小
     *
     * @param sdv
     * @param image
     * @param img_width  图片实际宽度
     * @param img_height 图片实际高度
     */
    private void adjustSdv(SimpleDraweeView sdv, LinearLayout image, int img_width, int img_height) {
        // Both views must have LinearLayout params, or these casts throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        // Width over height, e.g. 800x400 gives 2.0. A zero img_height gives Infinity, or NaN when
        // the width is also zero, and the int casts below then yield Integer.MAX_VALUE or 0.
        float scale = (float) img_width / (float) img_height;
        // Height is fixed at 120 dp and the width scales with it: if 120 dp is 240 px, a ratio of
        // 2.0 gives a width of 480 px.
        params.width = (int) (Util.dip2px(BaseApplication.getContext(), 120) * scale);
        params.height = Util.dip2px(BaseApplication.getContext(), 120);
        image.setLayoutParams(params);

        // The draweeview gets the same size as its container, and center crop trims whatever
        // rounding leaves over.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sdv.getLayoutParams();
        lp.width = (int) (Util.dip2px(BaseApplication.getContext(), 120) * scale);
        lp.height = Util.dip2px(BaseApplication.getContext(), 120);
        sdv.setLayoutParams(lp);
        sdv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

}
