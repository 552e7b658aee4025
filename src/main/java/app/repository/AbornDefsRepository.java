/*
 * Gives the app one shared entry point for loading the two aborn definition entities, each through
 * its own data-layer repository. The first getInstance call fixes the context and both
 * repositories. Each load method passes that stored context to the matching repository and returns
 * its Single unchanged.
 */
package app.repository;

import android.content.Context;

import io.reactivex.Single;

import net.rensania.android.data.entity.AbornDefsResEntity;
import net.rensania.android.data.entity.AbornDefsThreadEntity;

import data.repository.AbornDefsThreadRepository;

public class AbornDefsRepository {

    /**
     * Set lazily by the first getInstance call and never reset. Later calls return this same
     * object, and the arguments they pass are ignored.
     */
    private static AbornDefsRepository INSTANCE;
    private final Context context;
    private final AbornDefsThreadRepository threadEntityRepository;
    private final data.repository.AbornDefsRepository abornDefsRepository;

    private AbornDefsRepository(
            Context context,
            AbornDefsThreadRepository threadEntityRepository,
            data.repository.AbornDefsRepository abornDefsRepository
    ) {
        this.context = context;
        this.threadEntityRepository = threadEntityRepository;
        this.abornDefsRepository = abornDefsRepository;
    }

    public static AbornDefsRepository getInstance(
            Context context,
            AbornDefsThreadRepository threadEntityRepository,
            data.repository.AbornDefsRepository abornDefsRepository
    ) {
        if (INSTANCE == null) {
            INSTANCE = new AbornDefsRepository(context, threadEntityRepository, abornDefsRepository);
        }
        return INSTANCE;
    }

    public Single<AbornDefsResEntity> loadResEntity() {
        return abornDefsRepository.loadAbornDefs(context);
    }

    public Single<AbornDefsThreadEntity> loadThreadEntity() {
        return threadEntityRepository.loadAbornDefsThread(context);
    }
}
