// Stand-in for heynchy Compress (com.heynchy.compress, not served): told how a compression to a pixel size went, under the name the callers use.
package com.heynchy.compress.b;

import android.graphics.Bitmap;

public interface c {
    void onCompressPixSuccessed(String imgPath, Bitmap bitmap);

    /** imgPath is the original file, for the caller to fall back on. */
    void onCompressPixFailed(String imgPath, String msg);
}
