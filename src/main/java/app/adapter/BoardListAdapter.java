package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.rensania.android.R;
import net.rensania.android.data.entity.Board5chEntity;
import net.rensania.android.util.Logger;

public class BoardListAdapter extends RecyclerView.Adapter<BoardListAdapter.BoardViewHolder> {
    protected final Context context;
    private List<Board5chEntity> boards;

    // ========================================
    // Types
    // ========================================
    public class BoardViewHolder extends RecyclerView.ViewHolder {
        // ----------------------------------------
        // Members
        // ----------------------------------------
        /**
         * the view that shows the name of board
         */
        TextView nameView;
        String url;
        // ========================================
        // Constructors
        // ========================================

        /**
         * constructs
         *
         * @param view parent
         */
        public BoardViewHolder(@NonNull View view) {
            super(view);
            nameView = view.findViewById(R.id.text_value); // TextView...
        }
    }

    protected boolean isValidPosition(final int position) {
        // Guards against a null list and out-of-range positions before boards.get is called.
        return (boards != null) && (0 <= getItemCount() && position >= 0 && position < boards.size());
    }

    // ========================================
    // Override:
    // ========================================
    @Override
    public int getItemViewType(int position) {
        // There is only one row type.
        return 0;
    }

    @Override
    public void onBindViewHolder(
        @NonNull final BoardViewHolder holder, final int position
    ) {
        // Re-enabled on every bind so the holder can go back into the pool.
        holder.setIsRecyclable(true);

        if (!isValidPosition(position)) {
            Logger.warn("onBindViewHolder invalid pos " + position);
            return;
        }

        final Board5chEntity entity = boards.get(position);
        // setup data source.
        holder.nameView.setText(entity.getName());
        // The pickers take this as the board id (NG entries are scoped by board code).
        holder.url = entity.getScreenName();
        // A new listener is made per bind. It reads holder.url, the name text and listener at
        // click time, so it reflects the latest bind and a listener set later.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener == null) { return; }
                listener.onBoardClick(holder.url, holder.nameView.getText().toString());
            }
        });
    }

    @NonNull
    @Override
    public BoardListAdapter.BoardViewHolder onCreateViewHolder(
        @NonNull ViewGroup parent, final int viewType
    ) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Passing parent with attachToRoot false supplies layout params while leaving attachment
        // to RecyclerView.
        return new BoardViewHolder(inflater.inflate(R.layout.listitem_simple_string, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull BoardViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public BoardListAdapter(final Context context) {
        this.context = context;
    }

    public void setBoards(final List<Board5chEntity> boards) {
        // Does not notify, so callers must call notifyDataSetChanged after replacing the list.
        // getItemCount reads boards directly, so a list must be set before the adapter is
        // attached.
        this.boards = boards;
    }
    private OnBoardClickListener listener;
    public void setOnBoardClickListener(final OnBoardClickListener listener) {
        this.listener = listener;
    }
    public interface OnBoardClickListener {
        void onBoardClick(final String url, final String name);
    }
    // ========================================
    // Adapter
    // ========================================
    @Override
    public int getItemCount() { return boards.size(); }

}
