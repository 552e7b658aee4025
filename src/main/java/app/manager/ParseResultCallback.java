package app.manager;

import java.util.Date;

import app.net.WrappedFutureTask;
import app.response.BoardFlaggedResponse;
import app.response.SubjectListDatedResponse;

import de.greenrobot.event.EventBus;

import net.rensania.android.model.entity.SubjectListEntity;

class ParseResultCallback implements WrappedFutureTask.TaskListener<SubjectListEntity> {

    final BoardFetchCallback callback;

    ParseResultCallback(BoardFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, final String message) {
        callback.loader.self.loaded = false;
        EventBus.getDefault().post(new BoardFlaggedResponse(callback.tag, code, callback.flagged, callback.board));
    }

    @Override
    public void onSuccess(SubjectListEntity list) {
        Date prevDate = callback.loader.readBoardDate(callback.board.getScreenName());
        callback.loader.bindThreadMeta(list, prevDate);
        callback.loader.saveCache(callback.board.getScreenName(), list);

        callback.loader.self.loaded = false;
        EventBus.getDefault().post(new SubjectListDatedResponse(callback.tag, list, callback.date, callback.flagged, callback.board));
    }
}
