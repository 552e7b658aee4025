/*
 * Fluent holder of one ThreadResPresenterModule: module stores it, build returns this same object,
 * and presenter forwards to the module on every call, typed as a ThreadView.
 */
package component;

import app.contract.ThreadView;
import module.ThreadResPresenterModule;

/**
 * Builds the response list presenter of a thread.
 * Hand-written: it is its own builder, and hands out the presenter that the module provides.
 */
public final class PresenterComponent {

    private ThreadResPresenterModule module;

    private PresenterComponent() {
    }

    public static PresenterComponent builder() {
        return new PresenterComponent();
    }

    public PresenterComponent module(ThreadResPresenterModule module) {
        this.module = module;
        return this;
    }

    public PresenterComponent build() {
        return this;
    }

    public ThreadView presenter() {
        // Throws NullPointerException when module was skipped or given null.
        return module.providePresenter();
    }
}
