/*
 * Deletes files in a directory whose name, with ".dat" removed, matches one of the names given at
 * construction, and returns the file names it tried to delete. File age plays no part.
 */
package app.net;

import net.rensania.android.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 指定した名称の付いた画像を消す.
 */
public class NamedThumbCleaner implements Callable<List<String>> {

  private final File dir;
  private final List<String> keys;

  /**
   * 画像の保存場所と画像名の一覧を指定する.
   */
  public NamedThumbCleaner(File imageDir, String... imageName) {
    // At least one name is required; an empty varargs call is rejected.
    if (null == imageDir || imageName.length == 0) {
      throw new IllegalArgumentException("Invalid arguments.");
    }
    this.dir = imageDir;
    keys = Arrays.asList(imageName);
  }

  @Override
  public List<String> call() throws Exception {
    if (!dir.exists() || dir.isFile()) {
      throw new FileNotFoundException("thumb dir is not found or is file. path=" + dir.getPath());
    }
    List<String> deleted = new ArrayList<>();
    for (String nm : dir.list()) {
      if (nm != null) {
        // "42.dat" gives the key "42", so a name passed as "42.dat" never matches, since the key
        // no longer holds ".dat".
        String ext = nm.replace(".dat", "");
        if (keys.contains(ext)) {
          File f = new File(dir, nm);
          boolean result = f.delete();
          // Added whether or not delete succeeded, so the list holds attempted deletions.
          deleted.add(nm);
          Logger.debug("file delete. " + result + " " + f.getName());
        }
      }
    }
    return deleted;
  }

}
