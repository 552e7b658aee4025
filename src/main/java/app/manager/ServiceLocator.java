package app.manager;

import android.content.Context;

import net.rensania.android.util.Logger;

/**
 * Process-wide holder for every manager; create() must run before getInstance().
 */
public class ServiceLocator {

    private static ServiceLocator instance;
    private static Object lock = new Object();

    private Context context;

    private AuthManager bookmarkStorage;
    private CategoryManager cacheStorage;
    private CookieManager dataStorage;
    private BoardThreadLoader sessionStorage;
    private ThreadResLoader thumbnailStorage;
    private BoardStateManager historyCacheStorage;
    private ThreadStateStore sessionCacheStorage;
    private FavoriteBoardStorage favoriteBoardStorage;
    private FavoriteThreadStorage favoriteThreadStorage;
    private HistoryStorage historyStorage;
    private AbornManager draftListStorage;
    private ResCommenterStorage resCommenterStorage;
    private RecentFetchKeyStorage recentFetchKeyStorage;
    private DraftStorage draftStorage;
    private UploadedImageStore tokenStorage;
    private DictionaryStorage dictionaryStorage;



    /**
     * コンストラクタ.
     */
    private ServiceLocator(Context context) {
        this.context = context;
    }

    /**
     * See {@link ServiceLocator}
     *
     * @return {@link ServiceLocator} instance
     */
    public static ServiceLocator getInstance() {
        synchronized (lock) {
            if (instance != null) return instance;
        }

        // Thrown on any call before create() has run.
        throw new IllegalStateException("Service locator is not created.");
    }

    public static void create(Context context) {
        synchronized (lock) {
            // Later calls are ignored, so the first Context is kept for every manager.
            if (instance == null) {
                instance = new ServiceLocator(context);
                // Runs under the lock, so concurrent create() calls build the managers once; each
                // storage constructor starts its asynchronous load here.
                instance.initServices();
                Logger.info("service locator created.");
            }
        }
    }

    /**
     * Public and unguarded: calling it again builds fresh managers, restarts their loads and
     * discards the earlier objects.
     */
    public void initServices() {
        bookmarkStorage = new AuthManager(context);
        cacheStorage = new CategoryManager(context);
        dataStorage = new CookieManager(context);
        sessionStorage = new BoardThreadLoader(context);
        thumbnailStorage = new ThreadResLoader(context);
        historyCacheStorage = new BoardStateManager(context);
        sessionCacheStorage = new ThreadStateStore(context);
        favoriteBoardStorage = new FavoriteBoardStorage(context);
        favoriteThreadStorage = new FavoriteThreadStorage(context);
        historyStorage = new HistoryStorage(context);
        draftListStorage = new AbornManager(context);
        resCommenterStorage = new ResCommenterStorage(context);
        recentFetchKeyStorage = new RecentFetchKeyStorage(context);
        dictionaryStorage = new DictionaryStorage(context);
        draftStorage = new DraftStorage(context);
        tokenStorage = new UploadedImageStore(context);
    }

    /**
     * Release all components.
     */
    public static void destroy() {
        synchronized (lock) {
            // instance is cleared, so a later create() builds fresh managers.
            if (instance != null) {
                instance.release();
                instance = null;
                Logger.info("service locator destory.");
            }
        }
    }

    /**
     * Fields are not nulled, so getters still return the same objects afterwards.
     */
    public void release() {

        resCommenterStorage.release();
        draftListStorage.release();
        historyStorage.release();
        favoriteThreadStorage.release();
        favoriteBoardStorage.release();
        historyCacheStorage.release();
        dataStorage.release();
        sessionCacheStorage.release();
        thumbnailStorage.clearCache();
        sessionStorage.clearCache();
        cacheStorage.clearCache();
        bookmarkStorage.clearApiAuth();
        // clear() nulls the data held by recentFetchKeyStorage and draftStorage rather than
        // releasing them, so later use of those two can throw NullPointerException.
        recentFetchKeyStorage.clear();
        dictionaryStorage.release();
        draftStorage.clear();
        tokenStorage.clearImages();
    }

    public AbornManager getDraftListStorage() {
        return draftListStorage;
    }

    public AuthManager getBookmarkStorage() {
        return bookmarkStorage;
    }

    public CategoryManager getCacheStorage() {
        return cacheStorage;
    }

    public BoardStateManager getDataStorage() {
        return historyCacheStorage;
    }

    /**
     * 辞書
     */
    public DictionaryStorage getDictionaryStorage() {
        return dictionaryStorage;
    }

    /**
     * 下書き
     */
    public DraftStorage getDraftStorage() {
        return draftStorage;
    }

    /**
     * お気に入り板
     */
    public FavoriteBoardStorage getFavoriteBoardStorage() {
        return favoriteBoardStorage;
    }

    /**
     * お気に入りスレ
     */
    public FavoriteThreadStorage getFavoriteThreadStorage() {
        return favoriteThreadStorage;
    }

    /**
     * 履歴
     * - 閲覧板
     * - 閲覧スレ
     * - 書き込みスレ
     */
    public HistoryStorage getHistoryStorage() {
        return historyStorage;
    }

    public RecentFetchKeyStorage getRecentFetchKeyStorage() {
        return recentFetchKeyStorage;
    }

    /**
     * レスコメンター管理
     */
    public ResCommenterStorage getResCommenterStorage() {
        return resCommenterStorage;
    }

    public BoardThreadLoader getSessionStorage() {
        return sessionStorage;
    }

    public ThreadResLoader getThumbnailStorage() {
        return thumbnailStorage;
    }

    public ThreadStateStore getSessionCacheStorage() {
        return sessionCacheStorage;
    }

    public UploadedImageStore getTokenStorage() {
        return tokenStorage;
    }


}
