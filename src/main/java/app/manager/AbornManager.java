/*
 * Keeps three sets of filter rules in memory: word and field rules, hidden threads and hidden
 * responses. The constructor loads each set asynchronously through its storage loader. Each load
 * callback replaces its list on success and counts down the shared latch either way. Each add,
 * update or remove method waits on that latch, changes one list and then saves that whole list
 * asynchronously. applyAbornToSubjects marks subject titles with hide flags, highlight patterns
 * and hidden-thread flags. findAbornMatch checks one response against the hidden-response set and
 * then the rule lists in a fixed order, and neither of them waits for the load.
 */
package app.manager;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.rensania.android.model.entity.AbornEntity;
import net.rensania.android.model.entity.AbornListEntity;
import net.rensania.android.model.entity.AbornMatchResultEntity;
import net.rensania.android.model.entity.AbornResEntity;
import net.rensania.android.model.entity.AbornResListEntity;
import net.rensania.android.model.entity.AbornThreadEntity;
import net.rensania.android.model.entity.AbornThreadListEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Const;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

import app.storage.AbornListLoader;
import app.storage.AbornResListLoader;
import app.storage.AbornThreadListLoader;
import app.storage.LoadCallback;
import app.storage.SaveCallback;

public class AbornManager extends StorageBase {

  /**
   * These start as empty entities, so lookups made before the loads finish see no rules instead of
   * null; the load callbacks replace them as whole objects.
   */
  private AbornListEntity abornList;
  private AbornThreadListEntity abornThreadList;
  private AbornResListEntity abornResList;
  // Counted down by each of the three loads, on success or error. Edits wait for it, so that an
  // edit is neither lost to a later load nor saved over the stored rules.
  private final CountDownLatch loadLatch = new CountDownLatch(3);

  protected AbornManager(Context context) {
    super(context);

    abornList = new AbornListEntity();
    abornThreadList = new AbornThreadListEntity();
    abornResList = new AbornResListEntity();

    // The three loads finish in any order; the latch reaches zero only after all three callbacks,
    // successful or not, have run.
    loadAborn();
    loadAbornThread();
    loadAbornRes();
  }

  public void release() {

  }

