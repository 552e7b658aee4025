/*
 * Deletes files in a directory whose last-modified time is older than a cutoff fixed at
 * construction, and returns the names of the files it tried to delete. Files whose name, with
 * ".dat" removed, is in the ignore list are skipped. The cutoff is computed once in the
 * constructor, so age is measured from when the cleaner was built, not from when call() runs.
 */
package app.net;

import net.rensania.android.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 指定した経過日数よりも古い画像を消す.
 */
public class AgedThumbCleaner implements Callable<List<String>> {
  private final File dir;
  private final long  _deletedDate;
  private final List<String> _ignoreKeys;

  /**
   * 画像の保存場所、基準とする経過日数、スレッド画像の場合は除外するスレッドリストを指定する.
   */
  public AgedThumbCleaner(File imageDir, int curremtdays, List<String> ignoreKeys) {
    if (null == imageDir || curremtdays <= 0) {
      throw new IllegalArgumentException("Invalid arguments.");
    }
    this.dir = imageDir;
    // Cutoff in epoch milliseconds, e.g. 3 days subtracts 3 * 86,400,000 = 259,200,000 ms from
    // now; the 1000L keeps the product in long so large day counts do not overflow int.
    this._deletedDate = new Date().getTime() - (curremtdays * 1000L * 60 * 60 * 24);
    // A null ignore list becomes an empty one so call() can use contains without a null check.
    this._ignoreKeys = (null == ignoreKeys ? new ArrayList<String>() : ignoreKeys);
  }

  @Override
  public List<String> call() throws Exception {
    if(!dir.exists() || dir.isFile()){
      throw new FileNotFoundException("thumb dir is not found or is file. path=" + dir.getPath());
    }
    List<String> deleted = new ArrayList<>();
    for (String nm : dir.list()) {
      if (nm != null) {
        // replace removes every ".dat" occurrence, not only a suffix; "123.dat" gives the key
        // "123".
        String ext = nm.replace(".dat", "");
        if (_ignoreKeys.contains(ext)) {
          Logger.verbose("Exclude thread. key=" + ext);
        } else {
          File f = new File(dir, nm);
          if (_deletedDate > f.lastModified()) {
            boolean isDeleted = f.delete();
            // The name is recorded even when delete returns false, so the list holds attempted
            // deletions.
            deleted.add(nm);
            Logger.verbose("file delete. " + isDeleted + " " + f.getName());
          }
        }
      }
    }
    return deleted;
  }

}
