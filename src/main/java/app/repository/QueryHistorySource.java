/*
 * Contract for reading, clearing, adding and removing query history entries, with every call
 * synchronous.
 */
package app.repository;

import java.util.List;

import net.rensania.android.data.entity.QueryHistoryEntity;

public interface QueryHistorySource {

    List<QueryHistoryEntity> loadHistory();

    void clearHistory();

    void saveQuery(String query);

    void deleteQuery(QueryHistoryEntity entity);
}