  /**
   * Blocks until every load has reported. If interrupted, it restores the thread's interrupt flag
   * and returns, and the caller's edit then goes ahead on the lists present at that moment.
   */
  private void awaitLoad() {
    try {
      loadLatch.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  // スレッドタイトルにあぼーん・ハイライト設定を適用する
  private void applyAbornToSubject(SubjectEntity subject) {
    // A null or empty board code lets every rule take part, because the board filter below only
    // skips a rule when both sides name a board.
    String boardCode = subject.getBoardCode();
    List<AbornEntity> abornEntries = abornList.getThreadWordAbornList();

    // Earlier results are reset first, so applying the rules again after a rule change leaves no
    // stale hide mark or highlight pattern.
    subject.setThreadWordAborn(false);
    subject.setAbornMatchResult(null);
    subject.clearHighlightPatterns();

    // A rule is skipped only when it names a board, the subject has a board code, and the two
    // differ; a rule without a board applies everywhere.
    for (final AbornEntity aborn : abornEntries) {
      if (!aborn.isBoardEmpty() &&
        !StringUtils.isEmpty(boardCode) &&
        !boardCode.equals(aborn.getBoard()) ) {
        continue;
      }

      if (aborn.matches(subject.getTitle())) {
        // The first matching non-highlight rule hides the title and ends the loop. Patterns
        // collected before it stay, and later rules are not checked. Example: rules [highlight A,
        // hide B, highlight C] on a title matching all three leave pattern A and the hide result
        // for B, and no pattern for C.
        if (!aborn.isHighlight()) {
          subject.setThreadWordAborn(true);
          AbornMatchResultEntity result = new AbornMatchResultEntity(aborn);
          subject.setAbornMatchResult(result);
          break;
        } else if (aborn.isRegexp()) {
          subject.addHighlightPattern(AbornEntity.compilePattern(aborn.getValue()));
        } else {
          subject.addHighlightPattern(AppUtil.compileSearchPattern(aborn.getValue()));
        }
      }
    }
  }

  /**
   * Uses the shared Const.bannedWordPattern, not the user's rules; find() succeeds on a match
   * anywhere in the title.
   */
  public boolean matchesPattern(String title) {
    return Const.bannedWordPattern.matcher(title).find();
  }

  /**
   * A null list is ignored. Each subject first gets the title rules and then its hidden-thread
   * flag.
   */
  public void applyAbornToSubjects(List<SubjectEntity> subjects) {
    if (subjects == null) {
      return;
    }
    
    for (SubjectEntity subject : subjects) {
      applyAbornToSubject(subject);
      markAbornThread(subject);
    }
  }

  /**
   * Applies no rules; each subject runs its own checkUnsafeThread.
   */
  public void refreshSubjects(List<SubjectEntity> subjects) {
    if (subjects == null) {
      return;
    }
    for (SubjectEntity subject : subjects) {
      subject.checkUnsafeThread();
    }

  }

  /**
   * Every edit method follows the same order: wait for the loads, change the in-memory list, then
   * start an asynchronous save of the whole list.
   */
  public void removeAborn(AbornEntity entity) {
    awaitLoad();
    abornList.removeAborn(entity);
    saveAborn();
  }

  public void removeAbornRes(SubjectEntity subject, ThreadResEntity res) {
    awaitLoad();
    // A hidden response is identified by the subject's key plus the response number.
    abornResList.removeRes(subject.getKey(), res.getNo());
    saveAbornRes();
  }

  public void removeAbornThread(SubjectEntity thread) {
    awaitLoad();
    abornThreadList.removeThread(thread);
    saveAbornThread();
  }

  public void updateAborn(AbornEntity entity) {
    awaitLoad();
    abornList.updateAborn(entity);
    saveAborn();
  }

  /**
   * The type and the three flags are passed through unchanged to the rule list.
   */
  public void addAbornRule(int type, String value, String board, boolean chain, boolean isHl, boolean isRegexp) {
    awaitLoad();
    abornList.addAborn(type, value, board, chain, isHl, isRegexp);
    saveAborn();
  }

  public void addAbornRes(SubjectEntity subject, ThreadResEntity res) {
    awaitLoad();
    abornResList.addRes(new AbornResEntity(subject.getKey(), res.getNo()));
    saveAbornRes();
  }

  public void addAbornThread(SubjectEntity subject) {
    awaitLoad();
    abornThreadList.addThread(subject);
    saveAbornThread();
  }

  /**
   * Maps the numeric types 0 to 5 to rule lists, and any other value throws
   * IllegalArgumentException. Example: type 3 goes to getAbornSubjectEntries, which returns
   * abornList.getWordAbornList().
   */
  public List<AbornEntity> getAbornsByType(int type) {
    switch (type) {
      case 0:
        return getAbornNgEntries();
      case 1:
        return getAbornThreadIdEntries();
      case 2:
        return getAbornIdEntries();
      case 3:
        return getAbornSubjectEntries();
      case 4:
        return getAbornNameEntries();
      case 5:
        return getAbornResEntries();
    }
    throw new IllegalArgumentException("Invalid aborn type. " + type);
  }

  public List<AbornEntity> getAbornNameEntries() {
    return abornList.getBeAbornList();
  }

  /**
   * findAbornMatch checks response bodies against this list last, collecting highlights through
   * findAbornAccumulated.
   */
  public List<AbornEntity> getAbornWordEntries() {
    return abornList.getHighlightWordAbornList();
  }

  public List<AbornEntity> getAbornIdEntries() {
    return abornList.getIdAbornList();
  }

  public List<AbornEntity> getAbornThreadIdEntries() {
    return abornList.getMailAbornList();
  }

  public List<AbornEntity> getAbornNgEntries() {
    return abornList.getNameAbornList();
  }

  public List<AbornEntity> getAbornResEntries() {
    return abornList.getThreadWordAbornList();
  }

  public List<AbornEntity> getAbornSubjectEntries() {
    return abornList.getWordAbornList();
  }

  /**
   * findAbornMatch checks response bodies against this list with HTML-aware matching.
   */
  public List<AbornEntity> getAbornImageEntries() {
    return abornList.getNonHighlightWordAbornList();
  }

  /**
   * Called only from the load callback; the loaded list replaces the current one without merging.
   */
  private void setAbornList(AbornListEntity abornList) {
    this.abornList = abornList;
  }

  private void setAbornResList(AbornResListEntity abornResList) {
    this.abornResList = abornResList;
  }

  /**
   * A new loader is created for each save. The save is asynchronous and a failure is only logged,
   * so storage may lag memory until the next successful save.
   */
  private void saveAbornRes() {
    Logger.debug("saveAbornResStorage");
    AbornResListLoader storage = new AbornResListLoader(context);
    storage.saveAsync(abornResList, new SaveCallback() {
      @Override
      public void onSaved() {
        Logger.debug("saveAbornResStorage: onSaved");
      }
      @Override
      public void onError(String errorMessage) {
        Logger.warn("saveAbornResStorage: onSaveError");
      }
    });
  }

  private void saveAborn() {
    Logger.debug("saveAbornStorage");
    AbornListLoader storage = new AbornListLoader(context);
    storage.saveAsync(abornList, new SaveCallback() {
      @Override
      public void onSaved() {
        Logger.debug("saveAbornStorage: onSaved");
      }
      @Override
      public void onError(String errorMessage) {
        Logger.warn("saveAbornStorage: onSaveError");
      }
    });
  }

  private void setAbornThreadList(AbornThreadListEntity abornThreadList) {
    this.abornThreadList = abornThreadList;
  }

  private void saveAbornThread() {
    Logger.debug("saveAbornThreadStorage");
    AbornThreadListLoader storage = new AbornThreadListLoader(context);
    // No callback is passed, so the outcome of this save is not reported.
    storage.saveAsync(abornThreadList, null);
  }

  /**
   * The order decides which rule is reported. A response hidden by number comes first, then the
   * lists from getAbornIdEntries, getAbornNameEntries, getAbornNgEntries (HTML),
   * getAbornThreadIdEntries, getAbornImageEntries (HTML, on the body), and finally highlight
   * collection on the body. Returns null when nothing matches. Example: a response whose ID and
   * name both match reports the ID rule.
   */
  public AbornMatchResultEntity findAbornMatch(SubjectEntity subject, ThreadResEntity line) {
    AbornMatchResultEntity result;

    String boardCode = subject.getBoardCode();

    if (abornResList.containsThreadRes(subject, line)) {
      // A result built without a rule marks a response hidden by its number rather than by any
      // rule.
      return new AbornMatchResultEntity();
    }

    if ((result = findAbornForField(line.getId(), boardCode, getAbornIdEntries())) != null) {
      return result;
    }

    if ((result = findAbornForField(line.getThreadOrBeId(), boardCode, getAbornNameEntries())) != null) {
      return result;
    }

    if ((result = findAbornForValue(line.getName(), boardCode, getAbornNgEntries())) != null) {
      return result;
    }

    if ((result = findAbornForField(line.getMail(), boardCode, getAbornThreadIdEntries())) != null) {
      return result;
    }

    if ((result = findAbornForValue(line.getBody(), boardCode, getAbornImageEntries())) != null) {
      return result;
    }

    // Runs last, so a highlight-only result is returned only when no hiding rule matched.
    if ((result = findAbornAccumulated(line.getBody(), boardCode, getAbornWordEntries())) != null) {
      return result;
    }

    return null;
  }

  /**
   * On error the list created in the constructor stays, and the latch still counts down so waiting
   * edits are released.
   */
  private void loadAbornRes() {
    Logger.debug("loadAbornResStorage");
    AbornResListLoader storage = new AbornResListLoader(context);
    storage.loadAsync(new LoadCallback<AbornResListEntity>() {
      @Override
      public void onLoaded(AbornResListEntity abornResList) {
        Logger.debug("loadAbornResStorage: onLoaded.");
        // The loaded list replaces the empty one created in the constructor.
        setAbornResList(abornResList);
        loadLatch.countDown();
      }
      @Override
      public void onError(String error) {
        Logger.debug("loadAbornResStorage: onLoadError.");
        loadLatch.countDown();
      }
    });
  }

  private void loadAborn() {
    Logger.debug("loadAbornStorage");
    AbornListLoader storage = new AbornListLoader(context);
    storage.loadAsync(new LoadCallback<AbornListEntity>() {
      @Override
      public void onLoaded(AbornListEntity abornList) {
        Logger.debug("loadAbornStorage: onLoaded.");
        setAbornList(abornList);
        loadLatch.countDown();
      }
      @Override
      public void onError(String error) {
        Logger.debug("loadAbornStorage: onLoadError.");
        loadLatch.countDown();
      }
    });
  }

  private void loadAbornThread() {
    Logger.debug("loadAbornThreadStorage");
    AbornThreadListLoader storage = new AbornThreadListLoader(context);
    storage.loadAsync(new LoadCallback<AbornThreadListEntity>() {
      @Override
      public void onLoaded(AbornThreadListEntity entity) {
        Logger.debug("loadAbornThreadStorage: onLoaded. " + entity.getAbornList().size());
        setAbornThreadList(entity);
        loadLatch.countDown();
      }
      @Override
      public void onError(String error) {
        Logger.debug("loadAbornThreadStorage: onLoadError.");
        loadLatch.countDown();
      }
    });
  }

  /**
   * Uses the same board filter as applyAbornToSubject and returns the first rule in list order
   * that matches with plain matches().
   */
  private AbornMatchResultEntity findAbornForField(String value, String board, List<AbornEntity> entries) {
    for (final AbornEntity aborn : entries) {
      if (!aborn.isBoardEmpty() &&
        !StringUtils.isEmpty(board) &&
        !board.equals(aborn.getBoard()) ) {
        continue;
      }

      if (aborn.matches(value)) {
        return  new AbornMatchResultEntity(aborn);
      }
    }
    return null;
  }


  /**
   * Differs from findAbornForField only in calling matchesHtml; it is used for the name and the
   * body.
   */
  private AbornMatchResultEntity findAbornForValue(String value, String board, List<AbornEntity> entries) {
    for (final AbornEntity aborn : entries) {
      if (!aborn.isBoardEmpty() &&
        !StringUtils.isEmpty(board) &&
        !board.equals(aborn.getBoard()) ) {
        continue;
      }

      if (aborn.matchesHtml(value)) {
        return  new AbornMatchResultEntity(aborn);
      }
    }
    return null;
  }

  /**
   * Unlike the other two finders, this one keeps scanning after a hit and ignores non-highlight
   * rules. The result is built from the first matching highlight rule, and every matching
   * highlight rule adds its value, as a pattern if regex or as a word otherwise. Example: plain
   * rule foo and regex rule ba+r both matching give one result for foo, holding word foo and
   * pattern ba+r.
   */
  private AbornMatchResultEntity findAbornAccumulated(String value, String board, List<AbornEntity> entries) {
    AbornMatchResultEntity result = null;
    for (final AbornEntity aborn : entries) {
      if (!aborn.isBoardEmpty() &&
        !StringUtils.isEmpty(board) &&
        !board.equals(aborn.getBoard()) ) {
        continue;
      }

      if (!aborn.matches(value)) {
        continue;
      }

      if (!aborn.isHighlight()) {
        continue;
      }

      if (result == null) {
        result = new AbornMatchResultEntity(aborn);
      }

      if (aborn.isRegexp()) {
        String pattern = aborn.getValue();
        result.addHighlightPattern(pattern);
      } else {
        String word = aborn.getValue();
        result.addHighlightWord(word);
      }
    }
    return result;
  }

  /**
   * Sets the flag on the first matching hidden-thread entry and clears it otherwise, so a subject
   * whose entry was removed loses the mark on the next pass.
   */
  private void markAbornThread(SubjectEntity s) {
    for (AbornThreadEntity t : abornThreadList.getAbornList()) {
      if (t.matchesThread(s)) {
        s.setThreadAborn(true);
        return;
      }
    }

    s.setThreadAborn(false);
  }

}
