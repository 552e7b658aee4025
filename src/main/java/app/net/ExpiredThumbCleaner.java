/*
 * Deletes every entry in a directory whose last-modified time falls before a cutoff fixed at
 * construction, with no exclusions, and returns null so it can run as a Callable on an executor.
 */
package app.net;

import net.rensania.android.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * 指定した経過日数よりも古い画像を消す.
 */
public class ExpiredThumbCleaner implements Callable<Void> {
  private final File dir;
  private final long _deletedDate;

  /**
   * 画像の保存場所と経過日数を指定する.
   */
  public ExpiredThumbCleaner(File imageDir, int curremtdays) {
    if (null == imageDir || curremtdays <= 0) {
      throw new IllegalArgumentException("Invalid arguments.");
    }
    this.dir = imageDir;
    // Cutoff in epoch milliseconds: 7 days gives now minus 604,800,000 ms, with 1000L keeping the
    // arithmetic in long.
    this._deletedDate = new Date().getTime() - (curremtdays * 1000L * 60 * 60 * 24);

  }

  @Override
  public Void call() throws Exception {
    if (!dir.exists() || dir.isFile()) {
      throw new FileNotFoundException("thumb dir is not found or is file. path=" + dir.getPath());
    }
    for (String nm : dir.list()) {
      if (nm != null) {
        File f = new File(dir, nm);
        if (_deletedDate > f.lastModified()) {
          // A failed delete only shows in the log; call() still completes normally.
          boolean result = f.delete();
          Logger.verbose("file delete. " + result + " " + f.getName());
        }
      }
    }
    return null;
  }

}
