/*
 * Renders news items in a RecyclerView with two row layouts: items whose top flag is set use
 * TopNewsHolder, and the rest use NewsHolder. getItemViewType maps each item to a view type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then fills the holder and
 * wires row clicks, long clicks and the more button to the NewsListFragment.SectionListener by
 * list position. markHighlighted and clearHighlighted flip the highlighted flag on items with a
 * given id and ask RecyclerView to rebind those rows, which makes their titles bold or normal.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.NewsListFragment;
import net.rensania.android.util.AppUtil;

import app.ui.textsize.ThemeTextSizeAdjuster;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.BaseNewsHolder> {
    private List<NewsItem> items;
    /**
     * May stay null; onItemClick, onItemLongClick and onMoreClick each return early when it is.
     */
    private NewsListFragment.SectionListener listener;
    protected final Context context;

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    private void onItemClick(int position, View v) {
        if ( listener == null ) return;
        listener.onThreadClicked(position);
    }

    /**
     * Returning true tells the view the long click was consumed; returning false when no listener
     * is set lets the event fall through to other handling.
     */
    private boolean onItemLongClick(int position, View v) {
        if ( listener == null ) return false;
        listener.onThreadMenuRequested(position);
        return true;
    }

    private void onMoreClick(View v) {
        if ( listener == null ) return;
        listener.onSectionHide();
    }

    public NewsItem getItem(int position) {
        return items.get(position);
    }

    protected boolean isValidPosition(int pos) {
        return (items != null && items.size() >= 0 && pos >= 0 && pos < items.size());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks a top item and 1 a normal item; onCreateViewHolder accepts only these two
        // codes and throws for any other.
        return getItem(position).top ? 2 : 1;
    }

    @NonNull
    @Override
    public BaseNewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 1: return new NewsHolder(  // 通常お知らせ
                    inflater.inflate(R.layout.listitem_news, parent, false));
            case 2: return new TopNewsHolder(   // 最新お知らせ
                    inflater.inflate(R.layout.listitem_news_top, parent, false));
            default: throw new IllegalArgumentException("invalid viewtype.");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseNewsHolder holder, int position) {
        // Keeps this holder out of RecyclerView's reuse pool.
        holder.setIsRecyclable(false);

        // 不正なデータの場合はHolderには何もセットしない
        if ( !isValidPosition(position) ) return;

        // 描画処理
        holder.bind(getItem(position));

        // イベントライナーセット
        holder.itemView.setOnClickListener((v) -> onItemClick(position, v));
        // Both listeners capture the position as it was at bind time and pass that index, not the
        // NewsItem, to the listener.
        holder.itemView.setOnLongClickListener((v) -> onItemLongClick(position, v));

        // ボタン
        if ( holder instanceof NewsHolder) {
            // TopNewsHolder extends NewsHolder, so this branch runs for both row types and both
            // get their more view wired to onSectionHide.
            NewsHolder newsHolder = (NewsHolder) holder;
            newsHolder.moreView.setOnClickListener((v) -> onMoreClick(v));
            newsHolder.moreView.setOnLongClickListener(null);
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseNewsHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
    }

    public void setListener(NewsListFragment.SectionListener listener) {
        this.listener = listener;
    }

    /**
     * Scans the whole list without stopping, so every item with this id is flagged and rebound; an
     * id with no match changes nothing. The list must have been set to a non-null value first.
     */
    public void markHighlighted(long id) {
        for ( int i = 0; i < items.size(); ++i ) {
            NewsItem item = getItem(i);
            if ( item.id == id ) {
                item.highlighted = true;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Counterpart of markHighlighted: matching rows get a normal-weight title again on their next
     * bind.
     */
    public void clearHighlighted(long id) {
        for ( int i = 0; i < items.size(); ++i ) {
            NewsItem item = getItem(i);
            if ( item.id == id ) {
                item.highlighted = false;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Plain data filled by the caller: top picks the row layout, showMore shows the more view, and
     * highlighted makes the title bold.
     */
    public static class NewsItem {
        public long id;
        public boolean top;
        public String title;
        public String body;
        public String thumbUrl;
        public String date;
        public String source;
        public String boardName;

        public boolean showMore = false;
        public boolean highlighted = false;
    }

    //////////////////////////////
    //
    // ViewHolder
    //
    //////////////////////////////
    abstract class BaseNewsHolder extends RecyclerView.ViewHolder {
        public BaseNewsHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * bind fills the views from one item, and recycle releases what bind loaded into them.
         */
        public abstract void bind(NewsItem news);
        public abstract void recycle();
    }

    public class NewsHolder extends BaseNewsHolder {
        View rootView;
        ImageView thumbView;
        TextView titleView;
        TextView dateView;
        TextView sourceView;
        View moreView;

        public NewsHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);

            thumbView = itemView.findViewById(R.id.news_thumb);
            titleView = itemView.findViewById(R.id.news_title);
            dateView = itemView.findViewById(R.id.news_published_at);
            sourceView = itemView.findViewById(R.id.news_source);
            moreView = itemView.findViewById(R.id.news_more);
        }

        @Override
        public void bind(NewsItem news) {
            // The title is parsed as HTML, so markup and entities in it are rendered rather than
            // shown literally; the text size adjuster is skipped in the layout editor preview,
            // where isInEditMode returns true.
            titleView.setText(Html.fromHtml(news.title));
            if ( !titleView.isInEditMode() ) {
                ThemeTextSizeAdjuster.getInstance(context).setTextSizes(titleView);
            }
            if ( news.highlighted ) {
                titleView.setTypeface(null, Typeface.BOLD);
            } else {
                titleView.setTypeface(null, Typeface.NORMAL);
            }

            dateView.setText(news.date);
            sourceView.setText(news.source);
            loadThumbnail(news.thumbUrl);
            if ( news.showMore ) {
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }
        }

        @Override
        public void recycle() {
            // Cancels any pending Glide load into the thumbnail view and frees what it held, so a
            // late image cannot land in this view.
            com.bumptech.glide.Glide.clear(thumbView);
        }

        protected void loadThumbnail(String thumbUrl) {
            // While loading, shows a flat color placeholder whose color comes from the
            // imgNewsThumbProgress theme attribute, and shows the noimages_thumbnail drawable if
            // the load fails.
            com.bumptech.glide.Glide.with(context)
                    .load(thumbUrl)
                    .placeholder(new ColorDrawable(
                            ContextCompat.getColor(
                                    context,
                                    AppUtil.resolveThemeResourceId(context, R.attr.imgNewsThumbProgress))))
                    .error(R.drawable.noimages_thumbnail)
                    .into(thumbView);
        }
    }

    /**
     * Top rows reuse NewsHolder's binding and add the board name.
     */
    public class TopNewsHolder extends NewsHolder {
        TextView boardView;

        public TopNewsHolder(@NonNull View itemView) {
            super(itemView);
            boardView = itemView.findViewById(R.id.news_board);
        }

        @Override
        public void bind(NewsItem news) {
            super.bind(news);
            boardView.setText(news.boardName);
        }

        @Override
        protected void loadThumbnail(String thumbUrl) {
            // Uses the same placeholder as the parent, but swaps in the noimages_top error
            // drawable and applies a FadeTransformation to the loaded image.
            com.bumptech.glide.Glide.with(context)
                    .load(thumbUrl)
                    .placeholder(new ColorDrawable(
                            ContextCompat.getColor(
                                    context,
                                    AppUtil.resolveThemeResourceId(context, R.attr.imgNewsThumbProgress))))
                    .error(R.drawable.noimages_top)
                    .transform(new transform.FadeTransformation(context, 1.0f, 0.0f))
                    .into(thumbView);
        }
    }
}
