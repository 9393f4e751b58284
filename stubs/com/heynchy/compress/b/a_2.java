// Stand-in for heynchy Compress (com.heynchy.compress, not served): told how a size-and-quality ("Luban") compression went, under the name the callers use.
package com.heynchy.compress.b;

import android.graphics.Bitmap;

public interface a_2 {
    void onCompressLubanSuccessed(String imgPath, Bitmap bitmap);

    /** imgPath is the original file, for the caller to fall back on. */
    void onCompressLubanFailed(String imgPath, String msg);
}
