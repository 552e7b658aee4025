/*
 * Contract for loading one ikioi entity as a Single, plus a refresh call.
 */
package app.repository;

import io.reactivex.Single;

import net.rensania.android.data.entity.IkioiApiEntity;

public interface IkioiDataSource {
    Single<IkioiApiEntity> loadIkioi();

    void refresh();
}
