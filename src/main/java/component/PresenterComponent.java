package component;

import app.contract.ThreadView;
import module.ThreadResPresenterModule;

/**
 * Builds the response list presenter of a thread.
 * Hand-written: the builder takes the module and the component hands out the presenter it provides.
 */
public final class PresenterComponent {

    private final ThreadResPresenterModule module;

    private PresenterComponent(Builder builder) {
        this.module = builder.module;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ThreadView presenter() {
        return module.providePresenter();
    }

    public static final class Builder {

        private ThreadResPresenterModule module;

        private Builder() {
        }

        public Builder module(ThreadResPresenterModule module) {
            if (module == null) {
                throw new NullPointerException("ThreadResPresenterModule is null");
            }
            this.module = module;
            return this;
        }

        public PresenterComponent build() {
            if (module == null) {
                throw new IllegalStateException("ThreadResPresenterModule must be set");
            }
            return new PresenterComponent(this);
        }
    }
}
