/*
 * Keeps a list of recent search queries in memory and shows it through a ListStateView, using
 * three use cases that are each given a request and a callback and then executed. load fetches the
 * history, setSortKey adds a query and shows a hint, setFilter removes one query, and nextPage
 * removes all of them. Each of these changes recentQueries only on success and then redraws. A
 * search mode flag sets the view's refreshing state and clears its list when turned on;
 * previousPage leaves that mode, or hides the empty state when it is off.
 */
package app.presenter;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.contract.ThreadFilter;
import core.RequestCallbacks;
import app.thread.NgWord;
import app.thread.NgWordList;
import app.view.ListStateView;

import net.rensania.android.util.Logger;

import usecase.QueryHistoryUseCase;
import usecase.SearchHistoryUseCase;
import usecase.SearchQueryUseCase;

public class SearchInputPresenter implements ThreadFilter {
    private final ListStateView view;
    private final SearchQueryUseCase searchUseCase;
    private final QueryHistoryUseCase historyLoader;
    private final SearchHistoryUseCase historyUseCase;
    /**
     * Replaced whole by load and by the add-word callback, and changed in place by the single and
     * full removals.
     */
    private List<String> recentQueries = new ArrayList<String>();
    private boolean searchMode = false;
    private Handler handler = new Handler();

    public SearchInputPresenter(@NonNull ListStateView view, SearchQueryUseCase searchUseCase, QueryHistoryUseCase historyLoader, SearchHistoryUseCase historyUseCase) {
        this.view = view;
        // The view is linked as soon as the presenter is constructed.
        view.bindState(this);
        this.searchUseCase = searchUseCase;
        this.historyLoader= historyLoader;
        this.historyUseCase = historyUseCase;
    }

    private void clearQueries(){
        recentQueries.clear();
    }

    /**
     * Keeps only each NgWord's text, in the list's iteration order.
     */
    private List<String> toQueryStrings(NgWordList wordList){
        List<String> list = new ArrayList<>();
        for(NgWord word: wordList){
            list.add(word.getWord());
        }

        return list;
    }

    private void refreshView(){
        showQueries();
    }

    private void showQueries(){
        // An empty history shows the empty state instead of a zero-length list.
        if(recentQueries.size() == 0){
            view.showEmpty();
        }else{
            view.showNames(recentQueries);
        }
    }

    private void scheduleRefresh(long delay){
        // The handler was made at construction, so the redraw runs on that thread's looper.
        handler.postDelayed(()->{
            refreshView();
        }, delay);
    }

    private void removeQuery(String query){
        // List.remove(Object) drops only the first equal string, and an absent query changes
        // nothing.
        recentQueries.remove(query);
    }

    private void setSearchMode(boolean enabled){
        searchMode = enabled;
        view.setRefreshing(searchMode);
        // Turning the mode on empties the shown list; turning it off does not refill it.
        if(searchMode){
            // 中身を消す
            view.clearList();
        }
    }

    @Override
    public void setFilter(String query) {
        SearchHistoryUseCase.Request request = SearchHistoryUseCase.Request.create(query, false);
        historyUseCase.setRequest(request);
        historyUseCase.setCallback(new RequestCallbacks.Callback<SearchHistoryUseCase.Response>(){
            @Override
            public void onSuccess(SearchHistoryUseCase.Response response) {
                // The local list changes only after the stored removal succeeds; on error it is
                // kept as it was.
                removeQuery(query);
                showQueries();
            }

            @Override
            public void onError() {
                Logger.warnf("Failed to remove query history. %s", query);
            }
        });
        historyUseCase.execute();
    }

    @Override
    public void setSortKey(String query) {
        // The hint appears at once, before the add finishes.
        view.showHint(query);

        SearchQueryUseCase.AddWordRequest rawReq = new SearchQueryUseCase.AddWordRequest(query);
        searchUseCase.setRequest(rawReq);
        searchUseCase.setCallback(new RequestCallbacks.Callback<SearchQueryUseCase.AddWordResponse>() {
            @Override
            public void onSuccess(SearchQueryUseCase.AddWordResponse response) {
                NgWordList wordList = response.getWordList();
                // The full word list from the response replaces recentQueries, and the redraw
                // waits one second.
                recentQueries = toQueryStrings(wordList);
                scheduleRefresh(1000);
            }

            @Override
            public void onError() {
                Logger.warn("SearchInputPresenter submitQuery: onError ");
            }
        });
        searchUseCase.execute();
    }

    @Override
    public void nextPage() {
        // createAll covers every stored query; on success the local list is emptied to match.
        SearchHistoryUseCase.Request request = SearchHistoryUseCase.Request.createAll();
        historyUseCase.setRequest(request);
        historyUseCase.setCallback(new RequestCallbacks.Callback<SearchHistoryUseCase.Response>(){
            @Override
            public void onSuccess(SearchHistoryUseCase.Response response) {
                clearQueries();
                showQueries();
            }

            @Override
            public void onError() {
                Logger.warn("Failed to remove all query history.");
            }
        });
        historyUseCase.execute();
    }

    @Override
    public void previousPage() {
        if(searchMode){
            setSearchMode(false);
        }else{
            view.hideEmpty();
        }
    }

    @Override
    public void clearFilter() {
        // Only switches into search mode; the query history is not touched.
        setSearchMode(true);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void load() {
        QueryHistoryUseCase.Request request = new QueryHistoryUseCase.Request(true);
        historyLoader.setRequest(request);
        historyLoader.setCallback(new RequestCallbacks.Callback<QueryHistoryUseCase.Response>() {
            @Override
            public void onSuccess(QueryHistoryUseCase.Response response) {
                NgWordList wordList = response.getModel();
                // Loaded words replace any earlier list and are shown at once, without the delay
                // used after adding.
                recentQueries = toQueryStrings(wordList);
                showQueries();
            }

            @Override
            public void onError() {
                Logger.warn("SearchInputPresenter load: onError ");
            }
        });
        historyLoader.execute();
    }
}
