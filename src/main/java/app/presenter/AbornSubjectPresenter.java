/*
 * Supplies the three hooks ListLoader needs for one list of SubjectEntity items: loadItems reads
 * them from listStore.getWrittenThreads(), saveItem drops the given item through
 * listStore.removeWrittenThreadIfPresent, and createFetcher builds a ThreadHistoryViewFactory for
 * the rows.
 */
package app.presenter;

import android.content.Context;

import java.util.List;

import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.Logger;

import ui.factory.ThreadHistoryViewFactory;
import ui.factory.ViewFactory;

/**
 * あぼーんしたスレッドの一覧を表示するためのプレゼンター
 */
public class AbornSubjectPresenter extends ListLoader<SubjectEntity> {

    public AbornSubjectPresenter(Context context) {
        super(context);
        Logger.verbose("constructor");
    }

    /**
     * あぼーん対象のデータからスレッドを救済させる
     * @param item データ
     */
    @Override
    protected void saveItem(SubjectEntity item) {
        listStore.removeWrittenThreadIfPresent(item);
    }

    /**
     * リスト項目のビューファクトリを生成する
     * @return ビューファクトリ
     */
    @Override
    ViewFactory<SubjectEntity> createFetcher() {
        return new ThreadHistoryViewFactory(context);
    }

    /**
     * データストレージからあぼーん状態のデータを取り出す
     * @return あぼーん取得済みデータ
     */
    @Override
    protected List<SubjectEntity> loadItems() {
        // The list is read from the store on every call, with no filtering or sorting here.
        return listStore.getWrittenThreads();
    }
}
