package component;

import app.contract.ThreadPageView;
import module.SearchResultModule;

/**
 * Builds the all-thread search result presenter.
 * Hand-written: the builder takes the module and the component hands out the presenter it provides.
 */
public final class DaggerSearchResultComponent {

    private final SearchResultModule module;

    private DaggerSearchResultComponent(Builder builder) {
        this.module = builder.module;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ThreadPageView presenter() {
        return module.providePresenter();
    }

    public static final class Builder {

        private SearchResultModule module;

        private Builder() {
        }

        public Builder searchResultModule(SearchResultModule module) {
            if (module == null) {
                throw new NullPointerException("SearchResultModule is null");
            }
            this.module = module;
            return this;
        }

        public DaggerSearchResultComponent build() {
            if (module == null) {
                throw new IllegalStateException("SearchResultModule must be set");
            }
            return new DaggerSearchResultComponent(this);
        }
    }
}
