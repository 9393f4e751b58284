// Stand-in for heynchy Compress (com.heynchy.compress, not served): the size of a file as text, under the name the callers use.
package com.heynchy.compress.a;

import java.io.File;
import java.util.Locale;

public final class a_2 {

    /**
     * The file's size with two decimals and a unit the callers strip by its two letters:
     * "0.78KB", "512.00KB", "3.20MB", "1.05GB"; "0.00KB" for a missing file.
     */
    public static String a(String path) {
        long bytes = path == null ? 0 : new File(path).length();
        if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }
}
