/*
 * Loads the res and thread NG definitions in parallel on a new thread, treating a failed load of
 * either as an empty set, then walks the threads once to reset and re-flag each item. The zip
 * function runs on the worker thread, so the items are changed off the main thread before the
 * result is delivered on it. The result wraps the same list that came in the params.
 */
package usecase;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.repository.AbornDefsRepository;
import app.thread.ThreadItem;
import app.thread.ThreadStatus;

import core.RequestCallbacks;

import net.rensania.android.data.entity.AbornDefsResEntity;
import net.rensania.android.data.entity.AbornDefsThreadEntity;
import net.rensania.android.util.Const;
import net.rensania.android.util.Logger;

/**
 * Marks the given threads by the NG definitions: NG'd thread keys are hidden, titles hitting an
 * NG thread word are marked with the reason, and in safe mode titles with a banned word are
 * selected. The items are changed in place; the result comes on the main thread.
 */
public class AbornFilterRequest extends RequestCallbacks<AbornFilterRequest.AbornFilterParams, AbornFilterRequest.AbornFilterResult> {

    /**
     * Source of both definition sets; each load is a Single that the zip combines.
     */
    private final AbornDefsRepository defsRepo;

    public AbornFilterRequest(AbornDefsRepository defsRepo) {
        this.defsRepo = defsRepo;
    }

    @Override
    protected void executeUseCase(final AbornFilterParams params) {
        // Read once here; both lambdas use this captured value.
        final Callback<AbornFilterResult> callback = getCallback();
        // A definitions file not written yet (no NG set of that kind) reads as no definitions.
        Single.zip(defsRepo.loadResEntity().onErrorReturnItem(new AbornDefsResEntity()),
                defsRepo.loadThreadEntity().onErrorReturnItem(new AbornDefsThreadEntity()),
                (resDefs, threadDefs) -> applyDefs(params, resDefs, threadDefs))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // With a null callback the result is dropped, but the items have
                            // already been changed in place.
                            if (callback != null) callback.onSuccess(result);
                        },
                        throwable -> {
                            Logger.warnf("AbornFilterRequest error. %s", throwable.toString());
                            // Only the throwable's text is logged; the callback gets no cause.
                            if (callback != null) callback.onError();
                        });
    }

    /**
     * The checks below only ever set flags to true; any clearing of earlier flags comes from
     * reset(), which runs first on each item.
     */
    private static AbornFilterResult applyDefs(AbornFilterParams params, AbornDefsResEntity resDefs,
                                               AbornDefsThreadEntity threadDefs) {
        for (ThreadItem item : params.threads) {
            // Null entries are skipped and stay in the returned list.
            if (item == null) {
                continue;
            }
            item.reset();
            if (threadDefs != null && threadDefs.containsThreadKey(item.getKey())) {
                item.setHidden(true);
            }
            // Word matching needs wordFilter; the reason comes from the res definitions, looked up
            // by board and title.
            if (params.wordFilter && resDefs != null) {
                AbornDefsResEntity.Reason reason = resDefs.findReason(item.getBoard(), item.getTitle());
                if (reason != null) {
                    item.setAbornReason(reason);
                    item.setMarked(true);
                }
            }
            // Safe mode only selects, it never hides; a null title skips the pattern match.
            if (params.safeMode && item.getTitle() != null
                    && Const.bannedWordPattern.matcher(item.getTitle()).find()) {
                item.setSelected(true);
            }
        }
        // Returns the very list instance from the params, now flagged.
        return new AbornFilterResult(params.threads);
    }

    public static final class AbornFilterParams implements RequestValues {
        /**
         * Held as given and shared with the result, not copied.
         */
        private final List<? extends ThreadItem> threads;
        private final boolean safeMode;
        private final boolean wordFilter;

        /**
         * @param wordFilter true also applies the NG thread words
         */
        public AbornFilterParams(List<? extends ThreadItem> threads, boolean safeMode, boolean wordFilter) {
            this.threads = threads;
            this.safeMode = safeMode;
            this.wordFilter = wordFilter;
        }
    }

    public static final class AbornFilterResult {
        private final List<? extends ThreadItem> threads;

        AbornFilterResult(List<? extends ThreadItem> threads) {
            this.threads = threads;
        }

        /**
         * The list given in the params, typed for the callers that pass ThreadStatus items.
         */
        @SuppressWarnings("unchecked")
        public List<ThreadStatus> getThreads() {
            // Callers must pass ThreadStatus items in the params; the cast is unchecked, so
            // another element type shows up only when an element is read.
            return (List<ThreadStatus>) threads;
        }
    }
}
