// Stand-in for heynchy Compress (com.heynchy.compress, not served): the size of a file as text, under the name the callers use.
package com.heynchy.compress.a;

import java.io.File;
import java.util.Locale;

public final class a_2 {

    /**
     * The file's size in kilobytes with two decimals and the two letters the callers strip: "0.78KB",
     * "1126.40KB"; "0.00KB" for a missing file.
     */
    public static String a(String path) {
        long bytes = path == null ? 0 : new File(path).length();
        return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
    }
}
