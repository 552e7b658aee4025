package component;

import app.presenter.SubjectListPresenter;
import module.SubjectModule;

/**
 * Builds the thread list presenter of NextSubjectListFragment from a SubjectModule:
 * newBuilder().withModule(module).configure().create().
 */
public final class ComponentFactory {

    private final SubjectModule module;

    private ComponentFactory(SubjectModule module) {
        this.module = module;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SubjectListPresenter create() {
        return module.providePresenter();
    }

    public static final class Builder {

        private SubjectModule module;

        private Builder() {
        }

        public Builder withModule(SubjectModule module) {
            if (module == null) {
                throw new NullPointerException("SubjectModule is null");
            }
            this.module = module;
            return this;
        }

        public ComponentFactory configure() {
            if (module == null) {
                throw new IllegalStateException("SubjectModule must be set");
            }
            return new ComponentFactory(module);
        }
    }
}
