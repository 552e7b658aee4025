/*
 * Deletes each file in a cache directory whose path is not registered as a draft key in the
 * DraftStorage from ServiceLocator, and returns null.
 */
package app.net;

import app.manager.DraftStorage;
import app.manager.ServiceLocator;
import net.rensania.android.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

/**
 * 保存データとして登録されていないキャッシュファイルを削除する.
 */
public class StaleCacheCleaner implements Callable<Void> {
  private final File cacheDir;

  public StaleCacheCleaner(File cacheDir) {
    if(null == cacheDir){
      throw new IllegalArgumentException("Invalid arguments.");
    }
    this.cacheDir = cacheDir;
  }

  @Override
  public Void call() throws Exception {
    if(!cacheDir.exists() || cacheDir.isFile()){
      throw new FileNotFoundException("cache dir is not found or is file. path=" + cacheDir.getPath());
    }
    // The storage is looked up once per run, before the loop.
    DraftStorage pref = ServiceLocator.getInstance().getDraftStorage();
    for (String nm : cacheDir.list()) {
      if (nm != null) {
        File f = new File(cacheDir, nm);
        // The key is the full path joined from cacheDir and the entry name, so a draft is kept
        // only when it was stored under that exact path form.
        if (!pref.hasDraftForKey(f.getPath())) {
          boolean result = f.delete();
          Logger.verbose("file delete. " + result + " " + f.getName());
        }
      }
    }
    return null;
  }

}
