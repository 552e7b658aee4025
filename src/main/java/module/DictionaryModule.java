package module;

import android.content.Context;

import app.contract.EditableList;
import app.presenter.StringLoader;
import app.view.MenuActionView;

/**
 * Provides the presenter of an editable string dictionary. The type names the dictionary
 * (DIC_POST_NAME, or null); StringLoader serves the one dictionary there is, so it is not kept.
 */
public class DictionaryModule {

    private final Context context;

    public DictionaryModule(Context context, MenuActionView.MenuAction type) {
        this.context = context;
    }

    public EditableList<String> providePresenter() {
        return new StringLoader(context);
    }
}
