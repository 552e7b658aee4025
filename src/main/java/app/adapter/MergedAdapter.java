/*
 * Concatenates several RecyclerView adapters into one list, with merged positions running through
 * each sub-adapter in insertion order. Each sub-adapter is wrapped in an observer that turns its
 * own change notifications into merged positions by adding the sub-adapter's start offset. View
 * types are renumbered from one shared counter, and each wrapper keeps a map from merged type back
 * to its adapter's raw type. That map lets holder creation and the holder callbacks reach the
 * right adapter. findSubAdapter stores the local position in the wrapper it returns, so callers
 * read localPosition right after the lookup.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MergedAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter {

    protected ArrayList<SubAdapterObserver> subAdapters = new ArrayList<>();
    private int viewTypeCounter = 0;
    private Context context;

    public MergedAdapter(Context context){
        this.context = context;
    }

    // 指定したサブアダプターの先頭位置。見つからなければ-1
    private int computeOffset(SubAdapterObserver searching){
        int offset = 0;

        for(SubAdapterObserver subAdapter : this.subAdapters){
            if(subAdapter == searching){
                return offset;
            }

            // Example: with sub-adapters of 3 and 4 items, the second starts at 3 and a third
            // would start at 7.
            offset += subAdapter.adapter.getItemCount();
        }

        return -1;
    }

    public void addAdapterAt(int index, T adapter){
        this.insertAdapter(index, adapter, true);
    }

    public void insertAdapter(int index, T adapter, boolean useDiff){
        SubAdapterObserver observer = new SubAdapterObserver(adapter);
        this.subAdapters.add(index, observer);

        // Registering the wrapper makes later changes inside the adapter reach the merged list
        // through the observer overrides below.
        adapter.registerAdapterDataObserver(observer);

        if(useDiff){
            // The offset is taken after the list insertion, so it counts only the adapters placed
            // before the new one.
            int offset = computeOffset(observer);
            notifyItemRangeInserted(offset, adapter.getItemCount());
        }else {
            notifyDataSetChanged();
        }
    }

    public void addAdapter(T adapter){
        // Appends at the end and uses the ranged insert notification.
        this.addAdapterAt(this.subAdapters.size(), adapter);
    }

    // Finds the sub-adapter that owns a merged view type, or null.
    private SubAdapterObserver findSubAdapterByViewType(int viewType){
        for(SubAdapterObserver subAdapter : this.subAdapters){
            if(subAdapter.viewTypeMap.containsKey(viewType)){
                return subAdapter;
            }
        }

        return null;
    }

    // positionを含むサブアダプターを探し、その中での位置をlocalPositionに設定する
    public SubAdapterObserver findSubAdapter(int position){
        int offset = 0;

        for(SubAdapterObserver subAdapter : this.subAdapters){
            offset += subAdapter.adapter.getItemCount();

            if(position < offset){
                // Example: sizes 3 and 4 at merged position 5: the offset grows to 3 (5 is not
                // below it), then to 7, and the local position is 5 - (7 - 4) = 2. Past the total,
                // the method returns null.
                subAdapter.localPosition = position - (offset - subAdapter.adapter.getItemCount());
                return subAdapter;
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        int total = 0;

        for(SubAdapterObserver subAdapter : this.subAdapters) {
            total += subAdapter.adapter.getItemCount();
        }

        return total;
    }

    @Override
    public int getItemViewType(int position) {
        SubAdapterObserver subAdapter = findSubAdapter(position);
        int raw = subAdapter.adapter.getItemViewType(subAdapter.localPosition);

        // A raw type already seen in this sub-adapter reuses its merged number. The same raw value
        // in two sub-adapters gets two merged numbers, because each wrapper has its own map.
        if(subAdapter.viewTypeMap.containsValue(raw)){
            for (Map.Entry<Integer, Integer> entry : subAdapter.viewTypeMap.entrySet()) {
                if(entry.getValue() == raw){
                    return entry.getKey();
                }
            }
        }

        // Merged numbers start at 1 and only grow, so each belongs to exactly one sub-adapter.
        this.viewTypeCounter++;
        subAdapter.viewTypeMap.put(this.viewTypeCounter, raw);
        return this.viewTypeCounter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        for(SubAdapterObserver subAdapter : this.subAdapters) {
            subAdapter.adapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubAdapterObserver subAdapter = findSubAdapter(position);
        subAdapter.adapter.onBindViewHolder(holder, subAdapter.localPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types arriving here were handed out by getItemViewType, which recorded them in the
        // owning wrapper's map first.
        for(SubAdapterObserver subAdapter : this.subAdapters) {
            if(subAdapter.viewTypeMap.containsKey(viewType)){
                return subAdapter.adapter.onCreateViewHolder(parent, subAdapter.viewTypeMap.get(viewType));
            }
        }

        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        for(SubAdapterObserver subAdapter : this.subAdapters) {
            subAdapter.adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // These holder callbacks find the sub-adapter by the holder's view type.
        SubAdapterObserver subAdapter = findSubAdapterByViewType(holder.getItemViewType());

        if(subAdapter != null){
            return subAdapter.adapter.onFailedToRecycleView(holder);
        }

        // A holder whose type is in no map falls back to the base adapter's answer.
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        SubAdapterObserver view = findSubAdapterByViewType(holder.getItemViewType());

        if(view != null){
            view.adapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        SubAdapterObserver view = findSubAdapterByViewType(holder.getItemViewType());

        if(view != null){
            view.adapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        SubAdapterObserver view = findSubAdapterByViewType(holder.getItemViewType());

        if(view != null){
            view.adapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        SubAdapterObserver subAdapter = findSubAdapter(position);
        subAdapter.adapter.onBindViewHolder(holder, subAdapter.localPosition, payloads);

    }

    public class SubAdapterObserver extends RecyclerView.AdapterDataObserver {
        public final T adapter;
        /**
         * Overwritten on every findSubAdapter hit, so it is only meaningful right after that call.
         */
        public int localPosition = 0;
        /**
         * Maps a merged view type to this sub-adapter's raw view type.
         */
        public Map<Integer, Integer> viewTypeMap = new HashMap<>();

        public SubAdapterObserver(T adapter){
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            // A full change in any sub-adapter refreshes the whole merged list.
            MergedAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);

            // The offset is recomputed on each event from the current sizes of the earlier
            // sub-adapters. Example: a sub-adapter starting at 3 that reports an insert at 1
            // becomes merged position 4.
            int offset = computeOffset(this);
            MergedAdapter.this.notifyItemRangeChanged(offset+positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);

            int offset = computeOffset(this);
            MergedAdapter.this.notifyItemRangeInserted(offset+positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);

            int offset = computeOffset(this);
            MergedAdapter.this.notifyItemRangeRemoved(offset+positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);

            int offset = computeOffset(this);
            // Both ends are shifted by the same offset, since the move happens inside this
            // sub-adapter.
            MergedAdapter.this.notifyItemMoved(offset+fromPosition, offset+toPosition);
        }
    }
}
