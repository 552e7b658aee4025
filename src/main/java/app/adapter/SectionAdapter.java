/*
 * Supplies exactly one row, a section header whose news_title view shows the title given to the
 * constructor. The layout inflater is created once from the constructor's context and reused for
 * every holder. The count is fixed at 1, so the header row is always present regardless of the
 * title's value.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.rensania.android.R;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionHolder> {
    private final Context context;
    /**
     * Fixed at construction with no setter, so showing a different title requires a new adapter.
     */
    private final String sectionTitle;
    private LayoutInflater inflater;

    public SectionAdapter(Context context, String title) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sectionTitle = title;
    }

    @Override
    public void onBindViewHolder(@NonNull SectionHolder holder, int position) {
        // Keeps the single header holder out of RecyclerView's reuse pool.
        holder.setIsRecyclable(false);
        holder.titleView.setText(sectionTitle);
    }

    @NonNull
    @Override
    public SectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionHolder(
                inflater.inflate(R.layout.listitem_news_section, parent, false)
        );
    }

    @Override
    public void onViewRecycled(@NonNull SectionHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() { return 1; }

    public class SectionHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public SectionHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.news_title);
        }
    }
}
