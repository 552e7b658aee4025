package component;

import app.contract.BoardDetailView;
import module.SubjectModule;

/**
 * Builds the thread list presenter of a board.
 * Hand-written: the builder takes the module and the component hands out the presenter it provides.
 */
public final class SubjectComponent {

    private final SubjectModule module;

    private SubjectComponent(Builder builder) {
        this.module = builder.module;
    }

    public static Builder builder() {
        return new Builder();
    }

    public BoardDetailView presenter() {
        return module.providePresenter();
    }

    public static final class Builder {

        private SubjectModule module;

        private Builder() {
        }

        public Builder module(SubjectModule module) {
            if (module == null) {
                throw new NullPointerException("SubjectModule is null");
            }
            this.module = module;
            return this;
        }

        public SubjectComponent build() {
            if (module == null) {
                throw new IllegalStateException("SubjectModule must be set");
            }
            return new SubjectComponent(this);
        }
    }
}
