/*
 * Fluent holder of one FavoriteThreadModule: favoriteThreadModule stores it, build returns this
 * same object, and presenter forwards to the module on every call, typed as a BoardListView.
 */
package component;

import app.contract.BoardListView;
import module.FavoriteThreadModule;

/**
 * Builds the favourite thread list presenter.
 * Hand-written: it is its own builder, and hands out the presenter that the module provides.
 */
public final class FavoriteThreadComponent {

    private FavoriteThreadModule module;

    private FavoriteThreadComponent() {
    }

    public static FavoriteThreadComponent builder() {
        return new FavoriteThreadComponent();
    }

    public FavoriteThreadComponent favoriteThreadModule(FavoriteThreadModule module) {
        this.module = module;
        return this;
    }

    public FavoriteThreadComponent build() {
        return this;
    }

    public BoardListView presenter() {
        // Throws NullPointerException when favoriteThreadModule was skipped or given null.
        return module.providePresenter();
    }
}
