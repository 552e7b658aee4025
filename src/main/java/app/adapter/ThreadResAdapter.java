/*
 * Supplies the rows of a thread's res list and picks, for each res, a full view, an aborn view or
 * a temporarily revealed full view. setThreadList takes the thread, and reloadList fills items
 * with its res filtered by the mode and word from setFilterMode or setFilterWord.
 * notifyDataSetChanged re-reads the aborn display preference, reapplies the aborn rules and
 * reloads before the base refresh. Listeners, read marks, ID counts and the tracker are stored by
 * setters and passed into each view when it is bound.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.AppPreferences;
import app.thread.ThreadTracker;
import touch.TouchListenerFactory;
import net.rensania.android.R;
import net.rensania.android.model.entity.AbornMatchResultEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.model.entity.ThreadResListEntity;
import net.rensania.android.model.entity.ThreadStateEntity;
import net.rensania.android.view.ThreadResAbornListItemView;
import net.rensania.android.view.ThreadResListItemView;

public class ThreadResAdapter extends PagedListAdapter<ThreadResEntity> {
    public interface ItemTouchListener {
        void handleTouch(MotionEvent event);
    }

    public ThreadResAdapter(
        final Context context, final SubjectEntity subject
    ) {
        this(context, subject, false);
    }

    public ThreadResAdapter(
        final Context context, final SubjectEntity subject, final boolean withHeader
    ) {
        this.context = context;
        // constructs
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.withHeader = withHeader;
        // Sets viewType from preferences, so aborn rows can be built before the first
        // notifyDataSetChanged.
        updateViewType();
    }

    public int toListIndex(final int position) {
        // Row 1 maps to list index 0. ThreadResAdAdapter and getEntityPosition both depend on this
        // offset.
        return position - 1;
    }

    // ========================================
    // Override
    // ========================================
    @Override
    public long getItemId(final int position) {
        final ThreadResEntity entity = getItem(position);
        return (entity != null) ? entity.getNo() : 0L;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View target = createItemView(position, convertView, parent);
        target.setOnTouchListener(TouchListenerFactory.getListener());
        return target;
    }

    /**
     * スレッド中のレス位置を取得
     *
     * @param index index
     * @return 位置
     */
    public int getPagePosition(final int index) {
        // At or past the last row this returns the count, and at row 0 or before it returns 0.
        // Otherwise it returns the res number of the item one row earlier, capped at the count, or
        // -1 when that row has no entity. For example, with 50 rows, index 10 gives
        // min(getItem(9).getNo(), 50).
        final int c = getCount();
        if (index >= (c - 1)) {
            return c;
        } else if (index <= 0) {
            return 0;
        } else {
            final ThreadResEntity e = getItem(index - 1);
            return (e == null) ? -1 : Math.min(e.getNo(), c);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Skipped until setThreadList has been called. The aborn rules are applied before
        // reloadList replaces items, and the base notify comes last so the list redraws with the
        // new items.
        if (threadList != null) {
            // call updateViewType to ensure state.
            updateViewType();
            threadList.applyAbornRules();
            reloadList();
        }
        super.notifyDataSetChanged();
    }

    protected View createItemView(final int position, final View _itemView, final ViewGroup parent) {
        final ThreadResEntity entity = getItem(position);
        if (entity == null) {
            return null;
        }
        // Clears the one-shot reset flag on every bind; it is set again only when a temporarily
        // revealed res is drawn.
        entity.setResetTempRemoveAborn(false);
        // create item view.
        entity.setReadmark(threadState != null && threadState.isReadmarkResNo(entity.getNo()));
        // A res is drawn as aborn when it is flagged, when it matched a rule, or when safe mode is
        // on and the res is unsafe.
        if (entity.isAbonFlg() ||
            entity.isAbornRes() ||
            (AppPreferences.getInstance().isSafeMode() && entity.isUnsafe()))
        {
            return entity.isTempRemoveAborn() ?
                createExpandedResView(entity, _itemView, parent) :
                createAbornView(entity, _itemView, parent);
        }
        return createResView(entity, _itemView, parent);
    }
    // ========================================
    // 絞り込み
    // ========================================
    public void setFilterMode(final int mode) {
        filterMode = mode;
        // Any keyword is dropped when the mode changes. reloadList requires threadList to be set.
        filterWord = "";
        reloadList();
    }

    public void setFilterWord(final String keyword) {
        filterMode = 5;
        filterWord = keyword;
        reloadList();
    }
    // ========================================
    // API
    // ========================================
    public List<Integer> getMarkedPositions() {
        // On the first call this creates an empty list and keeps it, so later callers share and
        // fill the same list.
        return (markedPositions == null) ? markedPositions = new ArrayList<>() : markedPositions;
    }

    public void setActionResPointListener(ThreadResListItemView.ResActionListener actionResPointListener) {
        this.actionResPointListener = actionResPointListener;
    }
    public void setTouchListener(ItemTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * Once this is set, temporarily revealed res stay expanded across binds, because
     * createExpandedResView then keeps their flag.
     */
    public void expandAll() { this.showAll = true; }

    public void setMarkedPositions(final List<Integer> positions) {
        this.markedPositions = positions;
    }

    public void setResHighlighter(final ThreadTracker highlighter) {
        this.resHighlighter = highlighter;
    }

    public void setThreadList(final ThreadResListEntity entity) {
        this.threadList = entity;

        reloadList();
    }

    public void setThreadState(final ThreadStateEntity state) {
        this.threadState = state;
    }

    public void setScrollLocked(final boolean locked) {
        scrollLocked = locked;
    }

    // ========================================
    // TOOLS
    // ========================================
    private View createResView(final ThreadResEntity entity, final View _itemView, final ViewGroup parent) {
        // convertView is reused only when it is a full res row; any other view is replaced by a
        // newly inflated row.
        final ThreadResListItemView itemView = (_itemView != null && _itemView instanceof ThreadResListItemView) ?
            (ThreadResListItemView) _itemView : (ThreadResListItemView) inflater.inflate(R.layout.listitem_thread_res, null);
        // When a tracker is set, its counts and title for this res number are copied onto the
        // entity before binding.
        if (resHighlighter != null) {
            final int no = entity.getNo();
            entity.setPositiveReactionCount(resHighlighter.getReadCount(no));
            entity.setNegativeReactionCount(resHighlighter.getReplyCount(no));
            entity.setMyReaction(resHighlighter.getTrackTitle(no));
        }
        itemView.applyBodyLinks();
        itemView.setOnActionResPointListener(actionResPointListener);
        itemView.bindWithState(entity, threadState, filterWord, countMapProvider, entity.getIndentInfo(), showAll);
        return itemView;
    }
    private View createExpandedResView(ThreadResEntity entity, View _itemView, ViewGroup parent) {
        // With expandAll on, the temporary flag is kept so the res stays expanded. Otherwise the
        // flag is cleared and the reset flag records that the res was shown once.
        if (showAll) {
            return createResView(entity, _itemView, parent);
        }
        entity.setTempRemoveAborn(false);
        entity.setResetTempRemoveAborn(true);
        return createResView(entity, _itemView, parent);
    }
    // ------------------------------------------
    // TOOLS
    // ------------------------------------------
    protected void reloadList() {
        // Requires threadList. items becomes the thread's res list for the current mode and word.
        items = threadList.getFilteredRes(filterMode, filterWord);
    }

    public void setIdCounts(Map<String, Integer> idCounts) {
        this.idCounts = idCounts;
    }
    protected ThreadResListItemView.IdCountProvider countMapProvider = new ThreadResListItemView.IdCountProvider() {
        @Override
        public Map<String, Integer> getIdCounts() {
            // Reads idCounts each time it is called, so setIdCounts takes effect on the next bind.
            // When no counts are set, a new empty map is returned.
            return idCounts != null ? idCounts : new HashMap<String, Integer>();
        }
    };

    private View createAbornView(final ThreadResEntity entity, final View _itemView, final ViewGroup parent) {
        // Mode 3 gives a bare View with no content, and such a view can never be reused by the
        // branch below.
        if (viewType == 3) { // Simple as possible.
            return new View(context);
        }
        // create item view.
        final ThreadResAbornListItemView itemView = (_itemView != null && _itemView instanceof ThreadResAbornListItemView) ?
            (ThreadResAbornListItemView) _itemView : (ThreadResAbornListItemView) inflater.inflate(R.layout.listitem_thread_res_aborn, null);
        itemView.recycle();
        itemView.setOnActionResPointListener(actionResPointListener);
        final AbornMatchResultEntity matchResult = entity.getAbornMatchResult();
        String hitRuleText = "あぼーん";
        // Unsafe res get the [自動] tag in every mode. Only mode 2 shows the matched rule's reason,
        // which is the only place matchResult is read.
        if (entity.isUnsafe()) {
            hitRuleText += "[自動]";
        } else if (viewType == 2) {
            hitRuleText += "[" + matchResult.getReason() + "]";
        }
        itemView.bind(entity, threadState, hitRuleText, entity.getIndentInfo());
        return itemView;
    }
    //
    // update view type.
    //
    private void updateViewType() {
        final AppPreferences prefs = AppPreferences.getInstance();
        // The preferences are checked in order, so the index-0 option wins when both are on. It
        // gives 1, the index-2 option gives 3, and neither gives 2.
        if (prefs.isDisplayAbornIndex0()) {
            this.viewType = 1;
        } else if (prefs.isDisplayAbornIndex2()) {
            this.viewType = 3;
        } else {
            this.viewType = 2;
        }
    }

    // ========================================
    // Setter / Getter
    // ========================================
    public int getEntityPosition(final int adapterIndex) {
        return toListIndex(adapterIndex);
    }

    public boolean hasHeader() {
        return withHeader;
    }

    public void setFiltered(final boolean flag) {
        filtered = flag;
    }
    public boolean isFiltered() {
        return filtered;
    }

    // ========================================
    // Properties
    // ========================================
    protected final Context context;
    protected final LayoutInflater inflater;

    // ------------------------------------------
    // TEMPLATE CONTEXT DATA
    // ------------------------------------------
    protected int viewType;
    protected ThreadResListItemView.ResActionListener actionResPointListener;
    protected ThreadResListEntity threadList;
    protected ThreadStateEntity threadState;
    protected ItemTouchListener touchListener;

    private final boolean withHeader;
    private boolean showAll = false;
    private int filterMode = 0;
    protected String filterWord;
    private Map<String, Integer> idCounts;
    private List<Integer> markedPositions;
    protected ThreadTracker resHighlighter;
    private boolean filtered;
    /**
     * Read by the ad views' scroll checker; while this is true, their touches are refused.
     */
    protected boolean scrollLocked = false;
}
