package com.fentavio.app.plugin.imageselector;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Options of the picture picker, then start(...): ImageSelectorActivity opens and returns the
 * chosen files' paths to onActivityResult under "select_result" (an ArrayList of String).
 */
public class SelectorBuilder {
    private boolean camera;
    private boolean single = true;
    private boolean crop;
    private boolean gif = true;
    private boolean video;

    public SelectorBuilder useCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public SelectorBuilder showCamera(boolean camera) {
        return useCamera(camera);
    }

    public SelectorBuilder setShowCamera(boolean camera) {
        return useCamera(camera);
    }

    public SelectorBuilder setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public SelectorBuilder setMultiple(boolean multiple) {
        this.single = !multiple;
        return this;
    }

    public SelectorBuilder multiSelect(boolean multiple) {
        return setMultiple(multiple);
    }

    /** Cropping applies to a single picture. */
    public SelectorBuilder setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public SelectorBuilder enableCrop(boolean crop) {
        return setCrop(crop);
    }

    /** The system picker always lets a picture be looked at before it is chosen. */
    public SelectorBuilder canPreview(boolean preview) {
        return this;
    }

    /** Same as canPreview. */
    public SelectorBuilder setViewImage(boolean view) {
        return canPreview(view);
    }

    public SelectorBuilder setShowGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public SelectorBuilder setShowVideo(boolean video) {
        this.video = video;
        return this;
    }

    private Intent intent(android.content.Context context) {
        return new Intent(context, ImageSelectorActivity.class)
                .putExtra(ImageSelectorActivity.EXTRA_CAMERA, camera)
                .putExtra(ImageSelectorActivity.EXTRA_SINGLE, single)
                .putExtra(ImageSelectorActivity.EXTRA_CROP, crop)
                .putExtra(ImageSelectorActivity.EXTRA_GIF, gif)
                .putExtra(ImageSelectorActivity.EXTRA_VIDEO, video);
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent(fragment.requireContext()), requestCode);
    }
}
