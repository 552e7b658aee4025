package ui.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.rensania.android.R;
import net.rensania.android.model.entity.BoardEntity;

/**
 * Board row (name only) of the favourite / history board lists.
 */
public class BoardViewFactory implements ViewFactory<BoardEntity> {
    protected final Context context;

    public BoardViewFactory(Context context) {
        this.context = context;
    }

    /** Layout of the row; its TextView is R.id.board_name. */
    protected int getLayoutId() {
        return R.layout.listitem_board_row;
    }

    protected CharSequence getLabel(BoardEntity item) {
        return item.getName();
    }

    @Override
    public View getView(BoardEntity item, View convertView, ViewGroup parent) {
        View view = (convertView != null && convertView.getTag() == getClass()) ? convertView
                : LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        view.setTag(getClass());
        TextView name = view.findViewById(R.id.board_name);
        name.setText(getLabel(item));
        return view;
    }
}
