// Stand-in for heynchy Compress (com.heynchy.compress, not served): told how a quality-only compression went, under the name the callers use.
package com.heynchy.compress.b;

public interface b {
    void onCompressMassSuccessed(String imgPath);

    /** imgPath is the original file, for the caller to fall back on. */
    void onCompressMassFailed(String imgPath, String msg);
}
