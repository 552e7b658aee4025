/*
 * Implements the query history contract by forwarding each call unchanged to a local store. The
 * store is fixed when the single shared instance is created.
 */
package app.repository;

import android.content.Context;

import java.util.List;

import net.rensania.android.data.entity.QueryHistoryEntity;

public class QueryHistoryRepository implements QueryHistorySource {

    /**
     * Created on the first getInstance call. The context and store passed on any later call are
     * ignored.
     */
    private static QueryHistoryRepository INSTANCE = null;

    private final data.repository.QueryHistoryLocalSource store;
    private final Context context;

    private QueryHistoryRepository(
            Context context, data.repository.QueryHistoryLocalSource store
    ) {
        this.context = context;
        this.store = store;
    }

    public static QueryHistoryRepository getInstance(
            Context context, data.repository.QueryHistoryLocalSource store
    ) {
        if (INSTANCE == null) {
            INSTANCE = new QueryHistoryRepository(context, store);
        }
        return INSTANCE;
    }

    /**
     * Returns whatever the store returns, synchronously on the caller's thread.
     */
    @Override
    public List<QueryHistoryEntity> loadHistory() {
        return store.loadHistory();
    }

    @Override
    public void clearHistory() {
        store.clearHistory();
    }

    @Override
    public void saveQuery(String query) {
        store.saveQuery(query);
    }

    @Override
    public void deleteQuery(QueryHistoryEntity entity) {
        store.deleteQuery(entity);
    }
}
