/*
 * Static helpers on java.io.File; buildPath only builds a path string, while createDirectories
 * touches the file system.
 */
package fileutil;

import java.io.File;
import java.util.List;

/**
 * File path helpers.
 */
public class FileUtils2 {

    /**
     * Joins the segments under root, one path element each. Null or empty segments are skipped.
     */
    public static String buildPath(File root, List<String> segments) {
        File file = root;
        if (segments != null) {
            for (String segment : segments) {
                if (segment == null || segment.isEmpty()) {
                    continue;
                }
                // Example: root /data and [a, "", null, b] give /data/a/b; a null root with [a, b]
                // gives the relative a/b.
                file = (file == null) ? new File(segment) : new File(file, segment);
            }
        }
        // A null root with no kept segments gives an empty string.
        return file == null ? "" : file.getPath();
    }

    /**
     * Creates dir and its missing parents. True when the directory exists afterwards.
     */
    public static boolean createDirectories(File dir) {
        if (dir.isDirectory()) {
            return true;
        }
        // isDirectory is checked again because mkdirs returns false when the directory appeared in
        // the meantime.
        return dir.mkdirs() || dir.isDirectory();
    }

}
