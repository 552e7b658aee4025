/*
 * Contract for sorting, filtering, paging forward and back, loading and refreshing a listing.
 */
package app.contract;

public interface ThreadFilter {
    void setSortKey(String key);
    void load();
    void refresh();
    void setFilter(String filter);
    void nextPage();
    void previousPage();
    void clearFilter();
}
