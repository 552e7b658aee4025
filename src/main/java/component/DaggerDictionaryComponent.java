/*
 * Fluent holder of one DictionaryModule: dictionaryModule stores it, build returns this same
 * object, and presenter forwards to the module each time, typed as an EditableList of strings.
 */
package component;

import app.contract.EditableList;
import module.DictionaryModule;

/**
 * Builds the dictionary edit presenter.
 * Hand-written: it is its own builder, and hands out the presenter that the module provides.
 */
public final class DaggerDictionaryComponent {

    private DictionaryModule module;

    private DaggerDictionaryComponent() {
    }

    public static DaggerDictionaryComponent builder() {
        return new DaggerDictionaryComponent();
    }

    public DaggerDictionaryComponent dictionaryModule(DictionaryModule module) {
        this.module = module;
        return this;
    }

    public DaggerDictionaryComponent build() {
        return this;
    }

    public EditableList<String> presenter() {
        // Throws NullPointerException until a non-null module is set.
        return module.providePresenter();
    }
}
