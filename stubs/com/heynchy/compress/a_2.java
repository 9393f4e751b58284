// Stand-in for heynchy Compress (com.heynchy.compress, not served): image compression into a new file, under the names the callers use.
package com.heynchy.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each call decodes the source image, shrinks it as asked, writes it as JPEG to the output path
 * and reports on the main thread. The work runs on a background thread. If the result comes out
 * no smaller than the source, the source bytes are written instead, so the output is never
 * bigger. On failure the listener gets the source path.
 */
public final class a_2 {
    /** Longest side a size-and-quality compression keeps. */
    private static final int LUBAN_MAX_SIDE = 1280;
    private static final int LUBAN_QUALITY = 75;

    private static final a_2 INSTANCE = new a_2();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static a_2 a() {
        return INSTANCE;
    }

    /** Size and quality: the longest side at most 1280 px, JPEG quality 75. */
    public void a(final String srcPath, final String outPath, final com.heynchy.compress.b.a_2 listener) {
        executor.execute(() -> {
            try {
                Bitmap bitmap = scaled(srcPath, LUBAN_MAX_SIDE, LUBAN_MAX_SIDE);
                write(bitmap, LUBAN_QUALITY, srcPath, outPath);
                mainHandler.post(() -> listener.onCompressLubanSuccessed(outPath, bitmap));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onCompressLubanFailed(srcPath, String.valueOf(e.getMessage())));
            }
        });
    }

    /** To fit within maxWidth x maxHeight pixels, keeping the aspect ratio. */
    public void a(final String srcPath, final String outPath, final float maxWidth, final float maxHeight,
                  final com.heynchy.compress.b.c listener) {
        executor.execute(() -> {
            try {
                Bitmap bitmap = scaled(srcPath, (int) maxWidth, (int) maxHeight);
                write(bitmap, 90, srcPath, outPath);
                mainHandler.post(() -> listener.onCompressPixSuccessed(outPath, bitmap));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onCompressPixFailed(srcPath, String.valueOf(e.getMessage())));
            }
        });
    }

    /** Same pixel size, JPEG at the given quality (0..100). */
    public void a(final String srcPath, final String outPath, final int quality, final com.heynchy.compress.b.b listener) {
        executor.execute(() -> {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
                if (bitmap == null) {
                    throw new IOException("not an image: " + srcPath);
                }
                write(bitmap, Math.max(0, Math.min(100, quality)), srcPath, outPath);
                mainHandler.post(() -> listener.onCompressMassSuccessed(outPath));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onCompressMassFailed(srcPath, String.valueOf(e.getMessage())));
            }
        });
    }

    /** Decodes the image scaled down (never up) to fit maxWidth x maxHeight. */
    private static Bitmap scaled(String path, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }

    private static void write(Bitmap bitmap, int quality, String srcPath, String outPath) throws IOException {
        File out = new File(outPath);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        File src = new File(srcPath);
        if (out.length() >= src.length() && !out.getCanonicalPath().equals(src.getCanonicalPath())) {
            try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            }
        }
    }
}
