/*
 * Fluent holder of one SearchResultModule: searchResultModule stores it and build returns this
 * same object. presenter forwards to the module on each call, so calling it twice asks the module
 * twice.
 */
package component;

import app.contract.ThreadPageView;
import module.SearchResultModule;

/**
 * Builds the all-thread search result presenter.
 * Hand-written: it is its own builder, and hands out the presenter that the module provides.
 */
public final class DaggerSearchResultComponent {

    private SearchResultModule module;

    private DaggerSearchResultComponent() {
    }

    public static DaggerSearchResultComponent builder() {
        return new DaggerSearchResultComponent();
    }

    public DaggerSearchResultComponent searchResultModule(SearchResultModule module) {
        this.module = module;
        return this;
    }

    public DaggerSearchResultComponent build() {
        return this;
    }

    public ThreadPageView presenter() {
        // Throws NullPointerException if no module was set or it was null.
        return module.providePresenter();
    }
}
