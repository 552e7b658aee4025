/*
 * Fluent holder of one BoardListModule: boardListModule stores it, build returns the same object,
 * and presenter forwards to the module on every call.
 */
package component;

import app.contract.BoardPageView;
import module.BoardListModule;

/**
 * Builds the board list presenter.
 * Hand-written: it is its own builder, and hands out the presenter that the module provides.
 */
public final class DaggerBoardListComponent {

    private BoardListModule module;

    private DaggerBoardListComponent() {
    }

    public static DaggerBoardListComponent builder() {
        return new DaggerBoardListComponent();
    }

    public DaggerBoardListComponent boardListModule(BoardListModule module) {
        this.module = module;
        return this;
    }

    public DaggerBoardListComponent build() {
        return this;
    }

    public BoardPageView presenter() {
        // Throws NullPointerException if boardListModule was never called or was given null.
        return module.providePresenter();
    }
}
