/*
 * Shows a list of name strings in a RecyclerView, one row per entry, and reports row actions to an
 * EditListener. Each row is filled by EditHolder.bind, which reads the adapter-wide editMode flag.
 * In normal mode a tap on the row calls onSelect, and in edit mode only the remove button is live
 * and calls onRemove. The names list, listener and mode are shared by all holders, so a change to
 * any of them reaches a row only when that row is bound again.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.rensania.android.R;

public class EditAdapter extends RecyclerView.Adapter<EditAdapter.EditHolder> {
    private final Context context;
    /**
     * Held by reference as passed to setNames; null makes the adapter report zero rows.
     */
    private List<String> names;
    private EditListener listener;

    /**
     * Starts false, so rows bind in normal (select) mode until setEditMode(true) is called.
     */
    private boolean editMode = false;

    public EditAdapter(Context context) {
        this.context = context;
    }

    private String getName(int pos) {
        return names.get(pos);
    }

    private boolean isValidPosition(int pos) {
        // Guards binds against a null list or a position outside 0..size-1; for example, position
        // 3 with 3 names is rejected and the row is left unbound.
        return (names != null && names.size() >= 0 && pos >= 0 && pos < names.size());
    }

    @Override
    public void onBindViewHolder(@NonNull EditHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not hand it back to its pool
        // for reuse at other positions.
        holder.setIsRecyclable(false);
        if ( !isValidPosition(position) ) return;

        holder.bind(getName(position));
    }

    @NonNull
    @Override
    public EditHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new EditHolder(inflater.inflate(R.layout.listitem_edit, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull EditHolder holder) {
        super.onViewRecycled(holder);
        holder.clear();
    }

    @Override
    public  int getItemCount() { return names == null ? 0 : names.size(); }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag and does not notify the adapter, so rows already on screen keep their
     * old mode until something rebinds them.
     */
    public void setEditMode(boolean enabled) {
        this.editMode = enabled;
    }

    //////////////////////////////////////////////////////////
    //
    // Callbacks
    //
    //////////////////////////////////////////////////////////
    public interface EditListener {
        void onRemove(String name);
        void onSelect(String name);
    }

    //////////////////////////////////////////////////////////
    //
    // EditHolder definition
    //
    //////////////////////////////////////////////////////////
    class EditHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView removeButton;
        private ImageView dragHandle;

        public EditHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name);
            removeButton = itemView.findViewById(R.id.click_remove);
            dragHandle = itemView.findViewById(R.id.click_drag);
        }

        /**
         * Clears the remove button's listener and hides both buttons, so a holder last bound in
         * edit mode can no longer fire onRemove.
         */
        private void bindNormal(String name) {
            itemView.setOnClickListener((v) ->
                    onItemClicked(name, v));
            removeButton.setOnClickListener(null);

            nameView.setText(name);
            removeButton.setVisibility(View.GONE);
            dragHandle.setVisibility(View.GONE);
        }

        /**
         * Drops the row click listener so tapping the row itself does nothing in edit mode; the
         * drag handle stays hidden in this mode too.
         */
        private void bindEdit(String name) {
            itemView.setOnClickListener(null);
            removeButton.setOnClickListener((v) ->
                    onRemoveClicked(name, v));

            nameView.setText(name);
            removeButton.setVisibility(View.VISIBLE);
            dragHandle.setVisibility(View.GONE);
        }

        private void onItemClicked(String name, View v) {
            // A tap that arrives before setListener has been called is ignored.
            if ( listener == null ) return;
            listener.onSelect(name);
        }

        private void onRemoveClicked(String name, View v) {
            if ( listener == null ) return;
            listener.onRemove(name);
        }

        public void bind(String name) {
            if ( editMode ) {
                bindEdit(name);
            } else {
                bindNormal(name);
            }
        }

        public void clear() {
        }
    }
}
