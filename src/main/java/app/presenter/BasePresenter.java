/*
 * Base lifecycle for presenters that hold a message view and a list view. attach stores both and
 * then calls the subclass hook initView, so view and model are already set there. resume, pause
 * and destroy only log. showError and showWarning ignore calls made before attach and calls with a
 * null or empty message.
 */
package app.presenter;

import org.apache.commons.lang3.StringUtils;

import app.view.ListLoadView;
import app.view.MessageView;

import net.rensania.android.util.Logger;

abstract public class BasePresenter<T extends MessageView, V extends ListLoadView> {
    protected T view;
    protected V model;

    public void resume(){
        Logger.verbose("resume");
    }

    public void destroy(){
        Logger.verbose("destroy");
    }

    public void attach(T view, V model){
        Logger.verbose("setup");
        this.view = view;
        this.model = model;
        initView();
    }

    public void pause() {
        Logger.verbose("pause");
    }

    abstract protected void initView();

    public void showError(String message){
        if (view == null) return;
        if (StringUtils.isEmpty(message)) return;

        view.showError(message);
    }

    /** Short notice to the user; shown like a warning. */
    protected void showNotice(String message) {
        showWarning(message);
    }

    public void showWarning(String message) {
        if (view == null) return;
        if (StringUtils.isEmpty(message)) return;

        view.showMessage(message);
    }
}
