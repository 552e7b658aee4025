package app.manager;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.Date;

import app.di.StorageExecutor;
import app.network.ParsedResponse;
import app.loader.LoaderCallback;
import app.response.BoardFlaggedResponse;

import de.greenrobot.event.EventBus;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.util.Logger;

class BoardFetchCallback implements LoaderCallback<ParsedResponse> {

    final BoardThreadLoader loader;
    final BoardEntity board;
    final String tag;
    final Date date;
    final boolean flagged;

    BoardFetchCallback(BoardThreadLoader loader, BoardEntity board, String tag, Date date, boolean flagged) {
        this.loader = loader;
        this.board = board;
        this.tag = tag;
        this.date = date;
        this.flagged = flagged;
    }

    @Override
    public void onVolleyError(VolleyError error) {
        loader.self.loaded = false;
        NetworkResponse res = error.networkResponse;
        if (res != null) {
            Logger.error("onVolleyError: error code=" + res.statusCode);
            EventBus.getDefault().post(new BoardFlaggedResponse(tag, res.statusCode, flagged, board));
            return;
        }
        Logger.error("onVolleyError: error=" + error.getMessage());
        EventBus.getDefault().post(new BoardFlaggedResponse(tag, -1, flagged, board));
    }

    @Override
    public void onSuccess(ParsedResponse response) {
        final String content = response.getContent();
        StorageExecutor.getInstance().submit(
                new BoardThreadLoader.SubjectParseTask(board, content, new ParseResultCallback(this)));
    }

    @Override
    public void onError(final String message) {
        Logger.error("onError: error=" + message);
        loader.self.loaded = false;
        EventBus.getDefault().post(new BoardFlaggedResponse(tag, -1, flagged, board));
    }
}
