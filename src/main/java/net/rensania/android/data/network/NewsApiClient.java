/*
 * Fetches the news and ikioi JSON from the API host over UTF-8 and maps each body with Gson onto
 * its entity type.
 */
package net.rensania.android.data.network;

import com.google.gson.Gson;

import config.CharsetConfig;

import io.reactivex.Single;

import net.rensania.android.data.entity.IkioiApiEntity;
import net.rensania.android.data.entity.NewsApiEntity;
import net.rensania.android.util.Const;

/**
 * Client of the news and ikioi (hot threads and words) JSON on Const.apiHost.
 */
public class NewsApiClient extends BaseHttpClient {

    /**
     * Both URLs are fixed when the class loads, from Const.apiHost and the "v1" path segment.
     */
    static final String newsUrl = String.format("%s/%s/news", Const.apiHost, "v1");
    static final String ikioiUrl = String.format("%s/%s/ikioi", Const.apiHost, "v1");

    public NewsApiClient() {
        // The API serves UTF-8, so bodies are decoded that way.
        super(CharsetConfig.create().withCharset("UTF-8"));
    }

    /**
     * GET {api}/v1/news
     */
    public Single<NewsApiEntity> getNews() {
        // An empty body makes Gson return null, and RxJava rejects a null from map, so the Single
        // ends in an error.
        return requestBody(newsUrl)
                .map(body -> new Gson().fromJson(body, NewsApiEntity.class));
    }

    /**
     * GET {api}/v1/ikioi
     */
    public Single<IkioiApiEntity> getIkioi() {
        return requestBody(ikioiUrl)
                .map(body -> new Gson().fromJson(body, IkioiApiEntity.class));
    }
}
