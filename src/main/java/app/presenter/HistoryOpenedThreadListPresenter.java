/*
 * Fills in the opened-thread variant of AbsHistoryThreadListPresenter. loadSubjects and
 * loadHistory read two different lists from the inherited historyStore, removeHistoryEntry deletes
 * one thread from it, and reload touches only the inherited view. Each store call is guarded by a
 * null check on historyStore, so a presenter without a store yields null lists and ignores
 * removals.
 */
package app.presenter;

import android.content.Context;

import java.util.List;

import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.Logger;

import app.view.MenuActionView.MenuAction;

public class HistoryOpenedThreadListPresenter extends AbsHistoryThreadListPresenter {
  
  public HistoryOpenedThreadListPresenter(Context context) {
    super(context);
    Logger.verbose("constructor");
  }

  @Override
  public void reload() {
    view.showMenuAction(MenuAction.OPEN_THREAD);
  }
  
  /**
   * Returns null when no history store is set, so callers must accept a null list.
   */
  @Override
  protected List<SubjectEntity> loadSubjects() {
	  if (historyStore == null) {
		  return null;
	  }
    return historyStore.getOpenedThreads();
  }
  
  @Override
  protected List<SubjectEntity> loadHistory() {
    if (historyStore == null) {
      return null;
    }
	  // Uses the raw opened-thread list, unlike loadSubjects().
	  return historyStore.getRawOpenedThreads();
  }

  @Override
  protected void removeHistoryEntry(
		SubjectEntity thread) {
	  // With no history store the removal is silently skipped.
	  if (historyStore == null) {
		  return;
	  }
		historyStore.removeThreadIfPresent(thread);
	}
  
}
