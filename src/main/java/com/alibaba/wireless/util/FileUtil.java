/*
 * Writes a string to a file as UTF-8 after making any missing parent directories; null content
 * leaves an empty file, and any exception becomes a false result.
 */
package com.alibaba.wireless.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtil {

    /**
     * Writes text to a file (UTF-8), replacing what it held; false if that failed.
     */
    public static boolean writeToFile(File file, String content) {
        if (file == null) {
            return false;
        }
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // FileOutputStream truncates an existing file; if mkdirs could not create the
            // directory, opening throws and the catch returns false.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                writer.write(content == null ? "" : content);
            } finally {
                writer.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
