/*
 * Lazily created singleton news source. Each loadNews call builds a new NewsApiClient and returns
 * its Single, nothing is cached, and clearNews does nothing.
 */
package datasource;

import io.reactivex.Single;

import app.repository.NewsDataSource;

import net.rensania.android.data.entity.NewsApiEntity;
import net.rensania.android.data.network.NewsApiClient;

public class NewsRepository implements NewsDataSource {

    private static NewsRepository instance;

    private NewsRepository() {
    }

    public static NewsRepository getInstance() {
        if (instance == null) {
            instance = new NewsRepository();
        }
        return instance;
    }

    @Override
    public Single<NewsApiEntity> loadNews() {
        return new NewsApiClient().getNews();
    }

    @Override
    public void clearNews() {

    }
}
