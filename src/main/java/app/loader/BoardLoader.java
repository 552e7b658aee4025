/*
 * Downloads one board's index URL through Volley and hands the parsed result to a LoaderCallback.
 * load builds a GET ParsingRequest whose success listener checks the parsed entity and whose error
 * listener forwards the VolleyError, then puts it on the shared queue from VolleyLoader.
 */
package app.loader;

import app.network.ParsedResponse;
import app.network.ParsingRequest;
import app.network.RequestInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.util.Logger;

/**
 * 板のデータを取得する
 */
public class BoardLoader extends VolleyLoader<ParsedResponse> {

    private final BoardEntity board;

    public BoardLoader(BoardEntity board) {
        super();
        this.board = board;
    }

    /**
     * 板のデータを取得する
     */
    public void load(LoaderCallback callback) {

        String url = this.board.getBoardIndexUrl();
        Logger.debug("fetch start. url=" + url);


        RequestInfo r = new RequestInfo(Request.Method.GET, url);
        ParsingRequest request = new ParsingRequest(r, new Response.Listener<ParsedResponse>() {
            @Override
            public void onResponse(ParsedResponse parsedResponse) {
                Logger.debug("success");

                // A response that parsed to nothing, or that has no entity, is reported through
                // onError rather than onSuccess, so onSuccess here always receives a response with
                // an entity.
                if (parsedResponse == null || parsedResponse.getEntity() == null) {
                    callback.onError("Parse failed. entity is null.");
                    return;
                }

                callback.onSuccess(parsedResponse);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.warn("Volley error. " + volleyError.toString());
                callback.onVolleyError(volleyError);
            }
        });

        // Nothing is sent until the request is queued here.
        this.add(request);
    }
}
