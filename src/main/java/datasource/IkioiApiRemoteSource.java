/*
 * Lazily created singleton data source. Each loadIkioi call builds a new NewsApiClient and returns
 * its Single without caching the result; refresh does nothing.
 */
package datasource;

import io.reactivex.Single;

import app.repository.IkioiDataSource;

import net.rensania.android.data.entity.IkioiApiEntity;
import net.rensania.android.data.network.NewsApiClient;

public class IkioiApiRemoteSource implements IkioiDataSource {

    private static IkioiApiRemoteSource instance;

    private IkioiApiRemoteSource() {
    }

    public static IkioiApiRemoteSource getInstance() {
        if (instance == null) {
            instance = new IkioiApiRemoteSource();
        }
        return instance;
    }

    @Override
    public void refresh() {

    }

    @Override
    public Single<IkioiApiEntity> loadIkioi() {
        return new NewsApiClient().getIkioi();
    }

}
