package component;

import app.contract.BoardActions;
import module.HistoryBoardModule;

/**
 * Builds the opened-board history presenter.
 * Hand-written: the builder takes the module and the component hands out the presenter it provides.
 */
public final class HistoryBoardComponent {

    private final HistoryBoardModule module;

    private HistoryBoardComponent(Builder builder) {
        this.module = builder.module;
    }

    public static Builder builder() {
        return new Builder();
    }

    public BoardActions presenter() {
        return module.providePresenter();
    }

    public static final class Builder {

        private HistoryBoardModule module;

        private Builder() {
        }

        public Builder historyBoardModule(HistoryBoardModule module) {
            if (module == null) {
                throw new NullPointerException("HistoryBoardModule is null");
            }
            this.module = module;
            return this;
        }

        public HistoryBoardComponent build() {
            if (module == null) {
                throw new IllegalStateException("HistoryBoardModule must be set");
            }
            return new HistoryBoardComponent(this);
        }
    }
}
