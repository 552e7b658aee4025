/*
 * Lists thread subjects in a RecyclerView and uses each SubjectItem's type code as the view type.
 * The HEADER type gets HotWordHeaderHolder, which shows a search entry plus hot words; every other
 * type gets SubjectHolder, which shows a thread row with counts, trend and marks. The subject and
 * hot word lists are held by reference and read at bind time. The setters do not notify
 * RecyclerView, while clearMarks, setMarked and replaceSubject change items in place and notify
 * only the rows they touch. Row clicks and long clicks, search taps and hot word taps all go to
 * the single SubjectListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.rensania.android.R;

import app.ui.textsize.ThemeTextSizeAdjuster;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.BaseSubjectHolder> {
    private List<SubjectItem> subjects;
    /**
     * Read by the header holder on every bind; it must be non-null before a HEADER row is bound,
     * because both render loops iterate it directly.
     */
    private List<String> hotWords;
    private SubjectListener listener;
    protected final Context context;

    public SubjectAdapter(Context context) {
        this.context = context;
    }

    public SubjectItem getSubject(int pos) {
        return subjects.get(pos);
    }

    protected boolean isValidPosition(int pos) {
        return ( subjects != null && subjects.size() >= 0 && pos >= 0 && pos < subjects.size());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSubjectHolder holder, int position) {
        holder.setIsRecyclable(false);

        // 不正なデータの場合はHolderには何もセットしない
        if ( !isValidPosition(position) ) return;

        // 描画処理
        holder.bind(getSubject(position));
    }

    @NonNull
    @Override
    public BaseSubjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // BODY, FOOTER, SECTION and AD all fall through to SubjectHolder; only HEADER gets its own
        // layout.
        SubjectType type = SubjectType.fromCode(viewType);
        if ( type == SubjectType.HEADER ) {
            return new HotWordHeaderHolder(
                    inflater.inflate(R.layout.header_search_top, parent, false));
        }

        return new SubjectHolder(
                inflater.inflate(R.layout.listitem_subject, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull BaseSubjectHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    @Override
    public int getItemCount() { return subjects == null ? 0 : subjects.size(); }

    @Override
    public int getItemViewType(int position) {
        // Returns the numeric code, for example 1 for HEADER, which onCreateViewHolder turns back
        // into a SubjectType through fromCode.
        return subjects.get(position).type.code;
    }

    /**
     * Resets read, readMarked and postMarked on every item with this id but leaves marked
     * untouched; that flag changes only through setMarked.
     */
    public void clearMarks(long id) {
        for ( int i = 0; i < subjects.size(); ++i ) {
            SubjectItem subject = getSubject(i);
            if ( subject.id == id ) {
                subject.postMarked = false;
                subject.readMarked = false;
                subject.read = false;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Updates every item sharing the id, not just the first one, and rebinds each of them.
     */
    public void setMarked(long id, boolean marked) {
        for ( int i = 0; i < subjects.size(); ++i ) {
            SubjectItem subject = getSubject(i);
            if ( subject.id == id ) {
                subject.marked = marked;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Stores the caller's list itself, so replaceSubject later writes into that same list;
     * RecyclerView is not notified here.
     */
    public void setSubjects(List<SubjectItem> subjects) {
        this.subjects = subjects;
    }

    public void setListener(SubjectListener listener) {
        this.listener = listener;
    }

    public void setHotWords(List<String> words) {
        this.hotWords = words;
    }

    /**
     * Only the first item with a matching id is replaced. The new item takes that slot even if its
     * own id differs, so later lookups by the old id will miss it.
     */
    public void replaceSubject(long id, SubjectItem subject) {
        for ( int i = 0; i < subjects.size(); ++i ) {
            SubjectItem current = getSubject(i);
            if ( current.id == id ) {
                subjects.set(i, subject);
                notifyItemChanged(i);
                break;
            }
        }
    }

    //////////////////////////////////////////////////
    //
    // Callback interface
    //
    //////////////////////////////////////////////////
    public interface SubjectListener {
        void onSearchClick();
        void onSubjectClick(SubjectItem res);
        void onSubjectLongClick(SubjectItem res);
        void onHotWordClick(String word);
    }

    //////////////////////////////////////////////////
    //
    // SubjectItem
    //
    //////////////////////////////////////////////////
    public static class SubjectItem {
        public SubjectType type = SubjectType.BODY;
        public String title = "";
        public boolean read = false;
        public int resCount = 0;
        public int unread = 0;
        public double trend = 0d;
        public String createdDate = "";
        public String boardName = "";

        public boolean marked = false;
        public boolean readMarked = false;
        public boolean postMarked = false;
        public String tag = "";
        public long id = 0;
    }

    /**
     * The codes equal the declaration order (0 to 4), which fromCode relies on by indexing
     * values(); a code outside 0..4 throws ArrayIndexOutOfBoundsException.
     */
    public enum SubjectType {
        BODY    (0),
        HEADER  (1),
        FOOTER  (2),
        SECTION (3),
        AD      (4),
        ;
        public final int code;

        SubjectType(int code) { this.code = code; }

        public static SubjectType fromCode(int code) {
            return values()[code];
        }
    }

    //////////////////////////////////////////////////
    //
    // ViewHolder
    //
    //////////////////////////////////////////////////
    abstract class BaseSubjectHolder extends RecyclerView.ViewHolder {
        public BaseSubjectHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(SubjectItem subject);
        public abstract void recycle();
    }

    public class HotWordHeaderHolder extends BaseSubjectHolder {

        public HotWordHeaderHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The unlimited variant, used by the More link: it clears the container and adds one view
         * per hot word, each of which calls onHotWordClick.
         */
        private void renderHotWords() {
            ViewGroup container = itemView.findViewById(R.id.hot_word_container);
            container.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            for ( String word : hotWords ) {
                TextView wordView =
                        (TextView) inflater.inflate(R.layout.textview_hotword, container, false);
                wordView.setText(word);
                wordView.setOnClickListener((v) -> onHotWordClick(word, v));
                container.addView(wordView);
            }
        }

        /**
         * Clears the container, then appends. The count is checked after each add, so maxCount
         * 0 still adds one word.
         */
        private void renderHotWords(int maxCount) {
            ViewGroup container = itemView.findViewById(R.id.hot_word_container);
            container.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            int count = 0;
            for ( String word : hotWords ) {
                TextView wordView =
                        (TextView) inflater.inflate(R.layout.textview_hotword, container, false);
                wordView.setText(word);
                wordView.setOnClickListener((v) -> onLimitedHotWordClick(word, v));
                container.addView(wordView);

                ++ count;
                // With 15 hot words and maxCount 10, the loop breaks right after the tenth view is
                // added.
                if ( count >= maxCount ) break;
            }
        }

        private void onSearchClick(View v) {
            if ( listener == null ) return;
            listener.onSearchClick();
        }

        /**
         * Replaces the first-ten view with every hot word and hides the link; a later rebind puts
         * the header back to ten words.
         */
        private void onMoreClick(TextView moreView, View v) {
            renderHotWords();
            moreView.setVisibility(View.GONE);
        }

        private void onHotWordClick(String word, View v) {
            listener.onHotWordClick(word);
        }

        private void onLimitedHotWordClick(String word, View v) {
            listener.onHotWordClick(word);
        }

        @Override
        public void bind(SubjectItem subject) {
            itemView.findViewById(R.id.search).setOnClickListener((v) -> onSearchClick(v));

            // More link of hot words
            TextView moreView = itemView.findViewById(R.id.text_more);
            // The More link is wired and shown on every bind; only a tap on it hides it.
            moreView.setOnClickListener((v) -> onMoreClick(moreView, v));
            moreView.setVisibility(View.VISIBLE);

            // HotWords
            renderHotWords(10);
        }

        @Override
        public void recycle() { }
    }

    public class SubjectHolder extends BaseSubjectHolder {
        View rootView;
        TextView titleView;
        TextView resCountView;
        TextView unreadView;
        TextView trendView;
        TextView dateView;
        TextView boardView;
        ImageView markView;
        ImageView readMarkView;
        ImageView postMarkView;

        public SubjectHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            titleView = itemView.findViewById(R.id.thread_title_title);
            resCountView = itemView.findViewById(R.id.thread_title_rescount);
            unreadView = itemView.findViewById(R.id.thread_title_unread);
            trendView = itemView.findViewById(R.id.thread_title_trendrate);
            dateView = itemView.findViewById(R.id.thread_title_created_date);
            boardView = itemView.findViewById(R.id.thread_title_board_name);
            markView = itemView.findViewById(R.id.subject_mark);
            readMarkView = itemView.findViewById(R.id.thread_title_readmark);
            postMarkView = itemView.findViewById(R.id.thread_title_postmark);
        }

        ///////////////////////////////////////////////////////
        //
        // Event listeners
        //
        ///////////////////////////////////////////////////////
        private void onItemClick(SubjectItem subject, View view) {
            if ( listener == null ) return;
            listener.onSubjectClick(subject);
        }

        private boolean onItemLongClick(SubjectItem subject, View view) {
            // Returns false when no listener is set, so the long press counts as not consumed.
            if ( listener == null ) return false;
            listener.onSubjectLongClick(subject);
            return true;
        }

        //////////////////////////////////////////////////////
        //
        // Implemented methods
        //
        //////////////////////////////////////////////////////
        @Override
        public void bind(SubjectItem subject) {
            // The listeners capture the SubjectItem itself, so a click reports the item that was
            // bound, even after replaceSubject swaps the list entry, until the row is bound again.
            itemView.setOnClickListener((v) -> onItemClick(subject, v));
            itemView.setOnLongClickListener((v) -> onItemLongClick(subject, v));

            // The title is parsed as HTML, and the size adjuster is skipped in the layout editor
            // preview.
            titleView.setText(Html.fromHtml(subject.title));
            if ( !titleView.isInEditMode() ) {
                ThemeTextSizeAdjuster.getInstance(context).setTextSizes(titleView);
            }
            // A read subject gets a bold title, and any other subject gets normal weight.
            if ( subject.read ) {
                titleView.setTypeface(null, Typeface.BOLD);
            } else {
                titleView.setTypeface(null, Typeface.NORMAL);
            }

            resCountView.setText(String.valueOf(subject.resCount));
            // The unread badge is removed from the layout (GONE) when unread is 0 or negative.
            if ( subject.unread > 0 ) {
                unreadView.setVisibility(View.VISIBLE);
                unreadView.setText(String.valueOf(subject.unread));
            } else {
                unreadView.setVisibility(View.GONE);
            }

            // Formats with one decimal in the default locale, then picks a style from the
            // unrounded value: 1234.56 shows "1234.6/日" in High and 150 shows "150.0/日" in Mid. A
            // value of 99.96 prints "100.0/日" but stays Low, because the comparison uses the raw
            // trend.
            trendView.setText(String.format("%.1f/日", subject.trend));
            if ( subject.trend >= 1000 ) {
                trendView.setTextAppearance(context, R.style.SubjectTrendTheme_High);
            } else if ( subject.trend >= 100 ) {
                trendView.setTextAppearance(context, R.style.SubjectTrendTheme_Mid);
            } else {
                trendView.setTextAppearance(context, R.style.SubjectTrendTheme_Low);
            }

            dateView.setText(subject.createdDate);
            boardView.setText(subject.boardName);

            // Marks
            util.ViewUtils.setVisible(readMarkView, subject.readMarked);
            util.ViewUtils.setVisible(postMarkView, subject.postMarked);
            // INVISIBLE rather than GONE keeps the mark's space reserved in the layout when the
            // subject is unmarked.
            if ( subject.marked ) {
                markView.setVisibility(View.VISIBLE);
            } else {
                markView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void recycle() {
            // NOP.
        }
    }
}
