package component;

import app.contract.BoardPageView;
import module.BoardListModule;

/**
 * Builds the board list presenter.
 * Hand-written: the builder takes the module and the component hands out the presenter it provides.
 */
public final class DaggerBoardListComponent {

    private final BoardListModule module;

    private DaggerBoardListComponent(Builder builder) {
        this.module = builder.module;
    }

    public static Builder builder() {
        return new Builder();
    }

    public BoardPageView presenter() {
        return module.providePresenter();
    }

    public static final class Builder {

        private BoardListModule module;

        private Builder() {
        }

        public Builder boardListModule(BoardListModule module) {
            if (module == null) {
                throw new NullPointerException("BoardListModule is null");
            }
            this.module = module;
            return this;
        }

        public DaggerBoardListComponent build() {
            if (module == null) {
                throw new IllegalStateException("BoardListModule must be set");
            }
            return new DaggerBoardListComponent(this);
        }
    }
}
