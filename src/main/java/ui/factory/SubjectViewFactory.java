/*
 * Binds a SubjectEntity to a SubjectListItemView row: an aborned thread shows only the aborn state
 * with every mark cleared, otherwise title, res count, trend level, unread count, date, optional
 * board name and the fav/new, readmark and post marks are set. Each branch sets both the shown and
 * the hidden case, because rows are recycled and would otherwise keep a previous item's state.
 */
package ui.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.rensania.android.R;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.view.SubjectListItemView;

/**
 * Thread row of the subject lists (SubjectListItemView).
 */
public class SubjectViewFactory implements ViewFactory<SubjectEntity> {
    private final Context context;
    /**
     * True by default; once hideBoardName is called it stays false for this factory's lifetime.
     */
    private boolean showBoardName = true;

    public SubjectViewFactory(Context context) {
        this.context = context;
    }

    /** The board list of one board needs no board name on each row. */
    public void hideBoardName() {
        showBoardName = false;
    }

    @Override
    public View getView(SubjectEntity item, View convertView, ViewGroup parent) {
        // Reuses convertView only if it is already a SubjectListItemView; any other view is
        // replaced by a fresh inflate.
        SubjectListItemView view = (convertView instanceof SubjectListItemView) ? (SubjectListItemView) convertView
                : (SubjectListItemView) LayoutInflater.from(context).inflate(R.layout.listitem_subject_row, parent, false);
        // Either aborn flag wins: the details are left unset and all marks are cleared so a
        // recycled row does not keep them.
        if (item.isThreadAbornEffective() || item.isThreadWordAbornEffective()) {
            view.showAborn();
            view.clearMark();
            view.hideReadmark();
            view.hidePostmark();
            return view;
        }
        view.showDetails();
        view.setHighlightedTitle(item.getEscapedTitle(), item.isRead(), item.getHighlightPatterns());
        view.decorateTitle();
        view.setResCount(item.getResCount());
        double trend = item.getTrendRate();
        view.setTrendRate(trend);
        // same thresholds as SubjectAdapter
        if (trend >= 1000) {
            view.setTrendHigh();
        } else if (trend >= 100) {
            view.setTrendMid();
        } else {
            view.setTrendLow();
        }
        // Zero or a negative count hides the badge.
        if (item.getUnreadCount() > 0) {
            view.setUnreadCount(item.getUnreadCount());
            view.showUnreadCount();
        } else {
            view.hideUnreadCount();
        }
        view.setCreatedAt(item.getCreatedAtString());
        if (showBoardName) {
            view.setBoardName(item.getBoardName());
        } else {
            view.hideBoardName();
        }
        // Fav takes precedence over new: a thread that is both shows only the fav mark.
        if (item.isFav()) {
            view.showFavMark();
        } else if (item.isNew()) {
            view.showNewThreadMark();
        } else {
            view.clearMark();
        }
        if (item.isIncludeReadmark()) {
            view.showReadmark();
        } else {
            view.hideReadmark();
        }
        if (item.isIncludeMyPost()) {
            view.showPostmark();
        } else {
            view.hidePostmark();
        }
        return view;
    }
}
