package com.fentavio.app.steam.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the Steam classes.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** Writes the text (UTF-8) to the file, replacing it; missing folders are made. */
    public static boolean writeString(String path, String text) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text == null ? "" : text);
            return true;
        } catch (IOException e) {
            Logger.getInstance().log(e);
            return false;
        }
    }
}
