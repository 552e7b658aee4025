/*
 * Room row for one search query and the Unix time it was run. The query text is the primary key,
 * so repeating a query maps to the same row instead of adding a new one.
 */
package net.rensania.android.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "query_histories")
public class QueryHistoryEntity {
    @ColumnInfo(name = "query")
    @PrimaryKey
    @NonNull
    private String query;

    @ColumnInfo(name = "search_unixtime")
    @NonNull
    private long searchUnixtime;

    public QueryHistoryEntity(@NonNull String query, @NonNull long searchUnixtime) {
        this.query = query;
        this.searchUnixtime = searchUnixtime;
    }

    @NonNull
    public String getQuery() {
        return query;
    }

    @NonNull
    public long getSearchUnixtime() {
        return searchUnixtime;
    }
}
