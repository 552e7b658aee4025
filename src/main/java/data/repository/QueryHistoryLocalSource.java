/*
 * Implements QueryHistorySource on top of the database's query-history DAO. init creates the
 * shared instance once, but the public constructor also allows separate instances.
 */
package data.repository;

import java.util.List;

import app.repository.QueryHistorySource;

import net.rensania.android.data.database.RensaNiaDatabase;
import net.rensania.android.data.entity.QueryHistoryEntity;

public class QueryHistoryLocalSource implements QueryHistorySource {

    private static QueryHistoryLocalSource instance;

    private final RensaNiaDatabase database;

    public QueryHistoryLocalSource(RensaNiaDatabase database) {
        this.database = database;
    }

    public static void init(RensaNiaDatabase database) {
        if (instance == null) {
            instance = new QueryHistoryLocalSource(database);
        }
    }

    public static QueryHistoryLocalSource getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Local data source is not configured.");
        }
        return instance;
    }

    @Override
    public List<QueryHistoryEntity> loadHistory() {
        // The DAO's getRecent decides which rows count as recent.
        return database.getQueryHistoryDao().getRecent();
    }

    @Override
    public void clearHistory() {
        database.getQueryHistoryDao().deleteAll();
    }

    @Override
    public void saveQuery(String query) {
        // The timestamp is stored in whole seconds, so 12,345 ms since the epoch becomes 12.
        database.getQueryHistoryDao().insert(new QueryHistoryEntity(query, System.currentTimeMillis() / 1000));
    }

    @Override
    public void deleteQuery(QueryHistoryEntity queryEntity) {
        database.getQueryHistoryDao().deleteByQuery(queryEntity.getQuery());
    }
}
