/*
 * Lazily created singleton that forwards reaction requests for a board and thread to a new
 * TalkPlatformClient on every call. It holds no state, so each returned Single carries its own
 * request. The three methods cover removing a reaction, adding one with extra URL parameters, and
 * reading the reaction list.
 */
package datasource;

import io.reactivex.Single;

import net.rensania.android.data.entity.ThreadReactionsJson;
import net.rensania.android.data.network.BaseHttpClient;
import net.rensania.android.data.network.TalkPlatformClient;
import net.rensania.android.util.Logger;

public class ThreadReactionsRemoteSource {

    private static ThreadReactionsRemoteSource instance;

    public static ThreadReactionsRemoteSource getInstance() {
        if (instance == null) {
            instance = new ThreadReactionsRemoteSource();
        }
        return instance;
    }

    private ThreadReactionsRemoteSource() {
    }

    /**
     * Issues deleteReaction for the given reaction and returns that call's HTTP response Single.
     */
    public Single<BaseHttpClient.HttpResponse> fetchThreadPage(String bbs, int threadKey, int reaction) {
        return new TalkPlatformClient().deleteReaction(bbs, threadKey, reaction);
    }

    public Single<BaseHttpClient.HttpResponse> sendReaction(String bbs, int threadKey, int reaction, String urlParams) {
        // urlParams is passed unchanged to addReaction along with the board, thread key and
        // reaction.
        return new TalkPlatformClient().addReaction(bbs, threadKey, reaction, urlParams);
    }

    public Single<ThreadReactionsJson> fetchReactions(String bbs, int threadKey) {
        // Logs before building the request, each time a remote fetch is created.
        Logger.debug("<TRACK> retrieve from remote storage.");
        return new TalkPlatformClient().getReactions(bbs, threadKey);
    }

}
