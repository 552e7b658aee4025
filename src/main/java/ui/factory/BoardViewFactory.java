/*
 * Binds a BoardEntity to a BoardListItemView row; subclasses change only the layout through
 * getLayoutId and the shown text through getLabel, while getView owns inflation and reuse.
 */
package ui.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.rensania.android.R;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.view.BoardListItemView;

/**
 * Board row (name only) of the favourite / history board lists.
 */
public class BoardViewFactory implements ViewFactory<BoardEntity> {
    /**
     * Used to get the LayoutInflater; protected so subclasses can reach it.
     */
    protected final Context context;

    public BoardViewFactory(Context context) {
        this.context = context;
    }

    /** Layout of the row; its root is a BoardListItemView. */
    protected int getLayoutId() {
        return R.layout.listitem_board_row;
    }

    protected CharSequence getLabel(BoardEntity item) {
        return item.getName();
    }

    @Override
    public View getView(BoardEntity item, View convertView, ViewGroup parent) {
        // A recycled view is reused only when its tag is this factory's exact class, so rows made
        // by a subclass with another layout are not rebound here; otherwise a new row is inflated
        // without attaching to parent.
        BoardListItemView view = (convertView != null && convertView.getTag() == getClass()) ? (BoardListItemView) convertView
                : (BoardListItemView) LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        // Tags the row with the class so the next getView call can recognise it as reusable.
        view.setTag(getClass());
        view.setBoardName(getLabel(item));
        return view;
    }
}
