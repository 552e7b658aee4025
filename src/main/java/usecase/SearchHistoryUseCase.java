/*
 * Either clears the whole query history or deletes every stored entry whose query equals the
 * requested one, then reports success; both paths run synchronously on the caller's thread, and
 * the response carries nothing.
 */
package usecase;

import java.util.List;

import app.repository.QueryHistorySource;

import core.RequestCallbacks;

import net.rensania.android.data.entity.QueryHistoryEntity;

/**
 * Deletes one query, or the whole search history, on the calling thread.
 */
public class SearchHistoryUseCase extends RequestCallbacks<SearchHistoryUseCase.Request, SearchHistoryUseCase.Response> {

    private final QueryHistorySource queryHistoryRepo;

    public SearchHistoryUseCase(QueryHistorySource repo) {
        this.queryHistoryRepo = repo;
    }

    @Override
    protected void executeUseCase(Request request) {
        Callback<Response> callback = getCallback();
        // all wins over query: create("foo", true) clears everything.
        if (request.all) {
            queryHistoryRepo.clearHistory();
        } else {
            // The whole history is read and scanned, so every duplicate entry of the same query is
            // deleted.
            List<QueryHistoryEntity> list = queryHistoryRepo.loadHistory();
            for (QueryHistoryEntity item : list) {
                // Null entries and a null query match nothing; matching is exact and
                // case-sensitive.
                if (item != null && request.query != null && request.query.equals(item.getQuery())) {
                    queryHistoryRepo.deleteQuery(item);
                }
            }
        }
        // Success is reported even when no entry matched.
        if (callback != null) {
            callback.onSuccess(new Response());
        }
    }

    public static final class Request implements RequestValues {
        private final String query;
        private final boolean all;

        private Request(String query, boolean all) {
            this.query = query;
            this.all = all;
        }

        /**
         * @param all true deletes every query, false only this one
         */
        public static Request create(String query, boolean all) {
            return new Request(query, all);
        }

        public static Request createAll() {
            return new Request(null, true);
        }
    }

    public static final class Response {
    }
}
