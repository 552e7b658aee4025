/*
 * Keeps a list of page start offsets built by loadPages, a cursor that nextPage and previousPage
 * move over that list, and the keyword the pages belong to. Both loadPages and reset discard the
 * offsets and put the cursor before the first page, so nextPage must be called once to reach page
 * one.
 */
package app.adapter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class PagedListAdapter<T> extends ListBaseAdapter<T> {
    private int cursor = -1; // 現在のページ
    private List<Integer> offsets = new ArrayList<>(); // [1ページ目の開始位置, 2ページ目の開始位置, ...]
    private String keyword = null;

    public String getKeyword() {
        return keyword;
    }

    /**
     * 現在ロードしているページ群をリセットします。
     * ページ位置や取得済みのスレッドなどは全てクリアされます。
     */
    public void reset() {
        this.keyword = null;
        offsets = new ArrayList<>();
        cursor = -1;
    }

    public void loadPages(String keyword, PositionResolver resolver) {
        this.keyword = keyword;
        offsets = new ArrayList<>();
        cursor = -1;

        // Each non-null resolve result r is stored as r+1, and the next query starts from r+1; for
        // example, results 9, then 19, then null give offsets [10, 20].
        Integer position = 0;
        while ( (position = resolver.resolve(position)) != null ) {
            offsets.add(position + 1);
            position += 1;  // to next page
        }
    }

    public int getPageCount() { return offsets.size(); }

    /**
     * With offsets [10, 20], the first call returns 10, the second returns 20, and later calls
     * return -1 without moving the cursor.
     */
    public int nextPage() {
        if ( offsets == null || offsets.size() == 0 ) return -1;
        if ( offsets.size()-1 <= cursor ) return -1;

        return offsets.get(++ cursor);
    }

    public int previousPage() {
        if ( offsets == null || offsets.size() == 0 ) return -1;
        // Stops at the first page: from cursor 1 this returns offsets[0], and from cursor 0 or -1
        // it returns -1.
        if ( cursor <= 0 ) return -1;

        return offsets.get(-- cursor);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if ( items != null ) notifyDataSetChanged();
    }
}
