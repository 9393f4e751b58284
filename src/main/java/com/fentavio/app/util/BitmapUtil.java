package com.fentavio.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentavio.app.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap files. */
public class BitmapUtil {

    /**
     * Writes the picture at path again as JPEG at the given quality (0-100), scaled down to at
     * most 1280 px on its longer side, into the app's cache folder, and returns the new file's
     * path; the original path when the picture can't be read or written.
     */
    public static String compressImage(String path, int quality) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= 0) {
            return path;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (longer / (opts.inSampleSize * 2) >= 1280) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return path;
        }
        int decodedLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLonger > 1280) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, bitmap.getWidth() * 1280 / decodedLonger),
                    Math.max(1, bitmap.getHeight() * 1280 / decodedLonger), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File out = new File(BaseApplication.getContext().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            bitmap.recycle();
        }
    }
}
