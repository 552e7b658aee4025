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

/**
 * Extends MessageView only, so it has no hideLoading; implementers still owe the three Lifecycle
 * callbacks.
 */
public interface ThreadView extends MessageView {
    void loadThreadResList();
    CustomScrollView.OnScrollDragListener createScrollListener(ListView listView);
    void attachViews(ResDialogView dialogView, ThreadResView threadResView);
    void postPositiveReaction(int count);
    void loadThreadFromStorage();
    void jumpToBookmark();
    void filterByKeyword(int position, String label);
    void clearUnreadCount();
    /**
     * Map.get returns null for a missing key, so unboxing the result straight to int throws.
     */
    Map<String, Integer> getIdCountMap();
    /**
     * Takes no bottom margin; only left, top and right are set.
     */
    void saveThreadState(int left, int top, int right);
    MenuDialogFragment<ThreadResEntity> createCopyMenu(ThreadResEntity entity, TextView binding);
    void showResTree(List<Integer> selected);
    String getFirstResBody();
    void toggleFavorite();
    void updateThreadResList();
    void toggleAutoReload();
    void filterByMode(int position);
    void postNegativeReaction(int position);
    void openPostForm(String text, boolean show);
    void setTreeMode(int position);
    void deleteReaction(int offset);
    void reloadThreadResList();

    List<ThreadResEntity> getResults();
    List<String> getImageList();
}
