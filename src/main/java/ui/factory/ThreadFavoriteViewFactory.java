/*
 * Inflates or reuses a ThreadEditListItemView and shows only the escaped thread title, then
 * applies the view's title decoration.
 */
package ui.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.rensania.android.R;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.view.ThreadEditListItemView;

/**
 * Thread row of the favourite edit list: the title only.
 */
public class ThreadFavoriteViewFactory implements ViewFactory<SubjectEntity> {
    private final Context context;

    public ThreadFavoriteViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public View getView(SubjectEntity item, View convertView, ViewGroup parent) {
        // Views of any other type are not reused, so a convertView from another kind of row is
        // replaced by a new inflate.
        ThreadEditListItemView view = (convertView instanceof ThreadEditListItemView) ? (ThreadEditListItemView) convertView
                : (ThreadEditListItemView) LayoutInflater.from(context).inflate(R.layout.listitem_thread_edit_row, parent, false);
        view.setSubjectTitle(item.getEscapedTitle());
        // Called after the title is set, in the same order as in SubjectViewFactory.
        view.decorateTitle();
        return view;
    }
}
