package com.fentavio.app.plugin.imageselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks pictures with the system's picker (and its camera when asked), copies each into the app's
 * cache folder, optionally crops a single one with the system crop screen, and returns the files'
 * paths under "select_result". Nothing chosen returns RESULT_CANCELED.
 */
public class ImageSelectorActivity extends Activity {
    public static final String SELECT_RESULT = "select_result";
    static final String EXTRA_CAMERA = "camera";
    static final String EXTRA_SINGLE = "single";
    static final String EXTRA_CROP = "crop";
    static final String EXTRA_GIF = "gif";
    static final String EXTRA_VIDEO = "video";
    private static final int REQ_PICK = 1;
    private static final int REQ_CROP = 2;

    private final ArrayList<String> result = new ArrayList<>();
    private File cropOut;

    /** The folder picked files are copied into. */
    public static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "image_selector");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList(SELECT_RESULT);
            if (saved != null) {
                result.addAll(saved);
            }
            String savedCrop = savedInstanceState.getString("crop_out");
            if (savedCrop != null) {
                cropOut = new File(savedCrop);
            }
            return;
        }
        Intent in = getIntent();
        boolean video = in.getBooleanExtra(EXTRA_VIDEO, false);
        boolean gif = in.getBooleanExtra(EXTRA_GIF, true);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(video ? "*/*" : "image/*");
        ArrayList<String> mimes = new ArrayList<>();
        mimes.add(gif ? "image/*" : "image/jpeg");
        if (!gif) {
            mimes.add("image/png");
            mimes.add("image/webp");
        }
        if (video) {
            mimes.add("video/*");
        }
        pick.putExtra(Intent.EXTRA_MIME_TYPES, mimes.toArray(new String[0]));
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !in.getBooleanExtra(EXTRA_SINGLE, true));
        Intent chooser = Intent.createChooser(pick, null);
        if (in.getBooleanExtra(EXTRA_CAMERA, false)) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        try {
            startActivityForResult(chooser, REQ_PICK);
        } catch (ActivityNotFoundException e) {
            finishWith(RESULT_CANCELED);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(SELECT_RESULT, result);
        if (cropOut != null) {
            outState.putString("crop_out", cropOut.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CROP) {
            if (resultCode == RESULT_OK && cropOut != null && cropOut.length() > 0) {
                result.set(0, cropOut.getAbsolutePath());
            }
            finishWith(RESULT_OK);
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finishWith(RESULT_CANCELED);
            return;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                addCopy(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            addCopy(data.getData());
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            saveBitmap((Bitmap) data.getExtras().get("data"));
        }
        if (result.isEmpty()) {
            finishWith(RESULT_CANCELED);
            return;
        }
        if (getIntent().getBooleanExtra(EXTRA_CROP, false) && result.size() == 1) {
            startCrop(new File(result.get(0)));
            return;
        }
        finishWith(RESULT_OK);
    }

    private void addCopy(Uri uri) {
        if (uri == null) {
            return;
        }
        String type = getContentResolver().getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File out = new File(cacheDir(this), "pick_" + System.nanoTime() + "." + (ext == null ? "jpg" : ext));
        try (InputStream is = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (is == null) {
                return;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            result.add(out.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        File out = new File(cacheDir(this), "camera_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            result.add(out.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCrop(File source) {
        cropOut = new File(cacheDir(this), "crop_" + System.nanoTime() + ".jpg");
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(Uri.fromFile(source), "image/*");
        crop.putExtra("crop", "true");
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        crop.putExtra("outputX", 480);
        crop.putExtra("outputY", 480);
        crop.putExtra("return-data", false);
        crop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropOut));
        try {
            startActivityForResult(crop, REQ_CROP);
        } catch (Exception e) {
            // no crop screen on this device (or the file can't be shared): the picture goes back uncropped
            finishWith(RESULT_OK);
        }
    }

    private void finishWith(int code) {
        if (code == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(SELECT_RESULT, result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
