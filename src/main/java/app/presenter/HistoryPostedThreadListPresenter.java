/*
 * Fills in the written-thread variant of AbsHistoryThreadListPresenter. It mirrors the
 * opened-thread presenter but calls the store's written-thread methods and shows the post-thread
 * menu action. loadSubjects and loadHistory read two different store lists. Every store access
 * checks historyStore for null first, so lists come back null and removals do nothing when no
 * store is set.
 */
package app.presenter;

import android.content.Context;

import java.util.List;

import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.Logger;

import app.view.MenuActionView.MenuAction;

public class HistoryPostedThreadListPresenter extends AbsHistoryThreadListPresenter {
  
  public HistoryPostedThreadListPresenter(Context context) {
    super(context);
    Logger.verbose("constructor");
  }

  @Override
  public void reload() {
    view.showMenuAction(MenuAction.POST_THREAD);
  }
  
  /**
   * Returns null when no history store is set, so callers must accept a null list.
   */
  @Override
  protected List<SubjectEntity> loadSubjects() {
    if (historyStore == null) {
      return null;
    }
    return historyStore.getWrittenThreads();
  }
  
  @Override
  protected List<SubjectEntity> loadHistory() {
    if (historyStore == null) {
      return null;
    }
    // Uses the raw written-thread list, unlike loadSubjects().
    return historyStore.getRawWrittenThreads();
  }

  @Override
  protected void removeHistoryEntry(
    SubjectEntity thread) {
    // With no history store the removal is silently skipped, and nothing is reported.
    if (historyStore == null) {
      return;
    }
    historyStore.removeWrittenThreadIfPresent(thread);
  }
  
}
