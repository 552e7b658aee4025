/*
 * Contract for a thread response view: it loads the response list, also from storage, reloads and
 * updates it, filters by keyword or mode, posts and deletes reactions by anchor, toggles favorite,
 * auto reload and tree mode, and saves the top response, read mark and scroll state. It also
 * returns results, image URLs-as-strings, the first response body and a map of string keys to
 * counts.
 */
package app.contract;

import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import app.view.ResDialogView;
import app.view.ThreadResView;

import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.view.CustomScrollView;

public interface ThreadView extends MessageView {
    void loadThreadResList();
    /**
     * Builds a drag listener tied to the given ListView, for use with CustomScrollView.
     */
    CustomScrollView.OnScrollDragListener createScrollListener(ListView listView);
    void attachViews(ResDialogView dialogView, ThreadResView threadResView);
    void postPositiveReaction(int anchor);
    void loadThreadFromStorage();
    void jumpToBookmark();
    void filterByKeyword(int mode, String word);
    void clearUnreadCount();
    Map<String, Integer> getIdCountMap();
    /**
     * Takes the top response, the read mark's list position and the scroll offset.
     */
    void saveThreadState(int topRes, int readmark, int scroll);
    /**
     * The returned menu dialog is typed on ThreadResEntity, so its actions operate on the entity
     * passed here.
     */
    MenuDialogFragment<ThreadResEntity> createCopyMenu(ThreadResEntity entity, TextView binding);
    void showResTree(List<Integer> selected);
    String getFirstResBody();
    void toggleFavorite();
    void updateThreadResList();
    void toggleAutoReload();
    void filterByMode(int position);
    void postNegativeReaction(int anchor);
    void openPostForm(String notice, boolean isImg);
    void setTreeMode(int mode);
    void deleteReaction(int anchor);
    void reloadThreadResList();

    /**
     * getResults and getImageList return lists built by the implementation; this contract does not
     * say whether they are copies.
     */
    List<ThreadResEntity> getResults();
    List<String> getImageList();
}
