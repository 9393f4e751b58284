/*
 * Extends PhotoView so that images are loaded by the Fresco pipeline through a DraweeHolder, whose
 * hierarchy shows LoadProgressDrawable as progress while loading. The holder is created in the
 * constructor and must follow the view's attach, detach, temporary detach and touch events, which
 * the overrides forward to it. loadImage and loadGif each build a controller that reuses the
 * holder's previous one, set it on the holder and show the holder's top-level drawable. loadImage
 * then swaps in the decoded bitmap when it is available and keeps its reference in
 * shownImageReference. loadGif resizes the layout for GIF sources.
 */
package com.fentavio.app.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.chrisbanes.photoview.PhotoView;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.util.Util;

public class MyPhotoView extends PhotoView
{
    /**
     * This is the holder, not a controller: it owns the hierarchy and its current controller,
     * which each load passes on as the old controller.
     */
    private DraweeHolder<GenericDraweeHierarchy> controller;
    /**
     * Keeps the bitmap from the last loadImage alive while the view shows it. It is closed only
     * when a later loadImage's final bitmap replaces it.
     */
    private CloseableReference<CloseableImage> shownImageReference;

    public MyPhotoView(Context context)
    {
        this(context, null);
    }

    public MyPhotoView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MyPhotoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        //init
        initController();
    }

    /**
     * The null check means the holder is created once. The progress drawable is built with the
     * application context rather than the view's context.
     */
    private void initController()
    {
        if (controller == null)
        {
            //创建图片控制器
            controller = DraweeHolder.create(
                    //生成可实现进度监听的 DraweeHierarchy
                    new GenericDraweeHierarchyBuilder(getResources())
                            .setProgressBarImage(new LoadProgressDrawable(BaseApplication.getContext()))
                            .build(),
                    BaseApplication.getContext());
        }
    }


    /**
     * Forwarding both window events keeps the holder's attach state the same as the view's, and
     * the holder uses that state to start and release its controller.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        //necessary for Fresco
        controller.onDetach();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        //necessary for Fresco
        controller.onAttach();
    }


    /**
     * Only the hierarchy's top-level drawable counts as this view's drawable, so its
     * invalidations, including progress frame changes, redraw the view. The result of super is
     * ignored.
     */
    @Override
    protected boolean verifyDrawable(Drawable dr) {
        super.verifyDrawable(dr);
        //necessary for Fresco
        return dr == controller.getHierarchy().getTopLevelDrawable();
    }
    /**
     * A temporary detach also detaches the holder, and onFinishTemporaryDetach re-attaches it,
     * matching the window overrides.
     */
    @Override
    public void onStartTemporaryDetach()
    {
        super.onStartTemporaryDetach();
        controller.onDetach();
    }
    @Override
    public void onFinishTemporaryDetach()
    {
        super.onFinishTemporaryDetach();
        controller.onAttach();
    }

    /**
     * The holder gets each event first, for example for the tap to retry enabled in loadGif. The
     * superclass handles the event only if the holder does not consume it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return controller.onTouchEvent(event) || super.onTouchEvent(event);
    }



    /**
     * Loads url with animations playing automatically and tap to retry enabled. mimeType is read
     * only by the GIF check in the listener.
     */
    public void loadGif(final String url,String mimeType) {
        //设置 Uri
        PipelineDraweeControllerBuilder cv = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url));
        cv.setAutoPlayAnimations(true);

        cv.setTapToRetryEnabled(true);

        // Passing the holder's current controller lets the builder reuse it instead of building a
        // fresh one for every load.
        cv.setOldController(controller.getController());
        //设置监听器
        cv.setControllerListener(new ControllerListener()
        {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable)
            {
                resizeForAnimatedImage(id,(ImageInfo)imageInfo,animatable);
            }

            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
                onIntermediateImage(id, (ImageInfo) imageInfo);
            }

            public void onIntermediateImage(String id, ImageInfo imageInfo){}
            public void resizeForAnimatedImage(String id,ImageInfo imageInfo, Animatable anim)
            {
                // The layout is resized only when the url contains "gif" anywhere or mimeType is
                // exactly image/gif. For example, a url ending in .png with a null mimeType
                // returns here and keeps the current layout.
                if(!(url.contains("gif")||(mimeType!=null&&mimeType.equals("image/gif")))){
                    return;
                }
                int width = imageInfo.getWidth();
                int height = imageInfo.getHeight();
                resizeLayout(width,height);
            }

            @Override
            public void onRelease(String id) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }
        });
        //创建控制器，并展示图片
        AbstractDraweeController controller = cv.build();

        this.controller.setController(controller);
        // The view shows the hierarchy's top-level drawable, which holds the progress drawable
        // until the image arrives.
        this.setImageDrawable(this.controller.getTopLevelDrawable());
    }
    /**
     * Loads a still image, resized by resizeOptions and auto-rotated, through the holder as
     * loadGif does. Once the final image is set, it is shown as a plain bitmap on this view.
     */
    public void loadImage(String imageUrl, ResizeOptions resizeOptions)
    {
        // The controller and the separate fetch below both use this same request, so the fetch
        // result matches the image the controller sets.
        ImageRequest rs = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setResizeOptions(resizeOptions)
                .setAutoRotateEnabled(true)
                .build();
        // This separate fetch of the same request is read in onFinalImageSet and closed there, in onFailure or in onRelease.
        final DataSource dataSource = Fresco.getImagePipeline().fetchDecodedImage(rs,BaseApplication.getContext());
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(this.controller.getController())
                .setImageRequest(rs)
                .setControllerListener(new BaseControllerListener<ImageInfo>()
                {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim)
                    {
                        super.onFinalImageSet(id, imageInfo, anim);

                        CloseableReference<CloseableImage> imageReference = null;
                        try
                        {
                            // If the separate fetch has not produced a result yet, this is null
                            // and the view keeps showing the hierarchy's drawable.
                            imageReference = (CloseableReference<CloseableImage>) dataSource.getResult();
                            if(imageReference != null)
                            {
                                CloseableImage image = imageReference.get();
                                // Only CloseableBitmap results are taken over; any other
                                // CloseableImage type leaves the hierarchy's drawable on screen.
                                if(image != null && image instanceof com.facebook.imagepipeline.image.CloseableBitmap)
                                {
                                    com.facebook.imagepipeline.image.CloseableBitmap imageBitmap = (com.facebook.imagepipeline.image.CloseableBitmap) image;
                                    Bitmap bitmap = imageBitmap.getUnderlyingBitmap();
                                    if(bitmap != null)
                                    {
                                        MyPhotoView.this.setImageBitmap(bitmap);
                                        MyPhotoView.this.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        // The previous reference is closed only after the new
                                        // bitmap is set. Setting the local to null hands ownership
                                        // to the field, so the finally block leaves it open.
                                        CloseableReference.closeSafely(shownImageReference);
                                        shownImageReference = imageReference;
                                        imageReference = null;
                                    }
                                }
                            }
                        }
                        finally
                        {
                            // Both are closed on every path, including a null result, unless the
                            // reference is kept for the shown bitmap; closeSafely accepts null.
                            dataSource.close();
                            CloseableReference.closeSafely(imageReference);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable)
                    {
                        super.onFailure(id, throwable);
                        dataSource.close();
                    }

                    @Override
                    public void onRelease(String id)
                    {
                        super.onRelease(id);
                        dataSource.close();
                    }
                })
                .build();
        this.controller.setController(draweeController);
        MyPhotoView.this.setImageDrawable(this.controller.getTopLevelDrawable());
    }



    /**
     * The parent must be a LinearLayout, because the params are cast to LinearLayout.LayoutParams.
     * Height becomes 150dp converted by Util.dip2px, and width keeps the image's aspect ratio. A
     * 300 by 200 GIF gives a ratio of 1.5, so the width is 1.5 times that converted height,
     * truncated to int.
     */
    private void resizeLayout(int width,int height){
        LinearLayout.LayoutParams LayoutParams=(LinearLayout.LayoutParams)getLayoutParams();
        // The float cast keeps the fraction; integer division would turn 300/200 into 1.
        float widthWithHeight = (float)width/height;
        LayoutParams.width=(int)(widthWithHeight*Util.dip2px(BaseApplication.getContext(),150));
        LayoutParams.height=Util.dip2px(BaseApplication.getContext(),150);
        MyPhotoView.this.setLayoutParams(LayoutParams);
    }
}
