/*
 * Fluent holder of one HistoryBoardModule: historyBoardModule stores it, build returns this same
 * object, and presenter forwards to the module on every call, typed as BoardActions.
 */
package component;

import app.contract.BoardActions;
import module.HistoryBoardModule;

/**
 * Builds the opened-board history presenter.
 * Hand-written: it is its own builder, and hands out the presenter that the module provides.
 */
public final class HistoryBoardComponent {

    private HistoryBoardModule module;

    private HistoryBoardComponent() {
    }

    public static HistoryBoardComponent builder() {
        return new HistoryBoardComponent();
    }

    public HistoryBoardComponent historyBoardModule(HistoryBoardModule module) {
        this.module = module;
        return this;
    }

    public HistoryBoardComponent build() {
        return this;
    }

    public BoardActions presenter() {
        // Throws NullPointerException when historyBoardModule was skipped or given null.
        return module.providePresenter();
    }
}
