package component;

import app.contract.BoardListView;
import module.FavoriteThreadModule;

/**
 * Builds the favourite thread list presenter.
 * Hand-written: the builder takes the module and the component hands out the presenter it provides.
 */
public final class FavoriteThreadComponent {

    private final FavoriteThreadModule module;

    private FavoriteThreadComponent(Builder builder) {
        this.module = builder.module;
    }

    public static Builder builder() {
        return new Builder();
    }

    public BoardListView presenter() {
        return module.providePresenter();
    }

    public static final class Builder {

        private FavoriteThreadModule module;

        private Builder() {
        }

        public Builder favoriteThreadModule(FavoriteThreadModule module) {
            if (module == null) {
                throw new NullPointerException("FavoriteThreadModule is null");
            }
            this.module = module;
            return this;
        }

        public FavoriteThreadComponent build() {
            if (module == null) {
                throw new IllegalStateException("FavoriteThreadModule must be set");
            }
            return new FavoriteThreadComponent(this);
        }
    }
}
