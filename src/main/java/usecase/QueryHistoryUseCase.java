/*
 * Reads the stored search query history synchronously on the calling thread. Each entry becomes an
 * NgWord holding the query and its search unixtime, and the words are collected in an NgWordList
 * that goes to the callback's onSuccess. Without a callback it returns before touching the
 * repository.
 */
package usecase;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Date;
import java.util.List;

import app.repository.QueryHistorySource;

import net.rensania.android.data.entity.QueryHistoryEntity;
import net.rensania.android.util.Logger;

import app.thread.NgWord;
import app.thread.NgWordList;

import core.RequestCallbacks;

public class QueryHistoryUseCase extends RequestCallbacks<QueryHistoryUseCase.Request, QueryHistoryUseCase.Response> {

    private final QueryHistorySource queryHistoryRepo;

    public QueryHistoryUseCase(QueryHistorySource repo) {
        queryHistoryRepo = repo;
    }

    @Override
    protected void executeUseCase(Request request) {
        Callback<Response> callback = getCallback();
        if (callback == null) {
            Logger.warn("executeUseCase callback is not defined.");
            return;
        }

        new Date().getTime();

        List<QueryHistoryEntity> list = queryHistoryRepo.loadHistory();
        NgWordList ngList = new NgWordList();
        // Entries are added in the order loadHistory returns them; an empty history yields an
        // empty NgWordList and still reports success.
        for (QueryHistoryEntity item: list) {
            NgWord word = new NgWord(item.getQuery(), item.getSearchUnixtime());
            ngList.addWord(word);
        }

        callback.onSuccess(new Response(ngList));
    }

    /**
     * Request values.
     */
    public static final class Request implements RequestValues {
        public Request(boolean shouldRefresh) {

        }
    }

    /**
     * Response model.
     */
    public static final class Response {

        private final NgWordList model;

        public Response(@NonNull NgWordList model) {
            // Rejects a null model at construction, so getModel never returns null.
            this.model = Preconditions.checkNotNull(model, "model cannot be null.");
        }

        public NgWordList getModel() {
            return model;
        }
    }
}
