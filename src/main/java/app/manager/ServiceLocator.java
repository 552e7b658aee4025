/*
 * Process-wide registry that builds and hands out the app's managers and storages. create builds
 * the single instance under a static lock and constructs every service at once. getInstance
 * returns that instance, or throws until create has run. destroy releases each service and clears
 * the instance, so a later create starts over. The getters return the fields set in initServices.
 */
package app.manager;

import android.content.Context;

import net.rensania.android.util.Logger;

public class ServiceLocator {

    /**
     * Read and written only under lock, in create, getInstance and destroy.
     */
    private static ServiceLocator instance;
    private static Object lock = new Object();

    /**
     * Shared with every service built in initServices.
     */
    private Context context;

    private AuthManager authManager;
    private CategoryManager categoryManager;
    private CookieManager cookieManager;
    private BoardThreadLoader boardThreadLoader;
    private ThreadResLoader threadResLoader;
    private BoardStateManager boardStateManager;
    private ThreadStateStore threadStateStore;
    private FavoriteBoardStorage favoriteBoardStorage;
    private FavoriteThreadStorage favoriteThreadStorage;
    private HistoryStorage historyStorage;
    private AbornManager abornManager;
    private ResCommenterStorage resCommenterStorage;
    private RecentFetchKeyStorage recentFetchKeyStorage;
    private DraftStorage draftStorage;
    private UploadedImageStore uploadedImageStore;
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
        // Reads under the same lock as create and destroy. The throw after the block means callers
        // must run create first.
        synchronized (lock) {
            if (instance != null) return instance;
        }

        throw new IllegalStateException("Service locator is not created.");
    }

    public static void create(Context context) {
        synchronized (lock) {
            // A second create while an instance exists is ignored, even if it passes a different
            // context.
            if (instance == null) {
                instance = new ServiceLocator(context);
                // Services are built inside the lock, so getInstance on another thread waits until
                // all of them exist. The storages start asynchronous loads in their constructors,
                // so their data may still be loading when create returns.
                instance.initServices();
                Logger.info("service locator created.");
            }
        }
    }

    /**
     * Constructs each service with the shared context. Because this method is public, calling it
     * again replaces every service with new ones, and the storages start new loads.
     */
    public void initServices() {
        authManager = new AuthManager(context);
        categoryManager = new CategoryManager(context);
        cookieManager = new CookieManager(context);
        boardThreadLoader = new BoardThreadLoader(context);
        threadResLoader = new ThreadResLoader(context);
        boardStateManager = new BoardStateManager(context);
        threadStateStore = new ThreadStateStore(context);
        favoriteBoardStorage = new FavoriteBoardStorage(context);
        favoriteThreadStorage = new FavoriteThreadStorage(context);
        historyStorage = new HistoryStorage(context);
        abornManager = new AbornManager(context);
        resCommenterStorage = new ResCommenterStorage(context);
        recentFetchKeyStorage = new RecentFetchKeyStorage(context);
        dictionaryStorage = new DictionaryStorage(context);
        draftStorage = new DraftStorage(context);
        uploadedImageStore = new UploadedImageStore(context);
    }

    /**
     * Release all components.
     */
    public static void destroy() {
        synchronized (lock) {
            // instance is cleared, so a later create() builds fresh managers.
            if (instance != null) {
                // Releasing inside the lock means getInstance cannot return the instance while its
                // services are being released.
                instance.release();
                instance = null;
                Logger.info("service locator destory.");
            }
        }
    }

    /**
     * Calls each service's own teardown: release for most, clearCache for the two loaders and the
     * category manager, clearApiAuth for auth, clear for the recent-key and draft stores, and
     * clearImages for the image store. The recent-key and draft stores' clear methods set their
     * held data to null.
     */
    public void release() {

        resCommenterStorage.release();
        abornManager.release();
        historyStorage.release();
        favoriteThreadStorage.release();
        favoriteBoardStorage.release();
        boardStateManager.release();
        cookieManager.release();
        threadStateStore.release();
        threadResLoader.clearCache();
        boardThreadLoader.clearCache();
        categoryManager.clearCache();
        authManager.clearApiAuth();
        recentFetchKeyStorage.clear();
        dictionaryStorage.release();
        draftStorage.clear();
        uploadedImageStore.clearImages();
    }

    public AbornManager getAbornManager() {
        return abornManager;
    }

    public AuthManager getAuthManager() {
        return authManager;
    }

    public CategoryManager getCategoryManager() {
        return categoryManager;
    }

    public BoardStateManager getBoardStateManager() {
        return boardStateManager;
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

    public BoardThreadLoader getBoardThreadLoader() {
        return boardThreadLoader;
    }

    public ThreadResLoader getThreadResLoader() {
        return threadResLoader;
    }

    public ThreadStateStore getThreadStateStore() {
        return threadStateStore;
    }

    public UploadedImageStore getUploadedImageStore() {
        return uploadedImageStore;
    }


}
