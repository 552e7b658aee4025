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

/**
 * Loads the saved query history and returns it as an NgWordList, on the calling thread.
 */
public class QueryHistoryUseCase extends RequestCallbacks<QueryHistoryUseCase.Request2, QueryHistoryUseCase.Response2> {

    private final QueryHistorySource queryHistoryRepo;

    public QueryHistoryUseCase(QueryHistorySource repo) {
        queryHistoryRepo = repo;
    }

    @Override
    protected void executeUseCase(Request2 request) {
        // Without a callback there is nowhere to deliver the result, so the history is not loaded
        // at all.
        Callback<Response2> callback = getCallback();
        if (callback == null) {
            Logger.warn("executeUseCase callback is not defined.");
            return;
        }

        new Date().getTime();

        List<QueryHistoryEntity> list = queryHistoryRepo.loadHistory();
        NgWordList ngList = new NgWordList();
        // Each history entry becomes one NgWord with its word and save time, in the order
        // loadHistory returns them. An empty history gives an empty list.
        for (QueryHistoryEntity item: list) {
            NgWord word = new NgWord(item.getQuery(), item.getSearchUnixtime());
            ngList.addWord(word);
        }

        callback.onSuccess(new Response2(ngList));
    }

    /**
     * Request values.
     */
    public static final class Request2 implements RequestValues {
        public Request2(boolean shouldRefresh) {

        }
    }

    /**
     * Response model.
     */
    public static final class Response2 {

        private final NgWordList model;

        public Response2(@NonNull NgWordList model) {
            this.model = Preconditions.checkNotNull(model, "model cannot be null.");
        }

        public NgWordList getModel() {
            return model;
        }
    }
}
