package component;

import app.contract.EditableList;
import module.DictionaryModule;

/**
 * Builds the dictionary edit presenter.
 * Hand-written: the builder takes the module and the component hands out the presenter it provides.
 */
public final class DaggerDictionaryComponent {

    private final DictionaryModule module;

    private DaggerDictionaryComponent(Builder builder) {
        this.module = builder.module;
    }

    public static Builder builder() {
        return new Builder();
    }

    public EditableList<String> presenter() {
        return module.providePresenter();
    }

    public static final class Builder {

        private DictionaryModule module;

        private Builder() {
        }

        public Builder dictionaryModule(DictionaryModule module) {
            if (module == null) {
                throw new NullPointerException("DictionaryModule is null");
            }
            this.module = module;
            return this;
        }

        public DaggerDictionaryComponent build() {
            if (module == null) {
                throw new IllegalStateException("DictionaryModule must be set");
            }
            return new DaggerDictionaryComponent(this);
        }
    }
}
