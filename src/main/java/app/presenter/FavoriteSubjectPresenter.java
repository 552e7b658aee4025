/*
 * Feeds ListLoader with SubjectEntity items taken from listStore.getOpenedThreads() and shows them
 * with a ThreadHistoryViewFactory. saveItem passes the given item to
 * listStore.removeThreadIfPresent, so the same base flow as AbornSubjectPresenter runs with a
 * different pair of store calls.
 */
package app.presenter;

import android.content.Context;

import java.util.List;

import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.Logger;

import ui.factory.ThreadHistoryViewFactory;
import ui.factory.ViewFactory;

/**
 * スレッド一覧画面のプレゼンター
 */
public class FavoriteSubjectPresenter extends ListLoader<SubjectEntity> {

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public FavoriteSubjectPresenter(Context context) {
        super(context);
        Logger.verbose("constructor");
    }

    /**
     * スレッドの状態をストレージに反映する
     * @param item 選択されたスレッド情報
     */
    @Override
    protected void saveItem(SubjectEntity item) {
        listStore.removeThreadIfPresent(item);
    }

    /**
     * リスト項目のビューファクトリを返す
     * @return ファクトリ
     */
    @Override
    ViewFactory<SubjectEntity> createFetcher() {
        return new ThreadHistoryViewFactory(context);
    }

    /**
     * スレッド情報をストレージから読み出す
     * @return 読み出しスレッド一覧
     */
    @Override
    protected List<SubjectEntity> loadItems() {
        // Read from the store on each call, so the result reflects any earlier saveItem removal.
        return listStore.getOpenedThreads();
    }
}
