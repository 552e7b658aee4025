/*
 * Saves the word to the query history unless it is blank, reloads the whole history, turns each
 * entry into an NgWord carrying its query and search time, and returns them as an NgWordList;
 * everything runs on the calling thread.
 */
package usecase;

import java.util.List;

import app.repository.QueryHistorySource;
import app.thread.NgWord;
import app.thread.NgWordList;

import core.RequestCallbacks;

import net.rensania.android.data.entity.QueryHistoryEntity;

import org.apache.commons.lang3.StringUtils;

/**
 * Saves a search word and returns the updated history, on the calling thread.
 */
public class SearchQueryUseCase extends RequestCallbacks<SearchQueryUseCase.AddWordRequest, SearchQueryUseCase.AddWordResponse> {

    private final QueryHistorySource queryHistoryRepo;

    public SearchQueryUseCase(QueryHistorySource repo) {
        this.queryHistoryRepo = repo;
    }

    @Override
    protected void executeUseCase(AddWordRequest request) {
        Callback<AddWordResponse> callback = getCallback();
        // Null, empty and whitespace-only words are not saved, but the history is still loaded and
        // returned.
        if (StringUtils.isNotBlank(request.word)) {
            queryHistoryRepo.saveQuery(request.word);
        }
        // Loaded after the save, so a newly saved word is part of the returned list.
        List<QueryHistoryEntity> list = queryHistoryRepo.loadHistory();
        NgWordList words = new NgWordList();
        for (QueryHistoryEntity item : list) {
            // Words are added in the order loadHistory returns them.
            words.addWord(new NgWord(item.getQuery(), item.getSearchUnixtime()));
        }
        if (callback != null) {
            callback.onSuccess(new AddWordResponse(words));
        }
    }

    public static final class AddWordRequest implements RequestValues {
        private final String word;

        public AddWordRequest(String word) {
            this.word = word;
        }
    }

    public static final class AddWordResponse {
        private final NgWordList wordList;

        public AddWordResponse(NgWordList wordList) {
            this.wordList = wordList;
        }

        public NgWordList getWordList() {
            return wordList;
        }
    }
}
