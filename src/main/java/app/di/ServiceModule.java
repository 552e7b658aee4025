/*
 * Static factories that build repositories and use cases. Methods that take a Context check it for
 * null, then pass it with one or more source singletons to a repository's getInstance; the rest
 * create a new use case around repositories given by the caller. Callers therefore build
 * repositories first and pass them in. Method names do not follow the returned types, so each
 * method is best identified by its return type.
 */
package app.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

import app.repository.AbornDefsRepository;
import app.repository.QueryHistoryRepository;
import app.repository.ThreadReactionRepository;

import datasource.ThreadReactionsRemoteSource;
import data.repository.AbornDefsThreadRepository;
import datasource.IkioiApiRemoteSource;
import data.repository.LocalThreadReactionSource;
import data.repository.QueryHistoryLocalSource;
import data.repository.ThreadReactionsSource;

import net.rensania.android.data.source.BoardRepository;
import net.rensania.android.data.source.IkioiApiRepository;
import net.rensania.android.data.source.NewsRepository;
import net.rensania.android.data.source.ThreadReactionsRepository;
import net.rensania.android.data.source.ThreadStateRepository;

import usecase.AbornFilterRequest;
import usecase.ArticleRequest;
import usecase.BoardQuery;
import usecase.HotThreadsUseCase;
import usecase.NewsListUseCase;
import usecase.QueryHistoryUseCase;
import usecase.ReactionDeleteUseCase;
import usecase.ReactionPostUseCase;
import usecase.SearchHistoryUseCase;
import usecase.SearchQueryUseCase;
import usecase.ThreadReactionsUseCase;
import usecase.ThreadStateUseCase;

public class ServiceModule {

    public static AbornDefsRepository provideRemoteService(@NonNull Context context) {
        // A null context throws here, before any repository singleton is requested.
        Preconditions.checkNotNull(context);
        // data.repository.AbornDefsRepository shares its simple name with the imported
        // app.repository type, so it must be written fully qualified; both it and
        // AbornDefsThreadRepository are passed as sources.
        return AbornDefsRepository.getInstance(context, AbornDefsThreadRepository.getInstance(), data.repository.AbornDefsRepository.getInstance());
    }

    public static IkioiApiRepository provideBoardDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        return IkioiApiRepository.getInstance(context, IkioiApiRemoteSource.getInstance());
    }

    public static AbornFilterRequest provideThreadLoader(AbornDefsRepository defsRepository) {
        // No null check here; the repository is handed to the AbornFilterRequest constructor as
        // given, typically the one from provideRemoteService.
        return new AbornFilterRequest(defsRepository);
    }

    public static NewsRepository provideSubjectDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        // datasource.NewsRepository is fully qualified because the simple name NewsRepository
        // already refers to the imported net.rensania type returned here.
        return NewsRepository.getInstance(context, datasource.NewsRepository.getInstance());
    }

    /**
     * Takes the IkioiApiRepository from provideBoardDataSource and the ThreadStateRepository from
     * provideLocalBoardSource.
     */
    public static HotThreadsUseCase provideBoardRepository(@NonNull IkioiApiRepository remoteDataSource,
                                                           @NonNull ThreadStateRepository localDataSource) {
        // Only the remote repository is checked; localDataSource reaches HotThreadsUseCase
        // unchecked.
        Preconditions.checkNotNull(remoteDataSource);
        return new HotThreadsUseCase(remoteDataSource, localDataSource);
    }

    public static ThreadStateRepository provideLocalBoardSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        // The simple name ThreadStateRepository refers to the imported net.rensania type, so the
        // data.repository source must be fully qualified.
        return ThreadStateRepository.getInstance(context, data.repository.ThreadStateRepository.getInstance());
    }

    /**
     * Expects the ThreadStateRepository built by provideLocalBoardSource, the only method here
     * that returns that type.
     */
    public static ThreadStateUseCase provideBoardRemote(ThreadStateRepository remoteSource) {
        return new ThreadStateUseCase(remoteSource);
    }

    public static ArticleRequest provideImageLoader(@NonNull Context context) {
        // Unlike the other context-taking methods, this skips the null check and creates a new
        // ArticleRequest on every call instead of requesting a singleton.
        return new ArticleRequest(context);
    }

    public static ThreadReactionsRepository provideAppRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        // Builds the plural ThreadReactionsRepository from the ThreadReactionsRemoteSource and
        // ThreadReactionsSource singletons; it is a different type from the singular
        // ThreadReactionRepository returned by provideCacheManager.
        return ThreadReactionsRepository.getInstance(context, ThreadReactionsRemoteSource.getInstance(), ThreadReactionsSource.getInstance());
    }

    public static ReactionDeleteUseCase provideSubjectRepository(ThreadReactionsRepository repository, ThreadReactionRepository cacheManager) {
        // Needs the ThreadReactionsRepository from provideAppRepository and the
        // ThreadReactionRepository from provideCacheManager; provideSubjectLoader and
        // provideResRepository take the same pair.
        return new ReactionDeleteUseCase(repository, cacheManager);
    }

    public static ThreadReactionRepository provideCacheManager(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        return ThreadReactionRepository.getInstance(context, LocalThreadReactionSource.getInstance());
    }

    public static QueryHistoryRepository provideThreadDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        return QueryHistoryRepository.getInstance(context, QueryHistoryLocalSource.getInstance());
    }

    /**
     * Expects the QueryHistoryRepository from provideThreadDataSource, which also feeds
     * provideThreadRepository and provideThreadPresenterHelper.
     */
    public static QueryHistoryUseCase provideThreadCache(QueryHistoryRepository repository) {
        return new QueryHistoryUseCase(repository);
    }

    public static NewsListUseCase provideRepository(@NonNull NewsRepository subjectDataSource) {
        // Besides provideBoardRepository, this is the only use-case factory that null-checks its
        // argument.
        Preconditions.checkNotNull(subjectDataSource);
        return new NewsListUseCase(subjectDataSource);
    }

    public static ReactionPostUseCase provideSubjectLoader(ThreadReactionsRepository repository, ThreadReactionRepository cacheManager) {
        return new ReactionPostUseCase(repository, cacheManager);
    }

    public static BoardRepository provideLocalDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        // The data.repository BoardRepository source is fully qualified because BoardRepository
        // here is the imported net.rensania type.
        return BoardRepository.getInstance(context, data.repository.BoardRepository.getInstance());
    }

    public static ThreadReactionsUseCase provideResRepository(ThreadReactionsRepository remoteDataSource, ThreadReactionRepository cacheManager) {
        return new ThreadReactionsUseCase(remoteDataSource, cacheManager);
    }

    public static SearchHistoryUseCase provideThreadRepository(QueryHistoryRepository source) {
        // Each call creates a new use case, while the repository passed in comes from a
        // getInstance call and can be shared.
        return new SearchHistoryUseCase(source);
    }

    public static SearchQueryUseCase provideThreadPresenterHelper(QueryHistoryRepository source) {
        return new SearchQueryUseCase(source);
    }

    /**
     * Takes the BoardRepository returned by provideLocalDataSource.
     */
    public static BoardQuery provideLocalThread(BoardRepository source) {
        return new BoardQuery(source);
    }

}
