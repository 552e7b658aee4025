/*
 * Builds one AbornListItemView row for each AbornEntity held by the inherited list adapter. It
 * reuses a recycled row when the list passes one, and binds the entity and its position into that
 * row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.rensania.android.R;
import net.rensania.android.model.entity.AbornEntity;
import net.rensania.android.view.AbornListItemView;

public class AbornListAdapter extends ListBaseAdapter<AbornEntity> {
    protected final Context context;
    protected final LayoutInflater inflater;

    // ========================================
    // Override
    // ========================================
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final AbornEntity entity = getItem(position);
        // getItem comes from ListBaseAdapter, and a null item yields no row at all.
        if (entity == null) {
            return null;
        }

        // create item view.
        AbornListItemView view;
        if (convertView == null) {
            // The row is inflated with no parent, so the layout root's own layout attributes are
            // not applied against the list. The cast requires the root of listitem_aborn to be an
            // AbornListItemView.
            view = (AbornListItemView) inflater.inflate(R.layout.listitem_aborn, null);
        } else {
            view = (AbornListItemView) convertView;
        }

        view.bind(position, entity);
        return view;
    }

    // ========================================
    // Constructor
    // ========================================
    public AbornListAdapter(final Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
