/*
 * Keeps text in a private file in the app's internal files directory. save optionally prepends the
 * current contents read by load and hands the result to writeFile, which deletes any existing file
 * and writes the text anew. load reads the whole file in 1024-character chunks.
 */
package net.rensania.android.data.storage;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class InternalFileStorage implements Storage {

    private final Context context;
    private final String fileName;


    public InternalFileStorage(Context context, String filename) {

        this.context = context;
        this.fileName = filename;
    }

    @Override
    public void save(String content, boolean override) throws Exception {

        String buf = "";
        if (override) {

            // Any read failure, such as a missing file on the first save, is swallowed and treated
            // as empty existing content.
            try {
                buf = load();
            } catch (Exception e) {
            }

        }

        // load keeps line breaks, so stored "a\nb" plus "c" is written back as "a\nbc".
        String joined = buf + content;

        writeFile(joined);
    }


    public void writeFile(String content) throws Exception {

        // すでにファイルがあるなら削除する
        File file = new File(this.context.getFilesDir(), this.fileName);
        // Deleting first leaves no earlier content behind; callers can also call writeFile
        // directly to replace the file without appending.
        if (file.exists()) {
            this.context.deleteFile(this.fileName);
        }

        OutputStreamWriter sw = null;
        try {
            // MODE_PRIVATE keeps the file readable only by this app.
            sw = new OutputStreamWriter(this.context.openFileOutput(this.fileName, Context.MODE_PRIVATE));
            sw.write(content);
            sw.flush();

        } finally {
            if (sw != null) {
                sw.close();
            }
        }
    }


    @Override
    public String load() throws Exception {

        BufferedReader reader = null;

        try {

            // openFileInput throws FileNotFoundException when the file is absent, which save's
            // empty catch absorbs.
            reader = new BufferedReader(
                    new InputStreamReader(this.context.openFileInput(this.fileName))
            );

            StringBuffer buf = new StringBuffer(0);

            // Characters are read as they are, so line terminators are kept.
            char[] chars = new char[1024];
            int n;
            while ((n = reader.read(chars)) != -1) {
                buf.append(chars, 0, n);
            }

            return buf.toString();

        } finally {

            if (reader != null) {
                reader.close();
            }

        }

    }


}
