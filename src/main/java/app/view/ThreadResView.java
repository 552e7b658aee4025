package app.view;

import app.contract.ThreadView;
import net.rensania.android.model.entity.ThreadResEntity;

/**
 * Contract for a response list covering paging, a range, titles, loading and empty states, and
 * scrolling to an item at an offset.
 */
public interface ThreadResView extends AdapterListView<ThreadResEntity>, LoadingView {

    void showLoading();

    void showEmpty();

    void setPage(int page);

    void setTitle(CharSequence title);

    void hideLoading();

    void scrollToItem(int position, int offset);

    void refreshList();

    void setRange(int from, int to);

    /**
     * Exposes the ThreadView from app.contract that drives this list.
     */
    ThreadView getThreadPresenter();

}
