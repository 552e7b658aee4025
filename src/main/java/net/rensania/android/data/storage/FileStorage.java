/*
 * Stores a text file under the app's external files directory, at a path built once from a
 * directory and a file name. save writes the new text, optionally appended after the current file
 * contents, to a timestamped temporary file and then renames it over the target. load reads the
 * file back line by line. Both directions use the platform default charset, and both log and
 * rethrow I/O failures.
 */
package net.rensania.android.data.storage;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import fileutil.FileUtils2;

import net.rensania.android.util.Logger;

public class FileStorage implements Storage {

    private String path;
    private Context context;


    public FileStorage(Context context, String dir, String filename) {

        this.context = context;

        // getExternalFilesDir(null) is the app-specific external root; the dir and filename are
        // joined beneath it.
        File baseDir = context.getExternalFilesDir(null);
        this.path = FileUtils2.buildPath(baseDir, new ArrayList<>(Arrays.asList(dir, filename)));

    }


    @Override
    public void save(String content, boolean override) throws Exception {

        Logger.debug("save: start. ");

        File file = new File(this.path);
        // Fails with an IOException if the target path is a directory, before any directory is
        // created.
        checkNotDirectory(this.path);

        File dir = new File(file.getParent());
        // Parent directories must exist so that the temporary file, which sits beside the target,
        // can be opened.
        if (!FileUtils2.createDirectories(dir)) {
            throw new RuntimeException("Error on creating dir. path: " + dir.getPath());
        }

        // write to a temporary file first, then rename it over the target
        File cacheFile = new File(tempPath(this.path));
        BufferedOutputStream os = null;

        // Old content is read before writing, so the appended text is fully built in memory before
        // the temporary file exists.
        String joined = resolveContent(file.getAbsolutePath(), content,  override);
        Logger.debug("Start writing file. path: " + this.path);

        try {

            os = new BufferedOutputStream(new FileOutputStream(cacheFile));
            os.write(joined.getBytes());
            os.flush();
            os.close();

            // The target is replaced only after the temporary file has been completely written and
            // closed.
            cacheFile.renameTo(file);

            Logger.debug("File written. path: " + this.path);

        } catch (Exception e) {
            Logger.errorThrowable(e, "Error writng file.");
            throw e;

        } finally {

            if (os != null) {

                try {
                    os.close();

                } catch (IOException e) {
                    Logger.warnThrowableFormat(e, "Error closing stream.");
                }

            }

        }

    }


    public String getPath() {
        return path;
    }


    private String resolveContent(String path, String content, boolean override) throws Exception {

        // A missing file with override set yields just the new content. Example: a file holding
        // "x" with no final newline, saved with "y" and override true, is read back as "x\n", so
        // "x\ny" is written.
        if (override && new File(path).exists()) {

            // overrideがtrueなら以前のデータの後ろに追加する
            String oldContent = readFile(path);
            if (oldContent != null) {
                content = oldContent.concat(content);
            }

        }

        return content;
    }


    private String tempPath(String path) {

        // Example: target /base/d/f with timestamp 1000 gives /base/d/f.tmp.1000.
        long ts = new Date().getTime();
        return path + ".tmp." + ts;

    }


    private void checkExists(String path) throws FileNotFoundException {

        if (!new File(path).exists()) {
            throw new FileNotFoundException("File is not found. path: " + path);
        }
    }


    private void checkNotDirectory(String path) throws IOException {

        if (new File(path).isDirectory()) {
            throw new IOException("This path is Dir. path: " + path);
        }
    }


    @Override
    public String load() throws Exception {

        return readFile(this.path);
    }


    /*
     * ファイル読み取り
     */

    private String readFile(String path) throws Exception {

        Logger.debug("load: start. ");

        File file = new File(path);
        checkExists(path);
        checkNotDirectory(path);

        StringBuilder sbuf = new StringBuilder();
        BufferedReader br = null;
        Logger.debug("Start reading file. path: " + path);

        try {

            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

            String line;
            // readLine strips terminators and one "\n" is added after each line, so CRLF becomes
            // LF and a non-empty result always ends with a newline.
            while ((line = br.readLine()) != null) {
                sbuf.append(line);
                sbuf.append("\n");
            }

            br.close();

            Logger.debug("File read. path: " + path);

        } catch (Exception e) {
            Logger.errorThrowable(e, "Error reading file.");
            throw e;

        } finally {

            if (br != null) {

                try {
                    br.close();

                } catch (IOException e) {
                    Logger.errorThrowable(e, "error on closing stream.");
                }

            }

        }

        return sbuf.toString();
    }


}
