/*
 * Turns a byte count into a size label in units of 1024, with one decimal above bytes, formatted
 * in the default locale so the decimal mark follows it.
 */
package app.reader.base.core.util;

import java.util.Locale;

public class FormatUtils {

    // Human-readable size, e.g. 512 gives "512B", 14000 gives "13.7KB", 3145728 gives "3.0MB".
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fKB", size / 1024f);
        }
        return String.format(Locale.getDefault(), "%.1fMB", size / (1024f * 1024f));
    }
}
