/*
 * Contract for loading one news entity as a Single and for clearing news.
 */
package app.repository;

import io.reactivex.Single;

import net.rensania.android.data.entity.NewsApiEntity;

public interface NewsDataSource {
    Single<NewsApiEntity> loadNews();

    void clearNews();
}
