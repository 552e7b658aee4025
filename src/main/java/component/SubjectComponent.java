/*
 * Fluent holder of one SubjectModule: module stores it, build returns this same object, and
 * presenter forwards to the module each call, typed as a BoardDetailView.
 */
package component;

import app.contract.BoardDetailView;
import module.SubjectModule;

/**
 * Builds the thread list presenter of a board.
 * Hand-written: it is its own builder, and hands out the presenter that the module provides.
 */
public final class SubjectComponent {

    private SubjectModule module;

    private SubjectComponent() {
    }

    public static SubjectComponent builder() {
        return new SubjectComponent();
    }

    public SubjectComponent module(SubjectModule module) {
        this.module = module;
        return this;
    }

    public SubjectComponent build() {
        return this;
    }

    public BoardDetailView presenter() {
        // Throws NullPointerException when module was skipped or given null.
        return module.providePresenter();
    }
}
