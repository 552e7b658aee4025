/*
 * Fluent holder of one SubjectModule: withModule stores it, configure returns the same object
 * unchanged, and create forwards to the module.
 */
package component;

import app.presenter.SubjectListPresenter;
import module.SubjectModule;

/**
 * Builds the thread list presenter of NextSubjectListFragment from a SubjectModule:
 * newBuilder().withModule(module).configure().create().
 * It is its own builder.
 */
public final class ComponentFactory {

    private SubjectModule module;

    private ComponentFactory() {
    }

    public static ComponentFactory newBuilder() {
        return new ComponentFactory();
    }

    public ComponentFactory withModule(SubjectModule module) {
        this.module = module;
        return this;
    }

    public ComponentFactory configure() {
        return this;
    }

    public SubjectListPresenter create() {
        // Throws NullPointerException when withModule was skipped or given null; each call asks
        // the module again.
        return module.providePresenter();
    }
}
